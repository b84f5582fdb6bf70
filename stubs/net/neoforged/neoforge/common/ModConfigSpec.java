// Stand-in for NeoForge's ModConfigSpec: only the members NeroTech calls.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.Deque;

public final class ModConfigSpec {

    private ModConfigSpec() {
    }

    public static final class Builder {
        private final Deque<String> groups = new ArrayDeque<>();

        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String group) {
            groups.addLast(group);
            return this;
        }

        public Builder pop() {
            if (groups.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            groups.removeLast();
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return new ConfigValue<>(defaultValue);
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            checkRange(key, defaultValue >= min && defaultValue <= max);
            return new IntValue(defaultValue);
        }

        public LongValue defineInRange(String key, long defaultValue, long min, long max) {
            checkRange(key, defaultValue >= min && defaultValue <= max);
            return new LongValue(defaultValue);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            checkRange(key, defaultValue >= min && defaultValue <= max);
            return new DoubleValue(defaultValue);
        }

        public ModConfigSpec build() {
            if (!groups.isEmpty()) {
                throw new IllegalStateException("Unclosed config group: " + String.join(".", groups));
            }
            return new ModConfigSpec();
        }

        private void checkRange(String key, boolean inRange) {
            if (!inRange) {
                throw new IllegalArgumentException("Default of " + key + " lies outside its range");
            }
        }
    }

    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T defaultValue) {
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) {
            super(defaultValue);
        }
    }

    public static final class LongValue extends ConfigValue<Long> {
        LongValue(long defaultValue) {
            super(defaultValue);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue) {
            super(defaultValue);
        }
    }
}

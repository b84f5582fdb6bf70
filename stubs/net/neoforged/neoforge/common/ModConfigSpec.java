// Stand-in for NeoForge's ModConfigSpec: only the members NeroTech calls.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Map.copyOf(values);
    }

    /** Every value by its dotted path (group.key), as a config file would name it. */
    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    public static final class Builder {
        private final Deque<String> groups = new ArrayDeque<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        private <V extends ConfigValue<?>> V add(String key, V value) {
            values.put(groups.isEmpty() ? key : String.join(".", groups) + "." + key, value);
            return value;
        }

        /**
         * The text is dropped here, unlike NeoForge, where the comment is kept and written above
         * the next value defined in the config file.
         */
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
            return add(key, new BooleanValue(defaultValue));
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(key, new ConfigValue<>(defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            checkRange(key, defaultValue >= min && defaultValue <= max);
            return add(key, new IntValue(defaultValue));
        }

        public LongValue defineInRange(String key, long defaultValue, long min, long max) {
            checkRange(key, defaultValue >= min && defaultValue <= max);
            return add(key, new LongValue(defaultValue));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            checkRange(key, defaultValue >= min && defaultValue <= max);
            return add(key, new DoubleValue(defaultValue));
        }

        public ModConfigSpec build() {
            if (!groups.isEmpty()) {
                throw new IllegalStateException("Unclosed config group: " + String.join(".", groups));
            }
            return new ModConfigSpec(values);
        }

        private void checkRange(String key, boolean inRange) {
            if (!inRange) {
                throw new IllegalArgumentException("Default of " + key + " lies outside its range");
            }
        }
    }

    public static class ConfigValue<T> {
        /**
         * The value starts at the default and changes only through set(), since no config file is
         * ever read or written here, whereas NeoForge loads each value from the mod's config file.
         */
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

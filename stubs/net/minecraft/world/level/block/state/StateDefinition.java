// Stand-in for Minecraft's StateDefinition: the properties a block's states carry.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final S any;

    private StateDefinition(List<Property<?>> properties, Function<List<Property<?>>, S> firstState) {
        this.properties = List.copyOf(properties);
        this.any = firstState.apply(this.properties);
    }

    /** The state with every property at its first value. */
    public S any() {
        return any;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public static final class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder<O, S> add(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        /**
         * Builds just one state and allows repeated properties; Minecraft builds a state for every
         * combination of values and throws on a duplicate property name.
         */
        public StateDefinition<O, S> create(Function<List<Property<?>>, S> firstState) {
            return new StateDefinition<>(properties, firstState);
        }
    }
}

/*
 * Holds one fixed ProcessingSpec per component machine, read by the block entities, for example
 * ComponentForgeBlockEntity.SPEC.
 */
package za.co.weldedor.nerotech.machine.components;

import za.co.weldedor.nerotech.machine.ProcessingSpec;

/** Processing specs for the components machines. */
public final class ComponentsSpecs {

    private ComponentsSpecs() {}

    /**
     * The first argument, 6, sets it apart from the other two specs, which take 3.
     */
    public static final ProcessingSpec COMPONENT_FORGE =
            new ProcessingSpec(6, false, 1,
                    ComponentsSettings.COMPONENT_FORGE_FLUID_CAPACITY, 0L, 0L, 0L);

    /**
     * This is the only spec with true as its second argument and zero fluid capacity.
     */
    public static final ProcessingSpec LASER_ETCHER =
            new ProcessingSpec(3, true, 1, 0L, 0L, 0L, 0L);

    public static final ProcessingSpec CRYSTAL_GROWER =
            new ProcessingSpec(3, false, 1,
                    ComponentsSettings.CRYSTAL_GROWER_FLUID_CAPACITY, 0L, 0L, 0L);
}

package za.co.weldedor.nerotech.item.tools;

import net.minecraft.world.item.Item;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/** Thermal goggles: a charged head tool that drains while worn. */
public class ThermalGogglesItem extends HeadToolItem {

    public ThermalGogglesItem(Properties properties) {
        super(properties);
    }

    /**
     * Capacity is read from config on each call, not fixed at construction.
     */
    @Override
    public int capacity() {
        return NeroTechConfig.thermalGogglesCapacity();
    }
}

package za.co.weldedor.nerotech.heat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * The ambient heat around a block: its biome's base temperature times ten, so a plains
 * biome (0.8) reads 8, a desert (2.0) reads 20 and a snowy one reads below zero.
 */
public final class ThermalEnvironment {
    private ThermalEnvironment() {
    }

    public static int ambientAt(Level level, BlockPos pos) {
        // Math.round rounds halves up. A base temperature of 0.25 reads 3, and -0.05 reads 0.
        return Math.round(level.getBiome(pos).value().getBaseTemperature() * 10.0F);
    }
}

package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.gas.NeroGases;
import za.co.weldedor.nerolandcore.platform.GasLookup;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;

/**
 * The machine-as-producer half of the gas sides.
 *
 * <p>A face that the side config forbids to extract is skipped. Without a side config, or with one
 * that does not configure gas, every face passes.
 *
 * <p>A neighbour may resolve to the very store the machine itself wraps, so identity is compared
 * and gas is never offered back to its own source.
 */
public final class MachineGas {

    private MachineGas() {}

    public static long pushToNeighbours(Level level, BlockPos pos, NeroGasStorage source, long perSideBudget) {
        return pushToNeighbours(level, pos, source, perSideBudget, null);
    }

    /**
     * @param sideConfig the machine's sideconfig, or {@code null} where there is none
     * @return the total actually delivered
     */
    public static long pushToNeighbours(
            Level level,
            BlockPos pos,
            NeroGasStorage source,
            long perSideBudget,
            @Nullable SideConfigComponent sideConfig) {
        if (perSideBudget <= 0L || source.getAmount() <= 0L) {
            return 0L;
        }
        Identifier gas = source.getGas();
        // An empty gas id gives the sink nothing to fill, so nothing is pushed at all.
        if (NeroGases.isEmpty(gas)) {
            return 0L;
        }
        // Without gas configured the side config is ignored, so every face passes.
        SideConfigComponent config = sideConfig != null && sideConfig.config().has(Channel.GAS) ? sideConfig : null;
        long delivered = 0L;
        for (Direction side : Direction.values()) {
            if (source.getAmount() <= 0L) {
                break;
            }
            if (config != null
                    && !config.config().modeAbsolute(Channel.GAS, config.facing(), side).canExtract()) {
                continue;
            }
            NeroGasStorage sink = GasLookup.INSTANCE.find(level, pos.relative(side), side.getOpposite());
            // A sink that is the source itself is skipped, so gas never goes back to where it came
            // from.
            if (sink == null || sink == source) {
                continue;
            }
            // Simulated first, so the offer never exceeds what the source actually holds.
            long offer = source.drain(perSideBudget, true);
            if (offer <= 0L) {
                continue;
            }
            long accepted = sink.fill(gas, offer, false);
            if (accepted > 0L) {
                // Drains only the accepted amount; gas a sink refused stays in the source.
                source.drain(accepted, false);
                delivered += accepted;
            }
        }
        return delivered;
    }
}

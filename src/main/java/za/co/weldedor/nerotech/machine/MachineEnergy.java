package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.EnergyBuffer;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;

/**
 * The machine-as-producer half of the energy sides.
 *
 * <p>Each neighbour is resolved to a {@link NeroEnergyStorage} and its
 * {@link NeroEnergyStorage#canReceive()} is consulted before anything is offered.
 */
public final class MachineEnergy {

    private MachineEnergy() {}

    public static long pushToNeighbours(Level level, BlockPos pos, EnergyBuffer buffer, long perSideBudget) {
        return pushToNeighbours(level, pos, buffer, perSideBudget, null);
    }

    /**
     * Offers up to {@code perSideBudget} from {@code buffer} to every neighbour that can receive,
     * and drains the buffer by exactly what they accepted. Faces the side config does not allow to
     * extract are skipped when it configures energy.
     *
     * @param sideConfig the machine's sideconfig, or {@code null} where there is none
     * @return the total delivered
     */
    public static long pushToNeighbours(
            Level level,
            BlockPos pos,
            EnergyBuffer buffer,
            long perSideBudget,
            @Nullable SideConfigComponent sideConfig) {
        // Returns before any neighbour lookup when there is nothing to offer or no budget to offer
        // it with.
        if (perSideBudget <= 0L || buffer.getAmount() <= 0L) {
            return 0L;
        }
        // A side config that does not configure energy is treated as absent, so every face may
        // push.
        SideConfigComponent config = sideConfig != null && sideConfig.config().has(Channel.ENERGY) ? sideConfig : null;
        long delivered = 0L;
        for (Direction side : Direction.values()) {
            // Stops early once the buffer is drained, so later faces get nothing.
            if (buffer.getAmount() <= 0L) {
                break;
            }
            if (config != null
                    && !config.config().modeAbsolute(Channel.ENERGY, config.facing(), side).canExtract()) {
                continue;
            }
            // The neighbour is looked up from its own side, the face that touches this machine.
            NeroEnergyStorage neighbour = EnergyLookup.INSTANCE.find(level, pos.relative(side), side.getOpposite());
            if (neighbour == null || !neighbour.canReceive()) {
                continue;
            }
            // Simulating first caps the offer at what the buffer holds, for example 40 left
            // against a budget of 100 gives an offer of 40.
            long offer = buffer.extract(perSideBudget, true);
            if (offer <= 0L) {
                continue;
            }
            long accepted = neighbour.insert(offer, false);
            if (accepted > 0L) {
                // The buffer is drained only by what was accepted, so a partial insert loses
                // nothing.
                buffer.extract(accepted, false);
                delivered += accepted;
            }
        }
        return delivered;
    }
}

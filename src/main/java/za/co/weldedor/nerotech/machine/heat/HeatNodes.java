package za.co.weldedor.nerotech.machine.heat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.api.HeatAcceptor;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.foundry.FoundryHeatPortBlockEntity;

/**
 * How the pipe network sees the thing a pipe touches: one heat endpoint per
 * {@code (position, side)}, always backed by the live block entity.
 *
 * <p>Kinds that qualify, tried in order:</p>
 *
 * <ol>
 *   <li>a foundry heat port at the position;</li>
 *   <li>a block entity implementing {@link HeatAcceptor}, if it connects on
 *       that side;</li>
 *   <li>a block implementing {@link HeatAcceptor.Provider}, if the acceptor it
 *       supplies connects on that side;</li>
 *   <li>a {@link NeroTechMachineBlockEntity}.</li>
 * </ol>
 *
 * <p>Ports and machines ignore the side argument.</p>
 */
public final class HeatNodes {

    private HeatNodes() {}

    public static boolean isEndpoint(Level level, BlockPos pos, Direction side) {
        return node(level, pos, side) != null;
    }

    @Nullable
    public static HeatRunMath.Node node(Level level, BlockPos pos, Direction side) {
        // Order matters: a port wins over everything, and an acceptor block entity is final even
        // when it refuses the side, so the provider and machine checks are never reached for it.
        final BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof FoundryHeatPortBlockEntity port && !port.isRemoved()) {
            return portNode(port);
        }
        if (be instanceof HeatAcceptor acceptor) {
            return acceptor.connectsHeat(side) ? acceptorNode(acceptor, side) : null;
        }

        // Blocks that supply an acceptor themselves, asked with the real face.
        final BlockState state = level.getBlockState(pos);
        // A provider that yields no acceptor, or one that refuses this side, also ends the search;
        // such a block is never treated as a machine.
        if (state.getBlock() instanceof HeatAcceptor.Provider provider) {
            final HeatAcceptor acceptor = provider.heatAcceptor(level, pos, state);
            if (acceptor != null && acceptor.connectsHeat(side)) {
                return acceptorNode(acceptor, side);
            }
            return null;
        }

        // Removed machines and ports are not endpoints, so a run touching one rebuilds on the next
        // exchange.
        if (be instanceof NeroTechMachineBlockEntity machine && !machine.isRemoved()) {
            return machineNode(machine);
        }
        return null;
    }

    /** A machine's heat store as a run endpoint. */
    public static HeatRunMath.Node machineNode(NeroTechMachineBlockEntity machine) {
        return new HeatRunMath.Node() {
            @Override public int heat() {
                return machine.heat();
            }
            @Override public int take(int amount) {
                // Non-positive requests move nothing; otherwise the machine's own extract result
                // is returned unclamped.
                return amount <= 0 ? 0 : machine.extractHeat(amount, 0);
            }
            @Override public int give(int amount) {
                return deposit(machine, amount);
            }
        };
    }

    private static HeatRunMath.Node portNode(FoundryHeatPortBlockEntity port) {
        return new HeatRunMath.Node() {
            @Override public int heat() {
                return port.heatStored();
            }
            @Override public int take(int amount) {
                // Ports are sinks: nothing is drawn out of them.
                return 0;
            }
            @Override public int give(int amount) {
                // Results are clamped to 0..amount so a misreporting port cannot inflate or
                // reverse the transfer.
                return amount <= 0 ? 0 : clamp(port.acceptHeat(amount), amount);
            }
        };
    }

    private static HeatRunMath.Node acceptorNode(HeatAcceptor acceptor, Direction side) {
        return new HeatRunMath.Node() {
            @Override public int heat() {
                return acceptor.heat();
            }
            @Override public int take(int amount) {
                // Clamped to 0..amount for the same reason as ports; the side is passed through so
                // the acceptor can answer per face.
                return amount <= 0 ? 0 : clamp(acceptor.releaseHeat(amount, side), amount);
            }
            @Override public int give(int amount) {
                return amount <= 0 ? 0 : clamp(acceptor.acceptHeat(amount, side), amount);
            }
        };
    }

    /**
     * Bounds a reported amount to 0..max, e.g. clamp(7, 5) is 5 and clamp(-2, 5) is 0.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /**
     * Deliver heat into a machine core, repeating until the store stops
     * taking more; any overshoot is drawn back out.
     */
    public static int deposit(NeroTechMachineBlockEntity machine, int amount) {
        int delivered = 0;
        // At most 16 passes, so a store that keeps taking partial amounts cannot loop forever; a
        // pass that adds nothing stops early.
        for (int i = 0; i < 16 && delivered < amount; i++) {
            final int before = machine.heat();
            machine.addHeat(amount - delivered);
            final int added = machine.heat() - before;
            if (added <= 0) {
                break;
            }
            delivered += added;
        }
        // If the store took more than asked, e.g. 12 for a request of 10, the extra 2 is extracted
        // back out.
        if (delivered > amount) {
            delivered -= machine.extractHeat(delivered - amount, 0);
        }
        // The return is held to 0..amount even if the draw-back fell short.
        return Math.max(0, Math.min(delivered, amount));
    }
}

package za.co.weldedor.nerotech.machine;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.gas.NeroGases;
import za.co.weldedor.nerolandcore.platform.FluidLookup;
import za.co.weldedor.nerolandcore.platform.GasLookup;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;

/**
 * Fluid and gas exchange with the six neighbours, push or pull, gated by each face's side-config mode.
 *
 * <p>What is not the rule stays caller-shaped:
 * <ul>
 * <li>neighbours to leave alone arrive as the {@code skip} predicate;
 * <li>how a pushed amount is handed back arrives as {@link FluidRefund} / {@link GasRefund}.
 * </ul>
 */
public final class MediumExchange {

    private MediumExchange() {}

    /** Hands back fluid a push could not deliver. */
    @FunctionalInterface
    public interface FluidRefund {
        void refund(Fluid fluid, long millibuckets);
    }

    /** Hands back gas a push could not deliver. */
    @FunctionalInterface
    public interface GasRefund {
        void refund(Identifier gas, long millibuckets);
    }

    /**
     * The face mode, or {@code null} where there is no side config or it does not configure {@code channel};
     * such faces are skipped.
     */
    @Nullable
    private static SideMode mode(@Nullable SideConfigComponent config, Channel channel, Direction side) {
        // A face without a configured channel gets a null mode, and the callers skip it, so
        // nothing moves without a side config.
        if (config == null || !config.config().has(channel)) {
            return null;
        }
        return config.config().modeAbsolute(channel, config.facing(), side);
    }

    // ==== fluid ===================================================================================================

    /** Pushes from {@code own} out the faces whose mode passes {@code rule}. Returns the total delivered. */
    public static long pushFluid(
            Level level,
            BlockPos pos,
            @Nullable SideConfigComponent config,
            NeroFluidStorage own,
            FluidRefund refund,
            Predicate<SideMode> rule,
            Predicate<BlockEntity> skip) {
        long delivered = 0L;
        // Faces are visited in Direction order, so earlier faces get first claim on a limited
        // amount.
        for (Direction side : Direction.values()) {
            // Once the own store is empty the rest of the faces are not visited.
            if (own.getAmount() <= 0L) {
                break;
            }
            SideMode mode = mode(config, Channel.FLUID, side);
            if (mode == null || !rule.test(mode)) {
                continue;
            }
            BlockPos at = pos.relative(side);
            // Checked before getBlockEntity so a transfer never causes a chunk load.
            if (!level.isLoaded(at)) {
                // Unloaded neighbours are left alone.
                continue;
            }
            BlockEntity peer = level.getBlockEntity(at);
            // The skip predicate may be handed null when the neighbour has no block entity.
            if (skip.test(peer)) {
                continue;
            }
            NeroFluidStorage sink = FluidLookup.INSTANCE.find(level, at, side.getOpposite());
            // Read on every face, because an earlier push may have emptied the store and changed
            // its fluid.
            Fluid fluid = own.getFluid();
            // Comparing identity keeps the storage from feeding itself when the lookup resolves
            // back to it.
            if (sink == null || sink == own || fluid == null || fluid == Fluids.EMPTY) {
                continue;
            }
            // Each face moves at most 1000 mB per call; anything drained but not delivered goes to
            // the refund handler.
            delivered += MediumTransfer.move(
                    fluidStore(own, fluid, refund), fluidStore(sink, fluid, null), MediumTransfer.PER_FACE_BUDGET_MB);
        }
        return delivered;
    }

    /**
     * Pulls from the faces whose mode passes {@code rule}, into {@code own}, for a fluid {@code wants} accepts.
     *
     * <p>Nothing to refund: {@code wants} is checked before anything moves.
     */
    public static long pullFluid(
            Level level,
            BlockPos pos,
            @Nullable SideConfigComponent config,
            NeroFluidStorage own,
            Predicate<SideMode> rule,
            Predicate<Fluid> wants,
            Predicate<BlockEntity> skip) {
        long fetched = 0L;
        for (Direction side : Direction.values()) {
            // Stops once the store is full, because no further face could add anything.
            if (own.getAmount() >= own.getCapacity()) {
                break;
            }
            SideMode mode = mode(config, Channel.FLUID, side);
            if (mode == null || !rule.test(mode)) {
                continue;
            }
            BlockPos at = pos.relative(side);
            if (!level.isLoaded(at) || skip.test(level.getBlockEntity(at))) {
                continue;
            }
            NeroFluidStorage source = FluidLookup.INSTANCE.find(level, at, side.getOpposite());
            // An empty source is skipped before its fluid is read, so its fluid can be empty or
            // null.
            if (source == null || source == own || source.getAmount() <= 0L) {
                continue;
            }
            Fluid fluid = source.getFluid();
            // wants is tested before anything is drained, which is why a pull needs no refund.
            if (fluid == null || fluid == Fluids.EMPTY || !wants.test(fluid)) {
                continue;
            }
            fetched += MediumTransfer.move(
                    fluidStore(source, fluid, null), fluidStore(own, fluid, null), MediumTransfer.PER_FACE_BUDGET_MB);
        }
        return fetched;
    }

    /**
     * Adapts a fluid storage to MediumTransfer.Store with the fluid fixed, so fill always names
     * the fluid being moved.
     */
    private static MediumTransfer.Store fluidStore(
            NeroFluidStorage storage, Fluid fluid, @Nullable FluidRefund refund) {
        return new MediumTransfer.Store() {
            @Override
            public long drain(long max, boolean simulate) {
                return storage.drain(max, simulate);
            }

            @Override
            public long fill(long amount, boolean simulate) {
                // The fluid is the one captured when the adapter was made, not re-read from the
                // storage.
                return storage.fill(fluid, amount, simulate);
            }

            @Override
            public void refund(long amount) {
                // A refund handler takes over the return completely; nothing is then filled back
                // into the storage.
                if (refund != null) {
                    refund.refund(fluid, amount);
                } else {
                    // Without a refund handler the fluid goes back into its own storage.
                    storage.fill(fluid, amount, false);
                }
            }
        };
    }

    // ==== gas =====================================================================================================

    /** Pushes from {@code own} out the faces whose mode passes {@code rule}. Returns the total delivered. */
    public static long pushGas(
            Level level,
            BlockPos pos,
            @Nullable SideConfigComponent config,
            NeroGasStorage own,
            GasRefund refund,
            Predicate<SideMode> rule,
            Predicate<BlockEntity> skip) {
        long delivered = 0L;
        for (Direction side : Direction.values()) {
            if (own.getAmount() <= 0L) {
                break;
            }
            // Gas faces use the GAS channel's modes, separate from the FLUID ones.
            SideMode mode = mode(config, Channel.GAS, side);
            if (mode == null || !rule.test(mode)) {
                continue;
            }
            BlockPos at = pos.relative(side);
            if (!level.isLoaded(at) || skip.test(level.getBlockEntity(at))) {
                continue;
            }
            NeroGasStorage sink = GasLookup.INSTANCE.find(level, at, side.getOpposite());
            // Read on every face, because an earlier push may have emptied the store.
            Identifier gas = own.getGas();
            // Skipping own identity stops gas from cycling back into the store it came from.
            if (sink == null || sink == own || gas == null || NeroGases.isEmpty(gas)) {
                continue;
            }
            // At most 1000 per face per call; anything undelivered goes through the caller's
            // refund.
            delivered += MediumTransfer.move(
                    gasStore(own, gas, refund), gasStore(sink, gas, null), MediumTransfer.PER_FACE_BUDGET_MB);
        }
        return delivered;
    }

    /**
     * Pulls from the faces whose mode passes {@code rule}, into {@code own}, for a gas {@code wants} accepts.
     */
    public static long pullGas(
            Level level,
            BlockPos pos,
            @Nullable SideConfigComponent config,
            NeroGasStorage own,
            Predicate<SideMode> rule,
            Predicate<Identifier> wants,
            Predicate<BlockEntity> skip) {
        long fetched = 0L;
        for (Direction side : Direction.values()) {
            // The loop ends once own is full, so later faces are never asked.
            if (own.getAmount() >= own.getCapacity()) {
                break;
            }
            SideMode mode = mode(config, Channel.GAS, side);
            if (mode == null || !rule.test(mode)) {
                continue;
            }
            BlockPos at = pos.relative(side);
            if (!level.isLoaded(at) || skip.test(level.getBlockEntity(at))) {
                continue;
            }
            NeroGasStorage source = GasLookup.INSTANCE.find(level, at, side.getOpposite());
            // Empty sources are skipped before getGas is trusted.
            if (source == null || source == own || source.getAmount() <= 0L) {
                continue;
            }
            Identifier gas = source.getGas();
            // wants is checked before any drain, so a gas that is turned away never leaves its
            // source.
            if (gas == null || NeroGases.isEmpty(gas) || !wants.test(gas)) {
                continue;
            }
            fetched += MediumTransfer.move(
                    gasStore(source, gas, null), gasStore(own, gas, null), MediumTransfer.PER_FACE_BUDGET_MB);
        }
        return fetched;
    }

    /**
     * Adapts a gas storage to MediumTransfer.Store with the gas fixed, for both push and pull.
     */
    private static MediumTransfer.Store gasStore(NeroGasStorage storage, Identifier gas, @Nullable GasRefund refund) {
        return new MediumTransfer.Store() {
            @Override
            public long drain(long max, boolean simulate) {
                return storage.drain(max, simulate);
            }

            @Override
            public long fill(long amount, boolean simulate) {
                return storage.fill(gas, amount, simulate);
            }

            @Override
            public void refund(long amount) {
                if (refund != null) {
                    // With a handler present the amount goes only to the handler, never back into
                    // the storage.
                    refund.refund(gas, amount);
                } else {
                    storage.fill(gas, amount, false);
                }
            }
        };
    }
}

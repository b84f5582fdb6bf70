package za.co.weldedor.nerotech.machine.fusion;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.gas.NeroGases;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerotech.gas.MachineGasTank;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.MediumExchange;
import za.co.weldedor.nerotech.machine.MediumTransfer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;

/**
 * Fuel Injector: stages deuterium and helium-3 in two internal tanks for a fusor to draw from.
 * It is not shedable, and it stays active for a short hold after each draw.
 */
public class FuelInjectorBlockEntity extends NeroTechMachineBlockEntity {

    /** Ticks the injector stays active after a draw. */
    private static final int PULSE_HOLD_TICKS = 30;

    /**
     * Must match the cases in extraData: indices 0 to 8.
     */
    public static final int EXTRA_COUNT = 9;

    private final MachineGasTank deuterium =
            MachineGasTank.of(NeroTechGases.DEUTERIUM, FusionSettings.injectorGasCapacity(), this::setChanged);
    private final MachineGasTank helium3 =
            MachineGasTank.of(NeroTechGases.HELIUM_3, FusionSettings.injectorGasCapacity(), this::setChanged);

    /** Combined gas face over the two internal tanks: reports the fuller reactant, routes fills by gas. */
    private final NeroGasStorage gasView = new FuelGas(deuterium, helium3);

    private int pulseHold;
    /** Last synced bitmask (bit 0 = D, bit 1 = He3). */
    private int syncedFuelMask = -1;

    // Client only: the renderer's last seen pulse counter and the game time its flash started.
    public int clientSeenPulse = Integer.MIN_VALUE;
    public long clientPulseTime = Long.MIN_VALUE;

    public FuelInjectorBlockEntity(BlockPos pos, BlockState state) {
        super(FusionContent.FUEL_INJECTOR_BE.get(), pos, state, 0);
        // Gas-only side config with the storage preset and gas auto-input.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.GAS)
                .defaultPreset(SidePreset.STORAGE)
                .autoInput(Channel.GAS, true)
                .build());
        sideConfig().withGas(() -> gasView);
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Counts the hold down to zero and no further, so a draw keeps the injector active for 30
        // ticks.
        if (pulseHold > 0) {
            pulseHold--;
        }
        // Report starvation only when a full configured charge isn't aboard and no pulse is holding.
        boolean fuelled = FusionMath.canIgniteGas(deuterium.getAmount(), helium3.getAmount(),
                FusionSettings.gasChargeTicks(), FusionSettings.deuteriumPerTick(),
                FusionSettings.helium3PerTick());
        // A pulse in progress masks starvation, so a fusor that just drew a charge doesn't flag
        // the injector starved.
        if (!fuelled && pulseHold == 0) {
            reportStatus(MachineStatus.STARVED, "nerotech.status.fuel_injector.ratio");
        }
        setActive(pulseHold > 0);
    }

    /** Pulls fuel through the gas auto-input faces, each reactant into its own tank. */
    @Override
    protected void exchangeMedia(Level level, BlockPos pos) {
        if (MediumTransfer.due(level.getGameTime(), exchangePhase())) {
            for (MachineGasTank tank : List.of(deuterium, helium3)) {
                MediumExchange.pullGas(level, pos, sideConfig(), tank, MediumTransfer::machinePulls,
                        gas -> tank.fill(gas, 1L, true) > 0L, neighbour -> false);
            }
        }
    }

    public boolean hasDeuterium() {
        return deuterium.getAmount() > 0L;
    }

    public boolean hasHelium3() {
        return helium3.getAmount() > 0L;
    }

    /** Re-syncs when which species are held changes. */
    @Override
    protected boolean renderSyncDirty() {
        // Only presence matters, so amount changes that keep both species held don't force a
        // render sync.
        int mask = (hasDeuterium() ? 1 : 0) | (hasHelium3() ? 2 : 0);
        if (mask != syncedFuelMask) {
            syncedFuelMask = mask;
            return true;
        }
        return false;
    }

    public long deuteriumAmount() {
        return deuterium.getAmount();
    }

    public long helium3Amount() {
        return helium3.getAmount();
    }

    /**
     * Drains the given amounts straight from the internal tanks, independently per species,
     * then starts the active pulse hold.
     */
    public void draw(long deuteriumMb, long helium3Mb) {
        // Non-positive amounts are skipped per species, so one reactant can be drawn alone; the
        // pulse hold still starts.
        if (deuteriumMb > 0L) {
            deuterium.drain(deuteriumMb, false);
        }
        if (helium3Mb > 0L) {
            helium3.drain(helium3Mb, false);
        }
        pulseHold = PULSE_HOLD_TICKS;
        pulseClient();
        setChanged();
    }

    @Override
    public @Nullable NeroGasStorage gasStorage(@Nullable Direction side) {
        SideConfigComponent c = sideConfig();
        // Without a side config every side sees the combined view.
        return c == null ? gasView : c.gasView(side);
    }

    /** {@code amount} of {@code capacity} in thousandths, 0..1000; 0 with no capacity. */
    private static int permille(long amount, long capacity) {
        return capacity <= 0 ? 0 : (int) Math.max(0L, Math.min(1000L, amount * 1000L / capacity));
    }

    @Override
    protected int extraDataCount() {
        return EXTRA_COUNT;
    }

    @Override
    protected int extraData(int index) {
        return switch (index) {
            // Per-mille fill for the gauges; amounts are also sent split into high and low ints
            // because a data slot holds only an int.
            case 0 -> permille(deuterium.getAmount(), deuterium.getCapacity());
            case 1 -> permille(helium3.getAmount(), helium3.getCapacity());
            case 2 -> ProcessingMachineBlockEntity.hi(deuterium.getAmount());
            case 3 -> ProcessingMachineBlockEntity.lo(deuterium.getAmount());
            case 4 -> ProcessingMachineBlockEntity.hi(helium3.getAmount());
            case 5 -> ProcessingMachineBlockEntity.lo(helium3.getAmount());
            // 1 when a full charge is aboard, 0 otherwise.
            case 6 -> FusionMath.canIgniteGas(deuterium.getAmount(), helium3.getAmount(),
                    FusionSettings.gasChargeTicks(), FusionSettings.deuteriumPerTick(),
                    FusionSettings.helium3PerTick()) ? 1 : 0;
            // Tank capacity, split into high and low halves.
            case 7 -> ProcessingMachineBlockEntity.hi(deuterium.getCapacity());
            // Only the deuterium capacity is sent; both tanks are sized from the same setting.
            case 8 -> ProcessingMachineBlockEntity.lo(deuterium.getCapacity());
            default -> 0;
        };
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        deuterium.save(output, "Deuterium");
        helium3.save(output, "Helium3");
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Apply the configured capacity before loading the stored contents.
        deuterium.resize(FusionSettings.injectorGasCapacity());
        helium3.resize(FusionSettings.injectorGasCapacity());
        deuterium.load(input, "Deuterium");
        helium3.load(input, "Helium3");
    }

    @Override
    public boolean shedable() {
        return false;
    }

    public Component getDisplayName() {
        return Component.translatable("container.nerotech.fuel_injector");
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new FuelInjectorMenu(containerId, playerInventory, this, data);
    }

    /**
     * The injector's own gas face: amount, capacity and gas come from the fuller tank, drains take
     * from the fuller tank, and fills go to the tank matching the canonical gas.
     */
    private record FuelGas(MachineGasTank deuterium, MachineGasTank helium3) implements NeroGasStorage {
        private MachineGasTank fuller() {
            // Ties go to deuterium, so with both tanks empty the view reports deuterium's
            // capacity.
            return helium3.getAmount() > deuterium.getAmount() ? helium3 : deuterium;
        }

        @Override
        public Identifier getGas() {
            MachineGasTank t = fuller();
            return t.getAmount() > 0 ? t.getGas() : NeroGases.EMPTY;
        }

        @Override
        public long getAmount() {
            return fuller().getAmount();
        }

        @Override
        public long getCapacity() {
            return fuller().getCapacity();
        }

        @Override
        public long fill(Identifier gas, long amount, boolean simulate) {
            // Fills are matched by canonical gas; any other gas is refused with 0.
            Identifier canonical = NeroTechGases.canonical(gas);
            if (NeroTechGases.DEUTERIUM.equals(canonical)) return deuterium.fill(canonical, amount, simulate);
            if (NeroTechGases.HELIUM_3.equals(canonical)) return helium3.fill(canonical, amount, simulate);
            return 0L;
        }

        @Override
        public long drain(long amount, boolean simulate) {
            // Drains only the fuller tank, never both in one call.
            return fuller().drain(amount, simulate);
        }
    }
}

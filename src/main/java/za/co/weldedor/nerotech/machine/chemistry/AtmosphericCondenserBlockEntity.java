package za.co.weldedor.nerotech.machine.chemistry;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import za.co.weldedor.nerotech.api.Atmosphere;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * The Atmospheric Condenser. It has no item inputs: the condensing recipe is picked by the
 * dimension's atmosphere, read via {@link AtmosphereLookup} and refreshed only every
 * {@link #READING_INTERVAL} ticks, and a reading rate below 1 derates the recipe's speed via
 * {@link ProcessingMachineBlockEntity#presetSpeedFactor}.
 */
public class AtmosphericCondenserBlockEntity extends ProcessingMachineBlockEntity {
    /** No item inputs, one output slot, one gas output tank. */
    public static final ProcessingSpec SPEC = new ProcessingSpec(0, false, 1, 0, 0, 0, 4000);

    /**
     * Pixel positions in the menu; the gas tank index matches SPEC's gas output.
     */
    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC)
            .arrow(84, 34, 22, 16)
            .output(0, 110, 30)
            .gasOut(136, 28, 40)
            .build();

    /** The detail code reported while there is no condensable atmosphere. */
    public static final int DETAIL_NO_ATMOSPHERE = 100;

    /** The lang key of the {@link #DETAIL_NO_ATMOSPHERE} detail. */
    public static final String NO_ATMOSPHERE_KEY = "nerotech.machine.detail.no_atmosphere";

    /** Reading cadence, in ticks. */
    private static final int READING_INTERVAL = 200;

    /** The cached reading: atmosphere + draw rate. */
    private AtmosphereMapping.Reading reading = AtmosphereMapping.Reading.of(Atmosphere.EARTHLIKE);
    /** Game time of the next reading refresh; {@code Long.MIN_VALUE} forces one on first use. */
    private long readingUntil = Long.MIN_VALUE;
    /** True while the cached atmosphere is not condensable — the run meter reads "no atmosphere". */
    private boolean vacuum;
    /** Last atmosphere broadcast, for {@link #renderSyncDirty}. */
    private Atmosphere syncedAtmosphere;
    /** Client copies of the render extras. */
    private Atmosphere clientAtmosphere = Atmosphere.EARTHLIKE;
    /**
     * Set from the synced flag; renderDrawRate turns it into 0.5, not the exact server rate.
     */
    private boolean clientTwilight;

    public AtmosphericCondenserBlockEntity(BlockPos pos, BlockState state) {
        super(ChemistryContent.ATMOSPHERIC_CONDENSER_BE.get(), pos, state, SPEC);
    }

    @Override
    protected RecipeType<ProcessRecipe> recipeType() {
        return ModRecipeTypes.CONDENSING.get();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.atmospheric_condenser");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ProcessingMenu(ChemistryContent.ATMOSPHERIC_CONDENSER_MENU, id, inv, this, data, LAYOUT);
    }

    /** The cached reading, recomputed on the server at most once per {@link #READING_INTERVAL}. */
    public AtmosphereMapping.Reading reading() {
        Level level = this.level;
        // Only the server refreshes; the client keeps the Earthlike initial value and renders from
        // the synced copies.
        if (level != null && !level.isClientSide() && level.getGameTime() >= readingUntil) {
            reading = AtmosphereLookup.readingAt(level);
            // Example: read at tick 1000 means the next refresh is at tick 1200.
            readingUntil = level.getGameTime() + READING_INTERVAL;
        }
        return reading;
    }

    /** Condensing recipes are keyed by the reading's atmosphere name. */
    @Override
    protected String atmosphere() {
        return reading().atmosphere().name();
    }

    /** The reading's draw rate derates cook speed (0.5 = twice the time). */
    @Override
    public double presetSpeedFactor() {
        double rate = reading().rate();
        // A zero rate falls back to full speed instead of stalling; non-condensable atmospheres
        // are stopped in tickMachine instead.
        return super.presetSpeedFactor() * (rate > 0 ? rate : 1);
    }

    /**
     * A non-condensable atmosphere stalls the run with
     * {@link MachineStatus#STARVED} and the "no atmosphere"
     * detail, and resets any progress.
     */
    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Checked before the shared cycle so a vacuum never starts a recipe.
        if (!reading().atmosphere().condensable()) {
            vacuum = true;
            reportStatus(MachineStatus.STARVED, NO_ATMOSPHERE_KEY);
            setActive(false);
            // Marked changed only when progress actually drops, so a stalled machine doesn't save
            // every tick.
            if (progress != 0 || maxProgress != 0) {
                progress = 0;
                maxProgress = 0;
                setChanged();
            }
            return;
        }
        vacuum = false;
        super.tickMachine(level, pos, state);
    }

    @Override
    protected int extraData(int index) {
        // Index 1 carries the detail code; the vacuum detail replaces whatever the base reports.
        return index == X_DETAIL && vacuum ? DETAIL_NO_ATMOSPHERE : super.extraData(index);
    }

    // --- renderable read state ------------------------------------------------------------------

    /** The atmosphere the visuals are tinted to — the synced copy on the client, the cached read on the server. */
    public Atmosphere renderAtmosphere() {
        Level level = this.level;
        if (level != null && level.isClientSide()) return clientAtmosphere;
        return reading().atmosphere();
    }

    /** 1 at full draw, 0.5 in the twilight band on the client; the reduced rate on the server. */
    public float renderDrawRate() {
        Level level = this.level;
        if (level != null && level.isClientSide()) return clientTwilight ? 0.5f : 1f;
        double rate = reading().rate();
        // Rates of 1 or above, and 0, render as full draw.
        return rate > 0 && rate < 1 ? (float) rate : 1f;
    }

    /** A change of atmosphere is the render-visible change that triggers a sync. */
    @Override
    protected boolean renderSyncDirty() {
        Atmosphere now = reading().atmosphere();
        // Reference compare is enough for enum constants. A rate change alone doesn't trigger a
        // sync.
        if (now != syncedAtmosphere) {
            syncedAtmosphere = now;
            return true;
        }
        return false;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt("Atmo", reading().atmosphere().ordinal());
        // Only "below full" crosses the wire; the client renders any reduced rate as 0.5.
        tag.putBoolean("AtmoTwilight", renderDrawRate() < 1f);
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        int ordinal = input.getIntOr("Atmo", Atmosphere.EARTHLIKE.ordinal());
        Atmosphere[] values = Atmosphere.values();
        // Clamped so an out-of-range ordinal picks the nearest constant instead of throwing.
        clientAtmosphere = values[Math.max(0, Math.min(values.length - 1, ordinal))];
        clientTwilight = input.getBooleanOr("AtmoTwilight", false);
    }
}

/*
 * Registers the engineering tools' stack data components and their items, and hooks them into
 * wireless charging. The static fields register as soon as the class loads, in the order they are
 * declared. init() then adds the charge callback once. The charge callback takes an FE offer and
 * gives it either to a ChargedToolItem or to the survey scanner's own state, and returns the FE it
 * took.
 */
package za.co.weldedor.nerotech.item.tools;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import za.co.weldedor.nerolandcore.energy.EnergyConversions;
import za.co.weldedor.nerotech.api.WirelessCharging;
import za.co.weldedor.nerotech.machine.extraction.ExtractionContent;
import za.co.weldedor.nerotech.machine.extraction.ExtractionSettings;
import za.co.weldedor.nerotech.machine.extraction.ScannerRules;
import za.co.weldedor.nerotech.machine.extraction.ScannerState;
import za.co.weldedor.nerotech.machine.extraction.SurveyScannerItem;
import za.co.weldedor.nerotech.machine.utility.ChargeMath;
import za.co.weldedor.nerotech.registry.ModDataComponents;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.RegistrationProvider;

/** Components and registrations for the Engineering Tools. */
public final class ToolsContent {

    /**
     * Each component is built as persistent with a codec, so its value is saved with the stack.
     * TOOL_CHARGE uses ToolCharge.CODEC, whose missing fields read back as zero.
     */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<ToolCharge>> TOOL_CHARGE =
            ModDataComponents.COMPONENTS.register("tool_charge",
                    key -> DataComponentType.<ToolCharge>builder().persistent(ToolCharge.CODEC).build());

    /** The lens fitted to the lance. */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<String>> FITTED_LENS =
            ModDataComponents.COMPONENTS.register("fitted_lens",
                    key -> DataComponentType.<String>builder().persistent(Codec.STRING).build());

    /** Remaining pulses on a fitted filter. */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<Integer>> FITTED_FILTER =
            ModDataComponents.COMPONENTS.register("fitted_filter",
                    key -> DataComponentType.<Integer>builder().persistent(Codec.INT).build());

    /** Drill mining pattern. */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<String>> DRILL_MODE =
            ModDataComponents.COMPONENTS.register("drill_mode",
                    key -> DataComponentType.<String>builder().persistent(Codec.STRING).build());

    /** Charged flag for tools. */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<Boolean>> TOOL_CHARGED =
            ModDataComponents.COMPONENTS.register("tool_charged",
                    key -> DataComponentType.<Boolean>builder().persistent(Codec.BOOL).build());

    /** A machine the wrench is carrying. */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<CarriedMachine>> CARRIED_MACHINE =
            ModDataComponents.COMPONENTS.register("carried_machine",
                    key -> DataComponentType.<CarriedMachine>builder().persistent(CarriedMachine.CODEC).build());

    /**
     * Each tool registers with a stack size of 1, so every stack carries exactly one item's charge
     * and mode.
     */
    public static final RegistrationProvider.RegistryEntry<Item> POWER_DRILL = tool("power_drill", PowerDrillItem::new);
    public static final RegistrationProvider.RegistryEntry<Item> CUTTING_LANCE = tool("cutting_lance", CuttingLanceItem::new);
    public static final RegistrationProvider.RegistryEntry<Item> ARC_WRENCH = tool("arc_wrench", ArcWrenchItem::new);
    public static final RegistrationProvider.RegistryEntry<Item> MULTIMETER = tool("multimeter", MultimeterItem::new);
    /**
     * Head tools are also equippable in the head slot. WornTools reads that slot each interval to
     * drain goggles and test masks.
     */
    public static final RegistrationProvider.RegistryEntry<Item> THERMAL_GOGGLES = head("thermal_goggles", ThermalGogglesItem::new);
    public static final RegistrationProvider.RegistryEntry<Item> FILTER_MASK = head("filter_mask", FilterMaskItem::new);

    private ToolsContent() { }

    /**
     * The factory receives Properties that already carry the registry key, which is set with
     * setId.
     */
    private static RegistrationProvider.RegistryEntry<Item> tool(String name, Function<Item.Properties, Item> factory) {
        return ModItems.ITEMS.register(name, key -> factory.apply(new Item.Properties().setId(key).stacksTo(1)));
    }

    private static RegistrationProvider.RegistryEntry<Item> head(String name, Function<Item.Properties, Item> factory) {
        return ModItems.ITEMS.register(name, key -> factory.apply(
                new Item.Properties().setId(key).stacksTo(1).equippable(EquipmentSlot.HEAD)));
    }

    /** Guards against registering the wireless charger more than once. */
    private static boolean initialised;

    /** Registers the wireless item charger. Idempotent. */
    public static void init() {
        // The flag makes repeated init() calls return early, so the charger callback is registered
        // only once.
        if (initialised) {
            return;
        }
        initialised = true;
        WirelessCharging.registerItemCharger(ToolsContent::charge);
    }

    /** Wireless charging callback: routes an FE offer into a charged tool or survey scanner; returns the FE accepted. */
    static long charge(ItemStack stack, long maxFe, boolean simulate) {
        // Charged tools handle the offer themselves, including whether it is only simulated.
        if (stack.getItem() instanceof ChargedToolItem tool) {
            return tool.acceptCharge(stack, maxFe, simulate);
        }
        if (stack.getItem() instanceof SurveyScannerItem) {
            ScannerState state = SurveyScannerItem.state(stack);
            double ratio = EnergyConversions.neroToForgeRatio();
            // The FE offer is turned into native energy using the current conversion ratio. The
            // scanner's chargeAmount then limits it to the scanner's free capacity.
            long maxNe = ChargeMath.feOfferToNe(maxFe, ratio);
            int accepted = ScannerRules.chargeAmount(state.energy(), ExtractionSettings.surveyScannerCapacity(), maxNe);
            // A simulated offer only reports what would be taken and leaves the stack unchanged.
            if (accepted > 0 && !simulate) {
                stack.set(ExtractionContent.SCANNER_STATE.get(), state.withEnergy(state.energy() + accepted));
            }
            // The native energy accepted is converted back into FE for the caller, with the
            // original offer passed along as maxFe.
            return ChargeMath.acceptedFe(accepted, ratio, maxFe);
        }
        // Any other item accepts nothing.
        return 0L;
    }

    /** Items for the creative tab. */
    public static List<ItemLike> creativeContents() {
        // The list sets the order in which the tools appear in the creative tab.
        return List.of(POWER_DRILL.get(), CUTTING_LANCE.get(), ARC_WRENCH.get(), MULTIMETER.get(),
                THERMAL_GOGGLES.get(), FILTER_MASK.get());
    }
}

/*
 * Registers the Utility Suite's two machines, the induction charger and the annunciator panel, as
 * paired block, item, block-entity and menu entries held in static fields. The block-entity and
 * menu factories are lambdas that read the other entries only when they run. The remaining methods
 * hand those entries to surface lookups, client screen and renderer sinks, and the creative tab,
 * reading each entry through get().
 */
package za.co.weldedor.nerotech.machine.utility;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.client.RendererSink;
import za.co.weldedor.nerotech.client.ScreenSink;
import za.co.weldedor.nerotech.client.render.AnnunciatorPanelRenderer;
import za.co.weldedor.nerotech.client.render.InductionChargerRenderer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModMenuTypes;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * Registry content of the Utility Suite: the <b>Induction Charger</b> wireless pad and the
 * <b>Annunciator Panel</b> machine-alarm board.
 *
 * <p>Blocks, items, block entities, menus and client wiring all pass through the NeroTech
 * registration providers; screens and renderers go through client-safe sinks.
 */
public final class UtilityContent {
	/**
	 * Both blocks pass noOcclusion through the properties callback, so neighbouring faces are not
	 * culled against them.
	 */
	public static final RegistryEntry<InductionChargerBlock> INDUCTION_CHARGER = ModBlocks.machine(
		"induction_charger", p -> p.noOcclusion(), InductionChargerBlock::new);
	public static final RegistryEntry<AnnunciatorPanelBlock> ANNUNCIATOR_PANEL = ModBlocks.machine(
		"annunciator_panel", p -> p.noOcclusion(), AnnunciatorPanelBlock::new);

	/**
	 * Each item wraps its block entry and carries a tooltip translation key.
	 */
	public static final RegistryEntry<BlockItem> INDUCTION_CHARGER_ITEM = ModItems.tooltipBlockItem(
		"induction_charger", INDUCTION_CHARGER, "block.nerotech.induction_charger.tooltip");
	public static final RegistryEntry<BlockItem> ANNUNCIATOR_PANEL_ITEM = ModItems.tooltipBlockItem(
		"annunciator_panel", ANNUNCIATOR_PANEL, "block.nerotech.annunciator_panel.tooltip");

	/**
	 * The block is read with get() inside the factory lambda, not while this field is being
	 * initialized.
	 */
	public static final RegistryEntry<BlockEntityType<InductionChargerBlockEntity>> INDUCTION_CHARGER_BE =
		ModBlockEntities.BLOCK_ENTITIES.register("induction_charger", key -> BlockEntityTypeCompat.create(
			InductionChargerBlockEntity::new, INDUCTION_CHARGER.get()));
	public static final RegistryEntry<BlockEntityType<AnnunciatorPanelBlockEntity>> ANNUNCIATOR_PANEL_BE =
		ModBlockEntities.BLOCK_ENTITIES.register("annunciator_panel", key -> BlockEntityTypeCompat.create(
			AnnunciatorPanelBlockEntity::new, ANNUNCIATOR_PANEL.get()));

	/**
	 * This client-side factory builds the menu from the layout alone, without a block entity. It
	 * can name its own field because the lambda reads it only when invoked.
	 */
	public static final RegistryEntry<MenuType<ProcessingMenu>> INDUCTION_CHARGER_MENU =
		ModMenuTypes.MENUS.register("induction_charger", key -> new MenuType<>(
			(id, inv) -> new ProcessingMenu(UtilityContent.INDUCTION_CHARGER_MENU, id, inv,
				InductionChargerBlockEntity.LAYOUT),
			FeatureFlags.VANILLA_SET));
	public static final RegistryEntry<MenuType<ProcessingMenu>> ANNUNCIATOR_PANEL_MENU =
		ModMenuTypes.MENUS.register("annunciator_panel", key -> new MenuType<>(
			(id, inv) -> new ProcessingMenu(UtilityContent.ANNUNCIATOR_PANEL_MENU, id, inv,
				AnnunciatorPanelBlockEntity.LAYOUT),
			FeatureFlags.VANILLA_SET));

	private UtilityContent() {
	}

	/** Inert registration trigger — loading this class registers the entries above. */
	public static void init() {
	}

	/** The machine block-entity types per surface. */
	public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> machineTypes(
		MachineTypeRegistry.Surface surface) {
		// A switch expression over the enum with no default, so a new Surface constant stops
		// compilation until it is handled here. Only the charger appears, under ENERGY; the panel
		// is in no list.
		return switch (surface) {
			case ENERGY -> List.of(INDUCTION_CHARGER_BE::get);
			case ITEM, GAS, FLUID -> List.of();
		};
	}

	/** Screen wiring — ScreenSink keeps this class server-safe. */
	public static void screens(ScreenSink sink) {
		// The two factories differ only in the boolean they pass, which makes UtilityScreen draw
		// either the charger body or the alarm board.
		sink.register(INDUCTION_CHARGER_MENU.get(),
			(menu, playerInventory, title) -> UtilityScreen.charger(menu, playerInventory, title));
		sink.register(ANNUNCIATOR_PANEL_MENU.get(),
			(menu, playerInventory, title) -> UtilityScreen.panel(menu, playerInventory, title));
	}

	/** Block-entity renderers — through the client-safe RendererSink. */
	public static void renderers(RendererSink sink) {
		// The block-entity types are read with get() here, so this can only run after registration
		// has filled the entries.
		sink.add(INDUCTION_CHARGER_BE.get(), InductionChargerRenderer::new);
		sink.add(ANNUNCIATOR_PANEL_BE.get(), AnnunciatorPanelRenderer::new);
	}

	/** The items shown in the creative tab. */
	public static List<ItemLike> creativeContents() {
		// The list order is the order the items appear in the tab: charger first, then panel.
		return List.of(INDUCTION_CHARGER_ITEM.get(), ANNUNCIATOR_PANEL_ITEM.get());
	}
}

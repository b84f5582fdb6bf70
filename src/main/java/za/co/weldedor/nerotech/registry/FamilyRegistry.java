/*
 * Collects the eight machine-family bundles into one fixed list and spreads each registration step
 * across them. Callers run init once to fire every family's content hook. They then ask for
 * block-entity-type factories per surface and for creative-tab items, each returned as one fresh
 * list concatenated in family order. The screens and renderers methods pass a sink to every
 * family's consumer in that same order. The only mutable state is a static flag that keeps init's
 * hooks to a single run.
 */
package za.co.weldedor.nerotech.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.client.RendererSink;
import za.co.weldedor.nerotech.client.ScreenSink;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.chemistry.ChemistryContent;
import za.co.weldedor.nerotech.machine.components.ComponentsContent;
import za.co.weldedor.nerotech.machine.extraction.ExtractionContent;
import za.co.weldedor.nerotech.machine.foundry.FoundryContent;
import za.co.weldedor.nerotech.machine.fusion.FusionContent;
import za.co.weldedor.nerotech.machine.heat.HeatContent;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.machine.utility.UtilityContent;

/**
 * The single wiring point for machine families. Each of the eight families contributes a
 * {@link MachineFamily} bundle (init / block-entity types / screens / renderers / creative tab).
 */
public final class FamilyRegistry {

    /**
     * This order fixes the order of every concatenated result and sink call: metallurgy's entries
     * come first and utility's last. List.of makes the list unmodifiable.
     */
    private static final List<MachineFamily> FAMILIES = List.of(
            new MachineFamily("metallurgy",
                    MetallurgyContent::init, MetallurgyContent::machineTypes, MetallurgyContent::screens,
                    MetallurgyContent::renderers, MetallurgyContent::creativeContents),
            new MachineFamily("foundry",
                    FoundryContent::init, FoundryContent::machineTypes, FoundryContent::screens,
                    FoundryContent::renderers, FoundryContent::creativeContents),
            new MachineFamily("chemistry",
                    ChemistryContent::init, ChemistryContent::machineTypes, ChemistryContent::screens,
                    ChemistryContent::renderers, ChemistryContent::creativeContents),
            new MachineFamily("components",
                    ComponentsContent::init, ComponentsContent::machineTypes, ComponentsContent::screens,
                    ComponentsContent::renderers, ComponentsContent::creativeContents),
            new MachineFamily("heat",
                    HeatContent::init, HeatContent::machineTypes, HeatContent::screens,
                    HeatContent::renderers, HeatContent::creativeContents),
            new MachineFamily("extraction",
                    ExtractionContent::init, ExtractionContent::machineTypes, ExtractionContent::screens,
                    ExtractionContent::renderers, ExtractionContent::creativeContents),
            new MachineFamily("fusion",
                    FusionContent::init, FusionContent::machineTypes, FusionContent::screens,
                    FusionContent::renderers, FusionContent::creativeContents),
            new MachineFamily("utility",
                    UtilityContent::init, UtilityContent::machineTypes, UtilityContent::screens,
                    UtilityContent::renderers, UtilityContent::creativeContents)
    );

    /**
     * Static and unsynchronised; false until init first runs.
     */
    private static boolean initialised;

    /**
     * Private so the class is used only through its static methods.
     */
    private FamilyRegistry() {}

    /** Every registered family, in a fixed order. */
    public static List<MachineFamily> families() {
        // Hands out the shared unmodifiable list itself, so callers cannot add or remove families
        // through it.
        return FAMILIES;
    }

    /** Runs every family's init hook; later calls do nothing. */
    public static void init() {
        if (initialised) return;
        // The flag is set before any hook runs, so a hook that calls init again returns at once,
        // and a hook that throws leaves later calls doing nothing.
        initialised = true;
        for (MachineFamily family : FAMILIES) {
            family.init().run();
        }
    }

    /** Concatenated block-entity-type factories of all families for the given surface. */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> machineTypes(
            MachineTypeRegistry.Surface surface) {
        // A new mutable list is built on every call, so callers may change it without affecting
        // later calls.
        List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> out = new ArrayList<>();
        for (MachineFamily family : FAMILIES) {
            // Suppliers are gathered, not invoked. For example, three from metallurgy and two from
            // foundry occupy indices 0–2 and 3–4; a family returning an empty list for this
            // surface adds nothing.
            out.addAll(family.machineTypes().apply(surface));
        }
        return out;
    }

    /** Concatenated creative-tab contents of all families. */
    public static List<ItemLike> creativeContents() {
        List<ItemLike> out = new ArrayList<>();
        for (MachineFamily family : FAMILIES) {
            // Duplicates across families are kept, because items are appended without checks.
            out.addAll(family.creativeContents().get());
        }
        return out;
    }

    /** Wire every family's screens into {@code sink}. */
    public static void screens(ScreenSink sink) {
        for (MachineFamily family : FAMILIES) {
            // Each family receives the same sink, so bindings accumulate in FAMILIES order.
            family.screens().accept(sink);
        }
    }

    /** Wire every family's renderers into {@code sink}. */
    public static void renderers(RendererSink sink) {
        for (MachineFamily family : FAMILIES) {
            // As with screens, every family's renderer consumer is handed the one sink in list
            // order.
            family.renderers().accept(sink);
        }
    }
}

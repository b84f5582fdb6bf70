/*
 * Holds fixed, immutable data about placeable machines, tagged materials, production chains, and
 * the map from recipe types to machine blocks; nothing here changes after class initialisation.
 * Chains are built from Products, each holding two ordered step lists: a standalone route and an
 * off-world route. Steps are StepRefs made by r() (alternative recipe ids) or fixed() (a machine
 * step with explicit stacks). route() flattens them, so shared fragments such as the cindersteel,
 * coolant and electrolyzer constants can be spliced into several routes. Static fields initialise
 * in text order, so the shared fragments must stay above CHAINS.
 */
package za.co.weldedor.nerotech.link;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Static catalogue of machines, materials and production chains. Each product lists a
 * standalone route and an off-world route.
 */
final class ChainCatalogue {
    /**
     * The private constructor stops instances from being made; all access goes through static
     * members.
     */
    private ChainCatalogue() {}

    /**
     * The kind is the string set by item(), fluid() or gas(). In the shown chains the id is a
     * namespaced id such as "minecraft:water".
     */
    record Stack(String kind, String id) {}

    /** A fixed machine step with its inputs and outputs. */
    record Step(String machine, List<Stack> inputs, List<Stack> outputs) {}

    /** One reference to a step: alternative recipe ids, or a fixed step. */
    record StepRef(List<String> recipeIds, @Nullable Step fixed) {
        @Nullable
        public Step fixed() {
            return fixed;
        }
    }

    /**
     * Both lists are step sequences in production order. An empty list, as in titanium_plate's
     * standalone route, means the product has no route of that kind.
     */
    record Product(String id, List<StepRef> standalone, List<StepRef> offworld) {}
    record Chain(String id, List<Product> products) {}

    /** A placeable machine and its family. */
    record Machine(String id, String family) {
        /**
         * The key is built from the bare id, so "plate_press" gives
         * "block.nerotech.plate_press.tooltip". An id that already carries a namespace would
         * produce a key with a colon inside it.
         */
        String descKey() { return "block.nerotech." + id + ".tooltip"; }
    }

    /** An ingredient with its kind, id and tags. */
    record Material(String kind, String id, List<String> tags) {}

    /**
     * All the ids passed in are alternatives for one single step, not a series of steps: r("a",
     * "b") is one step that either recipe can satisfy. List.of throws on a null id. Calling with
     * no arguments gives an empty list and a null fixed step.
     */
    static StepRef r(String... recipeIds) {
        return new StepRef(List.of(recipeIds), null);
    }

    /**
     * Used for steps that have no recipe id, such as the electrolyzer. The recipe-id list is left
     * empty, so a consumer can tell the two kinds apart by whether fixed() is null.
     */
    static StepRef fixed(String machine, List<Stack> inputs, List<Stack> outputs) {
        return new StepRef(List.of(), new Step(machine, inputs, outputs));
    }

    /**
     * These three helpers are the only places that set a Stack's kind, so "item", "fluid" and
     * "gas" are the values consumers will see in catalogue steps.
     */
    static Stack item(String id) { return new Stack("item", id); }
    static Stack fluid(String id) { return new Stack("fluid", id); }
    static Stack gas(String id) { return new Stack("gas", id); }

    /** Every placeable machine. */
    static final List<Machine> MACHINES = List.of(
            new Machine("ore_processor", "processing"),
            new Machine("advanced_ore_processor", "processing"),
            new Machine("chemical_processor", "processing"),
            new Machine("electrolyzer", "processing"),
            new Machine("fabricator", "processing"),
            new Machine("advanced_fabricator", "processing"),
            new Machine("auto_crafter", "processing"),
            new Machine("plasma_crucible", "metallurgy"),
            new Machine("plate_press", "metallurgy"),
            new Machine("filament_spooler", "metallurgy"),
            new Machine("blast_foundry", "metallurgy"),
            new Machine("foundry_heat_port", "metallurgy"),
            new Machine("centrifuge", "chemistry"),
            new Machine("cryo_distiller", "chemistry"),
            new Machine("atmospheric_condenser", "chemistry"),
            new Machine("reaction_vat", "chemistry"),
            new Machine("process_tank", "chemistry"),
            new Machine("component_forge", "components"),
            new Machine("laser_etcher", "components"),
            new Machine("crystal_grower", "components"),
            new Machine("heat_pipe", "heat"),
            new Machine("heat_exchanger", "heat"),
            new Machine("coolant_pump", "heat"),
            new Machine("radiator", "heat"),
            new Machine("deep_core_drill", "extraction"),
            new Machine("drill_derrick", "extraction"),
            new Machine("nero_generator", "power"),
            new Machine("solar_array", "power"),
            new Machine("wind_turbine", "power"),
            new Machine("geothermal_generator", "power"),
            new Machine("bio_generator", "power"),
            new Machine("gas_turbine", "power"),
            new Machine("battery_bank", "power"),
            new Machine("grid_controller", "power"),
            new Machine("wireless_node", "power"),
            new Machine("scrubber", "environment"),
            new Machine("remediator", "environment"),
            new Machine("collider_core", "accelerator"),
            new Machine("fusion_reactor", "fusion"),
            new Machine("fuel_injector", "fusion"),
            new Machine("induction_charger", "utility"),
            new Machine("annunciator_panel", "utility"),
            new Machine("analytics_terminal", "utility"),
            new Machine("item_sorter", "utility"),
            new Machine("robotic_arm", "utility"),
            new Machine("conveyor_belt", "utility"),
            new Machine("singularity_vault", "utility"));

    /** Materials the chains point at, with their tags. */
    static final List<Material> MATERIALS = List.of(
            new Material("item", "cindersteel_ingot",
                    List.of("c:ingots/cindersteel")),
            new Material("item", "cindersteel_plate",
                    List.of("c:plates/cindersteel")),
            new Material("item", "cindersteel_rod", List.of("c:rods/cindersteel")),
            new Material("item", "titanium_plate", List.of("c:plates/titanium")),
            new Material("item", "synthetic_glacite", List.of("c:gems/glacite")),
            new Material("item", "crystal_seed", List.of()),
            new Material("item", "crystal_boule", List.of()),
            new Material("item", "wafer", List.of()),
            new Material("item", "sulfur_dust", List.of("c:dusts/sulfur", "c:dusts")),
            new Material("item", "polymer_sheet", List.of("c:plates/polymer")),
            new Material("item", "europium_dust", List.of("c:dusts/europium", "c:dusts")),
            new Material("item", "logic_chip", List.of()),
            new Material("item", "quantum_chip", List.of()),
            new Material("item", "copper_wire", List.of("c:wires/copper")),
            new Material("item", "cindersteel_wire", List.of("c:wires/cindersteel")),
            new Material("item", "superconductor_wire", List.of("c:wires/superconductor")),
            new Material("item", "copper_coil", List.of()),
            new Material("item", "cindersteel_coil", List.of()),
            new Material("item", "superconductor_coil", List.of()),
            new Material("item", "servo", List.of()),
            new Material("item", "capacitor", List.of()),
            new Material("item", "heat_sink", List.of()),
            new Material("item", "quartz_focus_lens", List.of()),
            new Material("item", "glacite_focus_lens", List.of()),
            new Material("item", "ember_focus_lens", List.of()),
            new Material("item", "void_focus_lens", List.of()),
            new Material("item", "iron_drill_head", List.of()),
            new Material("item", "cindersteel_drill_head", List.of()),
            new Material("item", "glacite_drill_head", List.of()),
            new Material("fluid", "cryo_coolant", List.of()),
            new Material("fluid", "sulfuric_acid", List.of()),
            new Material("fluid", "polymer_resin", List.of()),
            new Material("gas", "hydrogen", List.of()),
            new Material("gas", "oxygen", List.of()),
            new Material("gas", "deuterium", List.of()),
            new Material("gas", "helium_3", List.of()),
            new Material("gas", "methane", List.of()),
            new Material("gas", "nitrogen", List.of()),
            new Material("gas", "carbon_dioxide", List.of()));

    /** Recipe-type to machine-block map. */
    private static final Map<String, String> MACHINE_BY_TYPE = Map.ofEntries(
            Map.entry("nerotech:ore_processing", "nerotech:ore_processor"),
            Map.entry("nerotech:chemical_processing", "nerotech:chemical_processor"),
            Map.entry("nerotech:fabricating", "nerotech:fabricator"),
            Map.entry("nerotech:advanced_fabricating", "nerotech:advanced_fabricator"),
            Map.entry("nerotech:collider", "nerotech:collider_core"),
            Map.entry("nerotech:alloying", "nerotech:plasma_crucible"),
            Map.entry("nerotech:pressing", "nerotech:plate_press"),
            Map.entry("nerotech:drawing", "nerotech:filament_spooler"),
            Map.entry("nerotech:foundry_casting", "nerotech:blast_foundry"),
            Map.entry("nerotech:centrifuging", "nerotech:centrifuge"),
            Map.entry("nerotech:cryo_distilling", "nerotech:cryo_distiller"),
            Map.entry("nerotech:condensing", "nerotech:atmospheric_condenser"),
            Map.entry("nerotech:reacting", "nerotech:reaction_vat"),
            Map.entry("nerotech:component_forging", "nerotech:component_forge"),
            Map.entry("nerotech:etching", "nerotech:laser_etcher"),
            Map.entry("nerotech:crystal_growing", "nerotech:crystal_grower"),
            Map.entry("minecraft:smelting", "minecraft:furnace"),
            Map.entry("minecraft:blasting", "minecraft:blast_furnace"));

    /** The machine block id for a recipe type id, or {@code null} if none is mapped. */
    @Nullable
    static String machineForRecipeType(String recipeTypeId) {
        // The lookup is an exact match on the full namespaced type id. For example,
        // "nerotech:pressing" gives "nerotech:plate_press" and "minecraft:smelting" gives
        // "minecraft:furnace", while any unlisted type gives null. The map comes from
        // Map.ofEntries, so a null key throws instead of returning null.
        return MACHINE_BY_TYPE.get(recipeTypeId);
    }

    /**
     * Both ids are alternatives for the single ingot step. This constant must be declared above
     * CHAINS: if it were initialised later, CHAINS would receive null here, and route() would
     * silently drop that step.
     */
    private static final StepRef STANDALONE_CINDERSTEEL =
            r("alloying_cindersteel_ingot_standalone", "collider_cindersteel_ingot");
    /**
     * This is the off-world counterpart: casting from hematite or plain alloying, either of which
     * yields the ingot.
     */
    private static final StepRef OFFWORLD_CINDERSTEEL =
            r("foundry_casting_cindersteel_from_hematite", "alloying_cindersteel_ingot");
    /**
     * This is a list of two sequential steps, unlike the single-step constants above it. Carbon
     * dioxide is made from coal first, and the second step then turns it into coolant by either of
     * two recipes. route() splices both steps in, in this order.
     */
    private static final List<StepRef> STANDALONE_COOLANT = List.of(
            r("cryo_distilling_carbon_dioxide_from_coal"),
            r("reacting_cryo_coolant_from_carbon_dioxide", "reacting_cryo_coolant"));
    /**
     * This is a fixed step rather than a recipe: one fluid input (water) and two gas outputs
     * (hydrogen and oxygen). Both fusion-fuel standalone routes begin with it.
     */
    private static final StepRef ELECTROLYZER = fixed("nerotech:electrolyzer",
            List.of(fluid("minecraft:water")),
            List.of(gas("nerotech:hydrogen"), gas("nerotech:oxygen")));

    /**
     * A product's route, flattened in order. Each part is either a {@link StepRef} or a
     * {@code List<StepRef>}; other parts are ignored.
     */
    private static List<StepRef> route(Object... parts) {
        // The parts are appended in argument order. For example, route(STANDALONE_COOLANT, r("x"),
        // STANDALONE_CINDERSTEEL) yields four steps: the two coolant steps, then x, then the
        // cindersteel step.
        ArrayList<StepRef> out = new ArrayList<>();
        for (Object part : parts) {
            // A part that is neither a StepRef nor a List is skipped without error. This includes
            // a null part, since instanceof is false for null.
            if (part instanceof StepRef ref) {
                out.add(ref);
            } else if (part instanceof List<?> list) {
                // Each element is cast one by one. A list holding anything other than StepRefs
                // throws ClassCastException while CHAINS is being built, which makes the class
                // fail to initialise.
                for (Object o : list) out.add((StepRef) o);
            }
        }
        // The result is an unmodifiable list. List.copyOf throws if a null element came through a
        // spliced list, so a null inside a fragment list fails loudly instead of being dropped.
        return List.copyOf(out);
    }

    /**
     * There are six chains. In each Product, the first route is standalone and the second is
     * off-world. For example, superconductor_wire's standalone route flattens to 2 coolant steps +
     * glacite + cindersteel + two drawing steps = 6 steps, while its off-world route has 3. Shared
     * StepRef instances appear in several routes, and since records and List.of values are
     * immutable, this sharing cannot leak changes between products.
     */
    static final List<Chain> CHAINS = List.of(
            new Chain("structural", List.of(
                    new Product("nerotech:cindersteel_ingot",
                            route(STANDALONE_CINDERSTEEL), route(OFFWORLD_CINDERSTEEL)),
                    new Product("nerotech:cindersteel_plate",
                            route(STANDALONE_CINDERSTEEL, r("pressing_cindersteel_plate")),
                            route(OFFWORLD_CINDERSTEEL, r("pressing_cindersteel_plate"))),
                    new Product("nerotech:titanium_plate",
                            List.of(), route(r("pressing_titanium_plate"))))),
            new Chain("superconductor", List.of(
                    new Product("nerotech:superconductor_wire",
                            route(STANDALONE_COOLANT, r("crystal_growing_synthetic_glacite"),
                                    STANDALONE_CINDERSTEEL, r("drawing_cindersteel_wire"),
                                    r("drawing_superconductor_wire")),
                            route(OFFWORLD_CINDERSTEEL, r("drawing_cindersteel_wire"),
                                    r("drawing_superconductor_wire"))),
                    new Product("nerotech:superconductor_coil",
                            route(STANDALONE_COOLANT, r("crystal_growing_synthetic_glacite"),
                                    STANDALONE_CINDERSTEEL, r("drawing_cindersteel_wire"),
                                    r("drawing_superconductor_wire"), r("component_forging_superconductor_coil")),
                            route(r("cryo_distilling_cryo_ice"), OFFWORLD_CINDERSTEEL,
                                    r("drawing_cindersteel_wire"), r("drawing_superconductor_wire"),
                                    r("component_forging_superconductor_coil"))),
                    new Product("nerotech:cryo_coolant",
                            route(STANDALONE_COOLANT), route(r("cryo_distilling_cryo_ice"))))),
            new Chain("semiconductor", List.of(
                    new Product("nerotech:logic_chip",
                            route(r("crystal_growing_crystal_boule"), r("pressing_wafer"),
                                    r("crystal_growing_quartz_focus_lens"), r("drawing_copper_wire"),
                                    r("etching_logic_chip")),
                            route(r("crystal_growing_crystal_boule_salt_doped", "crystal_growing_crystal_boule"),
                                    r("pressing_wafer"), r("crystal_growing_quartz_focus_lens"),
                                    r("drawing_copper_wire"), r("etching_logic_chip"))),
                    new Product("nerotech:quantum_chip",
                            route(r("crystal_growing_crystal_boule"), r("pressing_wafer"),
                                    r("crystal_growing_void_focus_lens_standalone"), r("etching_quantum_chip")),
                            route(r("crystal_growing_crystal_boule_salt_doped", "crystal_growing_crystal_boule"),
                                    r("pressing_wafer"), r("crystal_growing_void_focus_lens"),
                                    r("etching_quantum_chip"))))),
            new Chain("optics", List.of(
                    new Product("nerotech:quartz_focus_lens",
                            route(r("crystal_growing_quartz_focus_lens_standalone",
                                    "crystal_growing_quartz_focus_lens")),
                            route(r("crystal_growing_quartz_focus_lens"))),
                    new Product("nerotech:glacite_focus_lens",
                            route(STANDALONE_COOLANT, r("crystal_growing_synthetic_glacite"),
                                    r("crystal_growing_glacite_focus_lens_standalone",
                                            "crystal_growing_glacite_focus_lens")),
                            route(r("crystal_growing_glacite_focus_lens"))),
                    new Product("nerotech:ember_focus_lens",
                            route(r("crystal_growing_ember_focus_lens_standalone")),
                            route(r("crystal_growing_ember_focus_lens"))),
                    new Product("nerotech:void_focus_lens",
                            route(r("crystal_growing_void_focus_lens_standalone")),
                            route(r("crystal_growing_void_focus_lens"))))),
            new Chain("chemistry", List.of(
                    new Product("nerotech:sulfuric_acid",
                            route(r("centrifuging_sulfur_from_gunpowder"), r("reacting_sulfuric_acid")),
                            route(r("centrifuging_sulfur_from_sulfide"), r("reacting_sulfuric_acid"))),
                    new Product("nerotech:polymer_sheet",
                            route(r("cryo_distilling_methane_from_coal"), r("reacting_polymer_resin"),
                                    r("pressing_polymer_sheet")),
                            route(r("cryo_distilling_methane"), r("reacting_polymer_resin"),
                                    r("pressing_polymer_sheet"))),
                    new Product("nerotech:carbon_dioxide",
                            route(r("cryo_distilling_carbon_dioxide_from_coal")),
                            route(r("cryo_distilling_carbon_dioxide"))))),
            new Chain("fusion_fuel", List.of(
                    new Product("nerotech:deuterium",
                            route(ELECTROLYZER, r("centrifuging_deuterium_from_hydrogen")),
                            route(r("cryo_distilling_deuterium"))),
                    new Product("nerotech:helium_3",
                            route(ELECTROLYZER, r("centrifuging_deuterium_from_hydrogen"),
                                    r("centrifuging_deuterium_cascade_stage_1"),
                                    r("centrifuging_deuterium_cascade_stage_2"),
                                    r("centrifuging_helium_3_cascade_stage_3")),
                            route(r("cryo_distilling_helium_3"))),
                    new Product("nerotech:europium_flux_lattice",
                            route(r("centrifuging_europium_from_glowstone"),
                                    r("component_forging_europium_flux_lattice")),
                            route(r("centrifuging_europium"), r("component_forging_europium_flux_lattice"))))));
}

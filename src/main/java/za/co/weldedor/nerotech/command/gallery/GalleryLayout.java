package za.co.weldedor.nerotech.command.gallery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Pure-data geometry of the tech gallery: every part's kind and coordinate,
 * with no Minecraft registry dependency and no side effects, so the whole
 * layout is unit-testable. The bays sit beside the legacy /nerotech demo
 * footprint, at x values past its maximum.
 *
 * Each bay is a floor slab. Machine modules place the machine with a
 * creative battery directly behind it (+z), so each one runs on its own.
 */
public final class GalleryLayout {

    /**
     * Static-only holder; no instances.
     */
    private GalleryLayout() {}

    /**
     * Which block to place for a part. {@link #FLOOR} is a plain floor pad;
     * {@link #AIR} carves the interior of a multiblock shell.
     */
    public enum Kind {
        /**
         * Kinds with a null block path are placed without a registry path of their own, and
         * liveBlockPaths skips them.
         */
        FLOOR(null), CASING(null), CREATIVE_BATTERY(null), BATTERY(null), CHEST(null),
        PLASMA_CRUCIBLE("plasma_crucible"), PLATE_PRESS("plate_press"),
        FILAMENT_SPOOLER("filament_spooler"), BLAST_FOUNDRY("blast_foundry"),
        FOUNDRY_BRICK("foundry_brick"), FOUNDRY_HEAT_PORT("foundry_heat_port"),
        CENTRIFUGE("centrifuge"), CRYO_DISTILLER("cryo_distiller"),
        ATMOSPHERIC_CONDENSER("atmospheric_condenser"), REACTION_VAT("reaction_vat"),
        PROCESS_TANK("process_tank"), COMPONENT_FORGE("component_forge"),
        LASER_ETCHER("laser_etcher"), CRYSTAL_GROWER("crystal_grower"),
        HEAT_PIPE("heat_pipe"), HEAT_EXCHANGER("heat_exchanger"),
        DEEP_CORE_DRILL("deep_core_drill"), DRILL_DERRICK("drill_derrick"),
        FUEL_INJECTOR("fuel_injector"), EUROPIUM_FLUX_LATTICE("europium_flux_lattice"),
        INDUCTION_CHARGER("induction_charger"), ANNUNCIATOR_PANEL("annunciator_panel"),
        NERO_GENERATOR("nero_generator"), ORE_PROCESSOR("ore_processor"),
        FUSION_REACTOR("fusion_reactor"), FUSION_CASING("fusion_casing"),
        FUSION_GLASS("fusion_containment_glass"), COOLANT_PUMP("coolant_pump"),
        RADIATOR("radiator"), AIR(null);

        private final String blockPath;

        Kind(String blockPath) {
            this.blockPath = blockPath;
        }

        /** The block path to place, or null for kinds placed without one. */
        public String blockPath() {
            return blockPath;
        }
    }

    /**
     * Gallery-local coordinates, relative to the gallery's recorded site.
     *
     * @param facing horizontal facing letter for faced machines,
     *               '-' for kinds without a facing
     * @param role   stable label for the part
     */
    public record Part(Kind kind, int x, int y, int z, char facing, String role) {}

    /** A bay: id, placement, nameplate anchor, and all of its parts. */
    public record Bay(String id, int x0, int z0, int width, int depth,
                      int stopX, int stopZ, List<Part> parts) {
        /**
         * Copying makes the part list unmodifiable, so a Bay cannot be changed through the
         * builder's list after bay() returns.
         */
        public Bay {
            parts = List.copyOf(parts);
        }

        /** X coordinate of the bay's horizontal centre. */
        public int labelX() {
            // Integer division rounds down: a width of 24 or 25 both give x0 + 12.
            return x0 + width / 2;
        }
    }

    // --- Volume & envelope ---------------------------------------------------

    public static final int MIN_X = -34;
    /**
     * MAX_X covers column C at x = 110 plus a width-26 bay, which ends at 135, with a margin.
     * MIN_X matches the legacy footprint, so the volume covers both.
     */
    public static final int MAX_X = 140;
    public static final int MIN_Z = -34;
    /**
     * MAX_Z covers the last row at z = 24 plus the depth-9 gas fusion bay, which ends at 32.
     */
    public static final int MAX_Z = 36;
    public static final int MIN_Y = 0;
    /**
     * MAX_Y only has to reach the tallest part. The 7-high fusion shell starting at y = 1 reaches
     * y = 7, so there is ample headroom.
     */
    public static final int MAX_Y = 22;

    /** Number of display chests in the catalogue bay. */
    public static final int CATALOGUE_SLOTS = 16;

    /** Footprint of the legacy demo area. */
    public static final int LEGACY_MIN_X = -34;
    public static final int LEGACY_MAX_X = 46;
    public static final int LEGACY_MIN_Z = -34;
    public static final int LEGACY_MAX_Z = 36;

    /**
     * Takes gallery-local coordinates. Callers subtract the site origin first, as Site.contains
     * does.
     */
    public static boolean inVolume(int x, int y, int z) {
        return x >= MIN_X && x <= MAX_X && y >= MIN_Y && y <= MAX_Y
                && z >= MIN_Z && z <= MAX_Z;
    }

    public static boolean inLegacyFootprint(int x, int z) {
        return x >= LEGACY_MIN_X && x <= LEGACY_MAX_X
                && z >= LEGACY_MIN_Z && z <= LEGACY_MAX_Z;
    }

    // --- Read API --------------------------------------------------------------

    private static final int COL_A = 52;
    private static final int COL_B = 80;
    private static final int COL_C = 110;
    /**
     * Rows are 14 apart. Depth-6 bays leave an 8-block gap, and the depth-9 bay on the last row
     * leaves 5 to MAX_Z.
     */
    private static final int[] ROWS = {-32, -18, -4, 10, 24};

    /**
     * The order matches the order of bays added in build(). Keep the two in step when adding a
     * bay.
     */
    public static final List<String> BAY_IDS = List.of(
            "structural", "superconductor", "semiconductor", "optics", "chemistry",
            "fusion_fuel", "heat_loop", "drilling", "alarms_tools",
            "gas_fusion", "catalogue", "tank_farm");

    /**
     * Lazy cache with a benign race: two threads may each build, but both results are equal and
     * immutable, so the last write wins harmlessly.
     */
    private static volatile List<Bay> cached;

    public static List<Bay> bays() {
        List<Bay> out = cached;
        if (out == null) {
            out = Collections.unmodifiableList(build());
            cached = out;
        }
        return out;
    }

    /**
     * Builds a fresh list on each call, so callers may change it. It is O(total parts), so loops
     * calling it repeatedly rebuild it each time.
     */
    public static List<Part> allParts() {
        List<Part> out = new ArrayList<>();
        for (Bay bay : bays()) {
            out.addAll(bay.parts());
        }
        return out;
    }

    /** Every distinct block path used by the layout, in first-seen order,
     *  derived from the bays so it stays in sync with the layout. */
    public static Set<String> liveBlockPaths() {
        Set<String> out = new LinkedHashSet<>();
        for (Part part : allParts()) {
            if (part.kind().blockPath() != null) {
                out.add(part.kind().blockPath());
            }
        }
        return out;
    }

    /** The deep core drill part; the layout must contain one. */
    public static Part drillController() {
        for (Part part : allParts()) {
            if (part.kind() == Kind.DEEP_CORE_DRILL) {
                return part;
            }
        }
        // Only thrown if the layout itself is edited to drop the drill. Site.demoChunk depends on
        // this call.
        throw new IllegalStateException("layout has no drill");
    }

    // --- Bay geometry ------------------------------------------------------------

    private static List<Bay> build() {
        List<Bay> bays = new ArrayList<>();
        bays.add(structural(COL_A, ROWS[0]));
        bays.add(superconductor(COL_A, ROWS[1]));
        bays.add(semiconductor(COL_A, ROWS[2]));
        bays.add(optics(COL_A, ROWS[3]));
        bays.add(chemistry(COL_A, ROWS[4]));
        bays.add(fusionFuel(COL_B, ROWS[0]));
        bays.add(heatLoop(COL_B, ROWS[1]));
        bays.add(drilling(COL_B, ROWS[2]));
        bays.add(alarmsAndTools(COL_B, ROWS[3]));
        bays.add(gasFusion(COL_B, ROWS[4]));
        bays.add(catalogue(COL_C, ROWS[0]));
        bays.add(tankFarm(COL_C, ROWS[1]));
        return bays;
    }

    /** Mutable builder for one bay's geometry; parts are recorded in absolute
     *  gallery coordinates (bay placement + local offsets). */
    private static final class LayoutBuilder {
        private final String id;
        private final int x0;
        private final int z0;
        private final int width;
        private final int depth;
        private final List<Part> parts = new ArrayList<>();

        LayoutBuilder(String id, int x0, int z0, int width, int depth) {
            this.id = id;
            this.x0 = x0;
            this.z0 = z0;
            this.width = width;
            this.depth = depth;
            for (int lx = 0; lx < width; lx++) {
                for (int lz = 0; lz < depth; lz++) {
                    // Every cell of the footprint gets a y = 0 floor part before any other part. A
                    // part placed later at y = 0 in the same cell would be a second part at that
                    // position.
                    parts.add(new Part(Kind.FLOOR, x0 + lx, 0, z0 + lz, '-', ""));
                }
            }
        }

        void part(Kind kind, int lx, int ly, int lz, char facing, String role) {
            parts.add(new Part(kind, x0 + lx, ly, z0 + lz, facing, role));
        }

        void machine(Kind kind, int lx, String role) {
            // Machines always sit at local z = 3 facing north, with the battery at z = 4. This is
            // the +z side the class comment calls "behind".
            part(kind, lx, 1, 3, 'N', role);
            part(Kind.CREATIVE_BATTERY, lx, 1, 4, '-', "");    // powers the machine from behind
        }

        void chest(int lx, String role) {
            part(Kind.CHEST, lx, 1, 3, 'N', role);
        }

        Bay bay() {
            // The nameplate anchor is the middle of the bay's front (z0) edge.
            return new Bay(id, x0, z0, width, depth, x0 + width / 2, z0, parts);
        }
    }

    // --- The twelve bays -------------------------------------------------------

    /** Crucible, presses and spooler, with warm heat pipes above the crucible. */
    private static Bay structural(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("structural", x0, z0, 24, 6);
        b.chest(1, "structural.raw");
        b.machine(Kind.PLASMA_CRUCIBLE, 2, "structural.crucible");
        b.machine(Kind.PLATE_PRESS, 3, "structural.plate");
        b.machine(Kind.PLATE_PRESS, 4, "structural.rod");
        b.machine(Kind.FILAMENT_SPOOLER, 5, "structural.wire");
        b.chest(6, "product");
        b.part(Kind.HEAT_PIPE, 2, 2, 3, '-', "pipe.warm");
        b.part(Kind.HEAT_PIPE, 2, 3, 3, '-', "pipe.warm");
        return b.bay();
    }

    private static Bay superconductor(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("superconductor", x0, z0, 24, 6);
        b.chest(1, "superconductor.raw");
        b.machine(Kind.CRYSTAL_GROWER, 2, "superconductor.glacite");
        b.machine(Kind.FILAMENT_SPOOLER, 3, "superconductor.wire");
        b.machine(Kind.COMPONENT_FORGE, 4, "superconductor.coil");
        b.chest(5, "product");
        return b.bay();
    }

    private static Bay semiconductor(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("semiconductor", x0, z0, 24, 6);
        b.chest(1, "semiconductor.raw");
        b.machine(Kind.CRYSTAL_GROWER, 2, "semiconductor.boule");
        b.machine(Kind.PLATE_PRESS, 3, "semiconductor.wafer");
        b.machine(Kind.LASER_ETCHER, 4, "semiconductor.logic");
        b.machine(Kind.LASER_ETCHER, 5, "semiconductor.quantum");
        b.chest(6, "product");
        return b.bay();
    }

    private static Bay optics(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("optics", x0, z0, 24, 6);
        b.chest(1, "optics.raw");
        b.machine(Kind.CRYSTAL_GROWER, 2, "optics.quartz");
        b.machine(Kind.CRYSTAL_GROWER, 3, "optics.void");
        b.chest(4, "product");
        return b.bay();
    }

    /** Chemistry chain, with a sulfuric acid tank after the acid vat. */
    private static Bay chemistry(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("chemistry", x0, z0, 24, 6);
        b.chest(1, "chemistry.raw");
        b.machine(Kind.CENTRIFUGE, 2, "chemistry.sulfur");
        b.machine(Kind.REACTION_VAT, 3, "chemistry.acid");
        b.part(Kind.PROCESS_TANK, 4, 1, 3, '-', "tank.sulfuric_acid");
        b.part(Kind.PROCESS_TANK, 4, 2, 3, '-', "tank.sulfuric_acid");
        b.machine(Kind.ATMOSPHERIC_CONDENSER, 5, "chemistry.air");
        b.machine(Kind.CRYO_DISTILLER, 6, "chemistry.co2");
        b.machine(Kind.REACTION_VAT, 7, "chemistry.resin");
        b.machine(Kind.PLATE_PRESS, 8, "chemistry.sheet");
        b.chest(9, "product");
        return b.bay();
    }

    /** Centrifuges including a three-stage cascade, then the lattice forge. */
    private static Bay fusionFuel(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("fusion_fuel", x0, z0, 26, 6);
        b.chest(1, "fusion_fuel.raw");
        b.machine(Kind.CENTRIFUGE, 2, "fusion_fuel.deuterium");
        // The cascade sits at x = 4 to 6, leaving gaps at 3 and 7 so it reads as a separate group.
        b.machine(Kind.CENTRIFUGE, 4, "fusion_fuel.cascade");
        b.machine(Kind.CENTRIFUGE, 5, "fusion_fuel.cascade");
        b.machine(Kind.CENTRIFUGE, 6, "fusion_fuel.cascade");
        b.machine(Kind.CENTRIFUGE, 8, "fusion_fuel.europium");
        b.machine(Kind.COMPONENT_FORGE, 9, "fusion_fuel.lattice");
        b.chest(10, "product");
        return b.bay();
    }

    /** Heat loop: foundry → hot pipes → generator, exchanger and water tank,
     *  plus a short cold pipe run. */
    private static Bay heatLoop(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("heat_loop", x0, z0, 26, 6);
        // 3x3x3 foundry brick box with a hollow centre and the heat port
        // on its -x face.
        for (int dx = 14; dx <= 16; dx++) {
            for (int dy = 1; dy <= 3; dy++) {
                for (int dz = 2; dz <= 4; dz++) {
                    // The controller cell (15, 2, 2) is skipped in this loop so it is not also
                    // listed as brick, then it is added after the loop. This keeps one part per
                    // cell.
                    if (dx == 15 && dy == 2 && dz == 3) {
                        b.part(Kind.AIR, dx, dy, dz, '-', "");            // hollow interior
                    } else if (dx == 15 && dy == 2 && dz == 2) {
                        // the foundry controller is placed here below
                    } else if (dx == 14 && dy == 2 && dz == 3) {
                        b.part(Kind.FOUNDRY_HEAT_PORT, dx, dy, dz, '-', "foundry.port");
                    } else {
                        b.part(Kind.FOUNDRY_BRICK, dx, dy, dz, '-', "");
                    }
                }
            }
        }
        b.part(Kind.BLAST_FOUNDRY, 15, 2, 2, 'N', "foundry.batch");
        // Battery at z = 1, outside the box's z = 2 front face, because z = 3 is the hollow
        // interior.
        b.part(Kind.CREATIVE_BATTERY, 15, 2, 1, '-', "");
        // Hot pipe run toward the generator.
        for (int lx = 13; lx >= 9; lx--) {
            b.part(Kind.HEAT_PIPE, lx, 2, 3, '-', "pipe.hot");
        }
        b.part(Kind.CASING, 8, 1, 3, '-', "");
        b.part(Kind.NERO_GENERATOR, 8, 2, 3, 'N', "heat.generator");
        b.part(Kind.CASING, 8, 1, 4, '-', "");
        b.part(Kind.BATTERY, 8, 2, 4, '-', "");
        // Heat exchanger and water tank, each on a casing.
        b.part(Kind.CASING, 7, 1, 3, '-', "");
        b.part(Kind.HEAT_EXCHANGER, 7, 2, 3, 'W', "");
        b.part(Kind.CASING, 6, 1, 3, '-', "");
        b.part(Kind.PROCESS_TANK, 6, 2, 3, '-', "tank.water");
        // Cold pipe run.
        b.part(Kind.HEAT_PIPE, 2, 1, 3, '-', "pipe.cold");
        b.part(Kind.HEAT_PIPE, 3, 1, 3, '-', "pipe.cold");
        return b.bay();
    }

    /** Derrick column with the drill on top and a chest of drill heads. */
    private static Bay drilling(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("drilling", x0, z0, 26, 6);
        for (int dy = 1; dy <= 3; dy++) {
            b.part(Kind.DRILL_DERRICK, 5, dy, 3, '-', "");
            b.part(Kind.CASING, 6, dy, 3, '-', "");
        }
        b.part(Kind.DEEP_CORE_DRILL, 5, 4, 3, 'N', "drill.head");
        b.part(Kind.CREATIVE_BATTERY, 6, 4, 3, '-', "");
        b.chest(8, "drill.heads");
        return b.bay();
    }

    /** Machines staged in alarm states, each with an annunciator panel in
     *  front, plus a tool rack and an induction charger. */
    private static Bay alarmsAndTools(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("alarms_tools", x0, z0, 26, 6);
        b.machine(Kind.ORE_PROCESSOR, 1, "alarm.overheat");
        b.part(Kind.ANNUNCIATOR_PANEL, 1, 1, 2, 'N', "");
        // Placed with part() rather than machine() so that no creative battery goes behind it.
        // That missing battery is what stages the starved alarm.
        b.part(Kind.ORE_PROCESSOR, 5, 1, 3, 'N', "alarm.starved"); // no battery behind it
        b.part(Kind.ANNUNCIATOR_PANEL, 5, 1, 2, 'N', "");
        b.machine(Kind.ORE_PROCESSOR, 9, "alarm.full");
        b.part(Kind.ANNUNCIATOR_PANEL, 9, 1, 2, 'N', "");
        b.part(Kind.NERO_GENERATOR, 13, 1, 3, 'N', "alarm.polluting");
        b.part(Kind.BATTERY, 13, 1, 4, '-', "");
        b.part(Kind.ANNUNCIATOR_PANEL, 13, 1, 2, 'N', "");
        // Small 3³ fusion shell for the failing-reactor alarm.
        fusionShell(b, 16, 1, 3, 3, List.of(), List.of());
        b.part(Kind.FUSION_REACTOR, 17, 2, 3, 'N', "alarm.failing");
        b.part(Kind.ANNUNCIATOR_PANEL, 17, 2, 2, 'N', "");
        b.chest(21, "rack.tools");
        b.chest(22, "rack.spares");
        b.part(Kind.INDUCTION_CHARGER, 23, 1, 3, 'N', "charger");
        b.part(Kind.CREATIVE_BATTERY, 23, 1, 4, '-', "");
        return b.bay();
    }

    /** Complete 7³ fusion reactor with lattices, injectors, coolant pump and radiators. */
    private static Bay gasFusion(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("gas_fusion", x0, z0, 26, 9);
        // Edge 7 from (2, 1, 2): c = 3, so the centre is x = 5, y = 4 and the controller sits at
        // (5, 4, 2). The lattices at x = 2 and 8, y = 1 and 7, all at z = 5, lie on the shell
        // faces. The injectors flank the controller on the front face.
        fusionShell(b, 2, 1, 2, 7,
                List.of(new int[]{2, 4, 5}, new int[]{8, 4, 5},
                        new int[]{5, 7, 5}, new int[]{5, 1, 5}),
                List.of(new int[]{4, 4, 2}, new int[]{6, 4, 2}));
        b.part(Kind.FUSION_REACTOR, 5, 4, 2, 'N', "fusion.gas");
        // The pump stack at z = 1 stands just outside the shell's front face at z = 2.
        b.part(Kind.FUSION_CASING, 5, 1, 1, '-', "");
        b.part(Kind.FUSION_CASING, 5, 2, 1, '-', "");
        b.part(Kind.FUSION_CASING, 5, 3, 1, '-', "");
        b.part(Kind.COOLANT_PUMP, 5, 4, 1, '-', "coolant");
        b.part(Kind.RADIATOR, 5, 5, 1, '-', "");
        b.part(Kind.RADIATOR, 5, 6, 1, '-', "");
        b.part(Kind.CREATIVE_BATTERY, 6, 4, 1, '-', "");
        return b.bay();
    }

    /** Two rows of eight display chests, three blocks apart. */
    private static Bay catalogue(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("catalogue", x0, z0, 26, 7);
        for (int i = 0; i < CATALOGUE_SLOTS; i++) {
            // Slot i goes to x = 1 + (i mod 8) * 3, so x runs 1 to 22. Slots 0 to 7 are at z = 3
            // and slots 8 to 15 at z = 6, so depth 7 holds z = 6.
            int lx = 1 + (i % 8) * 3;
            int lz = i < 8 ? 3 : 6;
            b.part(Kind.CHEST, lx, 1, lz, 'N', "catalogue." + i);
        }
        return b.bay();
    }

    /** One tank column per fluid, alternating three and two tanks high. */
    private static Bay tankFarm(int x0, int z0) {
        LayoutBuilder b = new LayoutBuilder("tank_farm", x0, z0, 26, 6);
        String[] media = {"water", "cryo_coolant", "sulfuric_acid",
                "polymer_resin", "hydrogen", "deuterium", "helium_3"};
        for (int i = 0; i < media.length; i++) {
            int lx = 1 + i * 3;
            // Even indices are three high and odd indices two high. Seven media at 3-block spacing
            // use x = 1 to 19.
            int height = i % 2 == 0 ? 3 : 2;
            for (int dy = 1; dy <= height; dy++) {
                b.part(Kind.PROCESS_TANK, lx, dy, 3, '-', "tank." + media[i]);
            }
        }
        return b.bay();
    }

    // --- Fusion shell ----------------------------------------------------------

    /**
     * Hollow cube of the given edge: casings on the shell, glass around the
     * middle layer, air inside. The centre cell of the front (lz) face is
     * left out for the reactor controller. Listed lattice and injector cells
     * replace the shell block at those positions.
     */
    private static void fusionShell(LayoutBuilder b, int lx, int ly, int lz, int edge,
                                    List<int[]> lattices, List<int[]> injectors) {
        // The centre is exact only for odd edges. An even edge puts it on the lower side, so a
        // glass layer and the controller would sit off-centre.
        int c = (edge - 1) / 2;
        int cx = lx + c;
        int cy = ly + c;
        for (int dx = 0; dx < edge; dx++) {
            for (int dy = 0; dy < edge; dy++) {
                for (int dz = 0; dz < edge; dz++) {
                    int x = lx + dx;
                    int y = ly + dy;
                    int z = lz + dz;
                    if (x == cx && y == cy && z == lz) {
                        // This cell is left empty so the caller can place FUSION_REACTOR there
                        // without a duplicate part.
                        continue;          // controller position
                    }
                    boolean surface = dx == 0 || dx == edge - 1 || dy == 0 || dy == edge - 1
                            || dz == 0 || dz == edge - 1;
                    if (!surface) {
                        b.part(Kind.AIR, x, y, z, '-', "");
                    } else if (contains(lattices, x, y, z)) {
                        b.part(Kind.EUROPIUM_FLUX_LATTICE, x, y, z, '-', "");
                    } else if (contains(injectors, x, y, z)) {
                        b.part(Kind.FUEL_INJECTOR, x, y, z, 'N', "fusion.injector");
                    } else {
                        // The glass ring is the whole y = cy layer of the shell, not counting
                        // lattice or injector cells.
                        b.part(y == cy ? Kind.FUSION_GLASS : Kind.FUSION_CASING, x, y, z, '-', "");
                    }
                }
            }
        }
    }

    private static boolean contains(List<int[]> cells, int x, int y, int z) {
        for (int[] c : cells) {
            if (c[0] == x && c[1] == y && c[2] == z) {
                return true;
            }
        }
        return false;
    }
}

package za.co.weldedor.nerotech.command.gallery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pure planner for the gallery command: no Minecraft items, levels or
 * commands are touched here, keeping filing order and chest
 * splitting directly unit-testable. Every item lands in
 * exactly one family.
 */
public final class GalleryCatalogue {
    public static final int CHEST_SIZE = 27;

    /** Family order — also the order of chests in the gallery line. */
    public static final List<String> FAMILIES = List.of(
            "blocks", "materials", "components", "lenses", "drill_heads",
            "dies", "modules", "tools", "fuel", "buckets");

    /** The equipment pack, routed to {@code tools} by whole path. */
    public static final Set<String> TOOLS = Set.of(
            "power_drill", "cutting_lance", "arc_wrench", "multimeter",
            "survey_scanner", "thermal_goggles", "filter_mask", "configurator");

    /** Blocks that have no placeable block form. */
    public static final Set<String> UNPLACEABLE_BLOCKS = Set.of(
            "cryo_coolant", "sulfuric_acid", "polymer_resin");

    /** Path suffixes of the metal processing stages, in variant order. */
    private static final List<String> MATERIAL_SUFFIXES =
            List.of("_dust", "_ingot", "_plate", "_rod", "_wire", "_coil");

    /** Non-metal materials that share no suffix. */
    private static final Set<String> MATERIALS = Set.of(
            "synthetic_glacite", "crystal_boule", "crystal_seed", "wafer", "polymer_sheet");

    /** One chest's worth of placement: up to 27 items, in order. */
    public record Chest(String family, List<String> items) {
        public Chest {
            // Defensive copy: plan() passes subList views of a working list.
            items = List.copyOf(items);
        }
    }

    /**
     * A registered item as the command layer reports it: registry path
     * plus whether it has a block form to place. The flag is what
     * puts the visible block-item population in the blocks family.
     */
    public record Entry(String path, boolean blockItem) {}

    private GalleryCatalogue() {}

    /**
     * Family of one item. The order encodes precedence:
     * block items always display as blocks; the tool pack is pinned by
     * exact path; buckets/lenses/heads/dies/modules are family-suffixed;
     * {@code _cell} items are fuel; materials win over the
     * component catch-all; everything else is a component.
     */
    public static String family(String path, boolean blockItem) {
        // Block items win over every rule below, including tool names and suffixes.
        if (blockItem) return "blocks";
        if (TOOLS.contains(path)) return "tools";
        if (path.endsWith("_bucket")) return "buckets";
        if (path.endsWith("_focus_lens")) return "lenses";
        if (path.endsWith("_drill_head")) return "drill_heads";
        // The suffix checks above come first so a name such as one ending in _drill_head is not
        // matched by a looser rule.
        if (path.endsWith("_die")) return "dies";
        if (path.endsWith("_module")) return "modules";
        if (path.endsWith("_cell")) return "fuel";
        if (MATERIALS.contains(path)) return "materials";
        for (String suffix : MATERIAL_SUFFIXES) {
            if (path.endsWith(suffix)) return "materials";
        }
        return "components";
    }

    /**
     * Chest placement for a registry walk: families in {@link #FAMILIES}
     * order, items in the order given, split into {@link #CHEST_SIZE}
     * runs with each remainder chest continuing the family.
     * Families that received no items get no chest.
     */
    public static List<Chest> plan(List<Entry> items) {
        Map<String, List<String>> byFamily = new LinkedHashMap<>();
        for (String family : FAMILIES) byFamily.put(family, new ArrayList<>());
        for (Entry entry : items) {
            // Every family() result is in FAMILIES, so this lookup never returns null.
            byFamily.get(family(entry.path(), entry.blockItem())).add(entry.path());
        }
        List<Chest> chests = new ArrayList<>();
        byFamily.forEach((family, paths) -> {
            // 60 items give chests of 27, 27 and 6; an empty family adds none.
            for (int i = 0; i < paths.size(); i += CHEST_SIZE) {
                chests.add(new Chest(family, paths.subList(i, Math.min(paths.size(), i + CHEST_SIZE))));
            }
        });
        return chests;
    }
}

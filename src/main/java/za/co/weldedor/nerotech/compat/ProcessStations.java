/*
 * Resolves a process family name to the block shown as that family's station. Names not in the
 * table get the process tank. Entries are suppliers, so the registered objects are only read when
 * station is called.
 */
package za.co.weldedor.nerotech.compat;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.level.ItemLike;

import za.co.weldedor.nerotech.machine.chemistry.ChemistryContent;
import za.co.weldedor.nerotech.machine.components.ComponentsContent;
import za.co.weldedor.nerotech.machine.foundry.FoundryContent;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.registry.ModBlocks;

/** Station blocks per process family; unknown families fall back to the process tank. */
public final class ProcessStations {
    /**
     * The keys are the process family names. The values are suppliers from each machine content
     * class, and they are resolved on lookup, not when the class loads.
     */
    private static final Map<String, Supplier<? extends ItemLike>> STATIONS = Map.ofEntries(
            Map.entry("alloying", MetallurgyContent.PLASMA_CRUCIBLE),
            Map.entry("pressing", MetallurgyContent.PLATE_PRESS),
            Map.entry("drawing", MetallurgyContent.FILAMENT_SPOOLER),
            Map.entry("foundry_casting", FoundryContent.BLAST_FOUNDRY),
            Map.entry("centrifuging", ChemistryContent.CENTRIFUGE),
            Map.entry("cryo_distilling", ChemistryContent.CRYO_DISTILLER),
            Map.entry("condensing", ChemistryContent.ATMOSPHERIC_CONDENSER),
            Map.entry("reacting", ChemistryContent.REACTION_VAT),
            Map.entry("component_forging", ComponentsContent.COMPONENT_FORGE),
            Map.entry("etching", ComponentsContent.LASER_ETCHER),
            Map.entry("crystal_growing", ComponentsContent.CRYSTAL_GROWER)
    );

    private ProcessStations() {
    }

    /**
     * Any path missing from the table, null included, returns ModBlocks.PROCESS_TANK. For example,
     * "smelting" gets the tank, while "etching" gets the laser etcher.
     */
    public static ItemLike station(String path) {
        final Supplier<? extends ItemLike> station = STATIONS.get(path);
        return station != null ? station.get() : ModBlocks.PROCESS_TANK.get();
    }
}

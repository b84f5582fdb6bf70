package za.co.weldedor.nerotech;

import net.minecraft.core.registries.Registries;

import net.neoforged.neoforge.registries.RegisterEvent;

import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.item.tools.ToolsContent;
import za.co.weldedor.nerotech.machine.chemistry.ChemistryContent;
import za.co.weldedor.nerotech.machine.components.ComponentsContent;
import za.co.weldedor.nerotech.machine.extraction.ExtractionContent;
import za.co.weldedor.nerotech.machine.foundry.FoundryContent;
import za.co.weldedor.nerotech.machine.fusion.FusionContent;
import za.co.weldedor.nerotech.machine.heat.HeatContent;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.machine.utility.UtilityContent;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModDataComponents;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModMenuTypes;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;
import za.co.weldedor.nerotech.registry.ModSounds;
import za.co.weldedor.nerotech.registry.RegistrationProvider;

/**
 * Declares the joined registries and posts NeoForge's register events once per test run, as the loader does,
 * then makes the joined families' storages findable, as the mod's start does.
 */
public final class Registered {
    private static boolean done;

    private Registered() {
    }

    public static synchronized void content() {
        if (done) {
            return;
        }
        done = true;
        NeroTechFluids.init();
        ModBlocks.init();
        ModItems.init();
        ModBlockEntities.init();
        ModMenuTypes.init();
        ModRecipeTypes.init();
        ModDataComponents.init();
        MetallurgyContent.init();
        ChemistryContent.init();
        ComponentsContent.init();
        FoundryContent.init();
        HeatContent.init();
        ExtractionContent.init();
        FusionContent.init();
        UtilityContent.init();
        ToolsContent.init();
        ModSounds.init();
        for (var key : java.util.List.of(Registries.FLUID, Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.MENU, Registries.RECIPE_TYPE, Registries.RECIPE_SERIALIZER, Registries.DATA_COMPONENT_TYPE,
                Registries.SOUND_EVENT)) {
            RegistrationProvider.register(new RegisterEvent(key));
        }
        for (MachineTypeRegistry.Surface surface : MachineTypeRegistry.Surface.values()) {
            MachineTypeRegistry.register(surface, MetallurgyContent.machineTypes(surface));
            MachineTypeRegistry.register(surface, ChemistryContent.machineTypes(surface));
            MachineTypeRegistry.register(surface, ComponentsContent.machineTypes(surface));
            MachineTypeRegistry.register(surface, FoundryContent.machineTypes(surface));
            MachineTypeRegistry.register(surface, HeatContent.machineTypes(surface));
            MachineTypeRegistry.register(surface, ExtractionContent.machineTypes(surface));
            MachineTypeRegistry.register(surface, FusionContent.machineTypes(surface));
            MachineTypeRegistry.register(surface, UtilityContent.machineTypes(surface));
        }
    }
}

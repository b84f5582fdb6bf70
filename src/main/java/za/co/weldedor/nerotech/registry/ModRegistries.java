/*
 * Drives start-up registration by calling each content holder's init() once, in a fixed order.
 */
package za.co.weldedor.nerotech.registry;

import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.item.tools.ToolsContent;

/**
 * Central registry orchestration for the shared NeroTech module.
 */
public final class ModRegistries {
    private ModRegistries() { }

    /**
     * Registers all NeroTech content.
     */
    public static void init() {
        // Where an init() body is empty, as in ModParticles and ModSounds, the call only loads the
        // class so its static registrations run; the listed order sets which of these runs first.
        ModDataComponents.init();
        NeroTechFluids.init();
        ModBlocks.init();
        ModItems.init();
        ModBlockEntities.init();
        ModMenuTypes.init();
        ModSounds.init();
        ModParticles.init();
        FamilyRegistry.init();
        ToolsContent.init();
        ModRecipeTypes.init();
        ModCreativeTab.init();
    }
}

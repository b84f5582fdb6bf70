/*
 * Registers one creative tab. Its display list is built on demand from contents, so the family and
 * tool item lists are read each time the tab is filled rather than fixed when the class loads.
 */
package za.co.weldedor.nerotech.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.item.tools.ToolsContent;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * NeroTech's creative tab: every family's machines in family order, then the engineering tools.
 */
public final class ModCreativeTab {
    public static final RegistrationProvider<CreativeModeTab> TABS =
            RegistrationProvider.get(Registries.CREATIVE_MODE_TAB, NeroTechCommon.MOD_ID);

    /**
     * The icon supplier defers the plate press item lookup until the tab asks for its icon.
     */
    public static final RegistryEntry<CreativeModeTab> MAIN = TABS.register("main", key -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.nerotech"))
            .icon(() -> new ItemStack(MetallurgyContent.PLATE_PRESS_ITEM.get()))
            .displayItems((parameters, output) -> contents().forEach(output::accept))
            .build());

    private ModCreativeTab() {
    }

    /** What the tab lists, in order. */
    public static List<ItemLike> contents() {
        // Copied into a new list so the tools can be appended without changing the list
        // FamilyRegistry returned. Family entries come first, then tools.
        List<ItemLike> out = new ArrayList<>(FamilyRegistry.creativeContents());
        out.addAll(ToolsContent.creativeContents());
        return out;
    }

    /** Loads this class so its registration is declared. */
    public static void init() {
    }
}

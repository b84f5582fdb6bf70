// Stand-in for NeoForge's RegisterMenuScreensEvent: pairs each menu type with the screen that opens it.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import net.neoforged.bus.api.Event;

public class RegisterMenuScreensEvent extends Event {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = new LinkedHashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
                                                                           MenuScreens.ScreenConstructor<M, U> factory) {
        // A repeat type replaces silently; Minecraft throws on duplicates.
        screens.put(type, factory);
    }

    /** The screen factory registered for each menu type. */
    public Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens() {
        return screens;
    }
}

package za.co.weldedor.nerotech.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Receives screen registrations one at a time, from the loader's client entrypoint.
 */
@FunctionalInterface
public interface ScreenSink {
	<M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>>
	void register(MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> factory);
}

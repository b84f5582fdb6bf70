// Stand-in for JEI's IGuiHelper: makes drawables.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
    /** An icon showing {@code item}. */
    static IGuiHelper create() {
        return item -> () -> item.asItem();
    }

    IDrawable createDrawableItemLike(ItemLike item);
}

// Stand-in for Minecraft's ItemModelResolver: picks the model an item stack is drawn with, here the item's own id.
package net.minecraft.client.renderer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemModelResolver {
    /**
     * Context, level, entity and seed are ignored here, unlike Minecraft's resolver.
     */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                 @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        state.clear();
        if (!stack.isEmpty()) {
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            state.model = Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath());
        }
    }
}

/*
 * Wraps a Codec and a LegacyStreamCodec as a RecipeSerializer: m_292673_ hands out the codec,
 * while m_8005_ and m_6178_ pass reading and writing of a FriendlyByteBuf straight to the stream
 * codec.
 */
package za.co.weldedor.nerotech.recipe;

import com.mojang.serialization.Codec;

import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

import za.co.weldedor.nerolandcore.network.legacy.LegacyStreamCodec;

public final class LegacyRecipeSerializer<R extends Recipe<?>> implements RecipeSerializer<R> {
    private final Codec<R> json;
    private final LegacyStreamCodec<FriendlyByteBuf, R> wire;
    private final BiConsumer<R, ResourceLocation> bindId;

    public LegacyRecipeSerializer(
            Codec<R> json,
            LegacyStreamCodec<FriendlyByteBuf, R> wire,
            BiConsumer<R, ResourceLocation> bindId) {
        this.json = json;
        this.wire = wire;
        this.bindId = bindId;
    }

    @Override
    public Codec<R> m_292673_() {
        return json;
    }

    @Override
    public R m_8005_(FriendlyByteBuf buffer) {
        // The stream codec must read fields in the same order m_6178_ writes them, or the decoded
        // recipe is misaligned.
        return wire.decode(buffer);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, R recipe) {
        wire.encode(buffer, recipe);
    }
}

/*
 * Collects, on each datapack sync, every server recipe whose type is in ModRecipeTypes.syncedTypes
 * and sends them as one RecipeSyncPayload to each player the event lists. registerPayload binds
 * the payload's codec and client handler, which passes the decoded list to
 * JeiSyncedRecipes.accept, and registerListener hooks onDatapackSync onto the sync event. Each
 * recipe is sent as its key, then its serializer's registry id as a string, then the serializer's
 * own stream encoding, so read must consume fields in exactly the order write emits them.
 */
package za.co.weldedor.nerotech.forge;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.network.payload.PayloadFlow;

import za.co.weldedor.nerotech.compat.jei.JeiSyncedRecipes;
import za.co.weldedor.nerotech.network.NeroTechNetwork;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * Listens for datapack syncs on the Forge event bus and ships the recipes of
 * all synced recipe types to the affected players.
 */
public final class ForgeRecipeSync {

    private ForgeRecipeSync() {}

    public static void registerPayload(PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> play) {
        // The handler acts only when it runs client side, so a payload handled on the server is
        // ignored.
        play.addMain(RecipeSyncPayload.TYPE, RecipeSyncPayload.STREAM_CODEC, (payload, context) -> {
            if (context.isClientSide()) {
                JeiSyncedRecipes.accept(payload.recipes());
            }
        });
    }

    public static void registerListener() {
        OnDatapackSyncEvent.BUS.addListener(ForgeRecipeSync::onDatapackSync);
    }

    private static void onDatapackSync(OnDatapackSyncEvent event) {
        // Copying into a Set gives fast membership tests inside the loop; Set.copyOf throws if the
        // supplied collection holds a null element.
        Set<RecipeType<?>> types = Set.copyOf(ModRecipeTypes.syncedTypes());
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (RecipeHolder<?> holder : event.getPlayerList().getServer().getRecipeManager().getRecipes()) {
            if (types.contains(holder.value().getType())) {
                recipes.add(holder);
            }
        }
        // Built once and shared by all recipients, and List.copyOf makes it unmodifiable; when no
        // recipe matches, an empty list is still sent.
        RecipeSyncPayload payload = new RecipeSyncPayload(List.copyOf(recipes));
        for (ServerPlayer player : event.getPlayers()) {
            NeroTechNetwork.sendToPlayer(player, payload);
        }
    }

    /**
     * Manual {@link CustomPacketPayload} carrying server-side recipes to
     * clients, where they are handed to JEI.
     */
    public record RecipeSyncPayload(List<RecipeHolder<?>> recipes) implements CustomPacketPayload {
        public static final Type<RecipeSyncPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("nerotech", "recipe_sync"));

        private static final StreamCodec<ByteBuf, ResourceKey<Recipe<?>>> KEY_CODEC =
                ResourceKey.streamCodec(Registries.RECIPE);

        public static final StreamCodec<RegistryFriendlyByteBuf, RecipeSyncPayload> STREAM_CODEC =
                StreamCodec.of(
                        (buf, payload) -> write(buf, payload),
                        buf -> read(buf));

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static void write(RegistryFriendlyByteBuf buf, RecipeSyncPayload payload) {
            // The count goes first so read can presize its list and knows how many entries follow.
            buf.writeVarInt(payload.recipes.size());
            for (RecipeHolder<?> holder : payload.recipes) {
                Recipe<?> recipe = holder.value();
                // The cast gives the wildcard serializer a concrete type so its stream codec's
                // encode accepts the recipe.
                RecipeSerializer<Recipe<?>> serializer = (RecipeSerializer<Recipe<?>>) recipe.getSerializer();
                KEY_CODEC.encode(buf, holder.id());
                // The id is sent as text; read turns it back with Identifier.parse and looks it up
                // in the same serializer registry.
                buf.writeUtf(String.valueOf(BuiltInRegistries.RECIPE_SERIALIZER.getKey(serializer)));
                // The recipe body comes last because only the serializer, which the reader must
                // learn first, knows how to decode it.
                serializer.streamCodec().encode(buf, recipe);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static RecipeSyncPayload read(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            List<RecipeHolder<?>> out = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ResourceKey<Recipe<?>> key = KEY_CODEC.decode(buf);
                Identifier serializerId = Identifier.parse(buf.readUtf());
                RecipeSerializer<?> serializer =
                        BuiltInRegistries.RECIPE_SERIALIZER.getValue(serializerId);
                // Unknown serializer: the rest of the buffer can't be decoded
                if (serializer == null) break;
                // The raw cast lets the looked-up serializer's codec decode without the reader
                // knowing the concrete recipe class.
                Recipe<?> recipe =
                        (Recipe<?>) ((RecipeSerializer) serializer).streamCodec().decode(buf);
                out.add(new RecipeHolder<>(key, recipe));
            }
            // After an early stop, only entries decoded before it are kept; for example, a count
            // of 5 with an unknown serializer at the third entry yields two recipes.
            return new RecipeSyncPayload(List.copyOf(out));
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            // Returns the same TYPE constant that registerPayload registers the codec and handler
            // under.
            return TYPE;
        }
    }
}

/*
 * Registers eleven recipe types that all use ProcessRecipe, each paired with a serializer under
 * the same name, through two registration providers. process() declares both entries and remembers
 * the type, and syncedTypes() later turns the remembered entries into live RecipeType objects.
 * That lookup only works after the recipe type registry's event has run, because RegistryEntry.get
 * throws before then. The serializer's codecs need a handle on their own serializer before it
 * exists, and SerializerRef supplies that handle lazily.
 */
package za.co.weldedor.nerotech.registry;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * The eleven {@link ProcessRecipe} types, one per kind of process, each with a serializer of
 * the same id built from {@link ProcessRecipe#mapCodec} and {@link ProcessRecipe#streamCodec}.
 */
public final class ModRecipeTypes {
    /**
     * Types and serializers sit in separate registries, so each needs its own provider and its own
     * registry event.
     */
    public static final RegistrationProvider<RecipeType<?>> RECIPE_TYPES =
            RegistrationProvider.get(Registries.RECIPE_TYPE, NeroTechCommon.MOD_ID);
    public static final RegistrationProvider<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            RegistrationProvider.get(Registries.RECIPE_SERIALIZER, NeroTechCommon.MOD_ID);

    /**
     * Must be declared above the fields that call process(). Static initializers run in order, so
     * a later declaration would still be null when add is called.
     */
    private static final List<RegistryEntry<RecipeType<ProcessRecipe>>> PROCESS_TYPES = new ArrayList<>();

    public static final RegistryEntry<RecipeType<ProcessRecipe>> ALLOYING = process("alloying");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> PRESSING = process("pressing");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> DRAWING = process("drawing");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> CENTRIFUGING = process("centrifuging");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> CRYO_DISTILLING = process("cryo_distilling");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> CONDENSING = process("condensing");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> REACTING = process("reacting");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> COMPONENT_FORGING = process("component_forging");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> ETCHING = process("etching");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> CRYSTAL_GROWING = process("crystal_growing");
    public static final RegistryEntry<RecipeType<ProcessRecipe>> FOUNDRY_CASTING = process("foundry_casting");

    private ModRecipeTypes() {
    }

    /**
     * Declares the type and its serializer under the same name and returns only the type entry.
     */
    private static RegistryEntry<RecipeType<ProcessRecipe>> process(String name) {
        // The type is built from the key's own identifier, so it carries the same id it is
        // registered under.
        RegistryEntry<RecipeType<ProcessRecipe>> type = RECIPE_TYPES.register(name, key -> RecipeType.simple(key.identifier()));
        // The holder is filled as soon as register returns, which is before the event runs any
        // factory. The codecs then resolve the serializer through it when they are actually used.
        SerializerRef self = new SerializerRef();
        self.entry = RECIPE_SERIALIZERS.register(name, key -> new ProcessSerializer(
                ProcessRecipe.mapCodec(type, self), ProcessRecipe.streamCodec(type, self)));
        PROCESS_TYPES.add(type);
        return type;
    }

    /** The recipe types whose recipes clients receive. */
    public static Collection<RecipeType<?>> syncedTypes() {
        // Builds a new unmodifiable list on each call. Each element is resolved here, so calling
        // this before the recipe types are registered throws.
        return PROCESS_TYPES.stream().<RecipeType<?>>map(RegistryEntry::get).toList();
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }

    /** The serializer entry, readable by the codecs built while it is being registered. */
    private static final class SerializerRef implements Supplier<RecipeSerializer<ProcessRecipe>> {
        /**
         * Set once in process(). get() delegates to the entry, so it also throws until the
         * serializer registry's event has run.
         */
        private RegistryEntry<ProcessSerializer> entry;

        @Override
        public RecipeSerializer<ProcessRecipe> get() {
            return entry.get();
        }
    }

    /**
     * The record's component accessors codec() and streamCodec() are the two methods
     * RecipeSerializer requires.
     */
    private record ProcessSerializer(MapCodec<ProcessRecipe> codec,
                                     StreamCodec<RegistryFriendlyByteBuf, ProcessRecipe> streamCodec)
            implements RecipeSerializer<ProcessRecipe> {
    }
}

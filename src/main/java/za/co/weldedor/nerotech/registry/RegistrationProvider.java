package za.co.weldedor.nerotech.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Deferred registration for one registry and mod id. Entries are declared in static fields
 * and created when NeoForge's {@link RegisterEvent} for their registry is posted, in the
 * order they were declared, so a factory may read entries of registries registered earlier.
 */
public final class RegistrationProvider<T> {
    /** Every provider made, so one listener on the mod bus serves them all. */
    private static final List<RegistrationProvider<?>> PROVIDERS = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final String modId;
    /**
     * registerInto walks this list in declaration order, so entries are created in the order their
     * static fields were declared.
     */
    private final List<RegistryEntry<? extends T>> entries = new ArrayList<>();

    private RegistrationProvider(ResourceKey<? extends Registry<T>> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> RegistrationProvider<T> get(ResourceKey<? extends Registry<T>> registry, String modId) {
        RegistrationProvider<T> provider = new RegistrationProvider<>(registry, modId);
        // Providers are never removed, so each provider made receives every RegisterEvent for its
        // registry.
        PROVIDERS.add(provider);
        return provider;
    }

    /** Declares an entry; {@code factory} runs when the registry's event is posted. */
    public <I extends T> RegistryEntry<I> register(String name, Function<ResourceKey<T>, ? extends I> factory) {
        // The key is built when the entry is declared, so getId() works before the entry is
        // created.
        ResourceKey<T> key = ResourceKey.create(registry, Identifier.fromNamespaceAndPath(modId, name));
        RegistryEntry<I> entry = new RegistryEntry<>(key, factory);
        entries.add(entry);
        return entry;
    }

    /** The entries declared so far, in declaration order. */
    public List<RegistryEntry<? extends T>> entries() {
        // A copy, so callers cannot add or drop entries behind the provider's back.
        return List.copyOf(entries);
    }

    /** Mod bus listener: creates and registers every declared entry of the event's registry. */
    public static void register(RegisterEvent event) {
        // Iterates a copy, so a provider made by a factory during this event does not break the
        // loop. Such a provider is not served by this event.
        for (RegistrationProvider<?> provider : List.copyOf(PROVIDERS)) {
            provider.registerInto(event);
        }
    }

    private void registerInto(RegisterEvent event) {
        // The event is posted once per registry; providers of other registries ignore it.
        if (!event.getRegistryKey().equals(registry)) {
            return;
        }
        for (RegistryEntry<? extends T> entry : entries) {
            // NeoForge calls create when it registers the entry, which is what fills the entry's
            // value.
            event.register(registry, entry.key.identifier(), entry::create);
        }
    }

    /** A declared entry; {@link #get} answers once its registry has been registered. */
    public static final class RegistryEntry<T> implements Supplier<T> {
        private final ResourceKey<?> key;
        private final Function<ResourceKey<?>, ? extends T> factory;
        @Nullable private T value;

        @SuppressWarnings("unchecked")
        private <R> RegistryEntry(ResourceKey<R> key, Function<ResourceKey<R>, ? extends T> factory) {
            this.key = key;
            // The unchecked cast holds because create only ever passes back the key stored here,
            // which is a ResourceKey<R>.
            this.factory = k -> factory.apply((ResourceKey<R>) k);
        }

        private T create() {
            // The value is cached for get(). Another call to create would replace it with a fresh
            // instance.
            value = factory.apply(key);
            return value;
        }

        public Identifier getId() {
            return key.identifier();
        }

        @Override
        public T get() {
            // Reading an entry before its registry's event throws, naming the id, instead of
            // returning null.
            if (value == null) {
                throw new IllegalStateException("Registry entry " + key.identifier() + " is not registered yet");
            }
            return value;
        }
    }
}

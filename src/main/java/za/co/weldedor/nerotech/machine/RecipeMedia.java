package za.co.weldedor.nerotech.machine;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.fluid.MachineFluidTank;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.recipe.ProcessMedium;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;

/** The mediums a ProcessRecipe can consume — its fluid and gas inputs and its
    atmosphere. Server-only: a recipe's fluid ingredient can be a #tag, which
    needs the fluid registry's tag table to be answered. */
final class RecipeMedia {

    private record Inputs(Optional<ProcessMedium> fluid,
                          Optional<ProcessMedium> gas,
                          String atmosphere) {
    }

    // Keyed by the recipe type, rebuilt when the server's RecipeManager is
    // replaced.
    private static final Map<RecipeType<?>, Entry> CACHE = new IdentityHashMap<>();

    private RecipeMedia() {
    }

    private static List<Inputs> inputs(ServerLevel level, RecipeType<ProcessRecipe> type) {
        RecipeManager manager = level.getServer().getRecipeManager();
        Entry entry = CACHE.get(type);
        // A manager that is a different instance means recipes were reloaded, so the list is
        // rebuilt for this type.
        if (entry == null || entry.manager() != manager) {
            List<Inputs> list = new ArrayList<>();
            for (RecipeHolder<?> holder : manager.getRecipes()) {
                if (holder.value() instanceof ProcessRecipe recipe
                        && recipe.getType() == type) {
                    list.add(new Inputs(recipe.fluidIn(), recipe.gasIn(),
                            recipe.atmosphere().orElse("")));
                }
            }
            // The cached list is immutable, so callers cannot alter the shared entry.
            entry = new Entry(manager, List.copyOf(list));
            CACHE.put(type, entry);
        }
        return entry.inputs();
    }

    private static boolean atmosphereFits(String required, String present) {
        return required.isEmpty()
                || required.equalsIgnoreCase(present == null ? "" : present);
    }

    static boolean usesFluid(ServerLevel level, RecipeType<ProcessRecipe> type,
                             String atmosphere, @Nullable Fluid fluid) {
        if (fluid == null || fluid == Fluids.EMPTY) return false;
        // Normalize first so the registry id matches the recipe's fluid.
        final Fluid normalized = MachineFluidTank.normalize(fluid);
        String id = BuiltInRegistries.FLUID.getKey(normalized).toString();
        for (Inputs in : inputs(level, type)) {
            // One test answers for a bare id and a #tag alike.
            if (in.fluid().isPresent() && atmosphereFits(in.atmosphere(), atmosphere)
                    && in.fluid().get().satisfiedBy(id, 2305843009213693951L, 1L,
                            tag -> {
                                // An identifier that fails to parse matches no tag and does not
                                // throw.
                                Identifier tid = Identifier.tryParse(tag);
                                return tid != null && normalized.is(
                                        TagKey.create(Registries.FLUID, tid));
                            })) return true;
        }
        return false;
    }

    static boolean usesGas(ServerLevel level, RecipeType<ProcessRecipe> type,
                           String atmosphere, @Nullable Identifier gas) {
        // Resolve to the canonical gas id before the id match.
        Identifier canonical = NeroTechGases.canonical(gas);
        // A gas that has no canonical id, null included, is never used by any recipe.
        if (canonical == null) return false;
        String id = canonical.toString();
        for (Inputs in : inputs(level, type)) {
            // Gas inputs are matched by id only; no tag ever matches.
            if (in.gas().isPresent() && atmosphereFits(in.atmosphere(), atmosphere)
                    && in.gas().get().satisfiedBy(id, 2305843009213693951L, NeroTechGases.UNIT_MB,
                            tag -> false)) return true;
        }
        return false;
    }

    // Pins the RecipeManager the inputs were read from, so a new manager
    // misses the cache.
    private record Entry(RecipeManager manager, List<Inputs> inputs) {
    }
}

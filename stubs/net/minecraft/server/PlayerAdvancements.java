// Stand-in for Minecraft's PlayerAdvancements: one player's progress on each advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder.id(), id -> new AdvancementProgress(holder.criteria()));
    }

    /** Meets one criterion of the advancement; true when it was unmet before. */
    public boolean award(AdvancementHolder holder, String criterion) {
        // Only progress is kept here; Minecraft also gives rewards and announcements.
        return getOrStartProgress(holder).grantProgress(criterion);
    }
}

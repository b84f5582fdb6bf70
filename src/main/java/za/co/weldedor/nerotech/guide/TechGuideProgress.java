package za.co.weldedor.nerotech.guide;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;

/** A player's progress through the {@link TechGuide}, read from their advancements. */
public final class TechGuideProgress {
    private TechGuideProgress() {
    }

    /** Whether the player holds the step's advancement; a step whose advancement did not load is never complete. */
    public static boolean isComplete(ServerPlayer player, TechGuide.Step step) {
        AdvancementHolder holder = player.level().getServer().getAdvancements().get(step.advancement());
        // getOrStartProgress starts a progress record for the player if none exists yet.
        return holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
    }
}

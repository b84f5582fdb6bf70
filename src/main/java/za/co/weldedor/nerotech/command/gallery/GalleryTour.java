/*
 * Moves a player between the bay stops of the gallery site that GalleryState finds at their block
 * position and dimension, and reports each move in chat. Each of start, next and stop looks the
 * site up again from the player's current position. Each fails with a translated message and
 * returns 0 when no site is found. Tour order is the order of GalleryLayout.bays(), and stop
 * positions are offsets from the site's x and z. When next is called from the last bay, it hands
 * over to stop, which returns the player to the site origin.
 */
package za.co.weldedor.nerotech.command.gallery;

import com.mojang.brigadier.Command;

import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerotech.pollution.PollutionManager;

/** Teleport waypoint ordering for the gallery tour. */
public final class GalleryTour {
    private GalleryTour() {}

    /** Starts the tour at the first bay stop. */
    public static int start(CommandSourceStack source, ServerPlayer player, ServerLevel level) {
        final GalleryState.Site site = site(player, level);
        if (site == null) {
            source.sendFailure(Component.translatable("command.nerotech.gallery.tour.none"));
            return 0;
        }
        return visit(source, player, level, site, 0);
    }

    /** Advances to the next device bay after the visitor's nearest stop. */
    public static int next(CommandSourceStack source, ServerPlayer player, ServerLevel level) {
        final GalleryState.Site site = site(player, level);
        if (site == null) {
            source.sendFailure(Component.translatable("command.nerotech.gallery.tour.none"));
            return 0;
        }
        // The player's position is made relative to the site origin before matching a stop. If the
        // nearest stop is the last bay, nextStop gives -1 and the tour ends at the origin.
        final int next = nextStop(nearestStop(
                player.getBlockX() - site.x(), player.getBlockZ() - site.z()));
        return next >= 0 ? visit(source, player, level, site, next) : stop(source, player, level);
    }

    /** Returns the visitor to the gallery's origin. */
    public static int stop(CommandSourceStack source, ServerPlayer player, ServerLevel level) {
        final GalleryState.Site site = site(player, level);
        if (site == null) {
            source.sendFailure(Component.translatable("command.nerotech.gallery.tour.none"));
            return 0;
        }
        // The player keeps their current facing at the origin, while bay visits always face yaw 0.
        teleport(player, level, new BlockPos(site.x(), site.y(), site.z()),
                player.getYRot());
        source.sendSuccess(() -> Component.translatable(
                "command.nerotech.gallery.tour.stopped"), false);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Picks the bay whose stop has the smallest squared distance to the relative position. The
     * squares are taken in long so they cannot overflow int. Ties keep the earlier index because
     * the test is strict. An empty bay list returns 0. Example: at relative (4,0) with stops (0,0)
     * and (6,0), the distances are 16 and 4, so index 1 is chosen.
     */
    public static int nearestStop(final int relX, final int relZ) {
        final List<GalleryLayout.Bay> bays = GalleryLayout.bays();
        int best = 0;
        long bestDist = Long.MAX_VALUE;
        for (int i = 0; i < bays.size(); i++) {
            final long dx = relX - bays.get(i).stopX();
            final long dz = relZ - bays.get(i).stopZ();
            final long d = dx * dx + dz * dz;
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * Returns -1 once the index is the last bay, which next reads as the end of the tour.
     */
    public static int nextStop(final int index) {
        return index + 1 < GalleryLayout.bays().size() ? index + 1 : -1;
    }

    private static int visit(CommandSourceStack source, ServerPlayer player, ServerLevel level,
                             GalleryState.Site site, int index) {
        final GalleryLayout.Bay bay = GalleryLayout.bays().get(index);
        // The feet are placed one block above the site's y at the bay's stop offset, facing yaw 0.
        teleport(player, level, new BlockPos(
                site.x() + bay.stopX(), site.y() + 1, site.z() + bay.stopZ()), 0.0f);
        // The message uses a one-based number, so index 0 of 5 bays shows as step 1 of 5.
        final int number = index + 1;
        final int total = GalleryLayout.bays().size();
        // The bay id builds both the title key and the flow key shown in the step message.
        final String key = "gallery.nerotech.bay." + bay.id();
        source.sendSuccess(() -> Component.translatable(
                "command.nerotech.gallery.tour.step", number, total,
                Component.translatable(key + ".title"),
                Component.translatable(key + ".flow")), false);
        return Command.SINGLE_SUCCESS;
    }

    private static GalleryState.Site site(ServerPlayer player, ServerLevel level) {
        return GalleryState.get(level.getServer()).find(PollutionManager.dimensionId(level),
                player.getBlockX(), player.getBlockY(), player.getBlockZ());
    }

    /**
     * Adding 0.5 to x and z centres the player on the block. The empty set makes every coordinate
     * absolute, and pitch is reset to 0.
     */
    private static void teleport(ServerPlayer player, ServerLevel level, BlockPos feet, float yaw) {
        player.teleportTo(level, feet.getX() + 0.5D, feet.getY(), feet.getZ() + 0.5D,
                Set.of(), yaw, 0.0f, true);
    }
}

/*
 * Registers the operator-only /nerotech command tree and carries out its branches. budget starts a
 * TickBudget sampling window unless one is already running. gallery builds the showcase plant at
 * the player's block position, marks its exhibits there and records the site in the server's
 * GalleryState. The three tour literals share one path through tour, which resolves the player and
 * level and hands them to a GalleryTour step. spawnLabelStand is a public helper that places a
 * floating name above a block.
 */
package za.co.weldedor.nerotech.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;

import za.co.weldedor.nerotech.command.gallery.GalleryPlant;
import za.co.weldedor.nerotech.command.gallery.GalleryState;
import za.co.weldedor.nerotech.command.gallery.GalleryTour;
import za.co.weldedor.nerotech.pollution.PollutionManager;

/**
 * The {@code /nerotech} commands: {@code budget} samples the machines' tick time, {@code gallery}
 * builds the showcase plant where the player stands, and {@code gallery tour start|next|stop}
 * walks a player through its bays.
 */
public final class NeroTechCommands {

    private NeroTechCommands() {
    }

    /** A tour step: what the tour does with the player in the level they stand in. */
    @FunctionalInterface
    private interface TourStep {
        /**
         * The returned int becomes the command's result, as with any Brigadier command.
         */
        int run(CommandSourceStack source, ServerPlayer player, ServerLevel level);
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so it gates every branch below it; level
        // 2 is the vanilla level for cheat commands.
        dispatcher.register(Commands.literal("nerotech").requires(source -> source.hasPermission(2))
                .then(Commands.literal("budget").executes(NeroTechCommands::budget))
                .then(Commands.literal("gallery").executes(NeroTechCommands::gallery)
                        .then(Commands.literal("tour")
                                .then(Commands.literal("start").executes(context -> tour(context, GalleryTour::start)))
                                .then(Commands.literal("next").executes(context -> tour(context, GalleryTour::next)))
                                .then(Commands.literal("stop").executes(context -> tour(context, GalleryTour::stop))))));
    }

    private static int budget(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // start returns false while a window is already running; the player then gets a failure
        // message and the command result is 0.
        if (!TickBudget.start(source.getServer(), source)) {
            source.sendFailure(Component.translatable("command.nerotech.budget.running"));
            return 0;
        }
        // The window length goes into the message as its argument; false keeps the message from
        // being broadcast to other operators.
        source.sendSuccess(() -> Component.translatable("command.nerotech.budget.started", TickBudget.WINDOW_TICKS), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int gallery(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // getPlayerOrException throws a CommandSyntaxException when the source is not a player,
        // for example the server console, so gallery only runs for players.
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = source.getLevel();
        BlockPos origin = player.blockPosition();
        // The plant is built first and its exhibits marked afterwards at the same origin.
        int parts = GalleryPlant.build(level, origin);
        int exhibits = GalleryPlant.markExhibits(level, origin);
        // The site is stored under the level's dimension id and the origin's coordinates, so a
        // later tour can find it.
        GalleryState.get(source.getServer()).add(new GalleryState.Site(PollutionManager.dimensionId(level),
                origin.getX(), origin.getY(), origin.getZ()));
        // true broadcasts the message to other operators; it reports both the part count and the
        // exhibit count.
        source.sendSuccess(() -> Component.translatable("command.nerotech.gallery.built", parts, exhibits), true);
        // The result is the number of parts placed, so a build that placed nothing returns 0.
        return parts;
    }

    private static int tour(CommandContext<CommandSourceStack> context, TourStep step) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // The level is the command source's level, which is the one the player is in when a player
        // runs the command.
        return step.run(source, source.getPlayerOrException(), source.getLevel());
    }

    /** Puts up an invisible armour stand whose floating name is {@code text}, centred on {@code pos}. */
    public static void spawnLabelStand(ServerLevel level, BlockPos pos, Component text) {
        // Adding 0.5 on X and Z centres the stand on the block; Y stays at the block's bottom
        // face.
        ArmorStand stand = new ArmorStand(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        stand.setInvisible(true);
        // Without gravity the stand hangs where it was placed instead of falling.
        stand.setNoGravity(true);
        stand.setCustomName(text);
        stand.setCustomNameVisible(true);
        // The stand only appears in the world once it has been added here.
        level.addFreshEntity(stand);
    }
}

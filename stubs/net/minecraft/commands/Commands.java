// Stand-in for Minecraft's Commands: the server's dispatcher, with the few vanilla commands a console player needs and the mods' commands.
package net.minecraft.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueOutput;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Only a bare block id is read here, with no state properties, block data or mode, and the
        // command reports success even when the block already matched; Minecraft's setblock
        // accepts all of these and fails when nothing changed.
        dispatcher.register(literal("setblock").requires(source -> source.hasPermission(2))
                .then(argument("pos", BlockPosArgument.blockPos()).then(argument("block", id(BuiltInRegistries.BLOCK))
                        .executes(context -> {
                            BlockPos pos = BlockPosArgument.getBlockPos(context, "pos");
                            Block block = context.getArgument("block", Block.class);
                            context.getSource().getLevel().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
                            context.getSource().sendSuccess(() -> Component.literal("Changed the block at " + show(pos)), true);
                            return Command.SINGLE_SUCCESS;
                        }))));
        dispatcher.register(literal("item").requires(source -> source.hasPermission(2))
                .then(literal("replace").then(literal("block").then(argument("pos", BlockPosArgument.blockPos())
                        .then(argument("slot", StringArgumentType.word()).then(literal("with")
                                .then(argument("item", id(BuiltInRegistries.ITEM))
                                        .executes(context -> replaceItem(context, 1))
                                        .then(argument("count", IntegerArgumentType.integer(1, 99))
                                                .executes(context -> replaceItem(context,
                                                        IntegerArgumentType.getInteger(context, "count")))))))))));
        // The server ticks run at once inside the command here, and the game need not be frozen;
        // in Minecraft, tick step works only while the game is frozen, and the steps run over the
        // following server ticks.
        dispatcher.register(literal("tick").requires(source -> source.hasPermission(3))
                .then(literal("step").then(argument("time", IntegerArgumentType.integer(1)).executes(context -> {
                    int ticks = IntegerArgumentType.getInteger(context, "time");
                    for (int i = 0; i < ticks; i++) {
                        context.getSource().getServer().tickServer();
                    }
                    context.getSource().sendSuccess(() -> Component.literal("Stepped " + ticks + " ticks"), true);
                    return ticks;
                }))));
        dispatcher.register(literal("data").requires(source -> source.hasPermission(2))
                .then(literal("get").then(literal("block").then(argument("pos", BlockPosArgument.blockPos()).executes(context -> {
                    BlockPos pos = BlockPosArgument.getBlockPos(context, "pos");
                    BlockEntity blockEntity = context.getSource().getLevel().getBlockEntity(pos);
                    if (blockEntity == null) {
                        throw new CommandSyntaxException("The target block is not a block entity");
                    }
                    TagValueOutput saved = TagValueOutput.createWithoutContext();
                    blockEntity.saveWithoutMetadata(saved);
                    context.getSource().sendSuccess(() -> Component.literal(show(pos) + " has the following block data: "
                            + saved.buildResult()), false);
                    return Command.SINGLE_SUCCESS;
                })))));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a typed command line (a leading slash is dropped); failures go to the source as feedback. */
    public void performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException | RuntimeException e) {
            source.sendFailure(Component.literal(e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    /**
     * Only slots named container.N are understood here, and any item is put in; Minecraft's slot
     * argument also knows other named slots and refuses an item the container does not allow in
     * that slot.
     */
    private static int replaceItem(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getBlockPos(context, "pos");
        String slot = StringArgumentType.getString(context, "slot");
        if (!slot.startsWith("container.")
                || !(context.getSource().getLevel().getBlockEntity(pos) instanceof Container container)) {
            throw new CommandSyntaxException("The target block has no slot " + slot);
        }
        int index = Integer.parseInt(slot.substring("container.".length()));
        if (index < 0 || index >= container.getContainerSize()) {
            throw new CommandSyntaxException("The target block has no slot " + slot);
        }
        Item item = context.getArgument("item", Item.class);
        container.setItem(index, new ItemStack(item, count));
        context.getSource().sendSuccess(() -> Component.literal("Replaced " + slot + " at " + show(pos)
                + " with " + count + " " + BuiltInRegistries.ITEM.getKey(item)), true);
        return Command.SINGLE_SUCCESS;
    }

    /** An entry of {@code registry} named by its id (namespace optional, minecraft by default). */
    private static <T> ArgumentType<T> id(Registry<T> registry) {
        return (StringReader reader) -> {
            String text = reader.readUnquotedString();
            Identifier id = Identifier.tryParse(text);
            if (id == null || !registry.containsKey(id)) {
                throw new CommandSyntaxException("Unknown id '" + text + "'");
            }
            return registry.getValue(id);
        };
    }

    private static String show(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }
}

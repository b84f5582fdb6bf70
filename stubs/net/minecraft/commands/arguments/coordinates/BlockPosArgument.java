// Stand-in for Minecraft's BlockPosArgument: three whole-number coordinates.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;

public final class BlockPosArgument implements ArgumentType<BlockPos> {
    private BlockPosArgument() {
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<?> context, String name) {
        return context.getArgument(name, BlockPos.class);
    }

    @Override
    public BlockPos parse(StringReader reader) throws CommandSyntaxException {
        // Only plain integers are read; Minecraft also accepts ~ and ^ relative coordinates.
        int x = reader.readInt();
        skipSpace(reader);
        int y = reader.readInt();
        skipSpace(reader);
        return new BlockPos(x, y, reader.readInt());
    }

    private static void skipSpace(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            throw new CommandSyntaxException("Expected three coordinates");
        }
        reader.skip();
    }
}

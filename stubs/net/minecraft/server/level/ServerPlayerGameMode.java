// Stand-in for Minecraft's ServerPlayerGameMode: a survival player breaking blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Removes the block, then lets it drop what a player's breaking drops. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (state.isAir() || !level.removeBlock(pos, false)) {
            return false;
        }
        state.getBlock().playerDestroy(level, player, pos, state, blockEntity, ItemStack.EMPTY);
        return true;
    }
}

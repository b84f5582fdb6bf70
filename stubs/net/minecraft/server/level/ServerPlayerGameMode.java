// Stand-in for Minecraft's ServerPlayerGameMode: a survival player breaking blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public void changeGameModeForPlayer(GameType gameType) {
        this.gameType = gameType;
    }

    /** Removes the block, then the held item's mining runs and the block drops what a player's breaking drops. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (state.isAir() || !level.removeBlock(pos, false)) {
            return false;
        }
        ItemStack tool = player.getMainHandItem();
        tool.getItem().mineBlock(tool, level, state, pos, player);
        // Always drops here; Minecraft skips this in creative or without the correct tool.
        state.getBlock().playerDestroy(level, player, pos, state, blockEntity, tool);
        return true;
    }
}

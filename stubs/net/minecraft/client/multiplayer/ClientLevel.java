// Stand-in for Minecraft's ClientLevel: a level on the client, ticking block entities through their block's client ticker.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** One client tick: advances the time and ticks every block entity that has a client ticker. */
    public void tick() {
        gameTime++;
        for (Map.Entry<BlockPos, BlockEntity> entry : new ArrayList<>(blockEntities.entrySet())) {
            BlockState state = getBlockState(entry.getKey());
            if (!entry.getValue().isRemoved() && state.getBlock() instanceof EntityBlock block) {
                tickOne(block.getTicker(this, state, entry.getValue().getType()), entry.getKey(), state, entry.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(BlockEntityTicker<T> ticker, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (ticker != null) {
            ticker.tick(this, pos, state, (T) blockEntity);
        }
    }
}

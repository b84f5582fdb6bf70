// Stand-in for Minecraft's ServerLevel: a level the server ticks, running scheduled block ticks and ticking block entities through their block's ticker.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.ticks.LevelTicks;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    private final List<Entity> freshEntities = new ArrayList<>();

    /** The players in this level, then the other entities added to it. */
    @Override
    protected List<Entity> entities() {
        List<Entity> all = new ArrayList<>(players());
        all.addAll(freshEntities);
        return all;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    public boolean addFreshEntity(Entity entity) {
        return freshEntities.add(entity);
    }

    /** The block entities in chunk {@code chunkX}, {@code chunkZ}. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        Map<BlockPos, BlockEntity> inChunk = new LinkedHashMap<>();
        blockEntities.forEach((pos, blockEntity) -> {
            if (pos.getX() >> 4 == chunkX && pos.getZ() >> 4 == chunkZ) {
                inChunk.put(pos, blockEntity);
            }
        });
        return new LevelChunk(inChunk);
    }

    public long getSeed() {
        return server.getWorldSeed();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public LevelTicks<Block> getBlockTicks() {
        return blockTicks;
    }

    /** Schedules a tick of {@code block} at {@code pos} in {@code delay} game ticks. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.schedule(pos, block, gameTime + delay);
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public DamageSources damageSources() {
        // A new set on each call here; Minecraft's level holds one set.
        return new DamageSources();
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    /**
     * One game tick: advances the time, runs the block ticks that came due where their block still
     * stands, and ticks every block entity that has a ticker.
     */
    public void tick() {
        gameTime++;
        for (LevelTicks.Scheduled<Block> due : blockTicks.takeDue(gameTime)) {
            BlockState state = getBlockState(due.pos());
            if (state.is(due.type())) {
                state.tick(this, due.pos(), getRandom());
            }
        }
        // The players' own tick, as far as blocks go: the block each stands in acts on them.
        for (ServerPlayer player : players()) {
            BlockPos at = player.blockPosition();
            getBlockState(at).entityInside(this, at, player, new InsideBlockEffectApplier() {
            }, true);
        }
        for (Map.Entry<BlockPos, BlockEntity> entry : new ArrayList<>(blockEntities.entrySet())) {
            BlockEntity blockEntity = entry.getValue();
            BlockState state = getBlockState(entry.getKey());
            if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock block) {
                tickOne(block.getTicker(this, state, blockEntity.getType()), entry.getKey(), state, blockEntity);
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

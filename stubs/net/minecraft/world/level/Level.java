// Stand-in for Minecraft's Level: block states and block entities kept in maps, with neighbour updates.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<DroppedItem> droppedItems = new ArrayList<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<SpawnedParticle> particles = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    /**
     * Seeded with 0, so every level repeats the same sequence; Minecraft seeds each level's random
     * unpredictably.
     */
    private final RandomSource random = RandomSource.create(0L);
    protected long gameTime;
    private Holder<Biome> biome = Holder.direct(new Biome(0.8F));

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** The server running this level; a client level has none. */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public HolderLookup.Provider registryAccess() {
        return new HolderLookup.Provider() {
        };
    }

    /** One biome covers the whole level; plains unless set. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public void setBiome(Biome biome) {
        this.biome = Holder.direct(biome);
    }

    /**
     * True even outside the build height, where Minecraft returns false.
     */
    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    /** Whether a player may change the block at {@code pos}; nothing here is spawn-protected. */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    /** Every chunk is loaded in this stand-in. */
    public boolean hasChunksAt(BlockPos from, BlockPos to) {
        return true;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Places a state; the block entity is kept for the same block, else replaced through newBlockEntity. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null && old.getBlock() != state.getBlock()) {
            existing.preRemoveSideEffects(pos, old);
            existing.setRemoved();
            blockEntities.remove(pos);
            existing = null;
        }
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(pos, created);
            }
        }
        if (old.getBlock() != state.getBlock() && !old.isAir() && this instanceof ServerLevel serverLevel) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, false);
        }
        // Runs on client levels too; Minecraft calls onPlace only on the server.
        state.onPlace(this, pos, old, false);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighbourForOutputSignal(pos, state.getBlock());
        }
        return true;
    }

    /**
     * isMoving is ignored and the block always becomes air; Minecraft puts the fluid's block
     * there, such as water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Tells clients the block at {@code pos} changed; the stand-in has no clients to send to. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Tells the blocks around {@code pos} that it changed, or that its comparator output did. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        // All six neighbours get neighborChanged; Minecraft tells only the comparators among the
        // four horizontal neighbours.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            BlockState neighbourState = getBlockState(neighbour);
            neighbourState.getBlock().neighborChanged(neighbourState, this, neighbour, block, false);
        }
    }

    /** The entities in this level; the players of a server level. */
    protected List<? extends Entity> entities() {
        return List.of();
    }

    /**
     * An entity counts when its position lies in the box; Minecraft tests its bounding box.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities()) {
            if (type.isInstance(entity) && box.contains(entity.getX(), entity.getY(), entity.getZ())
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** A sound played at a position; recorded, not played. */
    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(pos.immutable(), sound, source, volume, pitch));
    }

    /** A sound played only for this client's player. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
        playedSounds.add(new PlayedSound(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)), sound, source,
                volume, pitch));
    }

    /** A particle spawned at a position with a speed; recorded, not drawn. */
    public record SpawnedParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new SpawnedParticle(options, x, y, z, xd, yd, zd));
    }

    public List<SpawnedParticle> particles() {
        return particles;
    }

    /** The sounds played in this level, oldest first. */
    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    /** An item stack lying in the world. */
    public record DroppedItem(double x, double y, double z, ItemStack stack) {
    }

    public void addDroppedItem(double x, double y, double z, ItemStack stack) {
        droppedItems.add(new DroppedItem(x, y, z, stack));
    }

    /** The items dropped into this level, oldest first. */
    public List<DroppedItem> droppedItems() {
        return droppedItems;
    }
}

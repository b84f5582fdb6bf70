// Stand-in for Minecraft's BlockBehaviour: block properties and the behaviour hooks NeroTech overrides.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    public float destroyTime() {
        return properties.destroyTime;
    }

    /** After this block's state was set at {@code pos}, replacing {@code oldState}. */
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** After this block was removed from {@code pos} or replaced by another block. */
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }

    /** An entity is inside this block at {@code pos}. */
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                InsideBlockEffectApplier effectApplier, boolean isPrecise) {
    }

    /** A tick this block scheduled at {@code pos} came due. */
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public boolean canOcclude() {
        return properties.canOcclude;
    }

    public int lightEmission(BlockState state) {
        return properties.lightEmission.applyAsInt(state);
    }

    public static class Properties {
        private float destroyTime;
        private boolean canOcclude = true;
        private ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() {
            return new Properties();
        }

        /**
         * Ignores the key, which the game stores and requires before a block is built.
         */
        public Properties setId(ResourceKey<Block> key) {
            return this;
        }

        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        /**
         * Drops the explosion resistance, which the game keeps.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            return strength(destroyTime);
        }

        /**
         * Records nothing; in the game such a block drops loot only when mined with the right
         * tool.
         */
        public Properties requiresCorrectToolForDrops() {
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        /**
         * Map colour and the sound below are ignored here.
         */
        public Properties mapColor(MapColor color) {
            return this;
        }

        public Properties sound(SoundType sound) {
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }
    }
}

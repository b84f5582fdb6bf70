/*
 * Builds on the vanilla liquid block by hurting living entities that stand in a liquid whose
 * NeroTechLiquid is flagged corrosive. Damage is applied only on the server, only by the block at
 * the entity's own block position, and only on ticks picked by a per-entity stagger.
 */
package za.co.weldedor.nerotech.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

public class NeroTechLiquidBlock extends LiquidBlock {
    /**
     * Each hit deals 2.0 damage, and a given entity can be hit at most once every 10 game ticks.
     */
    public static final float CORROSION_DAMAGE = 2.0F;
    public static final int CORROSION_INTERVAL = 10;

    private final NeroTechLiquid liquid;

    public NeroTechLiquidBlock(NeroTechLiquid liquid, FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
        this.liquid = liquid;
    }

    public NeroTechLiquid liquid() {
        return this.liquid;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean isPrecise) {
        // The superclass runs first, so normal liquid effects on the entity still apply even when
        // no corrosion follows.
        super.entityInside(state, level, pos, entity, effectApplier, isPrecise);
        // hurtServer needs a ServerLevel, so the client side returns here.
        if (!this.liquid.corrosive() || !(level instanceof ServerLevel server)) {
            return;
        }
        // An entity overlapping several acid blocks is checked by each of them, but only the block
        // matching its own block position passes, which gives one hit per tick at most.
        if (!(entity instanceof LivingEntity living) || !pos.equals(entity.blockPosition())) {
            return;
        }
        // Staggered per entity so corrosion only bites every CORROSION_INTERVAL ticks
        if (((server.getGameTime() + entity.getId()) % CORROSION_INTERVAL) != 0L) {
            return;
        }
        living.hurtServer(server, server.damageSources().generic(), CORROSION_DAMAGE);
    }
}

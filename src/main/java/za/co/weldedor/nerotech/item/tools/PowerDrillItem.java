/*
 * Implements a charged drill that lets vanilla break the block the player mined, then may break
 * more blocks around it. It breaks quickly and yields drops only while it holds at least one
 * block's worth of energy. The mode stored in the stack's charge picks what happens after that
 * first block. Single breaks nothing more. Area and vein ask BreakPlanner for a list of cells,
 * then break the ones that pass mayBreak through the player's own destroyBlock, up to the number
 * the remaining energy can pay for. Sneak-use on an energy source charges the drill, and sneak-use
 * elsewhere cycles the mode.
 */
package za.co.weldedor.nerotech.item.tools;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.registry.ModSounds;

/**
 * Power drill.
 *
 * <ul>
 *   <li>It is correct for drops only on blocks a <b>diamond</b> tool could actually harvest.</li>
 *   <li>It refuses block entities, unbreakable blocks and any protected block.</li>
 *   <li>It still routes through {@link net.minecraft.server.level.ServerPlayerGameMode#destroyBlock}
 *       for every block, so claims and protection apply.</li>
 * </ul>
 *
 * <p>It drains energy per block broken.</p>
 */
public class PowerDrillItem extends ChargedToolItem {

    /** Mining patterns, cycled with sneak-use. */
    public static final String[] MODES = {"single", "area", "vein"};

    /** Blocks the vein mode will follow. */
    public static final TagKey<Block> VEIN_BLOCKS = TagKey.create(Registries.BLOCK,
            Identifier.fromNamespaceAndPath("nerotech", ToolRules.DRILL_VEIN_TAG_PATH));

    /** Re-entrancy guard for our own {@code destroyBlock} calls. */
    private static final ThreadLocal<Boolean> BREAKING = ThreadLocal.withInitial(() -> false);

    public PowerDrillItem(Properties properties) {
        super(properties);
    }

    @Override
    public int capacity() {
        // Capacity is read from config on every call, so a config change applies to existing
        // drills.
        return NeroTechConfig.powerDrillCapacity();
    }

    /**
     * Only pickaxe or shovel blocks count, so axe-only or hoe-only blocks are neither sped up nor
     * broken in area and vein passes.
     */
    static boolean mineable(BlockState state) {
        return state.is(BlockTags.MINEABLE_WITH_PICKAXE) || state.is(BlockTags.MINEABLE_WITH_SHOVEL);
    }

    /**
     * Whether the drill may harvest the block at all — diamond tool tier, no higher. This is the drill's
     * harvest ceiling.
     */
    static boolean diamondCanHarvest(BlockState state) {
        // Diamond can harvest a block unless the block is tagged as incorrect for diamond tools,
        // so anything needing a higher tier is refused.
        return !state.is(BlockTags.INCORRECT_FOR_DIAMOND_TOOL);
    }

    private static boolean charged(ItemStack stack) {
        // The floor of 1 means a drill with zero energy is never charged, even when the per-block
        // cost is configured as 0 or less.
        return charge(stack).energy() >= Math.max(1, NeroTechConfig.powerDrillEnergyPerBlock());
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // A speed of 10 applies only when charged and the block is mineable. Otherwise 1.0 makes
        // the drill mine like a bare hand.
        return charged(stack) && mineable(state) ? 10.0F : 1.0F;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return charged(stack) && mineable(state) && diamondCanHarvest(state);
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // BREAKING is set while this method breaks extra blocks, and those nested breaks call back
        // into mineBlock. Returning early stops them from draining energy or starting passes of
        // their own. Client-side calls and non-player miners also stop here.
        if (BREAKING.get() || !(level instanceof ServerLevel serverLevel)
                || !(miner instanceof ServerPlayer player)) {
            return true;
        }
        int cost = NeroTechConfig.powerDrillEnergyPerBlock();
        // Blocks that break instantly, with a destroy speed of 0, cost nothing and never start a
        // pass. If the drain for the mined block fails, nothing more is broken.
        if (state.getDestroySpeed(level, pos) == 0.0F || !drain(stack, cost)) {
            return true;
        }
        serverLevel.playSound(null, pos, ModSounds.TOOL_POWER_DRILL.get(), SoundSource.PLAYERS, 0.6F, 1.0F);
        // The modulo maps any stored mode into 0..2. For example, a stored 4 gives 1, which is
        // area.
        int mode = charge(stack).mode() % MODES.length;
        // Single mode, a non-mineable origin, or vein mode on a block outside VEIN_BLOCKS all end
        // here, after the origin block was already paid for.
        if (mode == 0 || !mineable(state)
                || (mode == 2 && !ToolRules.drillWalksVein(state.is(VEIN_BLOCKS)))) {
            return true;
        }
        BreakPlanner.Cell origin = cell(pos);
        // Area is laid out on the axis the player faces most. Vein follows loaded blocks of the
        // same block type as the origin, up to the configured maximum.
        List<BreakPlanner.Cell> plan = mode == 1
                ? BreakPlanner.area(origin, axis(Direction.orderedByNearest(player)[0]))
                : BreakPlanner.vein(origin,
                        c -> { BlockPos at = pos(c);
                               return serverLevel.isLoaded(at) && serverLevel.getBlockState(at).is(state.getBlock()); },
                        NeroTechConfig.powerDrillVeinMaxBlocks());
        int broken;
        // The budget is computed from the energy left after the origin drain. For example, 50
        // stored at cost 10 leaves 40 after the origin, so at most 4 more blocks are broken, even
        // from a plan of 9.
        int budget = ToolRules.affordable(charge(stack).energy(), cost, plan.size());
        BREAKING.set(true);
        try {
            broken = BreakPlanner.execute(plan, c -> mayBreak(serverLevel, player, pos(c)),
                    c -> player.gameMode.destroyBlock(pos(c)), budget);
        } finally {
            // The flag is cleared in finally, so an exception during breaking cannot leave this
            // thread refusing every later pass.
            BREAKING.set(false);
        }
        // The charge covers only blocks actually broken, not the size of the plan.
        drain(stack, broken * Math.max(0, cost));
        return true;
    }

    /** Per-block gate shared by the area and vein modes. */
    static boolean mayBreak(ServerLevel level, ServerPlayer player, BlockPos at) {
        // The isLoaded check comes before any state read, so an unloaded position is refused
        // rather than fetched.
        if (!level.isLoaded(at)) {
            return false;
        }
        BlockState state = level.getBlockState(at);
        // A negative destroy speed marks an unbreakable block. Blocks with block entities, blocks
        // beyond diamond tier, and positions the player may not interact with or edit in their
        // game mode are all refused.
        return !state.isAir() && state.getDestroySpeed(level, at) >= 0.0F
                && level.getBlockEntity(at) == null
                && mineable(state) && diamondCanHarvest(state)
                && level.mayInteract(player, at)
                && !player.blockActionRestricted(level, at,
                        player.gameMode.getGameModeForPlayer());
    }

    static BreakPlanner.Cell cell(BlockPos pos) {
        return new BreakPlanner.Cell(pos.getX(), pos.getY(), pos.getZ());
    }

    static BlockPos pos(BreakPlanner.Cell cell) {
        return new BlockPos(cell.x(), cell.y(), cell.z());
    }

    static BreakPlanner.Axis axis(Direction direction) {
        // Maps the vanilla axis one-to-one onto BreakPlanner's axis.
        return switch (direction.getAxis()) {
            case X -> BreakPlanner.Axis.X;
            case Y -> BreakPlanner.Axis.Y;
            case Z -> BreakPlanner.Axis.Z;
        };
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Non-sneaking use returns PASS, which leaves ordinary block interaction alone.
        if (player == null || !player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }
        // The energy source is looked up on the clicked block and face. A PASS result when there
        // is none leaves the item's other uses free to run.
        NeroEnergyStorage source = EnergyLookup.INSTANCE.find(
                context.getLevel(), context.getClickedPos(), context.getClickedFace());
        if (source == null) {
            return InteractionResult.PASS;
        }
        // Only the server moves energy. Both sides still return SUCCESS.
        if (!context.getLevel().isClientSide() && player instanceof ServerPlayer serverPlayer) {
            chargeFrom(serverPlayer, context.getItemInHand(), source);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            ItemStack stack = player.getItemInHand(hand);
            // Cycles through the modes and wraps around. For example, vein (2) becomes single (0).
            int next = (charge(stack).mode() + 1) % MODES.length;
            setCharge(stack, charge(stack).withMode(next));
            // The chat message builds the mode's name from the MODES entry, so each entry needs a
            // matching translation key.
            tell(serverPlayer, Component.translatable("message.nerotech.power_drill.mode",
                    Component.translatable("message.nerotech.power_drill.mode." + MODES[next])));
        }
        return InteractionResult.SUCCESS;
    }
}

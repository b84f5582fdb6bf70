/*
 * Turns stored charge into fast, diamond-grade harvesting while a focus lens is fitted, and fits
 * lenses held in the other hand. The private ready check combines both conditions and drives both
 * the mining speed and the correct-tool answer. mineBlock spends charge after the block breaks and
 * may drop an extra copy of the block. The fitted lens is kept on the stack as an item id string,
 * which use writes and swaps.
 */
package za.co.weldedor.nerotech.item.tools;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.components.LaserEtcherBlockEntity;
import za.co.weldedor.nerotech.registry.ModSounds;

/**
 * The cutting lance: a charged cutter that harvests any block a diamond tool could, through a
 * fitted focus lens, fired from the main hand only. It spends charge per block, and where none of
 * the block's drops is the block itself it keeps the block's own drop too. Used with a focus lens
 * in the other hand, it fits it.
 */
public class CuttingLanceItem extends ChargedToolItem {

    public CuttingLanceItem(Properties properties) {
        super(properties);
    }

    @Override
    public int capacity() {
        // Read from config on every call, so a changed setting applies to every lance at once.
        return NeroTechConfig.cuttingLanceCapacity();
    }

    /** The fitted lens's item id, or null with none fitted. */
    @Nullable
    public static String lens(ItemStack lance) {
        // Holds the lens's registry id as a string, as written by use.
        return lance.get(ToolsContent.FITTED_LENS.get());
    }

    private static boolean ready(ItemStack stack) {
        // At least 1 charge is required even when the configured cost is 0 or negative, so an
        // empty lance is never ready.
        return lens(stack) != null && charge(stack).energy() >= Math.max(1, NeroTechConfig.cuttingLanceEnergyPerBlock());
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Without a lens or enough charge the lance mines at 1.0 instead of 12.0.
        return ready(stack) ? 12.0F : 1.0F;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return ready(stack) && !state.is(BlockTags.INCORRECT_FOR_DIAMOND_TOOL);
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // The checks run in order and drain comes last, so charge is spent only on the server, by
        // a player, firing from the main hand, on a block the lance may harvest. Every early exit
        // still returns true.
        if (!(level instanceof ServerLevel serverLevel) || !(miner instanceof ServerPlayer player)
                || !ToolRules.lanceFiresFrom(player.getMainHandItem() == stack)
                || !isCorrectToolForDrops(stack, state)
                || !drain(stack, NeroTechConfig.cuttingLanceEnergyPerBlock())) {
            return true;
        }
        serverLevel.playSound(null, pos, ModSounds.TOOL_CUTTING_LANCE.get(), SoundSource.PLAYERS, 0.6F, 1.0F);
        Item own = state.getBlock().asItem();
        List<Item> drops = state.getBlock().getDrops(state).stream().map(ItemStack::getItem).toList();
        // Blocks with no item form are skipped; otherwise, when ToolRules says so, one copy of the
        // block's own item drops at the block's centre.
        if (own != Items.AIR && ToolRules.needsPreservedDrop(drops, own)) {
            Containers.dropItemStack(serverLevel, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(own));
        }
        return true;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack lance = player.getItemInHand(hand);
        // The lens is looked for in whichever hand does not hold the lance.
        ItemStack lensStack = player.getItemInHand(hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!lensStack.is(LaserEtcherBlockEntity.FOCUS_LENSES)) {
            // PASS leaves the use to other handlers when the other hand holds no focus lens.
            return InteractionResult.PASS;
        }
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // The previous lens is read before it is overwritten so it can be handed back.
            String old = lens(lance);
            lance.set(ToolsContent.FITTED_LENS.get(), BuiltInRegistries.ITEM.getKey(lensStack.getItem()).toString());
            lensStack.shrink(1);
            if (old != null) {
                // The stored id came from the registry key, so parsing it finds the same lens item
                // again.
                serverPlayer.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(old))));
            }
            tell(serverPlayer, Component.translatable("message.nerotech.cutting_lance.lens_fitted"));
        }
        // Success is returned on both sides once a focus lens is in the other hand.
        return InteractionResult.SUCCESS;
    }
}

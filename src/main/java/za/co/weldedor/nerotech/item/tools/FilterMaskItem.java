package za.co.weldedor.nerotech.item.tools;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.registry.ModItems;

/**
 * The filter mask: worn on the head, its charge and a fitted filter block severe pollution's
 * exposure pulses ({@link WornTools}). Used with a filter cartridge in the other hand, it fits it.
 */
public class FilterMaskItem extends HeadToolItem {

    public FilterMaskItem(Properties properties) {
        super(properties);
    }

    @Override
    public int capacity() {
        return NeroTechConfig.filterMaskCapacity();
    }

    /** Uses left on the fitted filter; 0 with none fitted. */
    public static int usesLeft(ItemStack mask) {
        Integer uses = mask.get(ToolsContent.FITTED_FILTER.get());
        // A mask with no filter component reads as 0, and so does a stored negative count.
        return uses == null ? 0 : Math.max(0, uses);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack mask = player.getItemInHand(hand);
        ItemStack cartridge = player.getItemInHand(hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        // Only acts with a filter cartridge in the other hand and no filter uses left on the mask.
        // A filter that still has uses is never replaced, so fitting cannot throw away its
        // remaining uses.
        if (!cartridge.is(ModItems.FILTER_CARTRIDGE.get()) || usesLeft(mask) > 0) {
            return InteractionResult.PASS;
        }
        // Only the server takes the cartridge and writes the filter. The client still returns
        // SUCCESS, so both sides treat the use as handled.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            cartridge.shrink(1);
            // Fitting always sets the full configured pulse count; it never adds to what was
            // there.
            mask.set(ToolsContent.FITTED_FILTER.get(), NeroTechConfig.filterMaskPulsesPerCartridge());
            tell(serverPlayer, Component.translatable("message.nerotech.filter_mask.fitted"));
        }
        return InteractionResult.SUCCESS;
    }
}

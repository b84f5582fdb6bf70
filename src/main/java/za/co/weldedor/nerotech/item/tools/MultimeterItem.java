/*
 * Reads out a clicked NeroTech machine: on the server it sends the player one translated line
 * built from the machine's status, its stored and maximum energy, and its heat and heat capacity.
 */
package za.co.weldedor.nerotech.item.tools;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/** The multimeter: used on a machine it reads out its status, stored energy and heat. */
public class MultimeterItem extends Item {

    public MultimeterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Any other block passes, so that block's own use handling still runs.
        if (!(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof NeroTechMachineBlockEntity machine)) {
            return InteractionResult.PASS;
        }
        if (context.getPlayer() instanceof ServerPlayer player && !context.getLevel().isClientSide()) {
            // The status key is the constant's name lower-cased under the root locale, so the key
            // does not vary with the server's language settings.
            ChargedToolItem.tell(player, Component.translatable("message.nerotech.multimeter.reading",
                    Component.translatable("nerotech.analytics.status." + machine.stats().status().name().toLowerCase(Locale.ROOT)),
                    machine.getEnergy().getAmount(), machine.getEnergy().getCapacity(), machine.heat(), machine.heatCapacity()));
        }
        // Success is returned on both sides, though only the server sends the reading.
        return InteractionResult.SUCCESS;
    }
}

/*
 * Runs worn head tools on the server once every interval ticks. For each player it first drains
 * worn thermal goggles. Then, unless exposure effects are off or the player is in spectator or
 * creative mode, it checks the pollution band where the player stands. In a severe region a worn
 * filter mask gets one pulse through blocked(), which spends charge and filter uses. If the mask
 * does not hold, short weakness and hunger effects are applied.
 */
package za.co.weldedor.nerotech.item.tools;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.pollution.PollutionManager;
import za.co.weldedor.nerotech.registry.ModItems;

/**
 * Server-tick handling for worn head tools: goggle drain and pollution exposure,
 * checked for every player once per interval.
 */
public final class WornTools {

    private WornTools() {
    }

    public static void tick(MinecraftServer server) {
        // The interval is never below 20 ticks. Work happens only on ticks that are multiples of
        // it, so an interval of 100 runs every 5 seconds.
        int interval = Math.max(20, NeroTechConfig.pollutionExposureIntervalTicks());
        if (server.getTickCount() % interval != 0) {
            return;
        }
        boolean exposure = NeroTechConfig.pollutionExposureEffects();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
            if (head.getItem() instanceof ThermalGogglesItem) {
                // The per-second drain is scaled to the interval with integer division. For
                // example, 5 per second over 100 ticks gives 25, while 1 per second over 30 ticks
                // gives 1.
                int drain = NeroTechConfig.thermalGogglesDrainPerSecond() * interval / 20;
                ToolCharge charge = ChargedToolItem.charge(head);
                // The drain happens before the exposure filter, so goggles drain for creative and
                // spectator players too.
                if (charge.energy() > 0 && drain > 0) {
                    ChargedToolItem.setCharge(head, charge.withEnergy(
                            ToolRules.drained(charge.energy(), drain)));
                }
            }
            if (!exposure || player.isSpectator() || player.isCreative()
                    || !(player.level() instanceof ServerLevel level)) {
                continue;
            }
            String band = PollutionManager.band(
                    PollutionManager.regionPollution(level, player.blockPosition()));
            // blocked() runs only when the band is severe and a mask is worn. Each severe interval
            // therefore costs the mask one pulse.
            if (!"severe".equals(band) || (head.getItem() instanceof FilterMaskItem
                    && blocked(player, head))) {
                continue;
            }
            // Short effects, refreshed each interval while the exposure lasts.
            int duration = interval + 40;
            // Each effect lasts interval + 40 ticks, so it overlaps the next refresh. An interval
            // of 100 gives 140 ticks.
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, 0));
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, duration, 0));
        }
    }

    /** One exposure pulse met a mask; true when it held (charge spent, filter worn down or fouled). */
    private static boolean blocked(ServerPlayer player, ItemStack mask) {
        int cost = NeroTechConfig.filterMaskEnergyPerPulse();
        ToolCharge charge = ChargedToolItem.charge(mask);
        // FilterRules decides from the filter uses left, the stored energy and the cost whether
        // the pulse holds, whether the filter fouls, and how many uses remain.
        FilterRules.Pulse pulse = FilterRules.pulse(FilterMaskItem.usesLeft(mask),
                charge.energy(), cost);
        if (!pulse.blocked()) {
            return false;
        }
        // Energy is deducted only when the pulse held. The ToolCharge constructor keeps the result
        // from going below zero.
        ChargedToolItem.setCharge(mask, charge.withEnergy(charge.energy() - Math.max(0, cost)));
        // A fouled filter is removed from the mask and handed back as a dirty filter. If the
        // inventory is full, it drops at the player's position. The player is told through the
        // action bar.
        if (pulse.fouled()) {
            mask.remove(ToolsContent.FITTED_FILTER.get());
            ItemStack dirty = new ItemStack(ModItems.DIRTY_FILTER.get());
            if (!player.getInventory().add(dirty)) {
                Containers.dropItemStack(player.level(), player.getX(),
                        player.getY(), player.getZ(), dirty);
            }
            player.connection.send(new ClientboundSetActionBarTextPacket(
                    Component.translatable("message.nerotech.filter_mask.fouled")));
        } else {
            // Otherwise the filter is kept with its reduced use count.
            mask.set(ToolsContent.FITTED_FILTER.get(), pulse.usesLeft());
        }
        return true;
    }
}

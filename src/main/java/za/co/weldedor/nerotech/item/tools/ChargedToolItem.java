package za.co.weldedor.nerotech.item.tools;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerolandcore.energy.EnergyConversions;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerotech.machine.utility.ChargeMath;

/**
 * An engineering tool that runs on stored energy: its {@link ToolCharge} lives on the stack, shown
 * as the item bar. It charges from an energy block or wirelessly from an induction charger.
 */
public abstract class ChargedToolItem extends Item {

    protected ChargedToolItem(Properties properties) {
        super(properties);
    }

    /** The energy a full tool holds. */
    public abstract int capacity();

    /** The stack's charge; {@link ToolCharge#EMPTY} when none has been written yet. */
    public static ToolCharge charge(ItemStack stack) {
        ToolCharge charge = stack.get(ToolsContent.TOOL_CHARGE.get());
        // Stacks that have never been charged read as EMPTY instead of null.
        return charge == null ? ToolCharge.EMPTY : charge;
    }

    public static void setCharge(ItemStack stack, ToolCharge charge) {
        stack.set(ToolsContent.TOOL_CHARGE.get(), charge);
    }

    /** Spends {@code cost}; false, spending nothing, when the tool holds less. */
    public static boolean drain(ItemStack stack, int cost) {
        ToolCharge charge = charge(stack);
        if (ToolRules.attempt(charge.energy(), cost, 0L, 0L) != ToolRules.Outcome.OK) {
            return false;
        }
        // Clamping the cost at 0 means a negative cost never adds energy.
        setCharge(stack, charge.withEnergy(charge.energy() - Math.max(0, cost)));
        return true;
    }

    /** Takes what the tool has room for from an energy block, and says how full it is. */
    protected void chargeFrom(ServerPlayer player, ItemStack stack, NeroEnergyStorage source) {
        ToolCharge charge = charge(stack);
        // A simulated pull of up to a full capacity finds what the source can give. chargeAmount
        // then trims it to the tool's free room.
        int want = ToolRules.chargeAmount(charge.energy(), capacity(), source.extract(capacity(), true));
        // Only what was offered in the simulation is extracted for real.
        int got = want <= 0 ? 0 : (int) Math.min(want, source.extract(want, false));
        if (got > 0) {
            setCharge(stack, charge.withEnergy(charge.energy() + got));
        }
        // Reads the stack again, so the message shows the updated charge.
        tell(player, Component.translatable("message.nerotech.tool.charged", charge(stack).energy(), capacity()));
    }

    /** Action-bar message, as the survey scanner gives. */
    protected static void tell(ServerPlayer player, Component message) {
        player.connection.send(new ClientboundSetActionBarTextPacket(message));
    }

    /** A wireless offer of {@code maxFe}: the tool takes what it has room for; returns the FE taken. */
    public long acceptCharge(ItemStack stack, long maxFe, boolean simulate) {
        ToolCharge charge = charge(stack);
        double ratio = EnergyConversions.neroToForgeRatio();
        // The FE offer is converted to NE at the current ratio before it is trimmed to the free
        // room.
        int accepted = ToolRules.chargeAmount(charge.energy(), capacity(), ChargeMath.feOfferToNe(maxFe, ratio));
        // A simulated offer changes nothing but still returns the same amount.
        if (accepted > 0 && !simulate) {
            setCharge(stack, charge.withEnergy(charge.energy() + accepted));
        }
        // The accepted NE is reported back as FE, using the same ratio and the offer.
        return ChargeMath.acceptedFe(accepted, ratio, maxFe);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The floor of 1 avoids dividing by zero when capacity is 0.
        int capacity = Math.max(1, capacity());
        // For example, 500 of 1000 gives 6.5, which rounds to 7 of 13 pixels. Charge above
        // capacity shows as a full bar.
        return Math.round(13f * Math.min(capacity, charge(stack).energy()) / capacity);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0xE0B33A;
    }
}

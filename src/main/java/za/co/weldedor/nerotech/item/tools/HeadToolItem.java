package za.co.weldedor.nerotech.item.tools;

import net.minecraft.world.item.ItemStack;

/** A charged tool worn on the head; {@link WornTools} drains or spends it while it is worn. */
public abstract class HeadToolItem extends ChargedToolItem {

    protected HeadToolItem(Properties properties) {
        super(properties);
    }

    /** Whether the worn tool still holds charge, and so works. */
    public static boolean powered(ItemStack stack) {
        // Any stack that is not a head tool counts as unpowered, so callers may pass any stack.
        return stack.getItem() instanceof HeadToolItem && charge(stack).energy() > 0;
    }
}

package za.co.weldedor.nerotech.machine.extraction;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A drill head, with its wear carried on the stack ({@link ExtractionContent#DRILL_HEAD_WEAR})
 * and shown as the item bar.
 */
public class DrillHeadItem extends Item {

    /**
     * Wear lives in a stack component, so heads with different wear do not stack together.
     */
    public DrillHeadItem(Properties properties) {
        super(properties);
    }

    /** Operations this head has worked, 0 for a fresh head. */
    public static int wear(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        Integer wear = stack.get(ExtractionContent.DRILL_HEAD_WEAR.get());
        // A missing component reads as fresh; negative stored values are treated as zero.
        return wear == null ? 0 : Math.max(0, wear);
    }

    public static void setWear(ItemStack stack, int used) {
        if (stack.isEmpty()) {
            return;
        }
        // Zero wear removes the component, so a fresh head matches an unused one and stacks with
        // it.
        if (used <= 0) {
            stack.remove(ExtractionContent.DRILL_HEAD_WEAR.get());
        } else {
            stack.set(ExtractionContent.DRILL_HEAD_WEAR.get(), used);
        }
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return wear(stack) > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Bar width depends on tier budget; a stack not recognised as a head shows an empty bar.
        DrillHeadTier tier = DeepCoreDrillBlockEntity.tierOf(stack);
        return tier == null ? 0 : DrillRules.wearBarWidth(wear(stack), tier);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x9AA4AE;
    }
}

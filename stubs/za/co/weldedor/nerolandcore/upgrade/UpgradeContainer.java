// Stand-in for the NeroLand core library's UpgradeContainer: reads the modules in upgrade slots into modifiers.
package za.co.weldedor.nerolandcore.upgrade;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class UpgradeContainer {
    private UpgradeContainer() {
    }

    /** Each speed module runs 25% faster and costs 25% more energy a tick; each efficiency module saves 15%. */
    public static UpgradeModifiers modifiers(List<ItemStack> modules, Classifier classifier) {
        int speed = 0;
        int efficiency = 0;
        for (ItemStack stack : modules) {
            UpgradeType type = stack.isEmpty() ? null : classifier.classify(stack);
            if (type == UpgradeType.SPEED) {
                speed += stack.getCount();
            } else if (type == UpgradeType.EFFICIENCY) {
                efficiency += stack.getCount();
            }
        }
        return new UpgradeModifiers(1.0 + 0.25 * speed, (1.0 + 0.25 * speed) * Math.pow(0.85, efficiency));
    }

    @FunctionalInterface
    public interface Classifier {
        @Nullable
        UpgradeType classify(ItemStack stack);
    }
}

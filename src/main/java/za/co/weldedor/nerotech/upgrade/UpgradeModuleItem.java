package za.co.weldedor.nerotech.upgrade;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.upgrade.UpgradeContainer;
import za.co.weldedor.nerolandcore.upgrade.UpgradeType;

/**
 * Item form of an upgrade module. Each instance is bound either to an
 * {@link UpgradeType} or to an extra {@link NeroTechModule}; the other one is {@code null}.
 */
public class UpgradeModuleItem extends Item {
    /** Plug-in classifier for {@link UpgradeContainer} that follows {@link #typeOf(ItemStack)}. */
    public static final UpgradeContainer.Classifier CLASSIFIER = UpgradeModuleItem::typeOf;

    /**
     * At most one of type and extra is non-null, set by which constructor ran; the other is always
     * null. Either could still be null if a constructor is given null.
     */
    @Nullable private final UpgradeType type;
    @Nullable private final NeroTechModule extra;

    /**
     * Binding is fixed here; an instance never switches between the two kinds.
     */
    public UpgradeModuleItem(Item.Properties properties, UpgradeType type) {
        super(properties);
        this.type = type;
        this.extra = null;
    }

    public UpgradeModuleItem(Item.Properties properties, NeroTechModule extra) {
        super(properties);
        this.type = null;
        this.extra = extra;
    }

    @Nullable public UpgradeType moduleType() { return type; }
    @Nullable public NeroTechModule extraType() { return extra; }

    /** Extract the {@link NeroTechModule} from an upgrade item, or {@code null} if it isn't one or has none. */
    @Nullable
    public static NeroTechModule extraTypeOf(ItemStack stack) {
        // An extra-module item yields null from typeOf, so CLASSIFIER treats it as having no
        // UpgradeType.
        return stack.getItem() instanceof UpgradeModuleItem m ? m.extraType() : null;
    }

    /** Extract the {@link UpgradeType} from an upgrade item, or {@code null} if it isn't one or has none. */
    @Nullable
    public static UpgradeType typeOf(ItemStack stack) {
        return stack.getItem() instanceof UpgradeModuleItem m ? m.moduleType() : null;
    }

    /** True if the stack holds an {@link UpgradeModuleItem}. */
    public static boolean isModule(ItemStack stack) {
        // True for both kinds of module item, including ones whose typeOf result is null.
        return stack.getItem() instanceof UpgradeModuleItem;
    }
}

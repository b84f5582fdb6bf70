package za.co.weldedor.nerotech.api;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotech.item.ConfiguratorItem;
import za.co.weldedor.nerotech.item.ConfiguratorState;
import za.co.weldedor.nerotech.registry.ModDataComponents;

/**
 * <em>Compatibility API:</em> Configurator state query.
 *
 * <p>Configurators can be in <b>copy/paste</b> or <b>link</b> mode, stored on the item
 * in the {@code CONFIGURATOR_STATE} data component.
 *
 * <p>Example:
 *
 * <pre>{@code
 * boolean copyPaste = Configurator.isCopyPasteMode(stack);
 * Optional<LinkTarget> link = Configurator.linkTarget(stack);
 * }</pre>
 */
public final class Configurator {

    /** The link target captured by a configurator in link mode. */
    public record LinkTarget(BlockPos pos, String dimension) {}

    /**
     * Static-only API; the private constructor keeps it from being instantiated.
     */
    private Configurator() {}

    /** True if {@code stack} is a NeroTech configurator. */
    public static boolean isConfigurator(ItemStack stack) {
        // A null stack is rejected before isEmpty is called, so every query here accepts null and
        // reports "no configurator".
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof ConfiguratorItem;
    }

    /**
     * True if {@code stack} is a configurator whose stored state is in copy/paste mode.
     */
    public static boolean isCopyPasteMode(ItemStack stack) {
        ConfiguratorState state = state(stack);
        // A configurator with no stored component reads as not in copy/paste mode rather than
        // failing.
        return state != null && state.copyPaste();
    }

    /**
     * Returns the link target stored on the configurator if it has one, otherwise
     * {@link Optional#empty()}.
     */
    public static Optional<LinkTarget> linkTarget(ItemStack stack) {
        ConfiguratorState state = state(stack);
        if (state == null) return Optional.empty();
        // Only the position and dimension of the stored link source are exposed, repackaged as a
        // LinkTarget.
        return state.linkSource().map(link -> new LinkTarget(link.toPos(), link.dimension()));
    }

    private static ConfiguratorState state(ItemStack stack) {
        // The component lookup runs only on real configurators, so another item carrying the same
        // component is ignored.
        if (!isConfigurator(stack)) return null;
        return stack.get(ModDataComponents.CONFIGURATOR_STATE.get());
    }
}

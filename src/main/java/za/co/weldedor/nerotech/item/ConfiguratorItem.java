package za.co.weldedor.nerotech.item;

import net.minecraft.world.item.Item;

/**
 * The configurator: carries a {@link ConfiguratorState} (copy/paste or link mode) that other mods
 * read through {@code api.Configurator}.
 */
public class ConfiguratorItem extends Item {
    /**
     * Has no behaviour of its own; the mode lives in ConfiguratorState.
     */
    public ConfiguratorItem(Properties properties) {
        super(properties);
    }
}

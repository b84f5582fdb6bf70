package za.co.weldedor.nerotech.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotech.machine.utility.ChargeMath;
import za.co.weldedor.nerotech.machine.utility.CoreItemEnergyCharger;
import za.co.weldedor.nerotech.machine.utility.InductionChargerBlockEntity;
import za.co.weldedor.nerotech.machine.utility.InductionChargers;

/**
 * <em>Compatibility API:</em> bridge between other machines / items and NeroTech's
 * Induction Chargers.
 *
 * <p>Addons can draw FE from the chargers reaching a position, and register an
 * {@link ItemCharger} for items the core mod cannot charge itself.
 *
 * <pre>{@code
 * WirelessCharging.registerItemCharger(myCharger);
 * long taken = WirelessCharging.chargeItem(held, budget, false);
 * }</pre>
 */
public final class WirelessCharging {
    /** Custom item charger used by addons whose items are not visible to the core mod. */
    @FunctionalInterface
    public interface ItemCharger {
        long charge(ItemStack stack, long maxFe, boolean simulate);
    }

    /**
     * Copy-on-write lets chargeItem iterate while another thread registers a charger, without a
     * ConcurrentModificationException.
     */
    private static final List<ItemCharger> ITEM_CHARGERS = new CopyOnWriteArrayList<>();
    private static final ItemCharger CORE_ITEM_ENERGY = CoreItemEnergyCharger::charge;

    private WirelessCharging() {}

    /**
     * Draws up to {@code maxFe} from the Induction Chargers reaching {@code near}.
     *
     * @return FE drawn; 0 when nothing in range
     */
    public static long offer(ServerLevel level, BlockPos near, long maxFe, boolean simulate) {
        // A non-positive budget returns before the charger lookup, so a zero or negative request
        // never draws FE.
        if (level == null || near == null || maxFe <= 0) return 0L;
        List<InductionChargerBlockEntity> chargers = InductionChargers.reaching(level, near);
        if (chargers.isEmpty()) return 0L;
        // One game time is shared by all sources so they are evaluated for the same tick.
        long now = level.getGameTime();
        List<ChargeMath.Source> sources = new ArrayList<>(chargers.size());
        for (InductionChargerBlockEntity charger : chargers) sources.add(charger.feSource(now));
        // Splitting the draw across the sources, and honouring simulate, is left to ChargeMath.
        return ChargeMath.offer(maxFe, simulate, sources);
    }

    /** Whether any Induction Charger can reach {@code near} — i.e. whether wireless FE is available. */
    public static boolean inRange(ServerLevel level, BlockPos near) {
        return level != null && near != null && !InductionChargers.reaching(level, near).isEmpty();
    }

    /** Registers an addon item charger; null and already-registered chargers are ignored. */
    public static void registerItemCharger(ItemCharger charger) {
        // Duplicates are detected with contains, which uses equals; a lambda or method reference
        // created twice may not be equal and could be added twice.
        if (charger != null && !ITEM_CHARGERS.contains(charger)) {
            ITEM_CHARGERS.add(charger);
        }
    }

    /**
     * Charges one item stack through the first registered charger that accepts it,
     * falling back to the core item-energy charger.
     *
     * @return FE accepted (<= {@code maxFe}); 0 when nothing accepted
     */
    public static long chargeItem(ItemStack stack, long maxFe, boolean simulate) {
        if (stack == null || stack.isEmpty() || maxFe <= 0) return 0L;
        // Chargers are tried in registration order, and the first one that accepts more than 0
        // wins; later ones are not consulted.
        for (ItemCharger charger : ITEM_CHARGERS) {
            long accepted = charger.charge(stack, maxFe, simulate);
            // The result is clamped so a charger that over-reports cannot exceed the budget, e.g.
            // 150 reported against maxFe 100 returns 100.
            if (accepted > 0) return Math.min(accepted, maxFe);
        }
        // The core charger runs only when every addon charger returned 0 or less.
        long accepted = CORE_ITEM_ENERGY.charge(stack, maxFe, simulate);
        // A negative result from the core charger is reported as 0.
        return accepted > 0 ? Math.min(accepted, maxFe) : 0L;
    }

    /** Always true: the core item-energy charger is always available. */
    public static boolean hasItemChargers() {
        return true;
    }
}

package za.co.weldedor.nerotech.machine.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * The per-{@link Level} registry of placed, live {@link InductionChargerBlockEntity
 * Induction Chargers}.
 *
 * <p>Chargers register on their first tick and
 * {@linkplain InductionChargerBlockEntity#setRemoved() unregister} on removal.
 */
public final class InductionChargers {
	/** Level → (chargerPos → charger). WeakHashMap keeps a torn-down level collectible. */
	private static final Map<Level, Map<Long, InductionChargerBlockEntity>> BY_LEVEL = new WeakHashMap<>();

	private InductionChargers() {
	}

	static void register(Level level, BlockPos pos, InductionChargerBlockEntity charger) {
		synchronized (BY_LEVEL) {
			// Keys on the packed position, so a new charger at the same spot replaces the old
			// entry.
			BY_LEVEL.computeIfAbsent(level, l -> new HashMap<>()).put(pos.asLong(), charger);
		}
	}

	static void unregister(Level level, BlockPos pos, InductionChargerBlockEntity charger) {
		synchronized (BY_LEVEL) {
			Map<Long, InductionChargerBlockEntity> byPos = BY_LEVEL.get(level);
			// Removes the entry only if it is still this same instance, so a stale removal cannot
			// evict a replacement at that position.
			if (byPos != null && byPos.get(pos.asLong()) == charger) {
				byPos.remove(pos.asLong());
				// Drops empty levels so the outer map holds nothing for levels without chargers.
				if (byPos.isEmpty()) BY_LEVEL.remove(level);
			}
		}
	}

	/**
	 * The live chargers whose charge cube contains {@code near}, nearest first. Sized by the
	 * current {@link UtilitySettings#inductionChargerRadius() radius}.
	 */
	public static List<InductionChargerBlockEntity> reaching(Level level, BlockPos near) {
		List<InductionChargerBlockEntity> out = new ArrayList<>();
		int radius = UtilitySettings.inductionChargerRadius();
		synchronized (BY_LEVEL) {
			Map<Long, InductionChargerBlockEntity> byPos = BY_LEVEL.get(level);
			if (byPos == null) return out;
			for (InductionChargerBlockEntity charger : byPos.values()) {
				BlockPos at = charger.getBlockPos();
				// Skips entities already removed that are still waiting for their unregister call.
				if (charger.isRemoved()) continue;
				if (ChargeMath.inBox(at.getX(), at.getY(), at.getZ(),
					near.getX(), near.getY(), near.getZ(), radius)) {
					out.add(charger);
				}
			}
		}
		// Sorting happens outside the lock on a private list, so the lock is held only for the
		// scan.
		out.sort((a, b) -> Double.compare(a.getBlockPos().distSqr(near), b.getBlockPos().distSqr(near)));
		return out;
	}

	/** How many chargers are registered in {@code level}. */
	public static int count(Level level) {
		synchronized (BY_LEVEL) {
			Map<Long, InductionChargerBlockEntity> byPos = BY_LEVEL.get(level);
			return byPos == null ? 0 : byPos.size();
		}
	}
}

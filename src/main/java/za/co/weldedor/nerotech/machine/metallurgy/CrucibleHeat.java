package za.co.weldedor.nerotech.machine.metallurgy;

import za.co.weldedor.nerotech.heat.ThermalMath;

/**
 * Pure heat/energy model for the Plasma Crucible, the testable core behind
 * {@link PlasmaCrucibleBlockEntity}.
 *
 * <p>The Crucible fires itself: below a recipe's minimum heat it spends energy to
 * climb, and once there the recipe works. All of this is pure integer math with no
 * Minecraft classes.
 */
public final class CrucibleHeat {

    /** Upper bound on simulated ticks in {@link #jobEnergy}. */
    private static final int MAX_SIM_TICKS = 1000000;

    private CrucibleHeat() {
    }

    /**
     * One firing step: climbs by {@code firingHeat} (at least 1) toward the ceiling
     * just below {@code throttle}, capped at {@code capacity}, and stays put when
     * already at or above that ceiling.
     *
     * @param heat       current tank heat
     * @param firingHeat heat added per firing step
     * @param throttle   the throttle threshold; the ceiling is one below it
     * @param capacity   tank ceiling
     */
    public static int fire(int heat, int firingHeat, int throttle, int capacity) {
        // Ceiling example: capacity 1000, throttle 800 gives 799; throttle 0 or below gives 0, so
        // firing never climbs.
        int ceiling = Math.min(capacity, Math.max(0, throttle - 1));
        if (heat >= ceiling) {
            // Already at the ceiling: firing adds nothing.
            return heat;
        }
        // At least 1 per step, so a zero or negative firingHeat still moves heat and cannot make
        // jobEnergy spin on an unchanged value.
        int next = heat + Math.max(1, firingHeat);
        return Math.min(ceiling, next);
    }

    /**
     * The energy one firing step spends: {@code baseEnergy} scaled by {@code factor}
     * (both clamped at zero), never less than 1.
     */
    public static int firingCost(int baseEnergy, double factor) {
        // Computed in long after rounding, so a large product is clamped to at least 1 before the
        // int cast; e.g. 40 at factor 1.5 costs 60, and 0 still costs 1.
        return (int) Math.max(1L, Math.round(Math.max(0, baseEnergy) * Math.max(0.0, factor)));
    }

    /**
     * Hold balance while idle: when {@code holdInterval > 1} and the tank is above
     * ambient, returns the negation of one ambient step (cancelling the cooling) on
     * every tick except those where {@code gameTime % holdInterval == 0}; otherwise 0.
     */
    public static int holdCorrection(int heatBefore, int ambient, int lossPermille,
                                     long gameTime, int holdInterval) {
        // An interval of 0 or 1 disables the hold, and it also skips the modulo by zero; the ticks
        // where gameTime is a multiple of the interval are left to cool normally.
        if (holdInterval <= 1 || heatBefore <= ambient || gameTime % holdInterval == 0) {
            return 0;
        }
        // Uses heatBefore, the heat ahead of this tick's ambient step, so the correction cancels
        // exactly the step taken from that value.
        return -ThermalMath.ambientStep(heatBefore, ambient, lossPermille);
    }

    /** One ambient step plus the hold correction, re-applied for ticks 1..{@code ticks}. */
    public static int idle(int heat, int ambient, int lossPermille, int ticks, int holdInterval) {
        int h = heat;
        // Tick numbers start at 1, matching gameTime in holdCorrection, so with interval 4 ticks
        // 4, 8, ... cool and the rest hold.
        for (int t = 1; t <= ticks; t++) {
            h += ThermalMath.ambientStep(h, ambient, lossPermille)
                    + holdCorrection(h, ambient, lossPermille, t, holdInterval);
        }
        return h;
    }

    /**
     * Energy for one job starting at {@code startHeat}: each tick fires while below
     * {@code minHeat}, otherwise works the recipe (adding {@code workHeat}), followed by
     * an ambient step. Returns the total energy once {@code time} work ticks are done,
     * or -1 if firing can no longer climb or the simulation bound is hit.
     */
    public static long jobEnergy(int startHeat, int minHeat, int ambient, int lossPermille,
                                 int firingHeat, int firingEnergy, int workHeat, int recipeEnergy,
                                 int time, int throttle, int capacity) {
        int heat = startHeat;
        long energy = 0L;
        int progress = 0;
        // The bound ends a job whose work ticks never finish, such as when ambient loss keeps
        // pulling heat back below minHeat.
        for (int tick = 0; tick < MAX_SIM_TICKS; tick++) {
            if (heat < minHeat) {
                int next = fire(heat, firingHeat, throttle, capacity);
                // fire returned the same heat, so the ceiling is at or below heat while heat is
                // still under minHeat; the job cannot start.
                if (next == heat) {
                    return -1L; // stuck below the minimum
                }
                heat = next;
                energy += firingEnergy;
            } else {
                energy += recipeEnergy;
                progress++;
                heat = ThermalMath.clampHeat(heat + workHeat, capacity);
                // A time of 0 or below still costs one work tick.
                if (progress >= Math.max(1, time)) {
                    return energy;
                }
            }
            // Cooling runs after both firing and working, so a firing tick may lose part of its
            // gain before the next check.
            int step = ThermalMath.ambientStep(heat, ambient, lossPermille);
            heat = ThermalMath.clampHeat(heat + step, capacity);
        }
        return -1L;
    }
}

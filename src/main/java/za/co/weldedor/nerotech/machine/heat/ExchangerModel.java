package za.co.weldedor.nerotech.machine.heat;

import java.util.HashMap;
import java.util.Map;

import za.co.weldedor.nerotech.heat.ThermalMath;

/**
 * Pure rules for the {@link HeatExchangerBlockEntity}: how a tank medium is classified and how much
 * heat one operation moves in which direction.
 */
public final class ExchangerModel {

    /** How a particular medium behaves across the machine boundary. */
    public enum Role { COOLANT, HOT, STORE }

    /** Direction of a transfer: +1 toward the tank, -1 toward the machine, 0 none. */
    public static final int TO_TANK = 1;
    /**
     * The sign also gives the status flow reported by the exchanger: +1 when heat leaves the
     * machine, -1 when heat enters it.
     */
    public static final int TO_MACHINE = -1;
    public static final int NONE = 0;

    /** A resolved medium: its role plus the heat/mB rate used to convert between them. */
    public record Medium(Role role, int heatPerMb) { }

    /** Outcome of one timed transfer decision: a direction and a magnitude (heat units). */
    public record Plan(int direction, int heat, long mediumMb) {
        public static final Plan IDLE = new Plan(NONE, 0, 0);
    }

    private ExchangerModel() { }

    /**
     * Parses a comma-separated {@code id=heatPerMb} table (the coolant / hot-medium config). A
     * malformed or non-positive rate keeps no entry for that id, so a bad pair cannot divide by zero.
     */
    public static Map<String, Integer> parseTable(String raw) {
        Map<String, Integer> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split(",")) {
            String p = pair.trim();
            int eq = p.indexOf('=');
            // Skips a pair with no '=' or an empty id, such as "=5"; a pair that is only
            // whitespace also lands here.
            if (eq <= 0) continue;
            try {
                int rate = Integer.parseInt(p.substring(eq + 1).trim());
                // Only the last valid rate for a repeated id is kept; a rate of zero or below
                // drops the pair, and a failed parse is skipped below.
                if (rate > 0) out.put(p.substring(0, eq).trim(), rate);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    /** Resolves what a given medium id is: listed coolant, listed hot medium, or a plain store-heat fluid. */
    public static Medium classify(String id, Map<String, Integer> coolants, Map<String, Integer> hot) {
        Integer cool = coolants.get(id);
        // Coolant is checked first, so an id listed in both tables is treated as a coolant.
        if (cool != null) return new Medium(Role.COOLANT, cool);
        Integer warm = hot.get(id);
        if (warm != null) return new Medium(Role.HOT, warm);
        return new Medium(Role.STORE, 0);
    }

    /**
     * Plans one transfer for the medium's role. Every role is capped by the per-operation quota, and
     * coolant and hot media also by how much heat the available medium is worth.
     *
     * @param medium        what is filling the tank, or {@code null} (idle)
     * @param mediumMb      the quantity of that medium
     * @param machineHeat   the adjacent machine's current heat
     * @param tankHeat      the tank's current heat
     * @param ambient       the machine's ambient heat floor
     * @param hotTemperature the heat a hot medium can raise the machine to
     * @param maxPerOp      the per-operation heat quota (already speed/upgrade scaled)
     * @param conductivityPermille the conduction rate used for the plain-heat mode
     */
    public static Plan plan(Medium medium, long mediumMb, int machineHeat, int tankHeat,
            int ambient, int hotTemperature, int maxPerOp, int conductivityPermille) {
        if (medium == null || mediumMb <= 0 || maxPerOp <= 0) return Plan.IDLE;
        switch (medium.role()) {
            case COOLANT -> {
                // Cool only while the machine is hotter than ambient; otherwise the medium stays in the tank.
                long excess = machineHeat - (long) ambient;
                if (excess <= 0) return Plan.IDLE;
                // Overflow in the long product only happens when mediumMb * heatPerMb passes
                // Long.MAX_VALUE; the min below keeps the cast to int in range because maxPerOp is
                // an int.
                long affordable = mediumMb * medium.heatPerMb();
                int heat = (int) Math.min(Math.min(excess, maxPerOp), affordable);
                if (heat <= 0) return Plan.IDLE;
                // The medium cost is rounded up: with 7 heat at 3 heat/mB it costs 3 mB.
                return new Plan(TO_TANK, heat, mbFor(heat, medium.heatPerMb()));
            }
            case HOT -> {
                // Heat only while the machine is below the hot temperature; otherwise the medium stays in the tank.
                long room = (long) hotTemperature - machineHeat;
                if (room <= 0) return Plan.IDLE;
                long affordable = mediumMb * medium.heatPerMb();
                int heat = (int) Math.min(Math.min(room, maxPerOp), affordable);
                if (heat <= 0) return Plan.IDLE;
                return new Plan(TO_MACHINE, heat, mbFor(heat, medium.heatPerMb()));
            }
            default -> {
                // Plain fluids cost no medium, so mediumMb here only has to be positive. The sign
                // of the step picks the direction: positive means the machine is hotter than the
                // tank.
                int step = ThermalMath.conductionStep(machineHeat, tankHeat, conductivityPermille);
                if (step > 0) return new Plan(TO_TANK, Math.min(step, maxPerOp), 0);
                if (step < 0) return new Plan(TO_MACHINE, Math.min(-step, maxPerOp), 0);
                return Plan.IDLE;
            }
        }
    }

    /** Moves up to {@code amount} heat between nodes with exact conservation. */
    public static int transfer(HeatRunMath.Node from, HeatRunMath.Node to, int amount) {
        int taken = from.take(amount);
        if (taken <= 0) return 0;
        // Whatever the destination refuses goes back to the source, so no heat is created or lost:
        // if 10 is taken and 6 is accepted, 4 is returned.
        int given = to.give(taken);
        if (given < taken) from.give(taken - given);
        return given;
    }

    /** The media units a heat quantity is worth at a per-mB rate, rounded up so a partial mB still costs. */
    public static long mbFor(int heat, int heatPerMb) {
        if (heat <= 0 || heatPerMb <= 0) return 0;
        // Ceiling division done in long, so heat near Integer.MAX_VALUE plus the rate cannot
        // overflow.
        return ((long) heat + heatPerMb - 1) / heatPerMb;
    }
}

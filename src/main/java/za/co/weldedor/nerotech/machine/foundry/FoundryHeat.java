package za.co.weldedor.nerotech.machine.foundry;

import za.co.weldedor.nerotech.heat.ThermalMath;

/**
 * The Blast Foundry's thermal arithmetic, Minecraft-free. Idle cooling uses
 * {@link ThermalMath#ambientStep}.
 */
public final class FoundryHeat {
    private FoundryHeat() {}

    /**
     * A heat port's accept step: how much of {@code amount} fits into the port's free room.
     */
    public static int portAccept(int stored, int capacity, int amount) {
        if (amount <= 0) return 0;
        // A negative stored value counts as empty, and an overfull port yields room 0 rather than
        // a negative amount.
        return Math.max(0, Math.min(amount, Math.max(0, capacity - Math.max(0, stored))));
    }

    /**
     * Furnace intake: take at most what is offered and what the furnace can still hold.
     */
    public static int intake(int furnaceHeat, int capacity, int offered) {
        if (offered <= 0) return 0;
        // A furnace already over capacity takes nothing, as the outer max turns negative room into
        // 0.
        return Math.max(0, Math.min(offered, capacity - Math.max(0, furnaceHeat)));
    }

    /**
     * One tick of furnace heat: a running batch first draws {@code runningDraw}, then, while still
     * hotter than ambient, {@link ThermalMath#ambientStep} pulls toward ambient. Never below zero.
     */
    public static int cool(int furnaceHeat, int ambient, int lossPermille, int runningDraw, boolean running) {
        int heat = Math.max(0, furnaceHeat);
        if (running) {
            heat -= Math.max(0, runningDraw);
        }
        // Ambient loss applies only above ambient, so a cold furnace is never warmed toward
        // ambient here.
        if (heat > ambient) {
            heat += ThermalMath.ambientStep(heat, ambient, lossPermille);
        }
        return Math.max(0, heat);
    }

    /**
     * The glow bucket for a stored amount: {@code buckets - 1} at full capacity, {@code 0} at zero
     * or for no capacity.
     */
    public static int bucket(int stored, int capacity, int buckets) {
        if (capacity <= 0 || stored <= 0 || buckets <= 0) return 0;
        // Widening to long avoids overflow in stored × buckets; e.g. 750 of 1000 with 4 buckets
        // gives 3, and full is capped to 3.
        return Math.min(buckets - 1, (int) ((long) stored * buckets / capacity));
    }
}

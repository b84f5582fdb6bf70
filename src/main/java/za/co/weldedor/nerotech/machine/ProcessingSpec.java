package za.co.weldedor.nerotech.machine;

/**
 * The shape of a machine's appetite — how many item slots, whether it has a
 * catalyst slot, and how much fluid and gas each cycle costs and yields.
 * Pure data, so the inventory maths can be tested without a machine, a menu,
 * or a level.
 *
 * <h3>Slot layout</h3>
 * Input slots first, in order: [0..inputs), then the catalyst if there is
 * one, then the outputs.
 *
 * @param inputs    slots the cycle consumes from
 * @param catalyst  whether there is a dedicated catalyst item slot
 * @param outputs   slots the cycle yields into
 * @param fluidIn   mB the cycle draws from its fluid tank
 * @param fluidOut  mB the cycle yields back as a byproduct
 * @param gasIn     mB the cycle draws from its gas tank
 * @param gasOut    mB the cycle yields back as a byproduct
 */
public record ProcessingSpec(int inputs, boolean catalyst, int outputs,
                             long fluidIn, long fluidOut, long gasIn, long gasOut) {

    public ProcessingSpec {
        // These bounds cap the layout at 6 inputs, one catalyst and 4 outputs, which is 11 slots.
        if (inputs < 0 || inputs > 6) {
            throw new IllegalArgumentException("inputs must be 0..6, was " + inputs);
        }
        if (outputs < 0 || outputs > 4) {
            throw new IllegalArgumentException("outputs must be 0..4, was " + outputs);
        }
        // Negative amounts are clamped to zero.
        fluidIn = Math.max(0L, fluidIn);
        fluidOut = Math.max(0L, fluidOut);
        gasIn = Math.max(0L, gasIn);
        gasOut = Math.max(0L, gasOut);
    }

    /** A pure item converter: no catalyst, no fluid, no gas. */
    public static ProcessingSpec items(int inputs, int outputs) {
        return new ProcessingSpec(inputs, false, outputs, 0, 0, 0, 0);
    }

    /** Total slots for this machine. */
    public int slotCount() {
        // Example: 2 inputs, a catalyst and 1 output give 4 slots: inputs 0 and 1, catalyst 2,
        // output 3.
        return inputs + (catalyst ? 1 : 0) + outputs;
    }

    /** The slot of input {@code i}. */
    public int inputSlot(int i) {
        // No bounds check is made: an index at or past inputs lands on the catalyst or an output
        // slot.
        return i;
    }

    /** The catalyst slot, or {@code -1} when there is none. */
    public int catalystSlot() {
        return catalyst ? inputs : -1;
    }

    /** The first slot past the inputs and catalyst — where outputs begin. */
    public int firstOutput() {
        return inputs + (catalyst ? 1 : 0);
    }

    /** The slot of output {@code i}. */
    public int outputSlot(int i) {
        // Example: with 3 inputs and a catalyst, output 0 is slot 4.
        return firstOutput() + i;
    }

    /** True for a slot a recipe is matched against ([0..firstOutput)). */
    public boolean isRecipeSlot(int slot) {
        // The catalyst slot counts as a recipe slot because it sits below firstOutput.
        return slot >= 0 && slot < firstOutput();
    }

    /** True for a slot the cycle yields into. */
    public boolean isOutput(int slot) {
        return slot >= firstOutput() && slot < slotCount();
    }

    /** True when the machine works a fluid at all. */
    public boolean hasFluid() {
        return fluidIn > 0 || fluidOut > 0;
    }

    /** True when the machine works a gas at all. */
    public boolean hasGas() {
        return gasIn > 0 || gasOut > 0;
    }
}

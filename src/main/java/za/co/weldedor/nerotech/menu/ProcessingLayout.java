package za.co.weldedor.nerotech.menu;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;

/**
 * Where a processing machine's slots, gauges and work arrow sit on its screen. Anything a
 * machine's builder leaves out gets a default position, so {@code builder(spec).build()} is a
 * complete layout.
 */
public final class ProcessingLayout {
    /** Screen width; the upgrade column sits just right of it. */
    public static final int WIDTH = 176;
    /** Width of a tank gauge. */
    public static final int TANK_WIDTH = 12;

    /** A rectangle on the screen, relative to its top-left corner. */
    public record Gauge(int x, int y, int w, int h) {
    }

    private final ProcessingSpec spec;
    private final int height;
    private final int[][] inputs;
    private final int[][] outputs;
    @Nullable private final int[] catalyst;
    @Nullable private final Supplier<ItemStack> catalystIcon;
    @Nullable private final String catalystTooltipKey;
    private final Gauge arrow;
    private final Gauge[] tanks;

    private ProcessingLayout(Builder builder) {
        this.spec = builder.spec;
        this.height = builder.height;
        this.inputs = builder.inputs;
        this.outputs = builder.outputs;
        // The builder's catalyst position is dropped when the spec has no catalyst. That makes
        // catalyst() null exactly for machines without one.
        this.catalyst = spec.catalyst() ? builder.catalyst : null;
        this.catalystIcon = builder.catalystIcon;
        this.catalystTooltipKey = builder.catalystTooltipKey;
        this.arrow = builder.arrow;
        this.tanks = builder.tanks;
    }

    public static Builder builder(ProcessingSpec spec) {
        return new Builder(spec);
    }

    public ProcessingSpec spec() {
        return spec;
    }

    public int width() {
        return WIDTH;
    }

    public int height() {
        return height;
    }

    /** The preset button, top right. */
    public int presetX() {
        // The button sits 24 px in from the right edge, which gives x 152 on the 176-wide screen.
        return WIDTH - 24;
    }

    public int presetY() {
        return 4;
    }

    /** The energy gauge along the left edge. */
    public Gauge energy() {
        // Energy sits at x 8 and heat at x 160, so the two 8-wide gauges mirror each other 8 px in
        // from either edge.
        return new Gauge(8, 28, 8, 40);
    }

    /** The heat gauge along the right edge. */
    public Gauge heat() {
        return new Gauge(WIDTH - 16, 28, 8, 40);
    }

    public Gauge arrow() {
        return arrow;
    }

    /** Tank 0..3 (fluid in, fluid out, gas in, gas out), or null where the layout has none. */
    @Nullable
    public Gauge tank(int index) {
        // An out-of-range index returns null rather than throwing. A tank the builder never set is
        // null as well.
        return index >= 0 && index < tanks.length ? tanks[index] : null;
    }

    public int[] input(int index) {
        // There is no bounds check here, so index must be below spec.inputs().
        return inputs[index];
    }

    public int[] output(int index) {
        return outputs[index];
    }

    @Nullable
    public int[] catalyst() {
        return catalyst;
    }

    /** The ghost item drawn in an empty catalyst slot. */
    public ItemStack catalystIcon() {
        // The supplier is called on every request; the result is not cached.
        return catalystIcon == null ? ItemStack.EMPTY : catalystIcon.get();
    }

    @Nullable
    public String catalystTooltipKey() {
        return catalystTooltipKey;
    }

    public static final class Builder {
        private final ProcessingSpec spec;
        /**
         * The default height of 166 puts the player inventory at y 84 through ProcessingMenu's
         * height - 82.
         */
        private int height = 166;
        private final int[][] inputs;
        private final int[][] outputs;
        /**
         * This default is used only if the spec has a catalyst; otherwise the constructor drops
         * it.
         */
        private int[] catalyst = {62, 52};
        @Nullable private Supplier<ItemStack> catalystIcon;
        @Nullable private String catalystTooltipKey;
        private Gauge arrow = new Gauge(76, 34, 22, 16);
        /**
         * Four entries, indexed by the TANK_* constants. Any tank left unset stays null.
         */
        private final Gauge[] tanks = new Gauge[4];

        private Builder(ProcessingSpec spec) {
            this.spec = spec;
            // Defaults: inputs in a column pair at the left, outputs in a 2-wide grid at the right.
            this.inputs = new int[spec.inputs()][];
            for (int i = 0; i < inputs.length; i++) {
                // Inputs fill a column of 3 before moving right. For example, i = 4 lands at (44,
                // 48).
                inputs[i] = new int[] {26 + (i / 3) * 18, 30 + (i % 3) * 18};
            }
            this.outputs = new int[spec.outputs()][];
            for (int i = 0; i < outputs.length; i++) {
                // Outputs fill rows of 2. For example, i = 3 lands at (128, 48).
                outputs[i] = new int[] {110 + (i % 2) * 18, 30 + (i / 2) * 18};
            }
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder input(int index, int x, int y) {
            // This replaces the default position. The index must be below spec.inputs(), or the
            // array write throws.
            inputs[index] = new int[] {x, y};
            return this;
        }

        public Builder output(int index, int x, int y) {
            // The index must be below spec.outputs(), or the array write throws.
            outputs[index] = new int[] {x, y};
            return this;
        }

        public Builder catalyst(int x, int y) {
            catalyst = new int[] {x, y};
            return this;
        }

        public Builder catalystHint(Supplier<ItemStack> icon, String tooltipKey) {
            this.catalystIcon = icon;
            this.catalystTooltipKey = tooltipKey;
            return this;
        }

        public Builder arrow(int x, int y, int w, int h) {
            arrow = new Gauge(x, y, w, h);
            return this;
        }

        public Builder fluidIn(int x, int y, int h) {
            return tank(ProcessingMachineBlockEntity.TANK_FLUID_IN, x, y, h);
        }

        public Builder fluidOut(int x, int y, int h) {
            return tank(ProcessingMachineBlockEntity.TANK_FLUID_OUT, x, y, h);
        }

        public Builder gasIn(int x, int y, int h) {
            return tank(ProcessingMachineBlockEntity.TANK_GAS_IN, x, y, h);
        }

        public Builder gasOut(int x, int y, int h) {
            return tank(ProcessingMachineBlockEntity.TANK_GAS_OUT, x, y, h);
        }

        private Builder tank(int index, int x, int y, int h) {
            // Tank width is fixed at TANK_WIDTH; only the height varies per tank.
            tanks[index] = new Gauge(x, y, TANK_WIDTH, h);
            return this;
        }

        public ProcessingLayout build() {
            return new ProcessingLayout(this);
        }
    }
}

/*
 * Defines three liquids, each bundling flow-tuning numbers and a corrosive flag with a base id
 * string. The id string yields the flowing id, bucket id and texture paths by simple
 * concatenation. The source(), flowing(), block() and bucket() accessors map each constant to its
 * registered object through registry holders, calling get() each time instead of caching the
 * result. NeroTechLiquidBlock keeps one of these constants and reads corrosive() to decide whether
 * to damage entities.
 */
package za.co.weldedor.nerotech.fluid;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.Fluid;

import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;

public enum NeroTechLiquid {
    /**
     * Arguments run id, density, viscosity, temperature, slope find distance, level decrease per
     * block, tick delay, corrosive; SULFURIC_ACID is the only constant with corrosive set to true.
     */
    CRYO_COOLANT("cryo_coolant", 1100, 800, 90, 2, 1, 5, false),
    SULFURIC_ACID("sulfuric_acid", 1830, 2600, 300, 2, 2, 10, true),
    POLYMER_RESIN("polymer_resin", 1200, 6000, 300, 1, 3, 30, false);

    private final String id;
    private final int density;
    private final int viscosity;
    private final int temperature;
    private final int slopeFindDistance;
    private final int levelDecreasePerBlock;
    private final int tickDelay;
    private final boolean corrosive;

    NeroTechLiquid(String id, int density, int viscosity, int temperature, int slopeFindDistance, int levelDecreasePerBlock, int tickDelay, boolean corrosive) {
        this.id = id;
        this.density = density;
        this.viscosity = viscosity;
        this.temperature = temperature;
        this.slopeFindDistance = slopeFindDistance;
        this.levelDecreasePerBlock = levelDecreasePerBlock;
        this.tickDelay = tickDelay;
        this.corrosive = corrosive;
    }

    public String id() {
        return this.id;
    }

    /**
     * For CRYO_COOLANT this gives "flowing_cryo_coolant", and bucketId below gives
     * "cryo_coolant_bucket".
     */
    public String flowingId() {
        return "flowing_" + this.id;
    }

    public String bucketId() {
        return this.id + "_bucket";
    }

    public int density() {
        return this.density;
    }

    public int viscosity() {
        return this.viscosity;
    }

    public int temperature() {
        return this.temperature;
    }

    public int slopeFindDistance() {
        return this.slopeFindDistance;
    }

    public int levelDecreasePerBlock() {
        return this.levelDecreasePerBlock;
    }

    public int tickDelay() {
        return this.tickDelay;
    }

    public boolean corrosive() {
        return this.corrosive;
    }

    /**
     * For POLYMER_RESIN the two texture paths are "block/polymer_resin_still" and
     * "block/polymer_resin_flow".
     */
    public String stillTexture() {
        return "block/" + this.id + "_still";
    }

    public String flowTexture() {
        return "block/" + this.id + "_flow";
    }

    public Fluid source() {
        // Switch expressions over an enum must cover every constant when there is no default, so
        // adding a liquid fails to compile until this switch and those in flowing, block and
        // bucket gain a matching case.
        return switch (this) {
            case CRYO_COOLANT -> NeroTechFluids.CRYO_COOLANT.get();
            case SULFURIC_ACID -> NeroTechFluids.SULFURIC_ACID.get();
            case POLYMER_RESIN -> NeroTechFluids.POLYMER_RESIN.get();
        };
    }

    public Fluid flowing() {
        return switch (this) {
            case CRYO_COOLANT -> NeroTechFluids.FLOWING_CRYO_COOLANT.get();
            case SULFURIC_ACID -> NeroTechFluids.FLOWING_SULFURIC_ACID.get();
            case POLYMER_RESIN -> NeroTechFluids.FLOWING_POLYMER_RESIN.get();
        };
    }

    public LiquidBlock block() {
        return switch (this) {
            case CRYO_COOLANT -> ModBlocks.CRYO_COOLANT.get();
            case SULFURIC_ACID -> ModBlocks.SULFURIC_ACID.get();
            case POLYMER_RESIN -> ModBlocks.POLYMER_RESIN.get();
        };
    }

    public Item bucket() {
        return switch (this) {
            case CRYO_COOLANT -> ModItems.CRYO_COOLANT_BUCKET.get();
            case SULFURIC_ACID -> ModItems.SULFURIC_ACID_BUCKET.get();
            case POLYMER_RESIN -> ModItems.POLYMER_RESIN_BUCKET.get();
        };
    }

    public boolean is(Fluid fluid) {
        // Compares references against both the still and the flowing fluid, so either form of the
        // liquid counts as a match.
        return fluid == this.source() || fluid == this.flowing();
    }
}

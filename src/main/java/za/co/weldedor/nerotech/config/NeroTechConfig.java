/*
 * Declares every NeroTech setting once, in a static initializer that walks a single
 * ModConfigSpec.Builder through named sections, and builds SPEC from it at the end. Each setting
 * is a private value holder with a default and, for numbers, an allowed range; a public static
 * accessor reads it back. The four string settings hold comma-separated tables and pass through
 * nonNull on the way out. Every define must fall between a push and its matching pop, since the
 * builder files each value under the sections open at that moment.
 */
package za.co.weldedor.nerotech.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import za.co.weldedor.nerotech.machine.chemistry.ChemistrySettings;
import za.co.weldedor.nerotech.machine.components.CrystalGrowthMath;

/**
 * NeroTech's balance and behaviour settings on NeoForge's config spec, one value per setting,
 * grouped by machine family.
 *
 * <p>Every accessor reads its value through the spec on each call, so a changed config applies
 * without a restart; callers and the {@code *Settings} facades must not cache them.
 */
public final class NeroTechConfig {

    /**
     * Assigned once, at the very end of the static initializer, after all settings are defined and
     * all sections closed.
     */
    public static final ModConfigSpec SPEC;

    // ---- Machines (shared) ----
    private static final ModConfigSpec.IntValue HEAT_PER_OPERATION;
    /**
     * The range starts at 1, so a heat capacity of zero cannot be configured.
     */
    private static final ModConfigSpec.IntValue HEAT_CAPACITY;
    private static final ModConfigSpec.IntValue THERMAL_ENV_LOSS_PERMILLE;
    private static final ModConfigSpec.IntValue THERMAL_EXCHANGE_INTERVAL_TICKS;
    private static final ModConfigSpec.IntValue MACHINE_MAX_TRANSFER;
    private static final ModConfigSpec.IntValue MACHINE_OPERATION_CHARGE_COST;
    private static final ModConfigSpec.IntValue MACHINE_OPERATION_CHARGE_BATCH;
    private static final ModConfigSpec.BooleanValue RENDER_ANIMATIONS_ENABLED;

    // ---- Heat pipes and exchanger ----
    private static final ModConfigSpec.IntValue HEAT_PIPE_MAX_RUN;
    private static final ModConfigSpec.IntValue HEAT_PIPE_CONDUCTIVITY_PERMILLE;
    private static final ModConfigSpec.IntValue HEAT_PIPE_LOSS_PERMILLE;
    private static final ModConfigSpec.IntValue HEAT_PIPE_EXCHANGE_INTERVAL_TICKS;
    private static final ModConfigSpec.BooleanValue HEAT_PIPE_CONTACT_DAMAGE;
    private static final ModConfigSpec.DoubleValue HEAT_PIPE_CONTACT_DAMAGE_AMOUNT;
    private static final ModConfigSpec.IntValue HEAT_EXCHANGER_MAX_PER_OP;
    private static final ModConfigSpec.IntValue HEAT_EXCHANGER_CONDUCTIVITY_PERMILLE;
    private static final ModConfigSpec.ConfigValue<String> HEAT_EXCHANGER_COOLANTS;
    private static final ModConfigSpec.ConfigValue<String> HEAT_EXCHANGER_HOT_MEDIA;
    private static final ModConfigSpec.IntValue HEAT_EXCHANGER_HOT_TEMPERATURE;

    // ---- Metallurgy ----
    private static final ModConfigSpec.IntValue PLASMA_CRUCIBLE_FIRING_ENERGY;
    private static final ModConfigSpec.IntValue PLASMA_CRUCIBLE_FIRING_HEAT;
    private static final ModConfigSpec.IntValue PLASMA_CRUCIBLE_HOLD_INTERVAL_TICKS;

    // ---- Foundry ----
    private static final ModConfigSpec.IntValue FOUNDRY_BATCH_UNITS;
    private static final ModConfigSpec.IntValue FOUNDRY_LARGE_BATCH_MULTIPLIER;
    private static final ModConfigSpec.IntValue FOUNDRY_HEAT_PORT_CAPACITY;
    private static final ModConfigSpec.IntValue FOUNDRY_HEAT_LOSS_PERMILLE;
    private static final ModConfigSpec.IntValue FOUNDRY_HEAT_DRAW_PER_TICK;
    private static final ModConfigSpec.IntValue FOUNDRY_HEAT_INTAKE_INTERVAL_TICKS;
    private static final ModConfigSpec.IntValue FOUNDRY_LIT_HOLD_TICKS;

    // ---- Chemistry ----
    private static final ModConfigSpec.ConfigValue<String> CONDENSER_ATMOSPHERES;
    private static final ModConfigSpec.IntValue CRYO_COLD_BONUS_PER_HEAT_PERMILLE;
    private static final ModConfigSpec.IntValue CRYO_SPEED_MIN_PERMILLE;
    private static final ModConfigSpec.IntValue CRYO_SPEED_MAX_PERMILLE;
    private static final ModConfigSpec.IntValue CENTRIFUGE_CASCADE_PUSH_PER_TICK;

    // ---- Components ----
    private static final ModConfigSpec.IntValue CRYSTAL_GROWER_UNPOWERED_PERMILLE;
    private static final ModConfigSpec.IntValue CRYSTAL_GROWER_COLD_THRESHOLD;
    private static final ModConfigSpec.IntValue CRYSTAL_GROWER_COLD_BONUS_PER_HEAT_PERMILLE;
    private static final ModConfigSpec.IntValue CRYSTAL_GROWER_COLD_BONUS_CAP_PERMILLE;

    // ---- Extraction ----
    private static final ModConfigSpec.IntValue DRILL_OPERATION_TICKS;
    private static final ModConfigSpec.IntValue DRILL_ENERGY_PER_TICK;
    private static final ModConfigSpec.IntValue DRILL_DEPLETED_RETRY_TICKS;
    private static final ModConfigSpec.IntValue SURVEY_SCANNER_CAPACITY;
    private static final ModConfigSpec.IntValue SURVEY_SCANNER_SCAN_COST;
    private static final ModConfigSpec.IntValue SURVEY_SCANNER_COOLDOWN_TICKS;

    // ---- Deposits ----
    private static final ModConfigSpec.BooleanValue DEPOSIT_DEPLETION_ENABLED;
    private static final ModConfigSpec.IntValue DEPOSIT_RECOVERY_PER_DAY;
    private static final ModConfigSpec.IntValue DEPOSIT_YIELD_PERMILLE;
    private static final ModConfigSpec.ConfigValue<String> DEPOSIT_DISABLED_DIMENSIONS;

    // ---- Fusion ----
    private static final ModConfigSpec.IntValue FUSION_GAS_MIN_SHELL_SIZE;
    private static final ModConfigSpec.IntValue FUSION_GAS_CHARGE_TICKS;
    private static final ModConfigSpec.IntValue FUSION_GAS_DEUTERIUM_PER_TICK;
    private static final ModConfigSpec.IntValue FUSION_GAS_HELIUM3_PER_TICK;
    private static final ModConfigSpec.IntValue FUSION_GAS_OUTPUT_PERMILLE;
    private static final ModConfigSpec.LongValue FUEL_INJECTOR_GAS_CAPACITY;
    private static final ModConfigSpec.IntValue FUSION_LATTICE_HEAT_REDUCTION_PERMILLE;
    private static final ModConfigSpec.IntValue FUSION_LATTICE_MAX_COUNT;

    // ---- Tools ----
    private static final ModConfigSpec.IntValue POWER_DRILL_CAPACITY;
    private static final ModConfigSpec.IntValue POWER_DRILL_ENERGY_PER_BLOCK;
    private static final ModConfigSpec.IntValue POWER_DRILL_VEIN_MAX_BLOCKS;
    private static final ModConfigSpec.IntValue THERMAL_GOGGLES_CAPACITY;
    private static final ModConfigSpec.IntValue THERMAL_GOGGLES_DRAIN_PER_SECOND;
    private static final ModConfigSpec.IntValue FILTER_MASK_ENERGY_PER_PULSE;
    private static final ModConfigSpec.IntValue FILTER_MASK_PULSES_PER_CARTRIDGE;
    private static final ModConfigSpec.IntValue POLLUTION_EXPOSURE_INTERVAL_TICKS;
    private static final ModConfigSpec.BooleanValue POLLUTION_EXPOSURE_EFFECTS;
    private static final ModConfigSpec.IntValue FILTER_MASK_CAPACITY;
    private static final ModConfigSpec.IntValue CUTTING_LANCE_CAPACITY;
    private static final ModConfigSpec.IntValue CUTTING_LANCE_ENERGY_PER_BLOCK;
    private static final ModConfigSpec.BooleanValue INDUCTION_CHARGE_PLAYERS;
    private static final ModConfigSpec.IntValue INDUCTION_CHARGER_RADIUS;
    private static final ModConfigSpec.IntValue INDUCTION_CHARGER_TRANSFER_PER_TICK;
    private static final ModConfigSpec.IntValue ANNUNCIATOR_REFRESH_TICKS;
    private static final ModConfigSpec.BooleanValue ANNUNCIATOR_ALARM_SOUND;

    static {
        // Upper bound for settings with no natural ceiling, such as energy amounts and prices.
        final int max = Integer.MAX_VALUE;
        // One builder for the whole spec; push and pop calls change the section path that each
        // following define is filed under, so the order of the calls below matters.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push below is matched by a pop before the next push; a missing pop would nest the
        // next section inside this one.
        b.push("machines");
        // Default: 2, because ambient loss always takes at least 1 a tick, so 1 would never warm
        // a machine; at 5‰ loss, 2 settles about 400 above ambient, under a throttle near 800.
        HEAT_PER_OPERATION = b.comment("Heat a processing machine gains per working tick.")
                .defineInRange("heatPerOperation", 2, 0, 100_000);
        HEAT_CAPACITY = b.comment("Heat a machine, a foundry furnace or one heat-pipe cell holds at most.")
                .defineInRange("heatCapacity", 1000, 1, 1_000_000);
        // Worked example: a machine 200 above ambient loses 200 × 5 / 1000 = 1 heat per tick at
        // the default.
        THERMAL_ENV_LOSS_PERMILLE = b.comment("Share of the gap to ambient a machine loses per tick, in permille.")
                .defineInRange("thermalEnvLossPermille", 5, 0, 1000);
        // Default: once a second.
        THERMAL_EXCHANGE_INTERVAL_TICKS = b.comment("Ticks between two heat exchanger transfers.")
                .defineInRange("thermalExchangeIntervalTicks", 20, 1, 72_000);
        // Nothing in NeroTech reads it besides the addon API.
        MACHINE_MAX_TRANSFER = b.comment("Global cap on machine transfer per tick, for addons.")
                .defineInRange("machineMaxTransfer", 1000, 0, max);
        // Default: 1 credit for 10 operations; only billed while NeroEconomy is installed.
        MACHINE_OPERATION_CHARGE_COST = b.comment("NeroEconomy price of one batch of machine operations; 0 makes machines free.")
                .defineInRange("machineOperationChargeCost", 1, 0, max);
        // At the defaults one credit pays for 10 operations; the range starts at 1, so a batch is
        // never empty.
        MACHINE_OPERATION_CHARGE_BATCH = b.comment("Machine operations (foundry batches) one charge pays for.")
                .defineInRange("machineOperationChargeBatch", 10, 1, 100_000);
        // A single switch for both renderer animations and machine particles.
        RENDER_ANIMATIONS_ENABLED = b.comment("Whether machine renderers animate and machines spawn particles.")
                .define("renderAnimationsEnabled", true);
        // Closes the machines section; settings after this line fall outside it.
        b.pop();

        // Section for the heat pipes and the heat exchanger.
        b.push("heat");
        // The exchanger tables use "medium id=heat per mB".
        HEAT_PIPE_MAX_RUN = b.comment("Most heat pipes one connected run may hold.")
                .defineInRange("pipeMaxRun", 64, 1, 4096);
        // Worked example: a run with a gap of 400 conducts 400 × 250 / 1000 = 100 heat per
        // exchange at the default.
        HEAT_PIPE_CONDUCTIVITY_PERMILLE = b.comment("Share of a temperature gap a pipe run conducts per exchange, in permille.")
                .defineInRange("pipeConductivityPermille", 250, 0, 1000);
        // Worked example: a run 200 above ambient loses 200 × 5 / 1000 = 1 heat per exchange at
        // the default.
        HEAT_PIPE_LOSS_PERMILLE = b.comment("Share of a run's surplus above ambient lost per exchange, in permille.")
                .defineInRange("pipeLossPermille", 5, 0, 1000);
        // At the default of 10 ticks a pass runs twice a second, given Minecraft's 20 ticks per
        // second.
        HEAT_PIPE_EXCHANGE_INTERVAL_TICKS = b.comment("Ticks between two heat-pipe exchange passes.")
                .defineInRange("pipeExchangeIntervalTicks", 10, 1, 72_000);
        // Only a switch; the damage itself comes from the setting below.
        HEAT_PIPE_CONTACT_DAMAGE = b.comment("Whether hot heat pipes hurt entities that touch them.")
                .define("pipeContactDamage", true);
        // A double, unlike the integer settings; 2.0 health is one heart in vanilla terms.
        HEAT_PIPE_CONTACT_DAMAGE_AMOUNT = b.comment("Damage a hot heat pipe deals on contact.")
                .defineInRange("pipeContactDamageAmount", 2.0, 0.0, 1024.0);
        // A transfer is bounded both by this cap and by the conductivity share below: a gap of 600
        // at 100‰ gives 60, which this cap cuts to 50.
        HEAT_EXCHANGER_MAX_PER_OP = b.comment("Most heat one exchanger transfer moves, before upgrades.")
                .defineInRange("exchangerMaxPerOp", 50, 1, 1_000_000);
        // At the default, one transfer conducts a tenth of the gap before the per-transfer cap
        // applies.
        HEAT_EXCHANGER_CONDUCTIVITY_PERMILLE = b.comment("Share of the gap between machine and plain tank conducted per transfer, in permille.")
                .defineInRange("exchangerConductivityPermille", 100, 0, 1000);
        // Entries read medium id, '=', then heat per mB; at the default water carries 1 heat per
        // mB and the cryo coolant 4, so 100 mB of the coolant carries 400.
        HEAT_EXCHANGER_COOLANTS = b.comment("Coolants that take heat from a machine: comma-separated medium id=heat per mB.")
                .define("exchangerCoolants", "minecraft:water=1,nerotech:cryo_coolant=4");
        HEAT_EXCHANGER_HOT_MEDIA = b.comment("Hot media that give heat to a machine: comma-separated medium id=heat per mB.")
                .define("exchangerHotMedia", "minecraft:lava=10");
        // At the default of 600 a hot medium stops short of the default machine heat capacity of
        // 1000.
        HEAT_EXCHANGER_HOT_TEMPERATURE = b.comment("Heat a hot medium can raise a machine to.")
                .defineInRange("exchangerHotTemperature", 600, 0, 1_000_000);
        // Closes the heat section.
        b.pop();

        // Section for the Plasma Crucible.
        b.push("metallurgy");
        // The range allows 0, which makes a firing step cost no energy.
        PLASMA_CRUCIBLE_FIRING_ENERGY = b.comment("Energy one Plasma Crucible firing step costs, before upgrades.")
                .defineInRange("plasmaCrucibleFiringEnergy", 40, 0, max);
        // Default: well above the 2-3 a tick a crucible loses near its ceiling.
        PLASMA_CRUCIBLE_FIRING_HEAT = b.comment("Heat one Plasma Crucible firing step adds.")
                .defineInRange("plasmaCrucibleFiringHeat", 10, 1, 1_000_000);
        // The range allows 0 as well as 1, and both turn the hold off; at the default of 4 a hot
        // idle crucible cools on one tick in four.
        PLASMA_CRUCIBLE_HOLD_INTERVAL_TICKS = b.comment("Idle hold: a hot idle crucible cools only every this many ticks; 1 or less turns the hold off.")
                .defineInRange("plasmaCrucibleHoldIntervalTicks", 4, 0, 72_000);
        // Closes the metallurgy section.
        b.pop();

        // Section for the Blast Foundry and its heat ports.
        b.push("foundry");
        // Allowed from 1 to 64 units per cycle.
        FOUNDRY_BATCH_UNITS = b.comment("Recipe units one Blast Foundry cycle casts in the 3-wide structure.")
                .defineInRange("batchUnits", 4, 1, 64);
        // Worked example: at the defaults the 5-wide structure casts 4 × 2 = 8 units per cycle.
        FOUNDRY_LARGE_BATCH_MULTIPLIER = b.comment("Multiplier on batch units for the 5-wide structure.")
                .defineInRange("largeBatchMultiplier", 2, 1, 16);
        // Each heat port holds up to this much heat; the range starts at 1.
        FOUNDRY_HEAT_PORT_CAPACITY = b.comment("Heat one foundry heat port buffers.")
                .defineInRange("heatPortCapacity", 1000, 1, 1_000_000);
        // The default loss matches the machines' ambient loss.
        FOUNDRY_HEAT_LOSS_PERMILLE = b.comment("Share of the gap to ambient the furnace loses per tick, in permille.")
                .defineInRange("heatLossPermille", 5, 0, 1000);
        // The range allows 0, which lets a running batch use no furnace heat.
        FOUNDRY_HEAT_DRAW_PER_TICK = b.comment("Furnace heat a running batch uses per tick.")
                .defineInRange("heatDrawPerTick", 2, 0, 1_000_000);
        // At the default of 10 ticks the ports are drawn twice a second.
        FOUNDRY_HEAT_INTAKE_INTERVAL_TICKS = b.comment("Ticks between two draws of heat from the heat ports.")
                .defineInRange("heatIntakeIntervalTicks", 10, 1, 72_000);
        // At the default of 40 ticks the shell stays lit for two seconds after casting stops.
        FOUNDRY_LIT_HOLD_TICKS = b.comment("Ticks the shell stays lit after casting stops.")
                .defineInRange("litHoldTicks", 40, 0, 72_000);
        // Closes the foundry section.
        b.pop();

        // Section for the condenser, the Cryo Distiller and the centrifuge cascade.
        b.push("chemistry");
        // The default table is kept in ChemistrySettings rather than written out here.
        CONDENSER_ATMOSPHERES = b.comment("Atmosphere per dimension for the Atmospheric Condenser: comma-separated dimension id=ATMOSPHERE.")
                .define("condenserAtmospheres", ChemistrySettings.CONDENSER_ATMOSPHERES_DEFAULT);
        // Worked example at the default of 50: ambient 10 gives 1 − 10 × 50 / 1000 = 0.5, a speed
        // of 500‰; ambient 20 gives 0, held up at the 250‰ minimum; ambient −20 gives 2.0, the
        // 2000‰ maximum.
        CRYO_COLD_BONUS_PER_HEAT_PERMILLE = b.comment("Cryo Distiller speed lost per ambient heat, in permille; speed = 1 - ambient x this / 1000.")
                .defineInRange("cryoColdBonusPerHeatPermille", 50, 0, 1000);
        // Defaults: a quarter of nominal speed at worst, double at best.
        CRYO_SPEED_MIN_PERMILLE = b.comment("Lowest Cryo Distiller speed factor, in permille.")
                .defineInRange("cryoSpeedMinPermille", 250, 1, 1000);
        // Allowed up to 10000‰, ten times nominal speed, while the minimum above is allowed only
        // up to 1000‰.
        CRYO_SPEED_MAX_PERMILLE = b.comment("Highest Cryo Distiller speed factor, in permille.")
                .defineInRange("cryoSpeedMaxPermille", 2000, 1, 10_000);
        // Default: a rate that moves a 4000 mB output tank in 16 ticks.
        CENTRIFUGE_CASCADE_PUSH_PER_TICK = b.comment("Gas a cascaded centrifuge pushes to the next stage per tick, in mB.")
                .defineInRange("centrifugeCascadePushPerTick", 250, 0, max);
        // Closes the chemistry section.
        b.pop();

        // Section for the Crystal Grower.
        b.push("components");
        // The upper bound is CrystalGrowthMath.NOMINAL, so unpowered growth cannot be configured
        // above nominal.
        CRYSTAL_GROWER_UNPOWERED_PERMILLE = b.comment("Crystal Grower growth rate without power, in permille of nominal.")
                .defineInRange("crystalGrowerUnpoweredPermille", 250, 0, CrystalGrowthMath.NOMINAL);
        // Default: half the ambient of 20 the heat code's examples use.
        CRYSTAL_GROWER_COLD_THRESHOLD = b.comment("Ambient heat below which the Crystal Grower gains a cold bonus.")
                .defineInRange("crystalGrowerColdThreshold", 10, -1_000_000, 1_000_000);
        // Worked example: ambient 5 lies 5 below the default threshold of 10, giving 5 × 200 =
        // 1000‰, exactly the default cap.
        CRYSTAL_GROWER_COLD_BONUS_PER_HEAT_PERMILLE = b.comment("Cold bonus per heat below the threshold, in permille.")
                .defineInRange("crystalGrowerColdBonusPerHeatPermille", 200, 0, 1000);
        // The upper bound is CrystalGrowthMath.MAX_COLD_BONUS, which keeps the configured cap
        // within the range the growth maths is built for.
        CRYSTAL_GROWER_COLD_BONUS_CAP_PERMILLE = b.comment("Largest cold bonus, in permille.")
                .defineInRange("crystalGrowerColdBonusCapPermille", 1000, 0, CrystalGrowthMath.MAX_COLD_BONUS);
        // Closes the components section.
        b.pop();

        // Section for the Deep Core Drill and the Survey Scanner.
        b.push("extraction");
        // With the energy setting below, one operation at the defaults costs 200 × 50 = 10000
        // energy before upgrades.
        DRILL_OPERATION_TICKS = b.comment("Ticks one Deep Core Drill operation takes, before upgrades.")
                .defineInRange("drillOperationTicks", 200, 1, 72_000);
        // The range allows 0, which makes the drill run for free.
        DRILL_ENERGY_PER_TICK = b.comment("Energy the Deep Core Drill draws per running tick, before upgrades.")
                .defineInRange("drillEnergyPerTick", 50, 0, max);
        // At the default of 600 ticks a drill on a depleted deposit checks it again every 30
        // seconds.
        DRILL_DEPLETED_RETRY_TICKS = b.comment("Ticks a drill on a depleted deposit waits before checking it again.")
                .defineInRange("drillDepletedRetryTicks", 600, 1, 72_000);
        // With the scan cost below, a full scanner at the defaults holds 10000 / 500 = 20 scans.
        SURVEY_SCANNER_CAPACITY = b.comment("Energy the Survey Scanner holds.")
                .defineInRange("surveyScannerCapacity", 10_000, 1, max);
        // The range allows 0, which makes scans free.
        SURVEY_SCANNER_SCAN_COST = b.comment("Energy one scan costs.")
                .defineInRange("surveyScannerScanCost", 500, 0, max);
        // At the default of 40 ticks, scans are two seconds apart.
        SURVEY_SCANNER_COOLDOWN_TICKS = b.comment("Ticks between two scans.")
                .defineInRange("surveyScannerCooldownTicks", 40, 0, 72_000);
        // Closes the extraction section.
        b.pop();

        // Section for chunk deposits.
        b.push("deposits");
        // A switch on depletion as a whole; the recovery and yield settings below are separate
        // values.
        DEPOSIT_DEPLETION_ENABLED = b.comment("Whether extraction depletes chunk deposits.")
                .define("depletionEnabled", true);
        // Default: a deposit of 2000-6000 units refills in 4-12 days.
        DEPOSIT_RECOVERY_PER_DAY = b.comment("Units a depleted deposit recovers per Minecraft day.")
                .defineInRange("recoveryPerDay", 500, 0, max);
        // 1000‰ is one item per extracted unit; the 10000 upper bound allows up to ten.
        DEPOSIT_YIELD_PERMILLE = b.comment("Items yielded per extracted unit, in permille, before richness and head tier.")
                .defineInRange("yieldPermille", 1000, 0, 10_000);
        // A plain string with no range check; entries are comma-separated dimension ids.
        DEPOSIT_DISABLED_DIMENSIONS = b.comment("Dimensions without deposits: comma-separated dimension ids.")
                .define("disabledDimensions", "");
        // Closes the deposits section.
        b.pop();

        // Section for fusion gas burning, the fuel injectors and the flux lattices.
        b.push("fusion");
        // Default: the largest (7-wide) fusion shell.
        FUSION_GAS_MIN_SHELL_SIZE = b.comment("Smallest fusion shell that burns gas.")
                .defineInRange("gasMinShellSize", 7, 3, 7);
        // At the defaults, a full charge fits the injector tanks twice over.
        FUSION_GAS_CHARGE_TICKS = b.comment("Ticks one gas charge burns; 0 stops new charges.")
                .defineInRange("gasChargeTicks", 200, 0, 72_000);
        // Worked example: at the defaults one 200-tick charge needs 200 × 10 = 2000 mB of
        // deuterium.
        FUSION_GAS_DEUTERIUM_PER_TICK = b.comment("Deuterium a gas charge needs per tick, in mB.")
                .defineInRange("gasDeuteriumPerTick", 10, 0, 1_000_000);
        // Worked example: at the defaults one 200-tick charge needs 200 × 5 = 1000 mB of helium-3.
        FUSION_GAS_HELIUM3_PER_TICK = b.comment("Helium-3 a gas charge needs per tick, in mB.")
                .defineInRange("gasHelium3PerTick", 5, 0, 1_000_000);
        // 750‰ scales output to three quarters while gas is burning; the range allows up to ten
        // times.
        FUSION_GAS_OUTPUT_PERMILLE = b.comment("Output scale while burning gas, in permille.")
                .defineInRange("gasOutputPermille", 750, 0, 10_000);
        // The only long-valued setting, allowed from 1 mB to a billion mB; its accessor returns a
        // long.
        FUEL_INJECTOR_GAS_CAPACITY = b.comment("Capacity of each Fuel Injector gas tank, in mB.")
                .defineInRange("fuelInjectorGasCapacity", 4000L, 1L, 1_000_000_000L);
        // Worked example: at the default maximum of 4 lattices, 4 × 200 = 800‰ of the base heat is
        // taken off.
        FUSION_LATTICE_HEAT_REDUCTION_PERMILLE = b.comment("Heat reduction per Europium Flux Lattice, in permille of the base heat.")
                .defineInRange("latticeHeatReductionPermille", 200, 0, 1000);
        // Default: the four lattices of the full 7-wide reactor.
        FUSION_LATTICE_MAX_COUNT = b.comment("Most lattices counted toward the heat reduction.")
                .defineInRange("latticeMaxCount", 4, 0, 64);
        // Closes the fusion section.
        b.pop();

        // Section for the hand tools, the Filter Mask and pollution exposure.
        b.push("tools");
        // With the cost per block below, a full drill at the defaults breaks 20000 / 100 = 200
        // blocks.
        POWER_DRILL_CAPACITY = b.comment("Energy the Power Drill holds.")
                .defineInRange("powerDrillCapacity", 20_000, 1, max);
        POWER_DRILL_ENERGY_PER_BLOCK = b.comment("Energy the Power Drill spends per block broken.")
                .defineInRange("powerDrillEnergyPerBlock", 100, 0, max);
        // Worked example: a full 32-block vein costs 32 × 100 = 3200 energy at the defaults.
        POWER_DRILL_VEIN_MAX_BLOCKS = b.comment("Most blocks one vein-mode use breaks.")
                .defineInRange("powerDrillVeinMaxBlocks", 32, 1, 1024);
        // With the drain below, full goggles at the defaults last 10000 / 5 = 2000 seconds of
        // wear.
        THERMAL_GOGGLES_CAPACITY = b.comment("Energy the Thermal Goggles hold.")
                .defineInRange("thermalGogglesCapacity", 10_000, 1, max);
        THERMAL_GOGGLES_DRAIN_PER_SECOND = b.comment("Energy worn Thermal Goggles use per second.")
                .defineInRange("thermalGogglesDrainPerSecond", 5, 0, max);
        // With the pulse cost below, a full mask at the defaults blocks 10000 / 50 = 200 pulses,
        // though one cartridge fouls after 32.
        FILTER_MASK_CAPACITY = b.comment("Energy a Filter Mask holds.")
                .defineInRange("filterMaskCapacity", 10_000, 1, max);
        // With the cost per block below, a full lance at the defaults cuts 20000 / 150, so 133
        // whole blocks.
        CUTTING_LANCE_CAPACITY = b.comment("Energy the Cutting Lance holds.")
                .defineInRange("cuttingLanceCapacity", 20_000, 1, max);
        CUTTING_LANCE_ENERGY_PER_BLOCK = b.comment("Energy the Cutting Lance spends per block it cuts.")
                .defineInRange("cuttingLanceEnergyPerBlock", 150, 0, max);
        // The range allows 0, which makes blocking a pulse cost no energy.
        FILTER_MASK_ENERGY_PER_PULSE = b.comment("Energy a Filter Mask spends to block one exposure pulse.")
                .defineInRange("filterMaskEnergyPerPulse", 50, 0, max);
        FILTER_MASK_PULSES_PER_CARTRIDGE = b.comment("Exposure pulses one fitted filter blocks before it fouls.")
                .defineInRange("filterMaskPulsesPerCartridge", 32, 1, max);
        // The range itself enforces the minimum of 20 ticks that the comment mentions.
        POLLUTION_EXPOSURE_INTERVAL_TICKS = b.comment("Ticks between two pollution exposure checks (20 at least).")
                .defineInRange("pollutionExposureIntervalTicks", 40, 20, 72_000);
        // A switch; the mask settings above only matter while it is on.
        POLLUTION_EXPOSURE_EFFECTS = b.comment("Whether severe pollution weakens players without a working mask.")
                .define("pollutionExposureEffects", true);
        // Closes the tools section.
        b.pop();

        // Section for the induction charger and the annunciator panel.
        b.push("utility");
        INDUCTION_CHARGE_PLAYERS = b.comment("Whether induction chargers top up the items players in reach hold and wear.")
                .define("inductionChargePlayers", true);
        // Worked example: the default of 4 covers 4 + 1 + 4 = 9 blocks across on each horizontal
        // axis; 0 still covers the charger's own block.
        INDUCTION_CHARGER_RADIUS = b.comment("Blocks an induction charger reaches past its own block on each side.")
                .defineInRange("inductionChargerRadius", 4, 0, 32);
        // The range allows 0, which makes a charger deliver nothing.
        INDUCTION_CHARGER_TRANSFER_PER_TICK = b.comment("Energy an induction charger delivers per tick at base speed.")
                .defineInRange("inductionChargerTransferPerTick", 200, 0, max);
        // Allowed from every tick up to once a minute (1200 ticks).
        ANNUNCIATOR_REFRESH_TICKS = b.comment("Ticks between two reads of an annunciator panel's neighbours' alarms.")
                .defineInRange("annunciatorRefreshTicks", 10, 1, 1200);
        // Only the sound; the panel reads alarms whether or not this is on.
        ANNUNCIATOR_ALARM_SOUND = b.comment("Whether an annunciator panel sounds when a new alarm rises.")
                .define("annunciatorAlarmSound", true);
        // Closes the utility section; no section is open after this line.
        b.pop();

        // Built only after the last pop, so every setting above is part of the spec.
        SPEC = b.build();
    }

    private NeroTechConfig() {
    }

    // ---- Machines (shared) ----

    public static int heatPerOperation() {
        // Each accessor below returns the value as the spec currently holds it.
        return HEAT_PER_OPERATION.get();
    }

    public static int heatCapacity() {
        // Never below 1, by the setting's range.
        return HEAT_CAPACITY.get();
    }

    public static int thermalEnvLossPermille() {
        return THERMAL_ENV_LOSS_PERMILLE.get();
    }

    public static int thermalExchangeIntervalTicks() {
        return THERMAL_EXCHANGE_INTERVAL_TICKS.get();
    }

    public static int machineMaxTransfer() {
        return MACHINE_MAX_TRANSFER.get();
    }

    public static int machineOperationChargeCost() {
        return MACHINE_OPERATION_CHARGE_COST.get();
    }

    public static int machineOperationChargeBatch() {
        return MACHINE_OPERATION_CHARGE_BATCH.get();
    }

    public static boolean renderAnimationsEnabled() {
        // A boolean setting, read through the same live path as the numbers.
        return RENDER_ANIMATIONS_ENABLED.get();
    }

    // ---- Heat pipes and exchanger ----

    public static int heatPipeMaxRun() {
        return HEAT_PIPE_MAX_RUN.get();
    }

    public static int heatPipeConductivityPermille() {
        return HEAT_PIPE_CONDUCTIVITY_PERMILLE.get();
    }

    public static int heatPipeLossPermille() {
        return HEAT_PIPE_LOSS_PERMILLE.get();
    }

    public static int heatPipeExchangeIntervalTicks() {
        return HEAT_PIPE_EXCHANGE_INTERVAL_TICKS.get();
    }

    public static boolean heatPipeContactDamage() {
        return HEAT_PIPE_CONTACT_DAMAGE.get();
    }

    public static double heatPipeContactDamageAmount() {
        // Returns a double because this is the one DoubleValue setting.
        return HEAT_PIPE_CONTACT_DAMAGE_AMOUNT.get();
    }

    public static int heatExchangerMaxPerOp() {
        return HEAT_EXCHANGER_MAX_PER_OP.get();
    }

    public static int heatExchangerConductivityPermille() {
        return HEAT_EXCHANGER_CONDUCTIVITY_PERMILLE.get();
    }

    /** Never null: the exchanger compares the raw string to decide whether to re-parse. */
    public static String heatExchangerCoolants() {
        return nonNull(HEAT_EXCHANGER_COOLANTS.get());
    }

    public static String heatExchangerHotMedia() {
        // Null-guarded like the coolants table, so a null setting reads as empty.
        return nonNull(HEAT_EXCHANGER_HOT_MEDIA.get());
    }

    public static int heatExchangerHotTemperature() {
        return HEAT_EXCHANGER_HOT_TEMPERATURE.get();
    }

    // ---- Metallurgy ----

    public static int plasmaCrucibleFiringEnergy() {
        return PLASMA_CRUCIBLE_FIRING_ENERGY.get();
    }

    public static int plasmaCrucibleFiringHeat() {
        return PLASMA_CRUCIBLE_FIRING_HEAT.get();
    }

    public static int plasmaCrucibleHoldIntervalTicks() {
        // Both 0 and 1 turn the hold off, by the setting's comment.
        return PLASMA_CRUCIBLE_HOLD_INTERVAL_TICKS.get();
    }

    // ---- Foundry ----

    public static int foundryBatchUnits() {
        return FOUNDRY_BATCH_UNITS.get();
    }

    public static int foundryLargeBatchMultiplier() {
        // Always at least 1, by the setting's range, so the batch units never shrink.
        return FOUNDRY_LARGE_BATCH_MULTIPLIER.get();
    }

    public static int foundryHeatPortCapacity() {
        return FOUNDRY_HEAT_PORT_CAPACITY.get();
    }

    public static int foundryHeatLossPermille() {
        return FOUNDRY_HEAT_LOSS_PERMILLE.get();
    }

    public static int foundryHeatDrawPerTick() {
        return FOUNDRY_HEAT_DRAW_PER_TICK.get();
    }

    public static int foundryHeatIntakeIntervalTicks() {
        return FOUNDRY_HEAT_INTAKE_INTERVAL_TICKS.get();
    }

    public static int foundryLitHoldTicks() {
        return FOUNDRY_LIT_HOLD_TICKS.get();
    }

    // ---- Chemistry ----

    /** Never null: the atmosphere lookup compares the raw string to decide whether to re-parse. */
    public static String condenserAtmospheres() {
        // One of the four string settings routed through nonNull.
        return nonNull(CONDENSER_ATMOSPHERES.get());
    }

    public static int cryoColdBonusPerHeatPermille() {
        return CRYO_COLD_BONUS_PER_HEAT_PERMILLE.get();
    }

    public static int cryoSpeedMinPermille() {
        // At least 1‰, by the setting's range, so the speed factor never reaches zero.
        return CRYO_SPEED_MIN_PERMILLE.get();
    }

    public static int cryoSpeedMaxPermille() {
        return CRYO_SPEED_MAX_PERMILLE.get();
    }

    public static int centrifugeCascadePushPerTick() {
        return CENTRIFUGE_CASCADE_PUSH_PER_TICK.get();
    }

    // ---- Components ----

    public static int crystalGrowerUnpoweredPermille() {
        return CRYSTAL_GROWER_UNPOWERED_PERMILLE.get();
    }

    public static int crystalGrowerColdThreshold() {
        // Unlike the other settings, this may be negative, down to −1000000.
        return CRYSTAL_GROWER_COLD_THRESHOLD.get();
    }

    public static int crystalGrowerColdBonusPerHeatPermille() {
        return CRYSTAL_GROWER_COLD_BONUS_PER_HEAT_PERMILLE.get();
    }

    public static int crystalGrowerColdBonusCapPermille() {
        // Bounded above by CrystalGrowthMath.MAX_COLD_BONUS.
        return CRYSTAL_GROWER_COLD_BONUS_CAP_PERMILLE.get();
    }

    // ---- Extraction ----

    public static int drillOperationTicks() {
        return DRILL_OPERATION_TICKS.get();
    }

    public static int drillEnergyPerTick() {
        return DRILL_ENERGY_PER_TICK.get();
    }

    public static int drillDepletedRetryTicks() {
        // Never below 1 tick, by the setting's range.
        return DRILL_DEPLETED_RETRY_TICKS.get();
    }

    public static int surveyScannerCapacity() {
        return SURVEY_SCANNER_CAPACITY.get();
    }

    public static int surveyScannerScanCost() {
        return SURVEY_SCANNER_SCAN_COST.get();
    }

    public static int surveyScannerCooldownTicks() {
        return SURVEY_SCANNER_COOLDOWN_TICKS.get();
    }

    // ---- Deposits ----

    public static boolean depositDepletionEnabled() {
        return DEPOSIT_DEPLETION_ENABLED.get();
    }

    public static int depositRecoveryPerDay() {
        return DEPOSIT_RECOVERY_PER_DAY.get();
    }

    public static int depositYieldPermille() {
        return DEPOSIT_YIELD_PERMILLE.get();
    }

    /** Comma-separated dimension ids, as {@code DepositService.disabled} reads them. */
    public static String depositDisabledDimensions() {
        // Null-guarded like the other table strings.
        return nonNull(DEPOSIT_DISABLED_DIMENSIONS.get());
    }

    // ---- Fusion ----

    public static int fusionGasMinShellSize() {
        // Always between 3 and 7, by the setting's range.
        return FUSION_GAS_MIN_SHELL_SIZE.get();
    }

    public static int fusionGasChargeTicks() {
        // 0 stops new charges, by the setting's comment.
        return FUSION_GAS_CHARGE_TICKS.get();
    }

    public static int fusionGasDeuteriumPerTick() {
        return FUSION_GAS_DEUTERIUM_PER_TICK.get();
    }

    public static int fusionGasHelium3PerTick() {
        return FUSION_GAS_HELIUM3_PER_TICK.get();
    }

    public static int fusionGasOutputPermille() {
        return FUSION_GAS_OUTPUT_PERMILLE.get();
    }

    public static long fuelInjectorGasCapacity() {
        // Returns a long, unlike the other accessors, because the setting is a LongValue.
        return FUEL_INJECTOR_GAS_CAPACITY.get();
    }

    public static int fusionLatticeHeatReductionPermille() {
        return FUSION_LATTICE_HEAT_REDUCTION_PERMILLE.get();
    }

    public static int fusionLatticeMaxCount() {
        // 0 counts no lattice toward the heat reduction.
        return FUSION_LATTICE_MAX_COUNT.get();
    }

    // ---- Tools ----

    public static int powerDrillCapacity() {
        return POWER_DRILL_CAPACITY.get();
    }

    public static int powerDrillEnergyPerBlock() {
        return POWER_DRILL_ENERGY_PER_BLOCK.get();
    }

    public static int powerDrillVeinMaxBlocks() {
        return POWER_DRILL_VEIN_MAX_BLOCKS.get();
    }

    public static int thermalGogglesCapacity() {
        return THERMAL_GOGGLES_CAPACITY.get();
    }

    public static int thermalGogglesDrainPerSecond() {
        return THERMAL_GOGGLES_DRAIN_PER_SECOND.get();
    }

    public static int filterMaskEnergyPerPulse() {
        return FILTER_MASK_ENERGY_PER_PULSE.get();
    }

    public static int filterMaskPulsesPerCartridge() {
        return FILTER_MASK_PULSES_PER_CARTRIDGE.get();
    }

    public static int pollutionExposureIntervalTicks() {
        // Never below 20 ticks, by the setting's range.
        return POLLUTION_EXPOSURE_INTERVAL_TICKS.get();
    }

    public static boolean pollutionExposureEffects() {
        return POLLUTION_EXPOSURE_EFFECTS.get();
    }

    public static int filterMaskCapacity() {
        return FILTER_MASK_CAPACITY.get();
    }

    public static int cuttingLanceCapacity() {
        return CUTTING_LANCE_CAPACITY.get();
    }

    public static int cuttingLanceEnergyPerBlock() {
        return CUTTING_LANCE_ENERGY_PER_BLOCK.get();
    }

    public static boolean inductionChargePlayers() {
        return INDUCTION_CHARGE_PLAYERS.get();
    }

    public static int inductionChargerRadius() {
        // Between 0 and 32, by the setting's range.
        return INDUCTION_CHARGER_RADIUS.get();
    }

    public static int inductionChargerTransferPerTick() {
        return INDUCTION_CHARGER_TRANSFER_PER_TICK.get();
    }

    public static int annunciatorRefreshTicks() {
        // Between 1 and 1200 ticks, by the setting's range.
        return ANNUNCIATOR_REFRESH_TICKS.get();
    }

    public static boolean annunciatorAlarmSound() {
        return ANNUNCIATOR_ALARM_SOUND.get();
    }

    /** A string setting set to null reads as empty, as the table parsers expect a string. */
    private static String nonNull(String value) {
        // Only the four string accessors call this; the numeric and boolean accessors return their
        // value as read.
        return value == null ? "" : value;
    }
}

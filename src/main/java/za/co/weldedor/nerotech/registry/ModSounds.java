/*
 * Registers the machine and tool sound events under the "nerotech" namespace in the static
 * initializer, each through the private register helper so an event's identifier uses the same
 * path as its registry entry. LOOPS marks seven of these events as loops by their path strings.
 * Each listed path matches a register call below, but only because they were written to match, so
 * a renamed or added looping sound must be changed in both places.
 */
package za.co.weldedor.nerotech.registry;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Signature sound events for the NeroTech machines.
 */
public final class ModSounds {
    private ModSounds() {
    }

    public static final RegistrationProvider<SoundEvent> SOUNDS =
            RegistrationProvider.get(Registries.SOUND_EVENT, "nerotech");

    /**
     * The machine.* paths name no single machine, unlike the per-machine entries that follow.
     */
    public static final RegistrationProvider.RegistryEntry<SoundEvent> MACHINE_STALL =
            register("machine.stall");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> MACHINE_OVERHEAT =
            register("machine.overheat");

    public static final RegistrationProvider.RegistryEntry<SoundEvent> PLASMA_CRUCIBLE_ARC =
            register("plasma_crucible.arc");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> PLATE_PRESS_STAMP =
            register("plate_press.stamp");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> FILAMENT_SPOOLER_SPIN =
            register("filament_spooler.spin");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> CENTRIFUGE_SPIN =
            register("centrifuge.spin");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> CRYO_DISTILLER_VENT =
            register("cryo_distiller.vent");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> ATMOSPHERIC_CONDENSER_DRAW =
            register("atmospheric_condenser.draw");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> REACTION_VAT_BUBBLE =
            register("reaction_vat.bubble");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> COMPONENT_FORGE_ASSEMBLE =
            register("component_forge.assemble");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> LASER_ETCHER_ETCH =
            register("laser_etcher.etch");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> CRYSTAL_GROWER_CHIME =
            register("crystal_grower.chime");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> FUEL_INJECTOR_PULSE =
            register("fuel_injector.pulse");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> INDUCTION_CHARGER_HUM =
            register("induction_charger.hum");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> ANNUNCIATOR_PANEL_ALARM =
            register("annunciator_panel.alarm");
    /**
     * The blast foundry alone has three events; of these, only the roar is listed in LOOPS.
     */
    public static final RegistrationProvider.RegistryEntry<SoundEvent> BLAST_FOUNDRY_FORM =
            register("blast_foundry.form");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> BLAST_FOUNDRY_ROAR =
            register("blast_foundry.roar");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> BLAST_FOUNDRY_POUR =
            register("blast_foundry.pour");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> HEAT_PIPE_TICK =
            register("heat_pipe.tick");
	public static final RegistrationProvider.RegistryEntry<SoundEvent> DEEP_CORE_DRILL_GRIND =
			register("deep_core_drill.grind");
    /**
     * Tool sounds use the tool.* prefix, and none of them is in LOOPS.
     */
    public static final RegistrationProvider.RegistryEntry<SoundEvent> TOOL_SCAN =
            register("tool.scan");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> TOOL_POWER_DRILL =
            register("tool.power_drill");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> TOOL_CUTTING_LANCE =
            register("tool.cutting_lance");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> TOOL_ARC_WRENCH =
            register("tool.arc_wrench");

    /**
     * The identifier is built from the same path that is passed as the registry key. For example,
     * "heat_pipe.tick" gives the event id nerotech:heat_pipe.tick. The id is computed once here
     * and captured by the factory, which ignores its argument k.
     */
    private static RegistrationProvider.RegistryEntry<SoundEvent> register(String path) {
        var id = Identifier.fromNamespaceAndPath("nerotech", path);
        // A variable-range event has no fixed range; how far it is heard follows the volume it is
        // played at.
        return SOUNDS.register(path,
                k -> SoundEvent.createVariableRangeEvent(id));
    }

    /** Paths of the sound events that play as loops. */
    public static final List<String> LOOPS = List.of(
            "filament_spooler.spin", "plasma_crucible.arc",
            "atmospheric_condenser.draw", "laser_etcher.etch",
            "induction_charger.hum", "blast_foundry.roar",
            "deep_core_drill.grind");

    /**
     * The body is empty; ModRegistries calls it so this class loads and the static register calls
     * above run.
     */
    public static void init() {
    }
}

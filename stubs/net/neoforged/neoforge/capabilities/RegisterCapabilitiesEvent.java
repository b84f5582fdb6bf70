// Stand-in for NeoForge's RegisterCapabilitiesEvent: posted once the registries are filled, for mods to attach their storages.
package net.neoforged.neoforge.capabilities;

import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
}

// Stand-in for NeoForge's Event: the base of what a bus posts.
package net.neoforged.bus.api;

public abstract class Event {
}

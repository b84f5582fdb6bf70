// Stand-in for Minecraft's Packet: a message to a listener on the other side.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

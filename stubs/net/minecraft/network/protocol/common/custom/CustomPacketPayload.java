// Stand-in for Minecraft's CustomPacketPayload: a mod's own packet contents, named by the network helper.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}

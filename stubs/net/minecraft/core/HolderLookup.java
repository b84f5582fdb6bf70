// Stand-in for Minecraft's HolderLookup: the registry access handed to saving code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}

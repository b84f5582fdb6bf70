// Stand-in for NeoForge's ModList: the mods the loader found, filled by the host.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final List<ModInfo> mods = new ArrayList<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** Adds a mod, as the loader does for each mod file it finds. */
    public synchronized void add(String modId, String version) {
        mods.removeIf(mod -> mod.getModId().equals(modId));
        mods.add(new ModInfo(modId, version));
    }

    public synchronized void remove(String modId) {
        mods.removeIf(mod -> mod.getModId().equals(modId));
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.stream().anyMatch(mod -> mod.getModId().equals(modId));
    }

    public synchronized List<ModInfo> getMods() {
        return List.copyOf(mods);
    }

    public record ModInfo(String getModId, String getVersion) {
    }
}

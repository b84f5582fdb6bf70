/*
 * Answers the common code's platform questions from NeoForge's loader state: the production flag,
 * the physical side, and the loaded mod list. The mod list is fetched anew through ModList.get on
 * every call.
 */
package za.co.weldedor.nerotech.neoforge;

import java.util.List;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.platform.IPlatformHelper;

/**
 * NeoForge's answers to the platform questions common code asks.
 */
public final class NeoForgePlatformHelper implements IPlatformHelper {
    @Override
    public String getPlatformName() {
        return "NeoForge";
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // A non-production launch, such as a run from the development workspace, counts as a
        // development environment.
        return !FMLEnvironment.production;
    }

    @Override
    public boolean isClient() {
        return FMLEnvironment.dist.isClient();
    }

    @Override
    public String getModVersion() {
        // Scans the loaded mods for the one whose id equals MOD_ID and takes its version. If none
        // matches, the result falls back to the string "0".
        return ModList.get().getMods().stream().filter(mod -> mod.getModId().equals(NeroTechCommon.MOD_ID))
                .map(ModList.ModInfo::getVersion).findFirst().orElse("0");
    }

    @Override
    public List<String> getLoadedModIds() {
        return ModList.get().getMods().stream().map(ModList.ModInfo::getModId).toList();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }
}

// Stand-in for NeroEconomy's EconomyCaller: a mod's handle for charging wallets.
package za.co.weldedor.neroeconomy.api;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public interface EconomyCaller {
    EconomyResult charge(MinecraftServer server, UUID owner, long amount, String reason, @Nullable String detail);
}

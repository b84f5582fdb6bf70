package za.co.weldedor.nerotech.compat.neroeconomy;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neroeconomy.api.EconomyCaller;
import za.co.weldedor.neroeconomy.api.EconomyResult;
import za.co.weldedor.neroeconomy.api.SiblingEconomy;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;

/**
 * The only class that names NeroEconomy's package. {@link MachineCharges} calls
 * it behind a {@link LinkageError} catch, and only when NeroEconomy is loaded.
 */
final class NeroEconomyBridge {

    @Nullable
    private static EconomyCaller caller;

    private NeroEconomyBridge() {
    }

    static boolean init() {
        // Read the API version reflectively; an older API without the field counts as 0.
        int api;
        // Reflection lets an API that lacks the field load without a NoSuchFieldError at class
        // link time.
        try {
            api = SiblingEconomy.class.getField("API_VERSION").getInt(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            api = 0;
        }
        // Only API version 1 or later offers claim; below that caller stays null and charge uses
        // the core currency path.
        if (api >= 1) {
            caller = SiblingEconomy.claim("nerotech", Set.of(MachineCharges.REASON));
        }
        // Returns true even when no caller was claimed, because the core currency fallback can
        // still charge.
        return true;
    }

    static MachineCharges.Outcome charge(MinecraftServer server, UUID owner, long amount) {
        // Read once into a local so the null check and the call use the same handle.
        EconomyCaller handle = caller;
        if (handle != null) {
            EconomyResult result = handle.charge(server, owner, amount, MachineCharges.REASON, null);
            return result.ok()
                    ? MachineCharges.Outcome.PAID
                    : MachineCharges.Outcome.refused(result.translationKey());
        }
        // No caller handle: fall back to the core currency API. Without a real
        // provider machines run free; a failed withdrawal refuses the charge.
        if (!CurrencyApi.hasRealProvider()) {
            return MachineCharges.Outcome.FREE;
        }
        // Refusals here use the generic key because the core API returns only a boolean.
        return CurrencyApi.withdraw(owner, CoreCurrencies.CREDITS, amount)
                ? MachineCharges.Outcome.PAID
                : MachineCharges.Outcome.refused(MachineCharges.GENERIC_REFUSAL_KEY);
    }
}

// Stand-in for the NeroLand core library's CurrencyApi: an in-memory ledger; balances start at zero.
package za.co.weldedor.nerolandcore.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;

public final class CurrencyApi {
    private static final Map<UUID, Map<Identifier, Long>> BALANCES = new HashMap<>();
    private static boolean realProvider;

    private CurrencyApi() {
    }

    /** Whether a currency provider other than the core's placeholder is installed. */
    public static synchronized boolean hasRealProvider() {
        return realProvider;
    }

    /** Marks a currency provider as installed, as an economy mod does when it loads. */
    public static synchronized void setRealProvider(boolean installed) {
        realProvider = installed;
    }

    public static synchronized long balance(UUID owner, Identifier currency) {
        return BALANCES.getOrDefault(owner, Map.of()).getOrDefault(currency, 0L);
    }

    public static synchronized void deposit(UUID owner, Identifier currency, long amount) {
        BALANCES.computeIfAbsent(owner, k -> new HashMap<>()).merge(currency, Math.max(0L, amount), Long::sum);
    }

    /** Takes {@code amount} when the balance covers it; refuses otherwise. */
    public static synchronized boolean withdraw(UUID owner, Identifier currency, long amount) {
        long balance = balance(owner, currency);
        if (amount < 0 || balance < amount) {
            return false;
        }
        BALANCES.computeIfAbsent(owner, k -> new HashMap<>()).put(currency, balance - amount);
        return true;
    }
}

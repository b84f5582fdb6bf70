// Stand-in for NeroEconomy's SiblingEconomy: in-memory wallets; balances start at zero and an unpaid charge is refused.
package za.co.weldedor.neroeconomy.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SiblingEconomy {
    /** Not final, so a test can stand for an older NeroEconomy without claim (version 0). */
    public static int API_VERSION = 1;
    public static final String INSUFFICIENT_FUNDS_KEY = "neroeconomy.charge.insufficient_funds";

    private static final Map<UUID, Long> WALLETS = new HashMap<>();

    private SiblingEconomy() {
    }

    public static EconomyCaller claim(String modId, Set<String> reasons) {
        return (server, owner, amount, reason, detail) -> {
            synchronized (WALLETS) {
                long balance = WALLETS.getOrDefault(owner, 0L);
                if (!reasons.contains(reason) || amount < 0 || balance < amount) {
                    return new EconomyResult(false, INSUFFICIENT_FUNDS_KEY);
                }
                WALLETS.put(owner, balance - amount);
                return new EconomyResult(true, null);
            }
        };
    }

    public static long balance(UUID owner) {
        synchronized (WALLETS) {
            return WALLETS.getOrDefault(owner, 0L);
        }
    }

    public static void deposit(UUID owner, long amount) {
        synchronized (WALLETS) {
            WALLETS.merge(owner, Math.max(0L, amount), Long::sum);
        }
    }
}

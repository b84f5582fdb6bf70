// Stand-in for NeroEconomy's EconomyResult: whether a charge went through, and the refusal's key.
package za.co.weldedor.neroeconomy.api;

import org.jetbrains.annotations.Nullable;

public record EconomyResult(boolean ok, @Nullable String translationKey) {
}

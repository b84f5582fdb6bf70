// Stand-in for the NeroLand core library's CoreCurrencies: the currency ids the core knows.
package za.co.weldedor.nerolandcore.economy;

import net.minecraft.resources.Identifier;

public final class CoreCurrencies {
    public static final Identifier CREDITS = Identifier.fromNamespaceAndPath("nerolandcore", "credits");

    private CoreCurrencies() {
    }
}

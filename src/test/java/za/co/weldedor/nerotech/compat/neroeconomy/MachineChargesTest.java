package za.co.weldedor.nerotech.compat.neroeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

import za.co.weldedor.neroeconomy.api.SiblingEconomy;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;

class MachineChargesTest {
    /** One method, because the bridge binds once per session, as it does in the game. */
    @Test
    void chargesGoThroughTheEconomyThatIsPresent() {
        MinecraftServer server = new MinecraftServer();
        UUID owner = UUID.randomUUID();

        // Without NeroEconomy installed, machines run free.
        ModList.get().remove("neroeconomy");
        // Each init() binds to whatever the mod list and API version say at that moment, so they
        // are set before each call.
        MachineCharges.init();
        assertSame(MachineCharges.Outcome.FREE, MachineCharges.charge(server, owner, 5));

        // An older NeroEconomy without claim: the core currency is charged, when a provider is there.
        ModList.get().add("neroeconomy", "1.0");
        SiblingEconomy.API_VERSION = 0;
        MachineCharges.init();
        assertSame(MachineCharges.Outcome.FREE, MachineCharges.charge(server, owner, 5), "no real provider: free");
        CurrencyApi.setRealProvider(true);
        // With a provider present and no credits, the refusal carries the generic key.
        assertEquals(MachineCharges.GENERIC_REFUSAL_KEY, MachineCharges.charge(server, owner, 5).refusalKey());
        CurrencyApi.deposit(owner, CoreCurrencies.CREDITS, 7);
        // Seven credits less a price of five leaves 2.
        assertSame(MachineCharges.Outcome.PAID, MachineCharges.charge(server, owner, 5));
        assertEquals(2, CurrencyApi.balance(owner, CoreCurrencies.CREDITS));

        // The current NeroEconomy: its wallet is charged, and an empty one refused with its key.
        SiblingEconomy.API_VERSION = 1;
        MachineCharges.init();
        MachineCharges.Outcome refused = MachineCharges.charge(server, owner, 5);
        assertEquals(false, refused.ok());
        assertEquals(SiblingEconomy.INSUFFICIENT_FUNDS_KEY, refused.refusalKey());
        SiblingEconomy.deposit(owner, 12);
        assertSame(MachineCharges.Outcome.PAID, MachineCharges.charge(server, owner, 5));
        // Twelve less five leaves 7 in the sibling wallet.
        assertEquals(7, SiblingEconomy.balance(owner));
        assertSame(MachineCharges.Outcome.FREE, MachineCharges.charge(server, owner, 0), "a zero price never reaches the wallet");
        // The credits stay at 2: once rebound, the core currency is left alone.
        assertEquals(2, CurrencyApi.balance(owner, CoreCurrencies.CREDITS), "the core currency is no longer charged");
    }
}

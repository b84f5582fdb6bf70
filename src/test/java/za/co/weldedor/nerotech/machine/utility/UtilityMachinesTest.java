/*
 * Runs the induction charger and the annunciator panel in an in-memory server, each test with its
 * own world. Helpers place machines, advance whole server ticks, and add players at a position. A
 * static battery item registered with ItemEnergyLookup gives each of its stacks a 100,000 energy
 * buffer. Both tests compare renderer output before and after, to show the changed state reaches
 * drawing. The panel test also rebuilds the panel on a client level from the server's update tag.
 */
package za.co.weldedor.nerotech.machine.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.TagValueInput;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.energy.EnergyBuffer;
import za.co.weldedor.nerolandcore.energy.ItemEnergyLookup;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.api.WirelessCharging;
import za.co.weldedor.nerotech.client.MachineClientTest;
import za.co.weldedor.nerotech.client.render.AnnunciatorPanelRenderer;
import za.co.weldedor.nerotech.client.render.InductionChargerRenderer;
import za.co.weldedor.nerotech.machine.MachineAlarms;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.machine.metallurgy.PlatePressBlockEntity;
import za.co.weldedor.nerotech.registry.ModItems;

class UtilityMachinesTest {
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void world() {
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    /**
     * The generic return lets callers assign the concrete machine type directly. A wrong target
     * type fails with a ClassCastException at the caller's assignment.
     */
    private <T extends NeroTechMachineBlockEntity> T place(Block block, BlockPos pos) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        @SuppressWarnings("unchecked")
        T placed = (T) level.getBlockEntity(pos);
        return placed;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /**
     * Registers the player with the server's player list as well as positioning it at height 64.
     */
    private ServerPlayer player(double x, double z) {
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(x, 64, z);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** A battery item of another mod, its charge kept on the stack for the test. */
    private static final Item BATTERY = new Item(new Item.Properties());
    /**
     * An identity map keys each buffer on the stack object itself, so two batteries of the same
     * item keep separate charges. A stack's buffer is made on its first lookup.
     */
    private static final java.util.Map<ItemStack, EnergyBuffer> CELLS = new java.util.IdentityHashMap<>();

    static {
        ItemEnergyLookup.register(BATTERY, stack -> CELLS.computeIfAbsent(stack, s -> new EnergyBuffer(100_000, 100_000, 100_000)));
    }

    private static long charge(ItemStack battery) {
        // Because it goes through the registered lookup, asking about a stack not seen before
        // creates its empty buffer.
        NeroEnergyStorage cell = ItemEnergyLookup.find(battery);
        return cell.getAmount();
    }

    @Test
    void aChargerTopsUpHeldAndWornItemsInsideItsCubeFromItsBuffer() {
        InductionChargerBlockEntity charger = place(UtilityContent.INDUCTION_CHARGER.get(), new BlockPos(0, 64, 0));
        // The charger starts with a full buffer so that every charge it gives can be traced back
        // to it.
        charger.energyBuffer().setRaw(charger.energyBuffer().getCapacity());
        long buffer = charger.getEnergy().getAmount();
        ServerPlayer near = player(2.5, 2.5);
        ItemStack held = new ItemStack(BATTERY);
        ItemStack worn = new ItemStack(BATTERY);
        near.getInventory().setItem(0, held);
        // Slot 0 is held and slot 39 is worn. The far player at x 20.5 stands outside the
        // charger's cube.
        near.getInventory().setItem(39, worn);
        ServerPlayer far = player(20.5, 0.5);
        ItemStack away = new ItemStack(BATTERY);
        far.getInventory().setItem(0, away);
        String idle = MachineClientTest.corners(MachineClientTest.submit(new InductionChargerRenderer(), charger));

        tick(40);
        // After 40 ticks both near batteries have charge and the far one has none. Their sum
        // equals the drop in the charger's buffer and stays within 2 × 20 ticks of the charger's
        // rate.
        assertTrue(charge(held) > 0 && charge(worn) > 0, "held " + charge(held) + ", worn " + charge(worn));
        assertEquals(0, charge(away), "outside the cube");
        long given = charge(held) + charge(worn);
        assertEquals(buffer - given, charger.getEnergy().getAmount(), "paid from its own buffer");
        assertTrue(given <= 2 * 20 * charger.ratePerTick(), "capped by its budget: " + given);
        assertNotEquals(idle, MachineClientTest.corners(MachineClientTest.submit(new InductionChargerRenderer(), charger)));

        long before = charger.getEnergy().getAmount();
        // WirelessCharging.offer finds the charger whose cube holds 1,64,1 and lends from its
        // buffer, which falls by exactly the amount lent. At 30,64,30 no charger is in range, so 0
        // comes back.
        long lent = WirelessCharging.offer(level, new BlockPos(1, 64, 1), 1_000_000, false);
        assertTrue(lent > 0, "lent " + lent);
        assertEquals(before - lent, charger.getEnergy().getAmount());
        assertEquals(0, WirelessCharging.offer(level, new BlockPos(30, 64, 30), 1_000, false));
    }

    @Test
    void aPanelCombinesItsNeighboursAlarmsSoundsAndSignalsItsChannel() {
        BlockPos at = new BlockPos(10, 64, 0);
        // The west press has an ingot but no energy, so it is starved. The east press is powered
        // with ingot and die, but its output slot holds a full stack of 64 rods, so it is full.
        PlatePressBlockEntity starved = place(MetallurgyContent.PLATE_PRESS.get(), at.offset(-1, 0, 0));
        starved.setItem(0, new ItemStack(ModItems.CINDERSTEEL_INGOT.get()));
        PlatePressBlockEntity full = place(MetallurgyContent.PLATE_PRESS.get(), at.offset(1, 0, 0));
        full.energyBuffer().setRaw(full.energyBuffer().getCapacity());
        full.setItem(0, new ItemStack(ModItems.CINDERSTEEL_INGOT.get()));
        full.setItem(PlatePressBlockEntity.SPEC.catalystSlot(), new ItemStack(MetallurgyContent.PLATE_DIE.get()));
        full.setItem(PlatePressBlockEntity.SPEC.outputSlot(0), new ItemStack(ModItems.CINDERSTEEL_ROD.get(), 64));
        AnnunciatorPanelBlockEntity panel = place(UtilityContent.ANNUNCIATOR_PANEL.get(), at);
        String quiet = MachineClientTest.corners(MachineClientTest.submit(new AnnunciatorPanelRenderer(), panel));

        tick(20);
        // After 20 ticks the panel shows both neighbours' alarms, marks both as fresh, has played
        // its alarm sound and draws differently.
        assertEquals(MachineAlarms.STARVED | MachineAlarms.FULL, panel.alarmMask());
        assertEquals(MachineAlarms.STARVED | MachineAlarms.FULL, panel.freshMask(), "new alarms blink");
        assertTrue(level.playedSounds().stream().anyMatch(s -> s.sound().location().equals(AnnunciatorPanelBlockEntity.ALARM_SOUND)));
        assertNotEquals(quiet, MachineClientTest.corners(MachineClientTest.submit(new AnnunciatorPanelRenderer(), panel)));

        // A player's copy, built from the update tag the server sends.
        ClientLevel client = new ClientLevel(MinecraftServer.OVERWORLD);
        client.setBlock(at, level.getBlockState(at), Block.UPDATE_ALL);
        AnnunciatorPanelBlockEntity copy = (AnnunciatorPanelBlockEntity) client.getBlockEntity(at);
        // The client copy gets the update tag the server would send and reports the same mask. It
        // draws four parts, a lamp and a glyph for each of the two alarms.
        copy.handleUpdateTag(TagValueInput.create(panel.getUpdateTag(level.registryAccess())));
        assertEquals(MachineAlarms.STARVED | MachineAlarms.FULL, copy.alarmMask());
        assertEquals(4, MachineClientTest.submit(new AnnunciatorPanelRenderer(), copy).size(), "a lamp and a glyph per alarm");
        for (int i = 0; i < 5; i++) {
            client.tick();
        }
        // After five client ticks the fresh alarms are in their off blink phase, so nothing is
        // drawn.
        assertEquals(0, MachineClientTest.submit(new AnnunciatorPanelRenderer(), copy).size(), "fresh alarms blink off");

        int any = UtilityContent.ANNUNCIATOR_PANEL.get().getAnalogOutputSignal(level.getBlockState(at), level, at);
        // Two alarms on the any channel give a middle value, neither 0 nor 15.
        assertTrue(any > 0 && any < 15, "two alarms on any channel: " + any);
        ServerPlayer player = player(10.5, 1.5);
        // Using the panel by hand moves it to channel 1, overheat, which neither press raises, so
        // it reads 0. A second use moves it to channel 2, the starved alarm, so it reads 15.
        UtilityContent.ANNUNCIATOR_PANEL.get().useWithoutItem(level.getBlockState(at), level, at, player, null);
        assertEquals(1, panel.channel());
        assertEquals(0, UtilityContent.ANNUNCIATOR_PANEL.get().getAnalogOutputSignal(level.getBlockState(at), level, at), "no overheat");
        UtilityContent.ANNUNCIATOR_PANEL.get().useWithoutItem(level.getBlockState(at), level, at, player, null);
        assertEquals(15, UtilityContent.ANNUNCIATOR_PANEL.get().getAnalogOutputSignal(level.getBlockState(at), level, at), "starved");
    }
}

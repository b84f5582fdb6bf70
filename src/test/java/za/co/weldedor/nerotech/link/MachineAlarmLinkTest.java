/*
 * Runs an overheating plate press in a test server, with three players: an owner far from the
 * press, a bystander near it and a third player far away. Link events are collected from the
 * static event bus, filtered to these three players. One tick after overheating should give
 * exactly two events: an alerts event for the bystander, then an alarm event for the owner. The
 * press is then cooled and overheated again within the throttle window, and the alarm bit turns on
 * again without any further event being sent.
 */
package za.co.weldedor.nerotech.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.link.LinkEvent;
import za.co.weldedor.nerolandcore.link.NeroLinkRegistry;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.machine.MachineAlarms;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;

class MachineAlarmLinkTest {

    @Test
    void anOverheatingMachineAlertsItsOwnerAndABystanderOnceInThirtySeconds() {
        HostExample.load();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer owner = new ServerPlayer(level);
        // The owner is far away but still receives the alarm because it owns the press. The
        // farAway player receives nothing, which the exact count of two proves.
        owner.setPos(5000, 64, 5000);
        ServerPlayer bystander = new ServerPlayer(level);
        bystander.setPos(3, 64, 3);
        ServerPlayer farAway = new ServerPlayer(level);
        farAway.setPos(-3000, 64, 0);
        List.of(owner, bystander, farAway).forEach(server.getPlayerList()::placeNewPlayer);
        List<LinkEvent> events = new CopyOnWriteArrayList<>();
        Set<Object> ours = Set.of(owner.getUUID(), bystander.getUUID(), farAway.getUUID());
        // The bus is reached statically, so the subscriber keeps only events for these three
        // players.
        NeroLinkRegistry.eventBus().subscribe(event -> {
            if (ours.contains(event.player())) events.add(event);
        });
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        NeroTechMachineBlockEntity press = (NeroTechMachineBlockEntity) level.getBlockEntity(pos);
        press.setOwner(owner.getUUID());

        // Adding a full heat capacity is enough to raise the overheat alarm on the next server
        // tick.
        press.addHeat(press.heatCapacity());
        server.tickServer();
        // The event list is passed as the failure message, so a wrong count shows what was sent.
        assertEquals(2, events.size(), events.toString());
        // The bystander's event comes before the owner's.
        LinkEvent alert = events.get(0);
        assertEquals(bystander.getUUID(), alert.player());
        assertEquals("alerts", alert.channel());
        LinkEvent alarm = events.get(1);
        assertEquals(owner.getUUID(), alarm.player());
        assertEquals("alarm", alarm.channel());
        assertTrue(alarm.payload().getAsJsonObject("_notify").get("body").getAsString().startsWith("Plate press: "));

        // Cooled and overheated again within the window: nothing more is sent.
        press.extractHeat(press.heatCapacity(), 0);
        // Two hundred ticks let the overheat bit clear while staying inside the thirty-second
        // throttle window.
        for (int i = 0; i < 200; i++) server.tickServer();
        assertEquals(0, press.alarmMask() & MachineAlarms.OVERHEAT);
        press.addHeat(press.heatCapacity());
        server.tickServer();
        // The overheat bit is set again, so the silence that follows comes from throttling and not
        // from a missing alarm.
        assertEquals(MachineAlarms.OVERHEAT, press.alarmMask() & MachineAlarms.OVERHEAT);
        assertEquals(2, events.size());
    }
}

/*
 * Checks the mod's start-up as a whole. Content must be registered under the nerotech namespace,
 * with a screen, renderer, particle provider and fluid model for each entry. Vanilla commands must
 * drive a machine to a product, and storage lookups must agree with each machine's declared
 * surfaces. Machine sounds must play from client copies synced by update tag, and the acid fluid
 * must hurt a player in it. The field loads the mod per test instance, and JUnit by default builds
 * one instance per test method.
 */
package za.co.weldedor.nerotech.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.TagValueInput;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerolandcore.platform.FluidLookup;
import za.co.weldedor.nerolandcore.platform.GasLookup;
import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.machine.metallurgy.FilamentSpoolerBlockEntity;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.machine.metallurgy.PlatePressBlockEntity;
import za.co.weldedor.nerotech.registry.FamilyRegistry;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModCreativeTab;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModParticles;
import za.co.weldedor.nerotech.registry.ModSounds;

class StartTest {
    /**
     * Loaded exposes the client registrations the first test checks: screens, block entity
     * renderers, particle providers and fluid models.
     */
    private final HostExample.Loaded mod = HostExample.load();

    private static List<Identifier> ours(net.minecraft.core.Registry<?> registry) {
        // Keeps only ids in the nerotech namespace, so vanilla entries are not required to have
        // the mod's client registrations.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("nerotech")).toList();
    }

    @Test
    void loadingRegistersTheContentAndTheClientSetupCoversIt() {
        // One id is spot-checked per registry. Then every menu type, block entity type and fluid
        // of the mod must have its client registration, with one particle provider per id in
        // ModParticles.IDS. The creative tab must carry the plate press item under the name
        // NeroTech.
        assertTrue(ours(BuiltInRegistries.BLOCK).contains(Identifier.parse("nerotech:centrifuge")));
        assertTrue(ours(BuiltInRegistries.RECIPE_TYPE).contains(Identifier.parse("nerotech:foundry_casting")));
        assertTrue(ours(BuiltInRegistries.SOUND_EVENT).contains(Identifier.parse("nerotech:tool.scan")));
        assertTrue(ours(BuiltInRegistries.DATA_COMPONENT_TYPE).contains(Identifier.parse("nerotech:tool_charge")));
        for (Identifier menu : ours(BuiltInRegistries.MENU)) {
            assertTrue(mod.screens().screens().containsKey(BuiltInRegistries.MENU.getValue(menu)), "a screen for " + menu);
        }
        for (Identifier type : ours(BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
            assertTrue(mod.renderers().renderers().containsKey(BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(type)), "a renderer for " + type);
        }
        assertEquals(ModParticles.IDS.size(), mod.particles().providers().size());
        for (Identifier fluid : ours(BuiltInRegistries.FLUID)) {
            assertTrue(mod.fluidModels().models().containsKey(BuiltInRegistries.FLUID.getValue(fluid)), "a model for " + fluid);
        }
        assertTrue(ModCreativeTab.MAIN.get().getDisplayItems().stream().anyMatch(s -> s.is(MetallurgyContent.PLATE_PRESS_ITEM.get())));
        assertEquals("NeroTech", ModCreativeTab.MAIN.get().getDisplayName().getString());
    }

    @Test
    void aMachinePlacedLoadedAndTickedByCommandsProcesses() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server.overworld());
        List<String> said = new ArrayList<>();
        // Permission level 4 allows setblock, item, tick and data. Every message a command sends
        // is collected in said, in order.
        CommandSourceStack operator = new CommandSourceStack(server, server.overworld(), player, 4, m -> said.add(m.getString()));
        // A press is placed with a creative battery beside it, given two ingots in slot 0 and the
        // die in slot 1, and stepped 100 ticks. Its data is then printed, and the last message
        // must name the plate it made.
        for (String line : List.of("setblock 0 64 0 nerotech:plate_press", "setblock 1 64 0 nerolandcore:creative_battery",
                "item replace block 0 64 0 container.0 with nerotech:cindersteel_ingot 2",
                "item replace block 0 64 0 container.1 with nerotech:plate_die", "tick step 100", "data get block 0 64 0")) {
            server.getCommands().performPrefixedCommand(operator, line);
        }
        assertTrue(said.get(said.size() - 1).contains("nerotech:cindersteel_plate"), said.toString());
        // An unknown block id fails while the command is parsed, and the error text becomes the
        // last message.
        server.getCommands().performPrefixedCommand(operator, "setblock 0 64 0 nerotech:no_such_block");
        assertTrue(said.get(said.size() - 1).startsWith("Unknown or incomplete command"));
    }

    @Test
    void eachMachinesStoragesAreFoundWhereItsSurfaceListsThem() {
        ServerLevel level = new MinecraftServer().overworld();
        int x = 0;
        for (MachineTypeRegistry.Surface surface : MachineTypeRegistry.Surface.values()) {
            // Each machine type listed under a surface is placed two blocks further along x,
            // starting at 2, so no two machines touch. Its block is found under the same id as its
            // block entity type.
            for (var supplier : FamilyRegistry.machineTypes(surface)) {
                BlockEntityType<?> type = supplier.get();
                Block block = BuiltInRegistries.BLOCK.getValue(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type));
                BlockPos pos = new BlockPos(x += 2, 64, 0);
                level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
                // Energy, fluid and gas are found through the platform lookups with no side given,
                // and items through the block entity being a Container. Any surface that comes
                // back null fails with its type id.
                Object found = switch (surface) {
                    case ENERGY -> EnergyLookup.INSTANCE.find(level, pos, null);
                    case FLUID -> FluidLookup.INSTANCE.find(level, pos, null);
                    case GAS -> GasLookup.INSTANCE.find(level, pos, null);
                    case ITEM -> level.getBlockEntity(pos) instanceof Container container ? container : null;
                };
                assertNotNull(found, surface + " of " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type));
            }
        }
    }

    @Test
    void machineSoundsFireOnTheClientTick() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        PlatePressBlockEntity press = (PlatePressBlockEntity) level.getBlockEntity(pos);
        // The client level gets the same block, and a viewer two blocks away becomes the client's
        // player so positional sounds have a listener. One client tick is run before the press
        // starts.
        ClientLevel client = new ClientLevel(MinecraftServer.OVERWORLD);
        client.setBlock(pos, MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer viewer = new ServerPlayer(level);
        viewer.setPos(2, 64, 2);
        Minecraft.getInstance().player = viewer;
        client.tick();

        // Power, ingot and die let the press finish a plate within the 80 server ticks.
        press.energyBuffer().setRaw(press.energyBuffer().getCapacity());
        press.setItem(0, new ItemStack(ModItems.CINDERSTEEL_INGOT.get()));
        press.setItem(PlatePressBlockEntity.SPEC.catalystSlot(), new ItemStack(MetallurgyContent.PLATE_DIE.get()));
        for (int i = 0; i < 80; i++) {
            server.tickServer();
        }
        // What the network carries to the client.
        client.getBlockEntity(pos).handleUpdateTag(TagValueInput.create(press.getUpdateTag(level.registryAccess())));
        // The client copy has just received the server's update tag, so its next tick plays the
        // stamp sound.
        client.tick();
        assertTrue(client.playedSounds().stream().anyMatch(s -> s.sound() == ModSounds.PLATE_PRESS_STAMP.get()),
                "the press is heard stamping a plate");
        // Minecraft.getInstance() is shared across tests, so the viewer is cleared before another
        // test runs.
        Minecraft.getInstance().player = null;
    }

    @Test
    void aBrokenMachinesLoopSoundStopsAndLetsItGo() throws InterruptedException {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, MetallurgyContent.FILAMENT_SPOOLER.get().defaultBlockState(), Block.UPDATE_ALL);
        FilamentSpoolerBlockEntity spooler = (FilamentSpoolerBlockEntity) level.getBlockEntity(pos);
        // A powered spooler with glacite in slot 0 and wire in slot 1 starts running after one
        // server tick. The client copy then gets its update tag, and its next tick starts the
        // looping spin sound.
        spooler.energyBuffer().setRaw(spooler.energyBuffer().getCapacity());
        spooler.setItem(0, new ItemStack(ModItems.SYNTHETIC_GLACITE.get()));
        spooler.setItem(1, new ItemStack(ModItems.CINDERSTEEL_WIRE.get()));
        server.tickServer();
        ClientLevel client = new ClientLevel(MinecraftServer.OVERWORLD);
        client.setBlock(pos, MetallurgyContent.FILAMENT_SPOOLER.get().defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer viewer = new ServerPlayer(level);
        viewer.setPos(2, 64, 2);
        Minecraft.getInstance().player = viewer;
        client.getBlockEntity(pos).handleUpdateTag(TagValueInput.create(spooler.getUpdateTag(level.registryAccess())));
        client.tick();
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        assertTrue(sounds.playing().stream().anyMatch(s -> s.getSound() == ModSounds.FILAMENT_SPOOLER_SPIN.get()), "the spool spins");

        // A weak reference to the client copy lets the test see whether anything still holds it
        // after removal.
        WeakReference<BlockEntity> broken = new WeakReference<>(client.getBlockEntity(pos));
        client.removeBlock(pos, false);
        // One sound manager tick after the block is removed, no sound may still be playing.
        sounds.tick();
        assertTrue(sounds.playing().isEmpty(), "the loop stops with its machine");
        // Up to 50 rounds of GC with 10 ms pauses, ending early once the reference clears. If the
        // broken machine is still reachable after that, the last assertion fails.
        for (int i = 0; i < 50 && broken.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(broken.get(), "nothing keeps the broken machine");
        Minecraft.getInstance().player = null;
    }

    @Test
    void sulfuricAcidCorrodesWhoStandsInIt() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // The acid block sits at 3,64,3, and the player stands in its centre at full health of 20.
        level.setBlock(new BlockPos(3, 64, 3), ModBlocks.SULFURIC_ACID.get().defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(3.5, 64, 3.5);
        server.getPlayerList().placeNewPlayer(player);
        for (int i = 0; i < 20; i++) {
            server.tickServer();
        }
        // Twenty server ticks in the acid must leave the player below full health.
        assertTrue(player.getHealth() < 20.0F);
    }
}

/*
 * Drives the plate press, plasma crucible and filament spooler in a fresh host world. Each machine
 * is placed and charged to full energy, its slots are filled, and it is ticked, after which its
 * status, detail key, slots and heat are checked. The detail keys are read through DETAIL_KEYS,
 * which maps each detail code to its key. A final case saves a running press, loads it into a new
 * block entity and compares the two.
 */
package za.co.weldedor.nerotech.machine.metallurgy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.registry.ModItems;

class MetallurgyMachinesTest {
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void world() {
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    /** Places the block as a player would and charges its buffer full. */
    private <T extends NeroTechMachineBlockEntity> T place(Block block, BlockPos pos) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        @SuppressWarnings("unchecked")
        T machine = (T) level.getBlockEntity(pos);
        // Starting at full energy means only the conditions each step sets up can stall the
        // machine.
        machine.energyBuffer().setRaw(machine.energyBuffer().getCapacity());
        return machine;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    private static String detail(int code) {
        return ProcessingMachineBlockEntity.DETAIL_KEYS[code];
    }

    @Test
    void platePressPressesWithTheRightDieAndSaysWhyNot() {
        PlatePressBlockEntity press = place(MetallurgyContent.PLATE_PRESS.get(), new BlockPos(0, 64, 0));
        // The die lives in the spec's catalyst slot; two ingots let one be pressed while one is
        // left behind.
        int die = PlatePressBlockEntity.SPEC.catalystSlot();
        int out = PlatePressBlockEntity.SPEC.outputSlot(0);
        press.setItem(0, new ItemStack(ModItems.CINDERSTEEL_INGOT.get(), 2));

        // With no die, one tick sets the reason, and a wafer die gives the wrong-die reason
        // instead.
        tick(1);
        assertEquals(detail(ProcessingMachineBlockEntity.DETAIL_NEEDS_DIE), press.stats().detailKey());
        press.setItem(die, new ItemStack(MetallurgyContent.WAFER_DIE.get()));
        tick(1);
        assertEquals(detail(ProcessingMachineBlockEntity.DETAIL_WRONG_DIE), press.stats().detailKey());

        press.setItem(die, new ItemStack(MetallurgyContent.PLATE_DIE.get()));
        // After the plate die goes in, 79 ticks give no output and the 80th gives one plate,
        // consuming one of the two ingots.
        tick(79);
        assertTrue(press.getItem(out).isEmpty(), "the recipe takes 80 ticks");
        tick(1);
        assertEquals(ModItems.CINDERSTEEL_PLATE.get(), press.getItem(out).getItem());
        assertEquals(1, press.getItem(0).getCount());

        // Emptying the buffer is reported as NO_ENERGY on the next tick.
        press.energyBuffer().setRaw(0);
        tick(1);
        assertEquals(MachineStatus.NO_ENERGY, press.stats().status());

        press.energyBuffer().setRaw(press.energyBuffer().getCapacity());
        // Sixty-four rods fill the output slot with an item the plate cannot stack onto, so the
        // press is BLOCKED with the output-full detail.
        press.setItem(out, new ItemStack(ModItems.CINDERSTEEL_ROD.get(), 64));
        tick(1);
        assertEquals(MachineStatus.BLOCKED, press.stats().status());
        assertEquals(detail(ProcessingMachineBlockEntity.DETAIL_OUTPUT_FULL), press.stats().detailKey());
    }

    @Test
    void plasmaCrucibleFiresToTheRecipesHeatThenAlloysAndHoldsItsHeatIdle() {
        PlasmaCrucibleBlockEntity crucible = place(MetallurgyContent.PLASMA_CRUCIBLE.get(), new BlockPos(4, 64, 0));
        crucible.setItem(0, new ItemStack(ModItems.IRON_DUST.get()));
        crucible.setItem(1, new ItemStack(Items.COAL));
        crucible.setItem(2, new ItemStack(Items.BLAZE_POWDER));

        // After 5 ticks the crucible is running but still preheating, because it must reach the
        // recipe's heat before it alloys.
        tick(5);
        assertEquals(MachineStatus.RUNNING, crucible.stats().status());
        assertEquals(detail(ProcessingMachineBlockEntity.DETAIL_PREHEATING), crucible.stats().detailKey());
        int out = PlasmaCrucibleBlockEntity.SPEC.outputSlot(0);
        // The loop runs tick by tick up to 400 times and stops as soon as the ingot appears.
        for (int i = 0; i < 400 && crucible.getItem(out).isEmpty(); i++) {
            tick(1);
        }
        assertEquals(ModItems.CINDERSTEEL_INGOT.get(), crucible.getItem(out).getItem());
        assertTrue(crucible.heat() >= 390, "it worked at the recipe's 400 heat, was " + crucible.heat());

        // Idle, the hold cancels three of every four cooling steps.
        int before = crucible.heat();
        tick(40);
        int lost = before - crucible.heat();
        // Over 40 idle ticks the crucible loses more than 0 but no more than 12.
        assertTrue(lost > 0 && lost <= 12, "lost " + lost);
    }

    @Test
    void filamentSpoolerDrawsAWireFromItsTwoInputs() {
        FilamentSpoolerBlockEntity spooler = place(MetallurgyContent.FILAMENT_SPOOLER.get(), new BlockPos(8, 64, 0));
        spooler.setItem(0, new ItemStack(ModItems.SYNTHETIC_GLACITE.get()));
        spooler.setItem(1, new ItemStack(ModItems.CINDERSTEEL_WIRE.get()));
        // After 160 ticks the wire is made, and both single inputs are used up.
        tick(160);
        assertEquals(ModItems.SUPERCONDUCTOR_WIRE.get(), spooler.getItem(FilamentSpoolerBlockEntity.SPEC.outputSlot(0)).getItem());
        assertTrue(spooler.getItem(0).isEmpty() && spooler.getItem(1).isEmpty());
    }

    @Test
    void machineStateSurvivesSaveAndLoad() {
        BlockPos pos = new BlockPos(0, 70, 0);
        PlatePressBlockEntity press = place(MetallurgyContent.PLATE_PRESS.get(), pos);
        press.setItem(0, new ItemStack(ModItems.CINDERSTEEL_INGOT.get(), 5));
        press.setItem(PlatePressBlockEntity.SPEC.catalystSlot(), new ItemStack(MetallurgyContent.PLATE_DIE.get()));
        // Thirty ticks into the 80-tick recipe, progress is partial, so the save holds state worth
        // checking.
        tick(30);

        TagValueOutput saved = TagValueOutput.createWithoutContext();
        press.saveWithoutMetadata(saved);
        BlockState state = level.getBlockState(pos);
        // A new entity from the block's own factory is loaded from the saved tag.
        PlatePressBlockEntity loaded = (PlatePressBlockEntity) MetallurgyContent.PLATE_PRESS.get().newBlockEntity(pos, state);
        loaded.loadWithComponents(TagValueInput.create(saved.buildResult()));

        assertEquals(5, loaded.getItem(0).getCount());
        assertEquals(press.die(), loaded.die());
        assertEquals(press.heat(), loaded.heat());
        assertEquals(press.energyBuffer().getAmount(), loaded.energyBuffer().getAmount());
        assertEquals(press.progressFraction(0), loaded.progressFraction(0));
        // A nonzero progress shows that the match above is not just two zeros, and the status
        // comes back as RUNNING without a tick.
        assertNotEquals(0.0F, loaded.progressFraction(0));
        assertEquals(MachineStatus.RUNNING, loaded.stats().status());
    }
}

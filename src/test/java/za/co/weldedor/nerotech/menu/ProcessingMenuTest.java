/*
 * Checks that a processing machine's menu reports what the machine holds: status, detail code,
 * energy rate and amount, heat, and each tank's medium, amount and capacity. A cryo distiller with
 * coal, oxygen and energy is ticked once so it matches its recipe, and a player then opens its
 * menu. Removing the coal and ticking again shows the already-open menu following the change
 * without being reopened.
 */
package za.co.weldedor.nerotech.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.chemistry.ChemistryContent;
import za.co.weldedor.nerotech.machine.chemistry.CryoDistillerBlockEntity;

class ProcessingMenuTest {
    @Test
    void menuReadsBackWhatTheMachineWrites() {
        HostExample.load();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, ChemistryContent.CRYO_DISTILLER.get().defaultBlockState(), Block.UPDATE_ALL);
        CryoDistillerBlockEntity machine = (CryoDistillerBlockEntity) level.getBlockEntity(pos);
        // Three coal go into slot 0 and 300 oxygen into the gas tank, enough for the machine to
        // match a recipe on its next tick.
        machine.setItem(0, new ItemStack(Items.COAL, 3));
        machine.gasStorage(null).fill(NeroTechGases.OXYGEN, 300, false);
        // Over 2^15, so the menu must join the two halves it is sent in.
        machine.energyBuffer().setRaw(40_000);

        // One server tick lets the machine evaluate its recipe before the menu is opened. openMenu
        // leaves the new menu in player.containerMenu.
        server.tickServer();
        ServerPlayer player = new ServerPlayer(level);
        player.openMenu(machine);
        ProcessingMenu menu = (ProcessingMenu) player.containerMenu;

        // A running machine reports DETAIL_NONE and the recipe's rate of 20. Energy and heat must
        // equal the machine's own values.
        assertEquals(MachineStatus.RUNNING, menu.status());
        assertEquals(ProcessingMachineBlockEntity.DETAIL_NONE, menu.detail());
        assertEquals(20, menu.energyRate(), "the recipe's energy per tick");
        assertEquals(machine.getEnergy().getAmount(), menu.energy());
        assertEquals(machine.heat(), menu.heatAvailable());
        // The gas medium is sent as its index in NeroTechGases.ALL, and the gas input tank holds
        // 300 of 4,000. -1 marks both an empty gas output and the fluid input this machine does
        // not have.
        assertEquals(NeroTechGases.ALL.indexOf(NeroTechGases.OXYGEN), menu.tankMedium(ProcessingMachineBlockEntity.TANK_GAS_IN));
        assertEquals(300, menu.tankAmount(ProcessingMachineBlockEntity.TANK_GAS_IN));
        assertEquals(4000, menu.tankCapacity(ProcessingMachineBlockEntity.TANK_GAS_IN));
        assertEquals(-1, menu.tankMedium(ProcessingMachineBlockEntity.TANK_GAS_OUT), "an empty tank has no medium");
        assertEquals(-1, menu.tankMedium(ProcessingMachineBlockEntity.TANK_FLUID_IN), "and neither has an absent one");

        // Without its coal the machine starves on the next match, and the menu shows why.
        machine.setItem(0, ItemStack.EMPTY);
        server.tickServer();
        // The starved status, the no-recipe detail and a zero rate all arrive after one tick.
        assertEquals(MachineStatus.STARVED, menu.status());
        assertEquals(ProcessingMachineBlockEntity.DETAIL_NO_RECIPE, menu.detail());
        assertEquals(0, menu.energyRate());
    }
}

package za.co.weldedor.nerotech.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

class ProcessingMenuTest {
    /** One input and output, a fluid input over 2^15 mB, a gas input and a gas output, as the machines declare theirs. */
    private static final ProcessingSpec SPEC = new ProcessingSpec(1, false, 1, 40_000L, 0L, 4000L, 4000L);
    private static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC).fluidIn(44, 28, 40).gasOut(136, 28, 40).build();
    private static final MenuType<ProcessingMenu> MENU = new MenuType<>(
            (id, inventory) -> new ProcessingMenu(ProcessingMenuTest::menuType, id, inventory, LAYOUT), FeatureFlags.VANILLA_SET);

    private static MenuType<ProcessingMenu> menuType() {
        return MENU;
    }

    private static final class Distiller extends ProcessingMachineBlockEntity {
        Distiller(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super(type, pos, state, SPEC);
        }

        @Override
        protected RecipeType<ProcessRecipe> recipeType() {
            return ModRecipeTypes.CRYO_DISTILLING.get();
        }

        @Override
        public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
            return new ProcessingMenu(ProcessingMenuTest::menuType, id, inventory, this, data, LAYOUT);
        }
    }

    @Test
    void menuReadsBackWhatTheMachineWrites() {
        HostExample.load();
        ServerLevel level = new MinecraftServer().overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        BlockState state = Blocks.STONE.defaultBlockState();
        Distiller machine = new Distiller(new BlockEntityType<Distiller>((p, s) -> null, Blocks.STONE), pos, state);
        machine.setLevel(level);
        machine.setItem(0, new ItemStack(Items.COAL, 3));
        machine.fluidStorage(null).fill(Fluids.WATER, 33_000, false);
        machine.gasStorage(null).fill(NeroTechGases.OXYGEN, 200, false);
        machine.energyBuffer().insert(1000, false);

        NeroTechMachineBlockEntity.serverTick(level, pos, state, machine);
        ServerPlayer player = new ServerPlayer(level);
        player.openMenu(machine);
        ProcessingMenu menu = (ProcessingMenu) player.containerMenu;

        assertEquals(MachineStatus.RUNNING, menu.status());
        assertEquals(ProcessingMachineBlockEntity.DETAIL_NONE, menu.detail());
        assertEquals(20, menu.energyRate(), "the recipe's energy per tick");
        assertEquals(machine.heat(), menu.heatAvailable());
        assertEquals(0.01F, menu.workFraction(), 1e-6F, "one tick of a 100-tick recipe");
        assertEquals(BuiltInRegistries.FLUID.getId(Fluids.WATER), menu.tankMedium(ProcessingMachineBlockEntity.TANK_FLUID_IN));
        assertEquals(33_000, menu.tankAmount(ProcessingMachineBlockEntity.TANK_FLUID_IN));
        assertEquals(40_000, menu.tankCapacity(ProcessingMachineBlockEntity.TANK_FLUID_IN));
        assertEquals(-1, menu.tankMedium(ProcessingMachineBlockEntity.TANK_GAS_OUT), "an empty tank has no medium");
        assertEquals(4000, menu.tankCapacity(ProcessingMachineBlockEntity.TANK_GAS_OUT));

        // Without its coal the machine starves on the next match, and the menu shows why.
        machine.setItem(0, ItemStack.EMPTY);
        NeroTechMachineBlockEntity.serverTick(level, pos, state, machine);
        assertEquals(MachineStatus.STARVED, menu.status());
        assertEquals(ProcessingMachineBlockEntity.DETAIL_NO_RECIPE, menu.detail());
        assertEquals(0, menu.energyRate());
    }
}

package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.registry.ModBlockEntities;

/** The fusion reactor's block entity; the machine belongs to the larger program, not this tree. */
public class FusionReactorBlockEntity extends NeroTechMachineBlockEntity {
    public FusionReactorBlockEntity(BlockPos pos, BlockState state) {
        // The 0 is the slot count, so the reactor holds no items.
        super(ModBlockEntities.FUSION_REACTOR.get(), pos, state, 0);
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // No work here: the base reports the machine idle.
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.fusion_reactor");
    }

    // The reactor has no menu.
    @Nullable @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // useWithoutItem still passes this block entity to openMenu. A null menu means no screen
        // opens.
        return null;
    }
}

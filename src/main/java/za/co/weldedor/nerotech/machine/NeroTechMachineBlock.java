/*
 * Subclasses supply three things that must agree: the codec, the block entity made in
 * newBlockEntity, and machineType(). The owner, operator and thermal-link calls reach the block
 * entity only when it is a NeroTechMachineBlockEntity, and getTicker casts to that class, so any
 * entity a subclass creates must extend it.
 */
package za.co.weldedor.nerotech.machine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;

/**
 * The block of every NeroTech machine: it faces the player who placed it, owns its block
 * entity for that player, opens the machine's menu on use, tells the machine of neighbour
 * changes, and ticks the block entity of {@link #machineType()} on server and client.
 */
public abstract class NeroTechMachineBlock extends Block implements EntityBlock {
    /**
     * Only the four horizontal directions, so the front can never point up or down.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected NeroTechMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected abstract MapCodec<? extends NeroTechMachineBlock> codec();

    /** The block entity type this block creates; only that type is ticked. */
    protected abstract BlockEntityType<? extends AbstractMachineBlockEntity> machineType();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this the state would not hold FACING, and the setValue calls in this class would
        // fail.
        builder.add(FACING);
    }

    /** The front faces the player. */
    @Override
    public BlockState getStateForPlacement(Direction playerFacing) {
        // The front is the opposite of the player's facing, so a player facing east gets a front
        // facing west, toward them; an up or down facing falls back to north.
        Direction front = playerFacing.getStepY() != 0 ? Direction.NORTH : playerFacing.getOpposite();
        return defaultBlockState().setValue(FACING, front);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only a player placer becomes the owner; any other placer, or a block entity of another
        // class, leaves the owner unset.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof NeroTechMachineBlockEntity machine) {
            machine.setOwner(player.getUUID());
        }
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MenuProvider provider) {
            // The operator is recorded before the menu opens, and only for NeroTech machines;
            // other menu providers just open.
            if (provider instanceof NeroTechMachineBlockEntity machine) {
                machine.setLastOperator(player.getUUID());
            }
            player.openMenu(provider);
        }
        // Success is returned on client and server alike, also when the block entity offers no
        // menu.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, boolean movedByPiston) {
        if (level.getBlockEntity(pos) instanceof NeroTechMachineBlockEntity machine) {
            // This runs on both sides for every neighbour change, so cached thermal links are
            // invalidated whenever a neighbour changes.
            machine.invalidateThermalLinks();
        }
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Identity check: other types, including a mismatched entity from newBlockEntity, get no
        // ticker.
        if (type != machineType()) {
            return null;
        }
        // The side is chosen once, from the level the ticker is requested for.
        BlockEntityTicker<NeroTechMachineBlockEntity> ticker = level.isClientSide()
                ? NeroTechMachineBlockEntity::clientTick : NeroTechMachineBlockEntity::serverTick;
        // The cast holds only while entities of machineType() are NeroTechMachineBlockEntity
        // instances.
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> cast = (BlockEntityTicker<T>) ticker;
        return cast;
    }
}

package za.co.weldedor.nerotech.machine.tank;

import java.util.Locale;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.registry.ModBlockEntities;

/**
 * The process tank block. Its {@link #COLUMN} state shows the tank's place in a column of
 * stacked tanks, its comparator output follows the column's fill, and a tank whose contents
 * already rode away on a dropped item does not drop a second time.
 */
public class ProcessTankBlock extends NeroTechMachineBlock {
    public static final MapCodec<ProcessTankBlock> CODEC = BlockCodecs.simple(ProcessTankBlock::new);
    public static final EnumProperty<Column> COLUMN = EnumProperty.create("column", Column.class);

    /** A tank's place in its column, bottom to top. */
    public enum Column implements StringRepresentable {
        SINGLE, BOTTOM, MIDDLE, TOP;

        /** The part of member {@code index} (0 = bottom) in a column of {@code size}. */
        public static Column of(int index, int size) {
            // A size of 0 or less also gives SINGLE, so a lone or unresolved tank never shows a
            // column part.
            if (size <= 1) {
                return SINGLE;
            }
            // With size 3, index 0 is BOTTOM, 1 is MIDDLE and 2 is TOP; size 2 has no MIDDLE.
            // Out-of-range indexes clamp to the nearest end.
            return index <= 0 ? BOTTOM : index >= size - 1 ? TOP : MIDDLE;
        }

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the names lower-case ASCII under any default locale, so the state
            // names in files and saves stay stable.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public ProcessTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A tank placed on its own shows SINGLE until its column is resolved.
        registerDefaultState(defaultBlockState().setValue(COLUMN, Column.SINGLE));
    }

    @Override
    protected MapCodec<ProcessTankBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The super call keeps the base's properties in the state alongside COLUMN.
        super.createBlockStateDefinition(builder);
        builder.add(COLUMN);
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ProcessTankBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return ModBlockEntities.PROCESS_TANK.get();
    }

    /** A tank placed or removed above or below changes the stack, so the columns resolve again. */
    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighbor, movedByPiston);
        // This only marks the stack stale; a missing entity, or one of another type, is skipped.
        if (level.getBlockEntity(pos) instanceof ProcessTankBlockEntity tank) {
            tank.invalidateStack();
        }
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        // Always true, so comparators read this block through getAnalogOutputSignal.
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Reads 0 when the entity is missing or of another type.
        return level.getBlockEntity(pos) instanceof ProcessTankBlockEntity tank ? tank.comparatorSignal() : 0;
    }

    /** The removal already dropped the tank with its contents when it carried any. */
    @Override
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state,
                              @Nullable BlockEntity blockEntity, ItemStack tool) {
        // When the tank has already dropped itself with its contents, super is skipped entirely,
        // so its loot, stat award and hunger cost are skipped as well.
        if (!(blockEntity instanceof ProcessTankBlockEntity tank && tank.carrierDropped())) {
            super.playerDestroy(level, player, pos, state, blockEntity, tool);
        }
    }
}

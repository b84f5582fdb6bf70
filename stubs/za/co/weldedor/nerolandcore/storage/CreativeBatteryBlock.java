// Stand-in for the NeroLand core library's CreativeBatteryBlock: an endless energy source that fills the storages beside it every tick.
package za.co.weldedor.nerolandcore.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerolandcore.registry.ModBlocks;

public class CreativeBatteryBlock extends Block implements EntityBlock {
    public CreativeBatteryBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntity(ModBlocks.CREATIVE_BATTERY_BE.get(), pos, state) {
        };
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide()) {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) -> {
            for (Direction side : Direction.values()) {
                NeroEnergyStorage storage = EnergyLookup.INSTANCE.find(tickLevel, pos.relative(side), side.getOpposite());
                if (storage != null) {
                    storage.insert(Long.MAX_VALUE, false);
                }
            }
        };
    }
}

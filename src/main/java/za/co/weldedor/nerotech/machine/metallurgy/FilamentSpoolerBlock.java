/*
 * Places the Filament Spooler in the world. The codec rebuilds the block from its properties, each
 * placement gets a fresh FilamentSpoolerBlockEntity, and machineType gives the shared machine base
 * the entity type registered in MetallurgyContent, looked up only when called.
 */
package za.co.weldedor.nerotech.machine.metallurgy;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/** Block for {@link FilamentSpoolerBlockEntity}. */
public class FilamentSpoolerBlock extends NeroTechMachineBlock {

    /**
     * Built from the properties constructor, so the codec carries no extra block fields; codec()
     * returns this one shared instance.
     */
    public static final MapCodec<FilamentSpoolerBlock> CODEC = BlockCodecs.simple(FilamentSpoolerBlock::new);

    public FilamentSpoolerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FilamentSpoolerBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FilamentSpoolerBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return MetallurgyContent.FILAMENT_SPOOLER_BE.get();
    }
}

/*
 * Defines a fusor shell block that adds a boolean `stable` blockstate property, which defaults to
 * false, on top of the properties `ShellBlock` declares. It also supplies a codec built from its
 * own constructor.
 */
package za.co.weldedor.nerotech.machine.fusion;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.multiblock.ShellBlock;

/**
 * The <b>Europium Flux Lattice</b>: a fusor shell block carrying a {@code stable} blockstate flag,
 * which starts out {@code false}.
 */
public class EuropiumFluxLatticeBlock extends ShellBlock {

    public static final MapCodec<EuropiumFluxLatticeBlock> LATTICE_CODEC =
            BlockCodecs.simple(EuropiumFluxLatticeBlock::new);
    public static final BooleanProperty STABLE = BooleanProperty.create("stable");

    public EuropiumFluxLatticeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(STABLE, false));
    }

    @Override
    protected MapCodec<? extends ShellBlock> codec() {
        // Returning the lattice codec rather than the parent's lets the block be rebuilt as a
        // lattice when serialized.
        return LATTICE_CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The super call must come first so the parent's shell properties stay in the definition.
        // Without it, those properties are dropped and only `STABLE` remains.
        super.createBlockStateDefinition(builder);
        builder.add(STABLE);
    }
}

package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.registry.ModBlockEntities;

/**
 * The advanced ore processor's block entity: the basic tier's class under its own type; the machine
 * belongs to the larger program, not this tree.
 */
public class AdvancedOreProcessorBlockEntity extends OreProcessorBlockEntity {
    public AdvancedOreProcessorBlockEntity(BlockPos pos, BlockState state) {
        // This passes its own type to the basic processor's constructor; AdvancedOreProcessorBlock
        // ticks only this type.
        super(ModBlockEntities.ADVANCED_ORE_PROCESSOR.get(), pos, state);
    }

    @Override
    public Component getDisplayName() {
        // Its own title key keeps the advanced tier's screen apart from the basic one.
        return Component.translatable("container.nerotech.advanced_ore_processor");
    }
}

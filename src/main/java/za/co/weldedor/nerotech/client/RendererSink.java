package za.co.weldedor.nerotech.client;

import java.util.function.Supplier;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Receives block-entity renderer registrations one at a time, from the loader's client entrypoint.
 */
@FunctionalInterface
public interface RendererSink {
	<T extends BlockEntity, S extends BlockEntityRenderState> void add(
			BlockEntityType<? extends T> type,
			Supplier<? extends BlockEntityRenderer<T, S>> factory);
}

package za.co.weldedor.nerotech.registry;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.client.RendererSink;
import za.co.weldedor.nerotech.client.ScreenSink;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/**
 * One machine family's self-contained registration bundle, wired by {@link FamilyRegistry}.
 *
 * <p>The hooks:
 * <ul>
 *   <li>{@link #init} — registers the family's content.</li>
 *   <li>{@link #machineTypes} — the family's block-entity-type factories for a surface.</li>
 *   <li>{@link #screens} — the family's screen bindings.</li>
 *   <li>{@link #renderers} — the family's block-entity renderers.</li>
 *   <li>{@link #creativeContents} — items for the creative tab.</li>
 * </ul>
 */
public record MachineFamily(
        String id,
        Runnable init,
        Function<MachineTypeRegistry.Surface, List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>>> machineTypes,
        Consumer<ScreenSink> screens,
        Consumer<RendererSink> renderers,
        Supplier<List<ItemLike>> creativeContents) {
}

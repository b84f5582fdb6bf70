package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlockEntity;
import za.co.weldedor.nerotech.machine.tank.TankMedium;

/**
 * Renders the stored fluid or gas inside a process tank.
 *
 * <p>Liquids rise with their fill level; gases fill the whole segment with a
 * texture chosen by how full the tank is. Segments at the ends of a column leave
 * room for the tank's floor and lid.
 */
public class ProcessTankRenderer implements BlockEntityRenderer<ProcessTankBlockEntity, ProcessTankRenderer.State> {

    /** Inset of the contents from the block's side faces. */
    private static final float IN_0 = 0.09375f;
    private static final float IN_1 = 0.90625f;

    /** Thickness of the floor and lid at the ends of a column. */
    private static final float RING = 0.125f;

    /** Gas texture scroll per tick. */
    private static final float GAS_DRIFT = 0.01f;

    /** Snapshot of the tank contents for one frame. */
    public static class State extends BlockEntityRenderState {
        TankMedium.Kind kind = TankMedium.Kind.NONE;
        float fill;
        int rgb;
        /** Bottom of the contents in this segment. */
        float yBase;
        float yTop = 1.0f;
        /** Texture scroll for gas. */
        float scroll;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(ProcessTankBlockEntity tank,
                                   State state,
                                   float partialTicks,
                                   Vec3 cameraPosition,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(tank, state, partialTicks, cameraPosition, breakProgress);
        TankMedium medium = tank.ownMedium();
        long amount = tank.ownAmount();
        // Zero or negative amounts count as empty, so submit draws nothing.
        if (medium.isEmpty() || amount <= 0) {
            state.kind = TankMedium.Kind.NONE;
            state.fill = 0.0f;
            return;
        }
        state.kind = medium.kind();
        // Fill fraction against a capacity of 16000.
        state.fill = Mth.clamp(amount / (float) ProcessTankBlockEntity.CAPACITY_MB, 0.0f, 1.0f);
        Identifier id = Identifier.tryParse(medium.id());
        // An id that fails to parse gets the fallback colour instead of a lookup.
        state.rgb = id == null ? UNKNOWN_RGB : mediumColor(id.getPath());

        // The ends of a column keep clear of the tank's floor and lid.
        String column = column(tank.getBlockState());
        // Only single and end segments leave room for the floor or lid; middle segments fill from
        // 0 to 1.
        state.yBase = "single".equals(column) || "bottom".equals(column) ? RING : 0.0f;
        state.yTop = "single".equals(column) || "top".equals(column) ? 1.0f - RING : 1.0f;
        Level level = tank.getLevel();
        state.scroll = level != null && NeroTechConfig.renderAnimationsEnabled()
                ? (level.getGameTime() % 2400L + partialTicks) * GAS_DRIFT
                : 0.0f;
    }

    @Override
    public void submit(State state,
                       PoseStack poseStack,
                       SubmitNodeCollector collector,
                       CameraRenderState camera) {
        if (state.kind == TankMedium.Kind.NONE || state.fill <= 0.0f) return;
        // Contents are always drawn at full brightness, ignoring the block's light.
        final int light = MachineRenderHelper.FULL_BRIGHT;
        final int rgb = state.rgb;
        final float y0 = state.yBase;

        if (state.kind == TankMedium.Kind.GAS) {
            // Gas fills the whole segment; its amount shows through the texture.
            final float y1 = state.yTop;
            final float scroll = state.scroll;
            collector.order(1).submitCustomGeometry(poseStack,
                    RenderTypes.entityCutout(MachineRenderHelper.gasTexture(state.fill)),
                    (pose, vc) -> MachineRenderHelper.fluidColumn(vc, pose, light, rgb,
                            IN_0, y0, IN_0, IN_1, y1, IN_1, scroll));
            return;
        }

        // Liquid rises from the segment's floor with the fill level.
        final float fluidTop = y0 + (state.yTop - y0) * state.fill;
        collector.order(1).submitCustomGeometry(poseStack,
                RenderTypes.entityCutout(MachineRenderHelper.FLUID_TEX),
                (pose, vc) -> MachineRenderHelper.fluidColumn(vc, pose, light, rgb,
                        IN_0, y0, IN_0, IN_1, fluidTop, IN_1, 0.0f));
    }

    /** Colour for a medium with no entry in the table. */
    private static final int UNKNOWN_RGB = 0xB8D8E0;

    private static int rgb(int r, int g, int b) {
        return (r << 16) | (g << 8) | b;
    }

    /**
     * The colour a medium is drawn in, keyed by its id path; a {@code flowing_}
     * prefix is ignored.
     */
    public static int mediumColor(String id) {
        // Flowing variants share the colour of their source.
        if (id.startsWith("flowing_")) id = id.substring("flowing_".length());
        return switch (id) {
            case "hydrogen"         -> rgb(0xB0, 0xCE, 0xEB);
            case "oxygen"           -> rgb(0x96, 0xE2, 0xD6);
            case "deuterium"        -> rgb(0x70, 0x92, 0xF0);
            case "helium_3"         -> rgb(0xF4, 0xBC, 0xC8);
            case "methane"          -> rgb(0xB0, 0xE0, 0x8C);
            case "nitrogen"         -> rgb(0x96, 0xA2, 0xBE);
            case "carbon_dioxide"   -> rgb(0xA8, 0x9C, 0x92);
            case "cryo_coolant"     -> rgb(0x46, 0xAA, 0xF0);
            case "sulfuric_acid"    -> rgb(0xBC, 0xDC, 0x3C);
            case "polymer_resin"    -> rgb(0xE4, 0xC8, 0x9C);
            case "water"            -> rgb(0x3A, 0x7F, 0xE0);
            case "lava"             -> rgb(0xE0, 0x78, 0x2A);
            default                 -> UNKNOWN_RGB;
        };
    }

    /**
     * A block with no property named "column" is treated as a single segment, so both floor and
     * lid are left clear.
     */
    private static String column(BlockState state) {
        for (var property : state.getProperties()) {
            if ("column".equals(property.getName())) return valueName(state, property);
        }
        return "single";
    }

    /**
     * The generic helper ties the value's type to its property so the property can turn the value
     * into its name.
     */
    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }
}

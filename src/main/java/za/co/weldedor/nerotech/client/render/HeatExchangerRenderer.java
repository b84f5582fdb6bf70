package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.heat.HeatExchangerBlockEntity;

/**
 * Draws the status lamp, glowing fin edges and chevrons that move along the fluid's flow
 * direction.
 */
public class HeatExchangerRenderer
		implements BlockEntityRenderer<HeatExchangerBlockEntity, HeatExchangerRenderer.State> {
	private static final StatusLampRenderer.Socket SOCKET =
			StatusLampRenderer.Socket.model(1f, 12f, -0.5f, 3f, 14f, 0f);

	private static final Identifier CHEVRON_TEX = MachineRenderHelper.texture("heat_exchanger_chevron");

	/** Chevrons spaced evenly along the path. */
	private static final int CHEVRONS = 3;
	/** Start and length of the chevrons' path along the block's depth. */
	private static final float PATH_START = 1.5f / 16f;
	private static final float PATH_LENGTH = 13f / 16f;
	/** Half a chevron's length, tail to head. */
	private static final float CHEVRON_HALF = 2.5f / 32f;
	/** Fraction of the path a chevron covers per tick; a quarter of that while the lamp runs hot. */
	private static final float SPEED = 1f / 60f;

	/** Offset that keeps the overlay quads off the model's faces. */
	private static final float GAP = 0.004f;

	/** Height of the top chevrons, GAP above the top face. */
	private static final float TOP_Y = 0.9415f;
	/** The top strip spans model X 6.5..9.5. */
	private static final float TOP_X0 = 6.5f / 16f;
	private static final float TOP_X1 = 9.5f / 16f;

	/** Vertical span of the side chevrons. */
	private static final float SIDE_Y0 = 7f / 16f;
	private static final float SIDE_Y1 = 9f / 16f;
	/** Just off the body's west and east faces. */
	private static final float WEST_X = 0.011624999f;
	private static final float EAST_X = 0.988375f;

	/** Number of fins along the block. */
	private static final int FINS = 7;

	/** Lowest heat bucket at which the fin edges glow. */
	private static final int FIN_GLOW_FROM_BUCKET = 2;

	public static class State extends BlockEntityRenderState {
		final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
		Direction facing = Direction.NORTH;

		/**
		 * Flow along the path, negated when the tank is at the front; zero
		 * draws no chevrons.
		 */
		int flow;
		/** Fraction of a pitch the whole chain has travelled, [0, 1). */
		float travel;
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	public AABB getRenderBoundingBox(HeatExchangerBlockEntity exchanger) {
		return new AABB(exchanger.getBlockPos()).inflate(1.0);
	}

	@Override
	public void extractRenderState(
			HeatExchangerBlockEntity exchanger,
			State state,
			float partialTick,
			Vec3 cameraPos,
			ModelFeatureRenderer.CrumblingOverlay breakProgress) {
		BlockEntityRenderer.super.extractRenderState(exchanger, state, partialTick, cameraPos, breakProgress);
		state.facing = exchanger.getBlockState().getValue(NeroTechMachineBlock.FACING);
		StatusLampRenderer.extract(exchanger, state.lamp, partialTick);
		// Negating the flow when the tank is at the front reverses the chevrons, so they always
		// run toward the output side.
		state.flow = exchanger.tankAtFront() ? -exchanger.flow() : exchanger.flow();
		if (!state.lamp.animate) {
			// Without animation the chevrons hold still mid-pitch.
			state.travel = 0.5f;
		} else {
			// A hot lamp slows the chevrons to a quarter speed.
			float speed = StatusLampRenderer.hot(state.lamp) ? SPEED / 4f : SPEED;
			// t counts pitches travelled; at speed 1/60 and three chevrons, a chevron moves one
			// pitch every 20 ticks, and the fraction keeps travel in [0, 1).
			float t = state.lamp.time * speed * CHEVRONS;
			state.travel = t - (float) Math.floor(t);
		}
	}

	@Override
	public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
			CameraRenderState cameraState) {
		poseStack.pushPose();
		MachineRenderHelper.rotateToFacing(poseStack, state.facing);

		StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);
		StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, 1f);

		// Fins glow only from heat bucket 2 upward; the colour follows the heat fraction.
		if (state.lamp.heatBucket >= FIN_GLOW_FROM_BUCKET) {
			int rgb = MachineRenderHelper.heatColor(StatusLampRenderer.heatFraction(state.lamp));
			collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(MachineRenderHelper.LAMP_TEX),
					(pose, c) -> finEdges(c, pose, rgb));
		}
		if (state.flow != 0) {
			int rgb = StatusLampRenderer.hot(state.lamp)
					? MachineRenderHelper.heatColor(StatusLampRenderer.heatFraction(state.lamp))
					: 0x82F8FF;
			// Only the sign of flow is used; its magnitude does not change speed.
			int dir = state.flow > 0 ? 1 : -1;
			// Copied to a local so the deferred lambda reads the value from this frame.
			float travel = state.travel;
			collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(CHEVRON_TEX),
					(pose, c) -> chevrons(c, pose, rgb, dir, travel));
		}

		poseStack.popPose();
	}

	/** Glowing edge along the top of each fin, widened by {@link #GAP} so it clears the model. */
	private static void finEdges(VertexConsumer c, PoseStack.Pose pose, int rgb) {
		// Fins sit every 2 pixels from z 1.5, each 1 pixel deep: 1.5..2.5, 3.5..4.5, up to
		// 13.5..14.5 for n = 6.
		for (int n = 0; n < FINS; n++) {
			float z0 = (1.5f + 2 * n) / 16f;
			MachineRenderHelper.box(c, pose, MachineRenderHelper.FULL_BRIGHT, rgb,
					0.125f, 11.25f / 16f, z0 - GAP, 0.875f, 12.064f / 16f, z0 + 1f / 16f + GAP);
		}
	}

	/** Draws each chevron on the top strip and on both side strips. */
	private static void chevrons(VertexConsumer c, PoseStack.Pose pose, int rgb, int dir, float travel) {
		int light = MachineRenderHelper.FULL_BRIGHT;
		// Pitch is 13/48 of a block, so the three chevrons together fill the path.
		float pitch = (PATH_LENGTH) / CHEVRONS;

		for (int i = 0; i < CHEVRONS; i++) {
			// Travel under 1 keeps chevron i between pitch i and i+1, so the last never passes
			// PATH_START + PATH_LENGTH, not counting its half-length.
			float along = (i + travel) * pitch;
			// For negative flow the chevrons start at the far end of the path and move back toward
			// PATH_START.
			float centre = dir > 0 ? PATH_START + along : PATH_START + PATH_LENGTH - along;
			// A chevron's length runs along the flow: the point leads.
			float head = centre + dir * CHEVRON_HALF;
			float tail = centre - dir * CHEVRON_HALF;
			// Negative flow turns the chevron end for end, so the edges across the path swap too
			// and each quad keeps its outward winding.
			float x0 = dir > 0 ? TOP_X0 : TOP_X1, x1 = dir > 0 ? TOP_X1 : TOP_X0;
			float y0 = dir > 0 ? SIDE_Y0 : SIDE_Y1, y1 = dir > 0 ? SIDE_Y1 : SIDE_Y0;

			// Top strip.
			MachineRenderHelper.face(c, pose, light, rgb,
					0f, 1f, 0f, x0, TOP_Y, tail, 0f, 1f,
					x0, TOP_Y, head, 0f, 0f,
					x1, TOP_Y, head, 1f, 0f,
					x1, TOP_Y, tail, 1f, 1f);

			// West side.
			MachineRenderHelper.face(c, pose, light, rgb,
					-1f, 0f, 0f, WEST_X, y0, tail, 0f, 1f,
					WEST_X, y0, head, 0f, 0f,
					WEST_X, y1, head, 1f, 0f,
					WEST_X, y1, tail, 1f, 1f);

			// East side: it faces the other way, so its edges run opposite to the west side's.
			MachineRenderHelper.face(c, pose, light, rgb,
					1f, 0f, 0f, EAST_X, y1, tail, 0f, 1f,
					EAST_X, y1, head, 0f, 0f,
					EAST_X, y0, head, 1f, 0f,
					EAST_X, y0, tail, 1f, 1f);
		}
	}
}

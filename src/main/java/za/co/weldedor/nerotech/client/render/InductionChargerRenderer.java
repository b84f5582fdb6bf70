/*
 * Renders the induction charger's overlays: three stacked rings that light in turn while charging,
 * a scrolling field above the post, a plate and shimmer on the post while hot, and the status
 * lamp. extractRenderState turns the charger's charging flag and the lamp's animation time into
 * per-ring brightness and a field flag. submit draws from State alone inside a pose rotated to the
 * block's facing. With animation off, the rings of a charging charger sit at full and the field is
 * hidden.
 */
package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.utility.InductionChargerBlockEntity;

public class InductionChargerRenderer
		implements BlockEntityRenderer<InductionChargerBlockEntity, InductionChargerRenderer.State> {
	/**
	 * Indexed by ring number, matching RING_Y and State.ring, top ring first.
	 */
	private static final Identifier[] RING_TEX = {
			MachineRenderHelper.texture("induction_charger_ring_0"),
			MachineRenderHelper.texture("induction_charger_ring_1"),
			MachineRenderHelper.texture("induction_charger_ring_2")};
	private static final Identifier FIELD_TEX = MachineRenderHelper.texture("induction_charger_field");

	private static final float PX = 1f / 16f;

	/** Offset that keeps overlay quads off the model's faces. */
	private static final float GAP = 0.004f;

	/** Height of each ring quad, top ring first. */
	private static final float[] RING_Y = {0.28525f, 0.254f, 0.22275f};

	/** Horizontal extent of the central post (model 6..10). */
	private static final float POST_MIN = 6 * PX;
	private static final float POST_MAX = 10 * PX;
	/** Top of the post. */
	private static final float POST_TOP = 9 * PX;

	private static final StatusLampRenderer.Socket SOCKET =
			StatusLampRenderer.Socket.model(7f, 6f, 5.5f, 9f, 8f, 6f);

	/** The field's footprint (model 5..11 on both axes). */
	private static final float FIELD_MIN = 5 * PX;
	private static final float FIELD_MAX = 11 * PX;
	/** Top of the field. */
	private static final float FIELD_HEIGHT = 15 * PX;

	/** Scroll speed of the field texture per tick. */
	private static final float FIELD_SPEED = 1f / 40f;
	/** Ticks for a charge pulse to run through all three rings. */
	private static final float CHASE_TICKS = 24f;
	/**
	 * How fast a ring fades after its pulse; it stays dark for the rest of
	 * the cycle.
	 */
	private static final float RING_FADE = 1.8f;

	/**
	 * ring holds each ring's brightness from 0 to 1, and field says whether the scrolling field is
	 * drawn.
	 */
	public static class State extends BlockEntityRenderState {
		final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
		Direction facing = Direction.NORTH;
		final float[] ring = new float[3];
		boolean field;
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	public AABB getRenderBoundingBox(InductionChargerBlockEntity charger) {
		return new AABB(charger.getBlockPos()).inflate(1.0);
	}

	@Override
	public void extractRenderState(
			InductionChargerBlockEntity charger,
			State state,
			float partialTick,
			Vec3 cameraPos,
			ModelFeatureRenderer.CrumblingOverlay breakProgress) {
		BlockEntityRenderer.super.extractRenderState(charger, state, partialTick, cameraPos, breakProgress);
		state.facing = charger.getBlockState().getValue(NeroTechMachineBlock.FACING);
		StatusLampRenderer.extract(charger, state.lamp, partialTick);

		// A dark lamp suppresses every charging effect, even while the charger reports charging.
		boolean charging = charger.charging() && !state.lamp.dark;
		state.field = charging && state.lamp.animate;

		for (int k = 0; k < state.ring.length; k++) {
			if (!charging) {
				state.ring[k] = 0f;
			} else if (!state.lamp.animate) {
				state.ring[k] = 1f;
			} else {
				// Each ring flashes in turn, a third of a cycle apart, then fades.
				float phase = state.lamp.time / CHASE_TICKS - k / 3f;
				// Subtracting the floor wraps phase into [0, 1), including the negative phases of
				// the lower rings.
				phase -= Mth.floor(phase);
				state.ring[k] = Math.max(0f, 1f - phase * RING_FADE);
			}
		}
	}

	@Override
	public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
			CameraRenderState cameraState) {
		poseStack.pushPose();
		MachineRenderHelper.rotateToFacing(poseStack, state.facing);

		for (int k = 0; k < state.ring.length; k++) {
			float level = state.ring[k];
			// Rings at or below 0.02 are skipped rather than drawn as nearly invisible quads.
			if (level <= 0.02f) {
				continue;
			}
			// The colour is interpolated between the two tints by the ring's brightness.
			int rgb = MachineRenderHelper.lerpColor(level, 0x107682, 0x82F8FF);
			float y = RING_Y[k];
			// A full-block, upward-facing quad at the ring's height, with UVs spanning the whole
			// texture.
			collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(RING_TEX[k]),
					(pose, c) -> MachineRenderHelper.face(c, pose, MachineRenderHelper.FULL_BRIGHT, rgb,
							0, 1, 0,
							0, y, 0,
							0, 0,
							0, y, 1,
							0, 1,
							1, y, 1,
							1, 1,
							1, y, 0,
							1, 0));
		}

		if (state.field) {
			// The offset grows with lamp time, so the field texture scrolls steadily.
			float scroll = state.lamp.time * FIELD_SPEED;
			collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(FIELD_TEX),
					(pose, c) -> MachineRenderHelper.shimmerQuads(c, pose, 0x24D0DE,
							FIELD_MIN, FIELD_MIN, FIELD_MAX, FIELD_MAX, POST_TOP, FIELD_HEIGHT, scroll));
		}

		if (StatusLampRenderer.hot(state.lamp)) {
			int rgb = MachineRenderHelper.heatColor(StatusLampRenderer.heatFraction(state.lamp));
			float y = 0.5665f;
			// A heat-coloured plate over the post's footprint, facing up.
			collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(MachineRenderHelper.LAMP_TEX),
					(pose, c) -> MachineRenderHelper.face(c, pose, MachineRenderHelper.FULL_BRIGHT, rgb,
							0, 1, 0,
							POST_MIN, y, POST_MIN,
							0, 0,
							POST_MIN, y, POST_MAX,
							0, 1,
							POST_MAX, y, POST_MAX,
							1, 1,
							POST_MAX, y, POST_MIN,
							1, 0));
			// The heat shimmer is confined to the post's footprint and starts at its top.
			StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, POST_MIN, POST_MIN, POST_MAX, POST_MAX, POST_TOP);
		}

		// The status lamp is drawn at SOCKET in every state.
		StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);

		// Matches the pushPose, so the facing rotation does not leak into later renders.
		poseStack.popPose();
	}
}

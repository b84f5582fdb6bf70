/*
 * Draws the fuel injector's overlays: two fuel rings on the front, a glow quad on the back while
 * feeding, and the shared status lamp and shimmer. extractRenderState copies block-entity data
 * into a State each frame, and submit then draws from that State alone inside a pose rotated to
 * the block's facing. The block entity's clientSeenPulse and clientPulseTime fields act as a
 * client-side pulse tracker. A change in the pulse counter starts a 16-tick flash that lights the
 * deuterium ring in the first half and the helium-3 ring in the second, on top of a steady hold
 * level.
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.fusion.FuelInjectorBlockEntity;

public class FuelInjectorRenderer
		implements BlockEntityRenderer<FuelInjectorBlockEntity, FuelInjectorRenderer.State> {
	private static final StatusLampRenderer.Socket SOCKET =
			StatusLampRenderer.Socket.model(1f, 12f, -0.5f, 3f, 14f, 0f);

	private static final Identifier RING_TEX = MachineRenderHelper.texture("fuel_injector_ring");
	private static final Identifier GLOW_TEX = MachineRenderHelper.texture("fuel_injector_glow");

	/** Deuterium ring colour at full level. */
	private static final int DEUTERIUM_RGB = 0x7092F0;

	/** Helium-3 ring colour at full level. */
	private static final int HELIUM_3_RGB = 0xF4BCC8;
	/** Ring colour at level zero. */
	private static final int UNLIT_RGB = 0x181E24;
	/** Glow colour while the lamp runs hot. */
	private static final int WARN_RGB = 0xFFB238;

	/**
	 * One model pixel in block units, so the model's 0..16 coordinates map to 0..1.
	 */
	private static final float PX = 1f / 16f;
	private static final float GAP = 0.004f;
	/** Vertical span of the two fuel rings. */
	private static final float RING_Y0 = 4 * PX;
	private static final float RING_Y1 = 8 * PX;
	/** Left edges of the deuterium and helium-3 rings. */
	private static final float DEUTERIUM_X0 = 9.5f * PX;
	private static final float HELIUM_3_X0 = 2.5f * PX;
	/** Width of each ring. */
	private static final float RING_SIZE = 4 * PX;
	/** Depth of the ring quads, in front of the model's north side. */
	private static final float RING_Z = -0.09775f;
	/** Extent of the glow quad. */
	private static final float GLOW_MIN = 5.5f * PX;
	private static final float GLOW_MAX = 10.5f * PX;
	/** Depth of the glow quad on the back of the model. */
	private static final float GLOW_Z = 1.1915f;

	/** Length of a feed flash: deuterium flashes in the first half, helium-3 in the second. */
	private static final float PULSE_TICKS = 16f;

	/** Ring level for stored fuel between feeds. */
	private static final float IDLE_LEVEL = 0.35f;

	/**
	 * Filled by extractRenderState and read only by submit.
	 */
	public static class State extends BlockEntityRenderState {
		final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
		Direction facing = Direction.NORTH;

		/** Deuterium ring brightness, 0 to 1. */
		float deuterium;
		/** Helium-3 ring brightness, same scale. */
		float helium3;
		/** Whether the injector is actively feeding. */
		boolean feeding;
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	public AABB getRenderBoundingBox(FuelInjectorBlockEntity injector) {
		return new AABB(injector.getBlockPos()).inflate(1.0);
	}

	@Override
	public void extractRenderState(
			FuelInjectorBlockEntity injector,
			State state,
			float partialTick,
			Vec3 cameraPos,
			ModelFeatureRenderer.CrumblingOverlay breakProgress) {
		BlockEntityRenderer.super.extractRenderState(injector, state, partialTick, cameraPos, breakProgress);
		state.facing = injector.getBlockState().getValue(NeroTechMachineBlock.FACING);
		StatusLampRenderer.extract(injector, state.lamp, partialTick);
		state.feeding = injector.renderActive();

		float flashDeuterium = 0f;
		float flashHelium3 = 0f;
		Level level = injector.getLevel();
		if (level != null) {
			long tick = level.getGameTime();
			int pulse = injector.renderPulse();
			// A new pulse value from the block entity marks a feed, so its tick is recorded as the
			// start of the flash.
			if (pulse != injector.clientSeenPulse) {
				// While clientSeenPulse still holds the Integer.MIN_VALUE sentinel, the first
				// value seen is only stored, and no flash starts.
				if (injector.clientSeenPulse != Integer.MIN_VALUE) {
					injector.clientPulseTime = tick;
				}
				injector.clientSeenPulse = pulse;
			}
			// A clientPulseTime of Long.MIN_VALUE means no flash has been timed yet. With
			// animation off, no flash is drawn at all.
			if (state.lamp.animate && injector.clientPulseTime != Long.MIN_VALUE) {
				// partialTick keeps the flash smooth between ticks. With half = 8, since = 4 gives
				// deuterium sin(π·4/8) = 1 at its peak, and since = 12 gives helium-3 sin(π·4/8) =
				// 1. At since ≥ 16 both stay 0.
				float since = tick - injector.clientPulseTime + partialTick;
				float half = PULSE_TICKS / 2;
				if (since >= 0 && since < half) {
					flashDeuterium = Mth.sin((float) Math.PI * since / half);
				} else if (since >= half && since < PULSE_TICKS) {
					flashHelium3 = Mth.sin((float) Math.PI * (since - half) / half);
				}
			}
		}

		// A stalled lamp drops the resting level to 0. Otherwise stored fuel sits at 0.35.
		float hold = StatusLampRenderer.stalled(state.lamp) ? 0f : IDLE_LEVEL;
		// With animation off there is no flash, so a feeding injector holds its rings at full
		// brightness instead.
		if (!state.lamp.animate && state.feeding) {
			hold = 1f;
		}
		// Max lets a flash only brighten a ring. A ring with no stored fuel still lights during
		// its half of the flash.
		state.deuterium = Math.max(injector.hasDeuterium() ? hold : 0f, flashDeuterium);
		state.helium3 = Math.max(injector.hasHelium3() ? hold : 0f, flashHelium3);
	}

	@Override
	public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
			CameraRenderState cameraState) {
		poseStack.pushPose();
		MachineRenderHelper.rotateToFacing(poseStack, state.facing);

		// Nothing is submitted for the rings when both are dark.
		if (state.deuterium > 0f || state.helium3 > 0f) {
			int deuterium = MachineRenderHelper.lerpColor(state.deuterium, UNLIT_RGB, DEUTERIUM_RGB);
			int helium3 = MachineRenderHelper.lerpColor(state.helium3, UNLIT_RGB, HELIUM_3_RGB);
			// Plain locals are captured so the deferred geometry lambda does not read State.
			boolean drawDeuterium = state.deuterium > 0f;
			boolean drawHelium3 = state.helium3 > 0f;
			collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(RING_TEX),
					(pose, c) -> {
						if (drawDeuterium) {
							MachineRenderHelper.lampQuad(c, pose, deuterium,
									DEUTERIUM_X0, RING_Y0, DEUTERIUM_X0 + RING_SIZE, RING_Y1, RING_Z);
						}
						if (drawHelium3) {
							MachineRenderHelper.lampQuad(c, pose, helium3,
									HELIUM_3_X0, RING_Y0, HELIUM_3_X0 + RING_SIZE, RING_Y1, RING_Z);
						}
					});
		}
		if (state.feeding) {
			// The glow switches to WARN_RGB while the lamp is hot.
			int rgb = StatusLampRenderer.hot(state.lamp)
					? WARN_RGB
					: 0x82F8FF;
			// One +Z-facing quad on the back at GLOW_Z. Its u runs from 0 at GLOW_MAX to 1 at
			// GLOW_MIN, so the texture is mirrored across x.
			collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(GLOW_TEX),
					(pose, c) -> MachineRenderHelper.face(c, pose, MachineRenderHelper.FULL_BRIGHT, rgb,
							0, 0, 1, GLOW_MAX, GLOW_MIN, GLOW_Z, 0, 1,
							GLOW_MAX, GLOW_MAX, GLOW_Z, 0, 0,
							GLOW_MIN, GLOW_MAX, GLOW_Z, 1, 0,
							GLOW_MIN, GLOW_MIN, GLOW_Z, 1, 1));
		}

		// The shimmer and the lamp are drawn in the same rotated pose as the rings.
		StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, 1f);
		StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);

		// Matches the pushPose above, so the facing rotation does not leak into later renders.
		poseStack.popPose();
	}
}

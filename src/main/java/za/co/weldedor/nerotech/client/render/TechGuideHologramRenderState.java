/*
 * Per-frame snapshot for drawing the tech guide hologram: whether it shows, its spin and bob
 * values, and the item render state it displays.
 */
package za.co.weldedor.nerotech.client.render;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

/** Per-frame hologram data for a block-entity renderer. */
public class TechGuideHologramRenderState extends BlockEntityRenderState {
    public boolean visible;
    public float spin;
    public float bob;
    public final ItemStackRenderState renderState = new ItemStackRenderState();
}

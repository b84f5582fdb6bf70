package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.TechGuideBlockEntity;

/**
 * Status lamp of the tech guide (its hologram is not drawn here); the machine belongs to the
 * larger program, not this tree.
 */
public class TechGuideHologramRenderer extends LampOnlyRenderer<TechGuideBlockEntity> {
}

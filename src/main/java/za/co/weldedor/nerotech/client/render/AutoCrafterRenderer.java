package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.AutoCrafterBlockEntity;

/** Status lamp of the auto crafter; the machine belongs to the larger program, not this tree. */
public class AutoCrafterRenderer extends LampOnlyRenderer<AutoCrafterBlockEntity> {
}

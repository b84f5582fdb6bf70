package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.RemediatorBlockEntity;

/** Status lamp of the remediator; the machine belongs to the larger program, not this tree. */
public class RemediatorRenderer extends LampOnlyRenderer<RemediatorBlockEntity> {
}

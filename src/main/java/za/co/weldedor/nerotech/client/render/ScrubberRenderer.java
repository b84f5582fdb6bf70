package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.ScrubberBlockEntity;

/** Status lamp of the scrubber; the machine belongs to the larger program, not this tree. */
public class ScrubberRenderer extends LampOnlyRenderer<ScrubberBlockEntity> {
}

package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.OreProcessorBlockEntity;

/** Status lamp of both ore processor tiers; the machine belongs to the larger program, not this tree. */
public class OreProcessorRenderer extends LampOnlyRenderer<OreProcessorBlockEntity> {
}

package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.FabricatorBlockEntity;

/** Status lamp of both fabricator tiers; the machine belongs to the larger program, not this tree. */
public class FabricatorRenderer extends LampOnlyRenderer<FabricatorBlockEntity> {
}

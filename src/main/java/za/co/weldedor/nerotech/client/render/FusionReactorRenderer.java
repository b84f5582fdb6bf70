package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.FusionReactorBlockEntity;

/** Status lamp of the fusion reactor; the machine belongs to the larger program, not this tree. */
public class FusionReactorRenderer extends LampOnlyRenderer<FusionReactorBlockEntity> {
}

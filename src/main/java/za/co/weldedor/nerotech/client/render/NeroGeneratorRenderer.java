package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.NeroGeneratorBlockEntity;

/** Status lamp of the nero generator; the machine belongs to the larger program, not this tree. */
public class NeroGeneratorRenderer extends LampOnlyRenderer<NeroGeneratorBlockEntity> {
}

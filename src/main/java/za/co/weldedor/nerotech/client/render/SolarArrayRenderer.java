package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.SolarArrayBlockEntity;

/** Status lamp of the solar array; the machine belongs to the larger program, not this tree. */
public class SolarArrayRenderer extends LampOnlyRenderer<SolarArrayBlockEntity> {
}

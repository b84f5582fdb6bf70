package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.AnalyticsTerminalBlockEntity;

/** Status lamp of the analytics terminal; the machine belongs to the larger program, not this tree. */
public class AnalyticsTerminalRenderer extends LampOnlyRenderer<AnalyticsTerminalBlockEntity> {
}

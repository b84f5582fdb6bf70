package za.co.weldedor.nerotech.client.render;

import za.co.weldedor.nerotech.machine.ItemSorterBlockEntity;

/** Status lamp of the item sorter; the machine belongs to the larger program, not this tree. */
public class ItemSorterRenderer extends LampOnlyRenderer<ItemSorterBlockEntity> {
}

/*
 * Fixed table of drill head grades, each carrying an item id, an operation budget, units extracted
 * per operation and a yield in thousandths. Lookups by item id or by ordinal return null on a
 * miss.
 */
package za.co.weldedor.nerotech.machine.extraction;

import org.jetbrains.annotations.Nullable;

/**
 * Drill head grades: each tier lasts more operations, extracts more units per operation and
 * has a higher yield.
 */
public enum DrillHeadTier {
    /**
     * Columns are item id, operations before wear-out, units per operation and yield permille;
     * ordinals are saved and synced, so reordering the constants changes which tier old data
     * names.
     */
    IRON("nerotech:iron_drill_head", 64, 4, 1000),
    CINDERSTEEL("nerotech:cindersteel_drill_head", 192, 6, 1150),
    GLACITE("nerotech:glacite_drill_head", 512, 8, 1300);

    private final String itemId;
    private final int operations;
    private final int unitsPerOperation;
    private final int yieldPermille;

    DrillHeadTier(String itemId, int operations, int unitsPerOperation, int yieldPermille) {
        this.itemId = itemId;
        this.operations = operations;
        this.unitsPerOperation = unitsPerOperation;
        this.yieldPermille = yieldPermille;
    }

    public String itemId() {
        return itemId;
    }

    public int operations() {
        return operations;
    }

    public int unitsPerOperation() {
        return unitsPerOperation;
    }

    public int yieldPermille() {
        return yieldPermille;
    }

    /** The tier whose default item has this id, or null. */
    @Nullable
    public static DrillHeadTier byItemId(String id) {
        for (DrillHeadTier tier : values()) {
            if (tier.itemId.equals(id)) {
                return tier;
            }
        }
        return null;
    }

    @Nullable
    public static DrillHeadTier byOrdinal(int ordinal) {
        DrillHeadTier[] all = values();
        // Bounds-checked so -1, the no-head marker used in saves and sync, maps to null.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}

package za.co.weldedor.nerotech.progression;

import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Pure milestone-credit rules that decide whether a machine credits its operator, kept free of
 * server and world state.
 */
public final class OperatorCredit {
    private OperatorCredit() {
    }

    /**
     * The owner a machine may credit a progression gate to. A gallery exhibit credits nobody,
     * regardless of who placed it; anything else keeps {@code operator}.
     */
    @Nullable
    public static UUID creditable(boolean galleryExhibit, @Nullable UUID operator) {
        // A gallery exhibit yields null, which credit and record turn down as no operator.
        return galleryExhibit ? null : operator;
    }

    /**
     * True when a meltdown that reached stage 3 or worse was restored and there is an operator to
     * credit.
     */
    public static boolean meltdownAverted(int worstStage, boolean restored, @Nullable UUID operator) {
        // Stage threshold is inclusive: stage 3 counts, stage 2 does not, even when restored.
        return restored && operator != null && worstStage >= 3;
    }

    /**
     * True when energy actually moved, there is an operator, and that operator is not
     * {@code alreadyTried}.
     */
    public static boolean vaultOperated(long moved, @Nullable UUID operator, @Nullable UUID alreadyTried) {
        // Objects.equals keeps a null alreadyTried from matching a real operator, so a first
        // attempt passes.
        return moved > 0L && operator != null && !Objects.equals(operator, alreadyTried);
    }
}

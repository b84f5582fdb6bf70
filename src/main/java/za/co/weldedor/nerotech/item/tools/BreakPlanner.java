package za.co.weldedor.nerotech.item.tools;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Pure planning of the power drill's multi-block modes: which cells a pass visits, in order, and
 * how many of them it breaks. No Minecraft types, so the geometry is testable without a world.
 */
public final class BreakPlanner {

    /** A block position. */
    public record Cell(int x, int y, int z) {
        Cell plus(int dx, int dy, int dz) {
            return new Cell(x + dx, y + dy, z + dz);
        }
    }

    /** The axis the broken face looks along; the area plane lies across it. */
    public enum Axis { X, Y, Z }

    /**
     * Six face neighbours and no diagonals, so a vein follows face contact only.
     */
    private static final int[][] NEIGHBOURS = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    private BreakPlanner() {
    }

    /** The 3x3 plane across {@code axis} centred on {@code origin}, origin first. */
    public static List<Cell> area(Cell origin, Axis axis) {
        List<Cell> plan = new ArrayList<>(9);
        // The origin goes first, so a pass breaks it before the ring.
        plan.add(origin);
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                // The centre is skipped because the origin is already in the plan.
                if (a == 0 && b == 0) {
                    continue;
                }
                plan.add(switch (axis) {
                    // The plane lies across the axis. For example, axis Y spans x and z.
                    case X -> origin.plus(0, a, b);
                    case Y -> origin.plus(a, 0, b);
                    case Z -> origin.plus(a, b, 0);
                });
            }
        }
        return plan;
    }

    /**
     * The cells joined to {@code origin} face to face through cells that are {@code same}, nearest
     * first, at most {@code max} of them with the origin counted.
     */
    public static List<Cell> vein(Cell origin, Predicate<Cell> same, int max) {
        List<Cell> plan = new ArrayList<>();
        Set<Cell> seen = new HashSet<>();
        ArrayDeque<Cell> queue = new ArrayDeque<>();
        queue.add(origin);
        // The origin enters the plan without being tested against same, as long as max is at least
        // 1.
        seen.add(origin);
        // A max of 0 or less gives an empty plan.
        while (!queue.isEmpty() && plan.size() < Math.max(0, max)) {
            // Breadth-first order puts nearer cells first.
            Cell cell = queue.poll();
            plan.add(cell);
            for (int[] step : NEIGHBOURS) {
                Cell next = cell.plus(step[0], step[1], step[2]);
                // Marking a cell seen before testing it means each cell is tested once; a cell
                // that fails is never tested again.
                if (seen.add(next) && same.test(next)) {
                    queue.add(next);
                }
            }
        }
        return plan;
    }

    /**
     * Breaks the plan's cells in order that {@code mayBreak} allows, until {@code budget} are broken;
     * returns how many {@code breaker} broke.
     */
    public static int execute(List<Cell> plan, Predicate<Cell> mayBreak, Predicate<Cell> breaker, int budget) {
        int broken = 0;
        for (Cell cell : plan) {
            // A budget of 0 or less breaks nothing.
            if (broken >= budget) {
                break;
            }
            // mayBreak is checked before breaker. A cell counts only when breaker reports success.
            if (mayBreak.test(cell) && breaker.test(cell)) {
                broken++;
            }
        }
        return broken;
    }
}

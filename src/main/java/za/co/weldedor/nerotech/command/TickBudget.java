/*
 * Times block-entity ticks per type over a 200-tick window opened by a command and reports the
 * results to whoever opened it. start opens a Window under the class lock, record adds nanosecond
 * samples from the tick loop, and serverTick, called once per server tick, closes the window when
 * the tick count reaches endTick and sends a per-type table with totals. The volatile sampling
 * flag lets serverTick test it without the lock.
 */
package za.co.weldedor.nerotech.command;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

/** Optional aggregate server-side timer for deliberate performance sessions. */
public final class TickBudget {
    /** Sampling window length in ticks (ten seconds). */
    public static final int WINDOW_TICKS = 200;

    /**
     * True from a successful start until serverTick closes the window.
     */
    private static volatile boolean sampling;
    private static @Nullable Window window;
    private static long endTick;
    private static @Nullable CommandSourceStack requester;

    public static final class Window {
        /**
         * Each value holds {total nanoseconds, sample count}.
         */
        private final Map<Object, long[]> perType = new HashMap<>();

        public synchronized void add(Object type, long nanos) {
            long[] bucket = perType.computeIfAbsent(type, key -> new long[2]);
            // A negative duration adds nothing to the time but still counts as a sample.
            bucket[0] += Math.max(0L, nanos);
            bucket[1]++;
        }

        /** Rows sorted by total time, slowest first, then by type name. */
        public synchronized List<Row> rows(Function<Object, String> name, int windowTicks) {
            List<Row> out = new ArrayList<>();
            // A floor of 1 keeps a zero window length from dividing by zero.
            int ticks = Math.max(1, windowTicks);
            perType.forEach((type, bucket) -> out.add(new Row(name.apply(type), bucket[1],
                    bucket[0], bucket[0] / (double) ticks / 1_000_000d)));
            // Ties in total time fall back to type name order.
            out.sort(Comparator.comparingLong(Row::totalNanos).reversed()
                    .thenComparing(Row::type));
            return out;
        }
    }

    public record Row(String type, long machineTicks, long totalNanos, double meanMsPerTick) {}

    private TickBudget() {}

    public static boolean sampling() {
        return sampling;
    }

    /** Hot path: adds the sample only while a window is open. */
    public static void record(BlockEntityType<?> type, long nanos) {
        // Reads the field once, so serverTick nulling it cannot land between the null check and
        // add.
        Window current = window;
        if (current != null) current.add(type, nanos);
    }

    static synchronized boolean start(MinecraftServer server, CommandSourceStack source) {
        // A second start while a window is open returns false and leaves that window and its
        // requester in place.
        if (sampling) return false;
        window = new Window();
        // Starting at tick 1000 gives endTick 1200.
        endTick = server.getTickCount() + (long) WINDOW_TICKS;
        requester = source;
        sampling = true;
        return true;
    }

    public static void serverTick(MinecraftServer server) {
        // Unlocked fast exit on every tick that is not the end of an open window.
        if (!sampling || server.getTickCount() < endTick) return;
        Window finished;
        CommandSourceStack source;
        // Takes and clears the state under the lock, so the report is sent after the lock is
        // released.
        synchronized (TickBudget.class) {
            sampling = false;
            finished = window;
            source = requester;
            window = null;
            requester = null;
        }
        if (finished != null && source != null) {
            report(source, finished.rows(TickBudget::typeName, WINDOW_TICKS));
        }
    }

    private static void report(CommandSourceStack source, List<Row> rows) {
        source.sendSuccess(() -> Component.translatable("command.nerotech.budget.header",
                WINDOW_TICKS), false);
        if (rows.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.nerotech.budget.none"),
                    false);
            return;
        }
        long total = 0;
        for (Row row : rows) {
            total += row.totalNanos();
            String mean = String.format(Locale.ROOT, "%.4f", row.meanMsPerTick());
            String spent = String.format(Locale.ROOT, "%.2f", row.totalNanos() / 1_000_000d);
            source.sendSuccess(() -> Component.translatable("command.nerotech.budget.row",
                    row.type(), mean, spent, row.machineTicks()), false);
        }
        // Total mean also divides by the fixed window length.
        String totalMean = String.format(Locale.ROOT, "%.4f", total / (double) WINDOW_TICKS / 1_000_000d);
        String totalSpent = String.format(Locale.ROOT, "%.2f", total / 1_000_000d);
        source.sendSuccess(() -> Component.translatable("command.nerotech.budget.total",
                totalMean, totalSpent), false);
    }

    /**
     * Registered types show as their registry id; anything else falls back to String.valueOf.
     */
    private static String typeName(Object type) {
        if (type instanceof BlockEntityType<?> beType) {
            Identifier id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(beType);
            if (id != null) return id.toString();
        }
        return String.valueOf(type);
    }
}

// Stand-in for Minecraft's LevelTicks: block ticks scheduled for a game time, run by the server tick.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class LevelTicks<T> {
    /** One scheduled tick of {@code type} at {@code pos}, due at {@code gameTime}. */
    public record Scheduled<T>(BlockPos pos, T type, long gameTime) {
    }

    private final List<Scheduled<T>> scheduled = new ArrayList<>();

    public boolean hasScheduledTick(BlockPos pos, T type) {
        return scheduled.stream().anyMatch(tick -> tick.pos().equals(pos) && tick.type() == type);
    }

    /**
     * Keeps repeat pos and type ticks; Minecraft keeps only one.
     */
    public void schedule(BlockPos pos, T type, long gameTime) {
        scheduled.add(new Scheduled<>(pos.immutable(), type, gameTime));
    }

    /** Removes and returns the ticks due by {@code gameTime}, in the order they were scheduled. */
    public List<Scheduled<T>> takeDue(long gameTime) {
        List<Scheduled<T>> due = new ArrayList<>();
        scheduled.removeIf(tick -> tick.gameTime() <= gameTime && due.add(tick));
        return due;
    }
}

// Stand-in for the NeroLand core library's SavedDataRecovery: a level's saved data, fresh when there is none.
package za.co.weldedor.nerolandcore.data;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class SavedDataRecovery {
    private SavedDataRecovery() {
    }

    /** The stand-in keeps saved data in memory, so nothing is ever unreadable and {@code fresh} goes unused. */
    public static <T extends SavedData> T get(ServerLevel level, SavedDataType<T> type, Supplier<T> fresh, String name) {
        return level.getDataStorage().computeIfAbsent(type);
    }
}

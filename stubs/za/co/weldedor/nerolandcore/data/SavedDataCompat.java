// Stand-in for the NeroLand core library's SavedDataCompat: builds a saved data type.
package za.co.weldedor.nerolandcore.data;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class SavedDataCompat {
    private SavedDataCompat() {
    }

    public static <T extends SavedData> SavedDataType<T> type(Identifier id, Supplier<T> constructor, Codec<T> codec) {
        return new SavedDataType<>(id, constructor, codec);
    }
}

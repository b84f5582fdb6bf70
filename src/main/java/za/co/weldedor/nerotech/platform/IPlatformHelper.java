package za.co.weldedor.nerotech.platform;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Loader-abstracted accessor interface. Platform-loader shims implement this so NeroTech's common
 * code never references a loader-specific API directly.
 */
public interface IPlatformHelper {

    /** Name of the loader this build is running under. */
    String getPlatformName();

    /** True in a dev workspace. */
    boolean isDevelopmentEnvironment();

    /** True when called on the logical client. */
    boolean isClient();

    /** NeroTech's mod version. */
    String getModVersion();

    /** Ids of the loaded mods. */
    List<String> getLoadedModIds();

    /** {@code true} when {@code modId} is currently present at runtime. */
    boolean isModLoaded(String modId);

    /**
     * Whether {@code player} is allowed to break the block at {@code pos} in {@code level}. Allowed
     * everywhere by default; loaders may restrict it.
     */
    default boolean mayBreak(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Permissive default: loaders that do not override this allow every break.
        return true;
    }
}

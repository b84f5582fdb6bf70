package za.co.weldedor.nerotech.platform;

import java.util.ServiceLoader;

import za.co.weldedor.nerotech.NeroTechCommon;

/**
 * The loader's implementations of the platform seams, found through {@link ServiceLoader}
 * (listed in {@code META-INF/services}), so common code never names a loader class.
 */
public final class Services {
    /**
     * Both services are resolved once, when this class first loads. A missing implementation
     * throws then, so the first use of Services fails rather than a later call.
     */
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);
    public static final IFluidHelper FLUIDS = load(IFluidHelper.class);

    private Services() {
    }

    private static <T> T load(Class<T> type) {
        // Uses this class's own loader so the mod's service files are visible. When several
        // implementations are listed, the first one found wins.
        T service = ServiceLoader.load(type, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new IllegalStateException("No implementation of " + type.getName()));
        NeroTechCommon.LOGGER.debug("Loaded {} for {}", service, type.getSimpleName());
        return service;
    }
}

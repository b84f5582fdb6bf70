package za.co.weldedor.nerotech;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loader-neutral constants shared by every part of NeroTech.
 */
public final class NeroTechCommon {
    /**
     * Namespace of every id NeroTech registers; HostExample counts registry entries by it.
     */
    public static final String MOD_ID = "nerotech";
    public static final Logger LOGGER = LoggerFactory.getLogger("NeroTech");

    private NeroTechCommon() {
    }
}

package za.co.weldedor.nerotech.machine.utility;

import java.util.List;
import java.util.Locale;

/**
 * The Utility Suite's save key lists.
 *
 * <p><b>Both machines are unowned.</b> The owner UUID pair is stripped on save.
 */
public final class UtilitySaveKeys {
	/** Owner keys — stripped on save. */
	public static final List<String> STRIPPED_OWNER_KEYS = List.of("OwnerMost", "OwnerLeast");

	/** The Induction Charger has no keys of its own. */
	public static final List<String> CHARGER_KEYS = List.of();

	/** Annunciator Panel keys: the channel. */
	public static final List<String> PANEL_KEYS = List.of("AnChannel");

	/** The synced subset the machines' update tags carry. */
	public static final List<String> SYNC_KEYS = List.of("IcCharging", "AnFresh", "AnChannel");

	private UtilitySaveKeys() {
	}

	/** True when a key's name suggests personal data. */
	public static boolean looksPersonal(String key) {
		String k = key.toLowerCase(Locale.ROOT);
		// A plain substring test, so names such as "displayname" or "playerCount" also count as
		// personal.
		return k.contains("uuid") || k.contains("owner") || k.contains("player")
			|| k.contains("name") || k.endsWith("most") || k.endsWith("least");
	}
}

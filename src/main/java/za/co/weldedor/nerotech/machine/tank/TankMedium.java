/*
 * Describes what a tank holds as a kind plus an id. Every incomplete value is collapsed into one
 * empty state, so emptiness can be tested by kind alone.
 */
package za.co.weldedor.nerotech.machine.tank;

import java.util.Locale;

public record TankMedium(Kind kind, String id) {
	public enum Kind {
		NONE, FLUID, GAS;

		public String serialized() {
			return name().toLowerCase(Locale.ROOT);
		}

		public static Kind parse(String value) {
			if (value == null)
				return NONE;
			return switch (value.toLowerCase(Locale.ROOT)) {
				case "fluid" -> FLUID;
				case "gas" -> GAS;
				default -> NONE;
			};
		}
	}

	public static final TankMedium EMPTY = new TankMedium(Kind.NONE, "");

	/**
	 * A null kind, the NONE kind, or a null or empty id all become NONE with "", so fluid("")
	 * equals EMPTY.
	 */
	public TankMedium {
		if (kind == null || kind == Kind.NONE || id == null || id.isEmpty()) {
			kind = Kind.NONE;
			id = "";
		}
	}

	public static TankMedium fluid(String id) {
		return new TankMedium(Kind.FLUID, id);
	}

	public static TankMedium gas(String id) {
		return new TankMedium(Kind.GAS, id);
	}

	public boolean isEmpty() {
		return kind == Kind.NONE;
	}

	/**
	 * An empty medium on either side matches anything; otherwise both kind and id must be equal.
	 */
	public boolean compatible(TankMedium other) {
		return isEmpty() || other == null || other.isEmpty() || equals(other);
	}

	public TankMedium or(TankMedium other) {
		return isEmpty() && other != null ? other : this;
	}
}

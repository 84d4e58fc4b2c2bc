/*
 * Value holding a name, equal to another ModeTarget with the same name (null included), and
 * printed by RecordFormatter.compact as "[name=...]".
 */
package app.model;

import java.util.Objects;

public final class ModeTarget {

	public final String name;

	public ModeTarget(String name) {
		this.name = name;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof ModeTarget && Objects.equals(name, ((ModeTarget) o).name);
	}

	@Override
	public final int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public final String toString() {
		return RecordFormatter.compact.format(this, false);
	}
}

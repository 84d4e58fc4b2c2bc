/*
 * Value holding a name, equal to another RecordKey with the same name (null included), and printed
 * by RecordFormatter.compact as "[name=...]".
 */
package app.model;

import java.util.Objects;

public final class RecordKey {

	public final String name;

	public RecordKey(String name) {
		this.name = name;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof RecordKey && Objects.equals(name, ((RecordKey) o).name);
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

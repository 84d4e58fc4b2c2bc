/*
 * Value holding a text, equal to another RecordBody with the same text (null included), and
 * printed by RecordFormatter.compact as "[text=...]".
 */
package app.model;

import java.util.Objects;

public final class RecordBody {

	public final String text;

	public RecordBody(String text) {
		this.text = text;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof RecordBody && Objects.equals(text, ((RecordBody) o).text);
	}

	@Override
	public final int hashCode() {
		return Objects.hashCode(text);
	}

	@Override
	public final String toString() {
		return RecordFormatter.compact.format(this, false);
	}
}

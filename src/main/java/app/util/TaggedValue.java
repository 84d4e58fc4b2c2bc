/*
 * Holder of an int tag and an action string, both fixed at construction.
 */
package app.util;

public final class TaggedValue {

	public final int tag;
	public final String action;

	public TaggedValue(int tag, String action) {
		this.tag = tag;
		this.action = action;
	}
}

/*
 * Holder of two untyped objects, first and second, fixed at construction.
 */
package app.work;

public final class ActivityPair {

	public final Object first;
	public final Object second;

	public ActivityPair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
}

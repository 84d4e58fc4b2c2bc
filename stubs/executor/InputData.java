/*
 * Stand-in for AndroidX WorkManager's network request of a constraint; null asks for none.
 */
package executor;

public final class InputData {

	public static final InputData DEFAULT = new InputData(null);

	public final Object request;

	public InputData(Object request) {
		this.request = request;
	}
}

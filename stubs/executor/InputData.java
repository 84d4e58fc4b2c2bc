/*
 * Stand-in for AndroidX WorkManager's network request of a constraint; null asks for none.
 */
package executor;

public final class InputData {

	public final Object request;

	public InputData(Object request) {
		this.request = request;
	}
}

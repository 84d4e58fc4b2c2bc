/*
 * Throws a NullPointerException naming the parameter when the given value is null.
 */
package checks;

public final class ParamChecks {

	public static void checkNotNull(Object value, String name) {
		if (value == null) {
			throw new NullPointerException("Parameter '" + name + "' is null");
		}
	}
}

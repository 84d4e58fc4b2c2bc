/*
 * Stand-in for AndroidX WorkManager's Data: the work's input values by key.
 */
package work;

import java.util.HashMap;
import java.util.Map;

public final class WorkData {

	public final Map<String, Object> values = new HashMap<>();
}

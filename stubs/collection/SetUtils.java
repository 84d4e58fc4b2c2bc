/*
 * Stand-in for the collection helper WorkManager uses: a set fixed as it is now.
 */
package collection;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetUtils {

	public static Set toSet(Set set) {
		return Collections.unmodifiableSet(new LinkedHashSet(set));
	}
}

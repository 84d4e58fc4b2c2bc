/*
 * Stand-in for AndroidX WorkManager's WorkSpec: what the work runs with.
 */
package session;

import work.WorkData;
import work.WorkRequestSpec;

public final class SessionSettings {

	public WorkData input = new WorkData();
	public boolean expedited;
	public int outOfQuotaPolicy;
	public WorkRequestSpec constraints;
}

/*
 * Stand-in for AndroidX WorkManager's work id: a work spec id and its generation.
 */
package app.work;

import java.util.Objects;

public final class WorkId {

	public final String workSpecId;
	public final int generation;

	public WorkId(String workSpecId, int generation) {
		this.workSpecId = workSpecId;
		this.generation = generation;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof WorkId && ((WorkId) o).workSpecId.equals(workSpecId) && ((WorkId) o).generation == generation;
	}

	@Override
	public int hashCode() {
		return Objects.hash(workSpecId, generation);
	}
}

/*
 * Stand-in for AndroidX WorkManager's start/stop tokens: one token for each run of work that has
 * not ended.
 */
package storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.work.WorkId;
import model.WorkToken;

public final class WorkDatabaseImpl {

	public final Map<WorkId, WorkToken> workSpecs = new HashMap<>();

	/**
	 * The tokens of every generation of the work spec.
	 */
	public List<WorkToken> getTokens(String workSpecId) {
		List<WorkToken> tokens = new ArrayList<>();
		for (WorkToken token : workSpecs.values()) {
			if (token.id.workSpecId.equals(workSpecId)) tokens.add(token);
		}
		return tokens;
	}

	/**
	 * The token of the run, made when there is none yet.
	 */
	public WorkToken getToken(WorkId id) {
		return workSpecs.computeIfAbsent(id, WorkToken::new);
	}

	public WorkToken findToken(WorkId id) {
		return workSpecs.get(id);
	}
}

/*
 * Stand-in for AndroidX WorkManager's OneTimeWorkRequest and its builder.
 */
package app.work;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import session.SessionSettings;

public final class UploadSession {

	public final String id = UUID.randomUUID().toString();
	public final Class workerClass;
	public final Object spec = new SessionSettings();
	public final Set tags = new LinkedHashSet();

	public UploadSession(Class workerClass) {
		this.workerClass = workerClass;
	}

	/**
	 * The request, ready to enqueue.
	 */
	public UploadSession build() {
		return this;
	}
}

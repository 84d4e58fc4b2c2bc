/*
 * Lazily created, double-checked singleton that holds the shared ExecutorHub; the static
 * diskExecutor forwards work to that hub's thread pool.
 */
package app.executor;

import app.dropbox.ConfigBase;

public final class AppExecutors extends ConfigBase {

	/**
	 * Volatile, so the unsynchronized first check in getInstance sees a fully constructed object.
	 */
	public static volatile AppExecutors instance;
	public final ExecutorHub executorHub;
	public static final DispatchExecutor diskExecutor;

	static {
		diskExecutor = new DispatchExecutor(0);
	}

	public AppExecutors() {
		super(6);
		executorHub = new ExecutorHub();
	}

	public static AppExecutors getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (AppExecutors.class) {
			if (instance == null) {
				instance = new AppExecutors();
			}
		}

		return instance;
	}
}

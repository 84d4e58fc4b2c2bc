/*
 * Executor that hands tasks to the shared four-thread pool in mode 0 and runs them directly on the
 * calling thread in any other mode.
 */
package app.executor;

import java.util.concurrent.Executor;

public final class DispatchExecutor implements Executor {

	public final int mode;

	public DispatchExecutor(int mode) {
		this.mode = mode;
	}

	@Override
	public final void execute(Runnable runnable) {
		switch (mode) {
			case 0:
				AppExecutors.getInstance().executorHub.executorService.execute(runnable);
				return;
			default:
				runnable.run();
		}
	}
}

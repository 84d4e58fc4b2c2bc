/*
 * Stand-in for AndroidX WorkManager's serial task executor: runs its tasks one at a time, in order,
 * on its own thread.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SerialExecutor implements Executor {

	public final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
		Thread t = new Thread(runnable, "WorkScheduler");
		t.setDaemon(true);
		return t;
	});

	@Override
	public void execute(Runnable task) {
		thread.execute(task);
	}
}

package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads; they are daemons, so they never keep the process alive.
 */
public final class ExecutorThreadFactory implements ThreadFactory {

	public final AtomicInteger count = new AtomicInteger();

	@Override
	public final Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "AppExecutors-" + count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}

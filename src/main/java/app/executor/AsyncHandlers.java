package app.executor;

import android.os.Handler;
import android.os.Looper;

public final class AsyncHandlers {

	/**
	 * An asynchronous handler: its messages are not held back by sync barriers.
	 */
	public static Handler create(Looper looper) {
		return Handler.createAsync(looper);
	}
}

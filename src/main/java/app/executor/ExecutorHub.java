/*
 * Owns a fixed pool of four threads made by ExecutorThreadFactory, plus a static helper that
 * builds a Handler for a given looper. Before API 28 that helper reaches the hidden three-argument
 * Handler constructor through reflection.
 */
package app.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.dropbox.ConfigBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHub extends ConfigBase {

	public final Object lock;
	public volatile Handler mainHandler;
	public final ExecutorService executorService;

	public ExecutorHub() {
		super(6);
		lock = new Object();
		executorService = Executors.newFixedThreadPool(4,
				new ExecutorThreadFactory());
	}

	public static Handler createHandler(Looper looper) {
		Handler handler;
		// API 28 and later go through AsyncHandlers.create.
		if (Build.VERSION.SDK_INT >= 28) {
			handler = AsyncHandlers.create(looper);
		} else {
			try {
				// The hidden constructor's boolean is the async flag; true marks its messages
				// asynchronous, so they are not held back by synchronization barriers on the
				// looper.
				Constructor<Handler> constructor = Handler.class
						.getDeclaredConstructor(Looper.class,
								Handler.Callback.class, boolean.class);
				handler = constructor.newInstance(looper, null, true);
			} catch (
					IllegalAccessException | InstantiationException |
					NoSuchMethodException ignored) {
				// If the constructor can't be found or invoked, or throws, the helper falls back
				// to an ordinary synchronous handler on the same looper.
				handler = new Handler(looper);
			} catch (
					InvocationTargetException ignored) {
				handler = new Handler(looper);
			}
		}
		return handler;
	}
}

/*
 * Subclasses supply runInBackground and onFinished, and run is the entry point. The result crosses
 * two executors, so onFinished runs on whatever thread the NetworkChecker's execute uses.
 */
package task;

import android.util.Log;

import app.dropbox.DropboxError;
import app.executor.AppExecutors;
import app.network.NetworkChecker;

/**
 * Runs runInBackground on the disk executor and hands its result through the NetworkChecker to
 * onFinished.
 */
public abstract class BackgroundTask {

	public final BackgroundTask logger = this;
	public final NetworkChecker resultExecutor;

	public BackgroundTask(NetworkChecker resultExecutor) {
		this.resultExecutor = resultExecutor;
	}

	public abstract DropboxError runInBackground();

	public abstract void onFinished(DropboxError error);

	public final void run() {
		AppExecutors.diskExecutor.execute(() -> onResult(runInBackground()));
	}

	public final void onResult(DropboxError error) {
		resultExecutor.execute(() -> onFinished(error));
	}

	/**
	 * Logs the throwable at error level, tagged with the concrete subclass's simple name.
	 */
	public final void error(Throwable t) {
		Log.e(getClass().getSimpleName(), "background task failed", t);
	}
}

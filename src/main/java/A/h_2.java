package A;

import android.os.Handler;
import android.os.Looper;

public final class h_2 {

	/**
	 * An asynchronous handler: its messages are not held back by sync barriers.
	 */
	public static Handler a(Looper looper) {
		return Handler.createAsync(looper);
	}
}

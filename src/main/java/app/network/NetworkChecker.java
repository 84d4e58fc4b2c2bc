package app.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Executor;

/**
 * The (Context) form answers whether Dropbox is linked and whether a network is up. The
 * (kind, target) form is the executor a BackgroundTask hands its result to: kind 2 runs it on the
 * target activity's UI thread, any other kind on the calling thread.
 */
public final class NetworkChecker implements Executor {

	public final int kind;
	public final Object target;

	public NetworkChecker(Context context) {
		this(0, context);
	}

	public NetworkChecker(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * True while a Dropbox token is stored: the code treats that as "linked".
	 */
	public final boolean isOnline() {
		Context context = (Context) target;
		return context.getSharedPreferences("TimeRecUtil.prefs", Context.MODE_PRIVATE).getString("PKCE_ACCESS_TOKEN", null) != null;
	}

	public final boolean isConnected() {
		Context context = (Context) target;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public final void execute(Runnable runnable) {
		if (kind == 2) {
			((Activity) target).runOnUiThread(runnable);
		} else {
			runnable.run();
		}
	}
}

package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

public final class PermissionHelper {

	/**
	 * Shows or hides the window's progress indicator while a transfer runs.
	 */
	public static void setBusy(Activity activity, boolean busy) {
		activity.setProgressBarIndeterminateVisibility(busy);
	}

	/**
	 * A short message for when the window is gone and no status can be shown.
	 */
	public static void showPopup(Activity activity, String text) {
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * True on Android 13 and later while the notification permission is missing.
	 */
	public static boolean isRequired(Context context) {
		return !hasPostNotificationPermission(context);
	}

	public static boolean hasPostNotificationPermission(Context context) {
		return Build.VERSION.SDK_INT < 33
				|| context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean areNotificationsEnabled(Context context) {
		return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
	}

	/**
	 * The external storage that holds the app's files and restored backups is there.
	 */
	public static boolean hasStorage(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasNotifications(Context context) {
		return hasPostNotificationPermission(context) && areNotificationsEnabled(context);
	}
}

package app.work;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fendatix.timerec.utility.R;

public final class AppLinkUtils {

	/**
	 * The folder Dropbox paths start from: the app's own Dropbox folder, so its root.
	 */
	public static String getRootFolder(Context context, FileUploader uploader) {
		return "";
	}

	/**
	 * Opens the package's page in the app store.
	 */
	public static void openAppPage(Context context, String packageName) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	/**
	 * Posts notification 5, the one the receiver, the service and the Dropbox screen cancel.
	 * error marks a failure, as against a condition that passes by itself.
	 */
	public static void reportError(Context context, Intent intent, String text, boolean error) {
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		String caption = context.getString(R.string.noti_backup_channel);
		NotificationChannel channel = new NotificationChannel("dropboxAutoBackupUpload", caption, NotificationManager.IMPORTANCE_LOW);
		manager.createNotificationChannel(channel);
		Notification notification = new Notification.Builder(context, channel.getId())
				.setSmallIcon(R.drawable.icon_refresh)
				.setContentTitle(caption)
				.setContentText(text)
				.setStyle(new Notification.BigTextStyle().bigText(text))
				.setCategory(error ? Notification.CATEGORY_ERROR : Notification.CATEGORY_STATUS)
				.build();
		manager.notify(5, notification);
	}
}

/*
 * Runs the backup upload in a foreground service, on the path DropboxUploadReceiver uses when the
 * work scheduler is off. onStartCommand cancels notification 5 and creates a low-importance
 * channel. It then goes foreground with an ongoing notification 4 and runs BackupTask with a
 * DoubleFormatter callback that holds the startId. Every path returns START_NOT_STICKY, so a
 * killed service is not restarted.
 */
package com.fendatix.timerec.utility.dropbox;

import com.fendatix.timerec.utility.R;

import notification.NotificationExtras;

import ui.dialog.AndroidVersions;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.dropbox.BackupTask;
import app.dropbox.DoubleFormatter;

public class DropboxUploadService extends Service {

	public final DropboxUploadService self = this;

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		NotificationManager notificationManager = (NotificationManager) self.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(5);
		// A null intent returns before the service goes foreground, so no task runs.
		if(intent==null) return START_NOT_STICKY;

		String caption = self.getString(R.string.noti_backup_channel);
		// Creating a channel with an existing id only updates it, so this is repeated on every
		// start.
		NotificationChannel channel = new NotificationChannel("dropboxAutoBackupUpload", caption, NotificationManager.IMPORTANCE_LOW);
		notificationManager.createNotificationChannel(channel);
		String channelId = channel.getId();

		CharSequence msg = self.getText(R.string.backup_msg_upload_run);
		Notification.Builder b = new Notification.Builder(self, channelId)
				.setContentTitle(msg)
				.setSmallIcon(R.drawable.icon_refresh)
				.setAutoCancel(false)
				.setOngoing(true)
				.setWhen(System.currentTimeMillis())
				.setShowWhen(true)
				;
		if (AndroidVersions.SUPPORTS_ANDROID_12) NotificationExtras.apply(b);
		Notification notification = b.build();
		startForeground(4, notification);

		DoubleFormatter callback = new DoubleFormatter(this, startId);
		BackupTask task = new BackupTask(self, intent, callback, 1);
		// A result of 2 stops this start id at once; any other value leaves the service running at
		// this point.
		if (task.execute()==2) {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

}

/*
 * Runs an upload in the background for one of two callers, chosen by mode: 0 means the target is a
 * DropboxActivity, and any other value means a BackupTask. Both paths pass the caller's context,
 * folder and name to DatabaseIndexer.upload and get back a DropboxError in which code 1 means
 * success. onFinished then reports the result either on the interactive screen or, for a backup,
 * to the app that asked for it.
 */
package app.dropbox;

import app.network.NetworkChecker;
import remote.InvalidTokenException;
import app.permission.PermissionHelper;
import app.work.AppLinkUtils;
import task.BackgroundTask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.fendatix.timerec.utility.dropbox.DropboxActivity;

public final class DropboxSyncTask extends BackgroundTask {

	public final int mode;
	public final Object target;
	public final String dir;
	public final String name;

public DropboxSyncTask(Object target, NetworkChecker resultExecutor, String dir, String name, int mode) {
		super(resultExecutor);
		this.mode = mode;
		this.target = target;
		this.dir = dir;
		this.name = name;
	}

	@Override
	public DropboxError runInBackground() {

		switch (mode) {
		case 0: {
			return DatabaseIndexer.upload(((DropboxActivity)target).self, dir, name);
		}
		default: {
			return DatabaseIndexer.upload(((BackupTask)target).context, dir, name);
		}
		}
	}

	@Override
	public void onFinished(final DropboxError error) {

		switch (mode) {
		case 0: {

			DropboxActivity activity = ((DropboxActivity)target);

			// The busy flag is cleared before any outcome is shown, whether it succeeded or not.
			PermissionHelper.setBusy(activity.selfAlias, false);

			if (error != null && error.code == 1) {
				Toast.makeText(activity, activity.getString(2131361818), Toast.LENGTH_SHORT).show();
				DropboxActivity.handleStartup(activity, 2131361818);
			}
			else {
				final Context ctx = activity.self;

				if (error != null && error.code == -1) {
					activity.showError(error.toDisplayText(ctx));
					DropboxActivity.addRetryButton(activity);
					return;
				}

				final String errorText;

				// An invalid-token failure clears the private TimeRecUtil.prefs preferences before
				// the message is shown.
				if (error.cause instanceof InvalidTokenException) {
					SharedPreferences pref = ctx.getSharedPreferences("TimeRecUtil.prefs", Context.MODE_PRIVATE);
					pref.edit().clear().apply();
				}

				errorText = DropboxError.describe(error);

				try {
					activity.showError(errorText);
					DropboxActivity.addRetryButton(activity);
				}
				catch (android.view.WindowManager.BadTokenException ex) {
					PermissionHelper.showPopup(activity.selfAlias, errorText);
				}
			}

			return;
		}
		default: {

			BackupTask backupTask = ((BackupTask)target);

			if (error != null && error.code == 1) {
				// ok
			} else {
				String errorText;
				// A null result is still reported as a failure, with a fixed text.
				if (error == null) {
					errorText = "No error details";
				} else if (error.code == -1) {
					errorText = error.toDisplayText(backupTask.context);
				} else {
					errorText = DropboxError.describe(error);
				}
				AppLinkUtils.reportError(backupTask.context, backupTask.intent, errorText, true);
			}

			// The backup callback is stopped on every outcome, after any error report.
			backupTask.callback.stop();

			if (error != null && error.code == 1) {

				Intent intent = backupTask.intent;
				String pkg = intent.getStringExtra("com.fendatix.timerecording.CALLED_BY_PKG");
				int versionCode = intent.getIntExtra("com.fendatix.timerecording.CALLED_BY_VERSION_CODE", 0);

				// A version code of 0, which is the default when the caller sent none, skips the
				// success broadcast to the caller's services component.
				if (versionCode != 0) {
					Intent intent2 = new Intent();
					intent2.setComponent(new ComponentName(pkg, "com.fendatix.timerecording.PublicServices"));
					intent2.setAction("com.fendatix.timerecording.CLOUD_PLUGIN_AUTO_BACKUP_SUCCESS");
					intent2.putExtra("com.fendatix.timerecording.CLOUD_PLUGIN_PKG", backupTask.context.getPackageName());
					backupTask.context.sendBroadcast(intent2);
				}

			}


			return;
		}
		}
	}
}

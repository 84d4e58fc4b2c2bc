/*
 * Receives a broadcast that starts a Dropbox backup upload and reports through the result extra
 * "Dropbox.UploadReceiver". It takes a short wake lock once per intent and returns 0 when WorkDao
 * finds pending items. On newer Android versions it may ask the calling app to warn about missing
 * permissions. It then hands the intent either to WorkScheduler as an expedited
 * DropboxUploadWorker job tagged AutoBackup, or to DropboxUploadService as a foreground service,
 * and returns 1.
 */
package com.fendatix.timerec.utility.dropbox;

import common.CancelCallback;

import app.work.UploadSession;
import session.SessionSettings;
import app.work.WorkDao;

import executor.InputData;
import executor.SerialExecutor;

import ui.dialog.AndroidVersions;

import app.permission.PermissionHelper;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.PowerManager;

import auth.AuthHelper;

import collection.SetUtils;

import dropbox.WorkDataHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import work.WorkData;
import work.WorkDatabaseHolder;
import work.WorkRequestSpec;
import app.registry.ComponentRegistry;

import scheduler.WorkScheduler;

public class DropboxUploadReceiver extends BroadcastReceiver {

	/**
	 * Fixed once when the class loads; it selects the WorkScheduler path over the foreground
	 * service.
	 */
	public static final boolean useWorkManager = AndroidVersions.SUPPORTS_ANDROID_12;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Passing true creates the result bundle if the sender gave none, so the putInt calls
		// below always have a target.
		BaseBundle results = getResultExtras(true);

		// The extra marks this intent object so it does not take a second lock; acquire(2000) lets
		// the lock lapse after two seconds.
		if (intent.getIntExtra("DropboxUploadReceiver.WakeLockAcquired", 0)==0) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			String tag = AuthHelper.class.getName();
			pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag).acquire(2000L);
			intent.putExtra("DropboxUploadReceiver.WakeLockAcquired", 1);
		}

		WorkDao oracle = WorkDao.createNotificationState(context, intent);
		if (oracle.items.size() > 0) {
			results.putInt("Dropbox.UploadReceiver", 0);
			return;
		}

		if (AndroidVersions.SUPPORTS_ANDROID_13) {
			String callerPackageName = intent.getStringExtra("com.fendatix.timerecording.CALLED_BY_PKG");
			int callerVersionCode = intent.getIntExtra("com.fendatix.timerecording.CALLED_BY_FEATURE_VERSION_CODE", 0);
			// The version extra defaults to 0, so callers that do not send it never get the
			// permission alert.
			if (callerVersionCode >= 76301) {
				if (!PermissionHelper.hasStorage(context) || !PermissionHelper.hasNotifications(context)) {
					// ask the calling app to alert about the missing permissions
					Intent in = new Intent();
					in.setComponent(new ComponentName(callerPackageName, "com.fendatix.timerecording.PublicServices"));
					in.setAction("com.fendatix.timerecording.PLUGIN_NOTIFICATION_ALERT");
					in.putExtra("com.fendatix.timerecording.CALLED_BY_PKG", context.getPackageName());
					context.sendBroadcast(in);
				}
			}
		}

		if (useWorkManager) {
			Class<DropboxUploadWorker> workerClass = DropboxUploadWorker.class;
			// Locking on the worker class keeps concurrent receives from interleaving the cancel
			// and enqueue steps.
			synchronized (workerClass) {
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);
				//
				String tag = "AutoBackup";
				WorkScheduler scheduler = WorkScheduler.getInstance(context);
				WorkDatabaseHolder tracer = scheduler.configuration.tracer;
				String label = "CancelWorkByTag_".concat(tag);
				SerialExecutor executor = (SerialExecutor) scheduler.taskExecutor.serialExecutor;
				// Asks the scheduler to cancel work tagged AutoBackup before the new request
				// carrying that tag is queued.
				ComponentRegistry.launchOperation(tracer, label, executor, new CancelCallback(1, scheduler));
				//
				LinkedHashSet triggers = new LinkedHashSet<>();
				InputData networkRequest = new InputData(null);
				Set triggerSet = SetUtils.toSet(triggers);
				WorkRequestSpec spec = new WorkRequestSpec(networkRequest, 2, false, false, false, false, -1L, -1L, triggerSet);
				// The intent's extras and data travel as WorkData; DropboxUploadWorker rebuilds an
				// intent from it.
				WorkData inputData = WorkDataHelper.toWorkData(intent);
				UploadSession us = new UploadSession(workerClass);
				SessionSettings settings = (SessionSettings) us.spec;
				settings.input = inputData;
				settings.expedited = true;
				settings.outOfQuotaPolicy = 1;
				settings.constraints = spec;
				((LinkedHashSet) us.tags).add(tag);
				scheduler.enqueue(us.build());
			}
		} else {
			// The fallback copies the data and extras into an intent for the service and starts it
			// in the foreground.
			final Intent in = new Intent(context, DropboxUploadService.class);
			in.setData(intent.getData());
			in.putExtras(intent.getExtras());
			context.startForegroundService(in);
		}
		results.putInt("Dropbox.UploadReceiver", 1);
	}
}

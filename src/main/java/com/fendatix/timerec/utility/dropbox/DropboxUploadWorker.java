/*
 * Runs a backup upload as a WorkManager job queued by DropboxUploadReceiver. doWork rebuilds an
 * Intent from the job's WorkData, copies each Serializable value as an extra, and turns the stored
 * data-URI string back into the intent's data. It then runs BackupTask in mode 2 and returns a new
 * WorkResult.
 */
package com.fendatix.timerec.utility.dropbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import dropbox.BackupCallback;
import app.dropbox.BackupTask;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import work.WorkData;
import work.WorkResult;

public class DropboxUploadWorker extends Worker {

	public DropboxUploadWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override
	public final WorkResult doWork() {
		BackupCallback callback = new BackupCallback(0, (byte) 0);
		WorkData data = this.parameters.input;
		Context c = this.appContext;
		Intent intent = new Intent(c, DropboxUploadReceiver.class);
		Map<String, Object> map = Collections.unmodifiableMap(data.values);
		// Values that are not Serializable are dropped, because Intent extras here only accept the
		// Serializable overload.
		for (String key : map.keySet()) {
			if (map.get(key) instanceof Serializable) {
				intent.putExtra(key, (Serializable)map.get(key));
			}
		}
		if (map.get("WorkDataHelper.DATA_URI")!=null) {
			// The URI extra is removed again so the URI reaches BackupTask only as the intent's
			// data.
			intent.removeExtra("WorkDataHelper.DATA_URI");
			Uri uri = Uri.parse(map.get("WorkDataHelper.DATA_URI").toString());
			intent.setData(uri);
		}
		//
		BackupTask task = new BackupTask(c, intent, callback, 2);
		task.execute();
		return new WorkResult();
	}
}

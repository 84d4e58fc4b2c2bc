/*
 * Shows a dialog-style screen that links to Dropbox and then runs a backup upload or a restore
 * download, chosen by the action in the launching intent. onCreate reaches initViews, which reads
 * a SyncRequest from the intent and sets up the buttons. When NetworkChecker(self).isOnline() is
 * true, it calls updateForAction, which passes control to startUpload or startUploadFlow.
 * Progress, errors and advice links all go into the shared statusView and the layoutAdvices
 * container. The public flags checkOnResume and finishWhenNoItems let onResume repeat the dispatch
 * or close the screen when the user comes back.
 */
package com.fendatix.timerec.utility.dropbox;

import com.fendatix.timerec.utility.R;

import app.network.NetworkChecker;

import app.work.ActivityPair;
import app.work.WorkDao;

import app.permission.PermissionHelper;

import app.permission.PermissionKind;

import app.edgetoedge.EdgeToEdgeActivity;

import app.dropbox.DispatchClickListener;
import app.dropbox.DropboxClickListener;
import app.dropbox.DropboxDownloadTask;
import app.dropbox.DropboxRemoveButtonListener;
import app.dropbox.DropboxSyncTask;
import app.dropbox.LoginActionClickListener;
import app.dropbox.SyncRequest;

import cloud.zallario.UploadFileResolver;

import app.registry.ComponentRegistry;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class DropboxActivity extends EdgeToEdgeActivity {

	public final DropboxActivity self = this;
	public final DropboxActivity selfAlias = self;

	/**
	 * Set by addExtraButton; once true, handleStartup no longer rebuilds the WorkDao or finishes
	 * the activity.
	 */
	public boolean dismissed;
	/**
	 * When true, the next onResume clears it and repeats the online check and action dispatch
	 * once.
	 */
	public boolean checkOnResume;
	/**
	 * When true, every onResume rebuilds the WorkDao from the intent and finishes the screen if it
	 * has no items.
	 */
	public boolean finishWhenNoItems;
	/**
	 * Guards addExtraButton so the OK button is inserted into layoutAdvices only once.
	 */
	public boolean extraButtonAdded;
	/**
	 * Built from the intent in initViews; updateForAction, startUpload and startUploadFlow read
	 * it, so they must run after initViews.
	 */
	public SyncRequest settings;

	/**
	 * Assigned in initViews from the dropboxLoginButton id, so it is the same view that other
	 * methods show through findViewById.
	 */
	public Button actionButton;
	public TextView statusView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		new File(self.getExternalFilesDir(null), "debug.txt");
		// Window features must be requested before setContentView, which runs later inside startUi
		// and initViews; Android throws if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the dialog-style window open when the user touches outside it.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		startUi();
	}

	public void startUi() {
		initViews();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The flag is cleared first, so the check runs only on the first resume after it was set,
		// even when offline.
		if (checkOnResume) {
			checkOnResume = false;
			boolean online = new NetworkChecker(self).isOnline();
			if (online) {
				hideButtonWhenLinked();
				updateForAction();
			}
		}
		if (finishWhenNoItems) {
			WorkDao oracle = WorkDao.createNotificationState(self, getIntent());
			if (oracle.items.size() <= 0) {
				finish();
			}
		}
	}

	public static void handleStartup(DropboxActivity activity, int mode) {
		// A mode of 0 clears the status text, because showStatus only looks up a string for
		// positive ids.
		activity.showStatus(mode);
		// With no pending items the screen closes; with items, the advice links are added instead.
		if (!activity.dismissed) {
			WorkDao oracle = WorkDao.createNotificationState(activity.self, activity.getIntent());
			if (oracle.items.size() > 0) {
				activity.showWarnings(oracle);
			} else {
				activity.finish(); // dismiss
			}
		}
	}

	/**
	 * Restore path: it either shows an update advice for an outdated caller or downloads the
	 * Dropbox file onto the device. For example, a caller named by one of the two listed packages
	 * and reporting version 77000 gets a WorkDao with one APP_UPDATE item, but only after a fixed
	 * calendar day; showWarnings then renders it and no download starts. Any other caller gets an
	 * empty WorkDao, and the download runs.
	 */
	public final void startUploadFlow() {
		final Intent in = getIntent();
		String callerPackageName = in.getStringExtra("com.fendatix.timerecording.CALLED_BY_PKG");
		int callerVersionCode = ComponentRegistry.getVersionCode(self, callerPackageName);
		WorkDao oracle;
		// callers below version 78000 are asked to update
		if (("com.fendatix.timerecording".equals(callerPackageName)
				|| "com.fendatix.timerecording.pro".equals(callerPackageName)
			) && callerVersionCode < 78000) {
			// Formatting the day as yyyyMMdd and parsing it as an int makes a later day compare as
			// a larger number.
			int yyyyMMdd = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
			boolean allow = yyyyMMdd > 20250701;
			if (allow) {
				oracle = new WorkDao(callerPackageName, Arrays.asList(PermissionKind.APP_UPDATE));
			} else {
				oracle = new WorkDao(null, new ArrayList());
			}
		} else {
			oracle = new WorkDao(null, new ArrayList());
		}
		if (oracle.items.size() > 0) {
			showWarnings(oracle);
			return;
		}
		// Marks the screen busy before DropboxDownloadTask runs; the task gets the subfolder, the
		// remote name and the local file name from settings.
		PermissionHelper.setBusy(this, true);
		SyncRequest settings = this.settings;
		String nameInTarget = settings.nameInDropbox;
		setStatusText(getString(R.string.dropbox_msg_start_download));
		new DropboxDownloadTask(this, new NetworkChecker(2, this), settings.subfolder, nameInTarget, this, settings.nameOnSdCard).run();
	}

	/**
	 * Cancels notification 5, the same id that DropboxUploadReceiver and DropboxUploadService
	 * cancel, before a manual upload starts.
	 */
	public final void startUpload() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(5);
		//
		PermissionHelper.setBusy(this, true);
		SyncRequest settings = this.settings;
		final String nameOnDevice = settings.resolvedPath;
		// A null or empty resolved path aborts the upload: it clears busy, shows the resolver's
		// last error plus a hint or a fixed message, and adds the OK button.
		if (nameOnDevice == null || nameOnDevice.length() <= 0) {
			PermissionHelper.setBusy(selfAlias, false);
			String nameOnError = "Upload error (no filename)";
			if (UploadFileResolver.lastError != null) {
				nameOnError = UploadFileResolver.lastError+"\n\n"+getString(R.string.err_upload_s2);
			}
			showError(nameOnError);
			addExtraButton();
			// Resets the static error so a later failure does not show this message again.
			UploadFileResolver.lastError = null;
		} else {
			Context c = this.self;
			setStatusText(c.getString(R.string.dropbox_msg_start_upload));
			new DropboxSyncTask(this, new NetworkChecker(2, this), settings.subfolder, nameOnDevice, 0).run();
		}
	}

	public final void addExtraButton() {
		// Runs even when the button already exists, so every failure marks the screen as
		// dismissed.
		dismissed = true;
		if (extraButtonAdded) {
			return;
		}
		extraButtonAdded = true;

		Button buttonOk = (Button)getLayoutInflater().inflate(R.layout.ui_button, null);
		buttonOk.setText(R.string.dialog_ok);
		buttonOk.setOnClickListener(new DropboxClickListener(this, 2));

		ViewGroup advices = (ViewGroup)findViewById(R.id.layoutAdvices);

		advices.addView(buttonOk);
	}

	/**
	 * Inserts a RETRY button directly after statusView in its parent. For example, with the status
	 * at child index 0, the button goes to index 1. Unlike addExtraButton, it keeps no flag, so
	 * each call adds another button.
	 */
	public static void addRetryButton(DropboxActivity dba) {
		final ViewGroup statusLayout = (ViewGroup) dba.statusView.getParent();
		//
		LayoutInflater inflater = dba.getLayoutInflater();
		final Button buttonReconnect = (Button) inflater.inflate(R.layout.ui_button, null);
		String caption = dba.self.getString(R.string.dialog_retry);
		caption = caption.toUpperCase();
		buttonReconnect.setText(caption);
		//
		buttonReconnect.setOnClickListener(new DropboxRemoveButtonListener(dba, statusLayout, buttonReconnect));
		//
		int position = statusLayout.indexOfChild(dba.statusView);
		statusLayout.addView(buttonReconnect, position+1);
	}

	public final void initViews() {
		// Settings must be read before setContentView and before the view lookups that depend on
		// it.
		settings = new SyncRequest(this, getIntent());
		//
		setContentView(R.layout.activity_dropbox);
		final View buttonCancel = selfAlias.findViewById(R.id.dropboxCancel);
		buttonCancel.setOnClickListener(new DispatchClickListener(0, this, buttonCancel));
		PermissionHelper.setBusy(this, false);
		//
		actionButton = (Button) findViewById(R.id.dropboxLoginButton);
		statusView = (TextView) findViewById(R.id.dropboxStatus);
		//
		if (settings.action != null) {
			showStatus(R.string.dropbox_msg_connecting);
			actionButton.setVisibility(View.GONE);
		}
		// Mode 1 turns the action button into the link button; it also stays that way when
		// updateForAction later shows it again.
		setButtonMode(1);
		((TextView)findViewById(R.id.dropboxActionLabel)).setText(R.string.dropbox_linked);
		if (hideButtonWhenLinked()) {
			updateForAction();
		}
	}

	/**
	 * return true if linked
	 */
	public final boolean hideButtonWhenLinked() {
		boolean isLinked = new NetworkChecker(self).isOnline();
		if (isLinked) {
			actionButton.setVisibility(View.GONE);
			return true;
		} else {
			findViewById(R.id.dropboxLoginButton).setVisibility(View.VISIBLE);
			showStatus(0);
			return false;
		}
	}

	/**
	 * Dispatches on settings.action. "export" or "backup" uploads and "restore" downloads; null or
	 * any other value only shows the login button. When offline, the button is shown whatever the
	 * action is. For example, the action "backup" while online sets the label to dropbox_backup
	 * and calls startUpload.
	 */
	public final synchronized void updateForAction() {
		showStatus(0);
		String action = settings.action;
		boolean online = new NetworkChecker(self).isOnline();
		if (!online) {
			findViewById(R.id.dropboxLoginButton).setVisibility(View.VISIBLE);
		} else if ("export".equals(action) || "backup".equals(action)) {
			((TextView)findViewById(R.id.dropboxActionLabel)).setText(R.string.dropbox_backup);
			startUpload();
		} else if ("restore".equals(action)) {
			((TextView)findViewById(R.id.dropboxActionLabel)).setText(R.string.dropbox_linked_restore);
			startUploadFlow();
		} else {
			// manual mode
			findViewById(R.id.dropboxLoginButton).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mode 2 makes a retry button using listener mode 0, and mode 1 makes a link button using
	 * listener mode 1. Any other mode leaves the button's text and listener unchanged.
	 */
	public final void setButtonMode(int mode) {
		if (mode==2) {
			actionButton.setText(R.string.dialog_retry);
			actionButton.setOnClickListener(new DropboxClickListener(this, 0));
		} else if (mode==1) {
			actionButton.setText(R.string.dropbox_link);
			actionButton.setOnClickListener(new DropboxClickListener(this, 1));
		}
	}

	public final void showWarnings(WorkDao oracle) {
		// Nothing is added while NetworkChecker reports offline.
		if (!new NetworkChecker(self).isOnline()) return;
		ActivityPair ap = new ActivityPair(this, oracle);
		ViewGroup advices = (ViewGroup)findViewById(R.id.layoutAdvices);
		for (PermissionKind permissionKind : oracle.items) {
			int captionResId = 0;
			DropboxActivity activity = (DropboxActivity) ap.first;
			TextView tv = new TextView(activity);
			if (permissionKind == PermissionKind.APP_UPDATE) {
				String referrer = (String) oracle.database;
				// For APP_UPDATE, oracle.database carries the caller package that startUploadFlow
				// stored and is passed to the click listener.
				tv.setOnClickListener(new DispatchClickListener(1, ap, referrer));
				captionResId = R.string.noti_reconnect_app_update;
			}
			if (permissionKind == PermissionKind.NOTIFICATION_PERMISSION) {
				tv.setOnClickListener(new LoginActionClickListener(1, ap));
				captionResId = R.string.noti_reconnect_google_backup;
			}
			String caption = activity.getString(captionResId);
			String note = activity.getString(R.string.dropbox_restore_link);
			//
			String fullCaption = caption+" "+note;
			SpannableString link = new SpannableString(fullCaption);
			// Only the note after the separating space is underlined. For example, a 10-character
			// caption gives a span from 11 to the end.
			link.setSpan(new UnderlineSpan(), caption.length()+1, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setTextSize(16);
			tv.setText(link);
			tv.setFocusable(true);
			tv.setTextColor(activity.getColorStateList(R.color.btx_fore_alt));
			// The 12 dp vertical padding is converted to pixels for the device density.
			int padding = PermissionHelper.dpToPx(activity, 12.0f);
			tv.setPadding(0, padding, 0, padding);
			advices.addView(tv);
		}
	}

	public final void showError(String msg) {
		statusView.setText(msg);
		// Bold amber text marks an error; setStatusText restores the normal color and weight.
		statusView.setTextColor(Color.rgb(0xff,0xcc,0));
		statusView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		statusView.setAutoLinkMask(0); // disable linkify
	}

	public final void showStatus(int mode) {
		String str;
		// The mode is a string resource id; 0 or a negative value yields empty text.
		if (mode>0) str = getString(mode);
		else str="";
		setStatusText(str);
	}

	public final void setStatusText(String str) {
		statusView.setText(str);
		// Resets the color and typeface so a status that follows showError no longer looks like an
		// error.
		statusView.setTextColor(getColorStateList(R.color.btx_fore));
		statusView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	}

}

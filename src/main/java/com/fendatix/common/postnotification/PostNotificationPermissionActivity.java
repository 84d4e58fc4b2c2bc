/*
 * Screen that requests the notification permission and offers routes to system settings when it is
 * refused. onCreate builds a vertical column of three buttons separated by spacers and asks for
 * the permission at once if it is missing. onResume and the permission result refresh which
 * buttons are enabled, and a result with the permission held closes the screen. The buttons and
 * two menu items share the settings helpers. The button fields are set only in onCreate, so
 * refreshButtons depends on onCreate having run first.
 */
package com.fendatix.common.postnotification;

import app.edgetoedge.EdgeToEdgeContentActivity;
import app.permission.PermissionHelper;
import app.permission.PermissionClickListener;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PostNotificationPermissionActivity extends EdgeToEdgeContentActivity {

	/**
	 * Self reference used as the Context for views and helpers and read by
	 * PermissionClickListener.
	 */
	public final PostNotificationPermissionActivity activity = this;

	public LinearLayout container;
	public Button permissionButton;
	public Button detailsButton;
	public Button notificationButton;

	/**
	 * Empty TextView with a 50 dp minimum height, used as a vertical gap between buttons.
	 */
	public final void addSpacer() {
		TextView spacer = new TextView(activity);
		spacer.setMinHeight(PermissionHelper.dpToPx(activity, 50));
		container.addView(spacer);
	}

	/**
	 * Called from onResume and after a permission result, both of which come after onCreate has
	 * created the buttons.
	 */
	public final void refreshButtons() {
		boolean hasPermission = PermissionHelper.hasPostNotificationPermission(activity);
		String s = activity.getString(R.string.postnotificationAllowPermission2);
		// Once the permission is held, a check mark is appended and the permission and app-details
		// buttons are disabled, since nothing is left to grant there.
		String suffix = hasPermission ? " \u2713" : "";
		s += suffix;
		permissionButton.setText(s);
		permissionButton.setEnabled(!hasPermission);
		detailsButton.setEnabled(!hasPermission);
		// The notification-settings button stays usable only while notifications are turned off
		// for the app.
		boolean enabled = PermissionHelper.areNotificationsEnabled(activity);
		notificationButton.setEnabled(!enabled);
	}

	/**
	 * Opens this app's page in system settings through a package: URI; if no activity handles it,
	 * a short toast is shown.
	 */
	public final void openAppSettings() {
		Context context = activity;
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		String str = "package:" + getPackageName();
		Uri uri = Uri.parse(str);
		intent.setData(uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Cannot open app details", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the app's notification settings, passing the package name as an extra rather than as a
	 * data URI; uses the same toast fallback.
	 */
	public final void openNotificationSettings() {
		Intent intent = new Intent();
		intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
		Context context = activity;
		String str = context.getPackageName();
		intent.putExtra("android.provider.extra.APP_PACKAGE", str);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Cannot open app details", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		// Goes through the edge-to-edge base, which marks the container as fitting system windows
		// on API 35 and later.
		setContentView(container);

		addSpacer();

		// Its text is filled in by refreshButtons, which runs in onResume after onCreate.
		permissionButton = new Button(activity);
		permissionButton.setOnClickListener(new PermissionClickListener(this, 0));
		container.addView(permissionButton);

		addSpacer();

		detailsButton = new Button(activity);
		detailsButton.setText(R.string.postnotificationNotificationButtonA);
		detailsButton.setOnClickListener(new PermissionClickListener(this, 1));
		container.addView(detailsButton);

		addSpacer();

		notificationButton = new Button(activity);
		notificationButton.setText(R.string.postnotificationNotificationButtonB);
		notificationButton.setOnClickListener(new PermissionClickListener(this, 2));
		container.addView(notificationButton);

		int pad = PermissionHelper.dpToPx(activity, 10f);
		container.setPadding(pad, pad, pad, pad);

		// Runs on every creation, including re-creation after a configuration change; the answer
		// arrives in onRequestPermissionsResult.
		if (!PermissionHelper.hasPostNotificationPermission(activity)) {
			requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 51);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		String detailsTitle = getString(R.string.postnotificationNotificationButtonA);
		// Items 52 and 53 repeat the details and notification buttons and are matched by id in
		// onOptionsItemSelected.
		menu.add(0, 52, 0, detailsTitle);
		String notificationsTitle = getString(R.string.postnotificationNotificationButtonB);
		menu.add(0, 53, 0, notificationsTitle);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case 52:
				openAppSettings();
				break;
			case 53:
				openNotificationSettings();
				break;
			default:
				break;
		}
		// Returns true for every item, unknown ids included, so each selection counts as handled
		// here.
		return true;
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Neither the request code nor the results are inspected; the permission is re-read
		// directly, so holding it closes the screen, while a refusal leaves it open with updated
		// buttons.
		refreshButtons();
		if (PermissionHelper.hasPostNotificationPermission(activity)) {
			finish();
		}
	}

	@Override
	public final void onResume() {
		// Refreshing here picks up changes made in the settings screens opened from this activity.
		super.onResume();
		refreshButtons();
	}
}

/*
 * Click handler shared by the notification permission screen's buttons: action 0 requests
 * POST_NOTIFICATIONS only when it is not yet held, 1 opens app settings, and anything else opens
 * notification settings.
 */
package app.permission;

import android.Manifest;
import android.view.View;

import com.fendatix.common.postnotification.PostNotificationPermissionActivity;

public final class PermissionClickListener implements View.OnClickListener {

	public final int action;
	public final PostNotificationPermissionActivity activity;

	public PermissionClickListener(PostNotificationPermissionActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0: {
				if (!PermissionHelper.hasPostNotificationPermission(activity.activity)) {
					// Uses request code 51, the same one onCreate uses; the activity's result
					// callback doesn't check the code.
					activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 51);
				}
				break;
			}
			case 1: {
				activity.openAppSettings();
				break;
			}
			default: {
				activity.openNotificationSettings();
				break;
			}
		}
	}
}

/*
 * Click handler whose action is fixed by the id given at construction: 0 toggles the linked-state
 * button, 1 opens the login screen, and any other id closes the activity.
 */
package app.dropbox;

import android.content.Intent;
import android.view.View;

import com.fendatix.timerec.utility.dropbox.DropboxActivity;
import com.fendatix.timerec.utility.dropbox.DropboxLoginActivity;

public final class DropboxClickListener implements android.view.View.OnClickListener {

	public final int id;
	public final DropboxActivity activity;

	public DropboxClickListener(DropboxActivity activity, int id) {
		this.id = id;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		switch (id) {

			case 0: {

				if (activity.hideButtonWhenLinked()) {
					activity.updateForAction();
				} else {
					activity.setButtonMode(1);
				}

				return;
			}
			case 1: {

				activity.checkOnResume = true;
				Intent intent = new Intent(activity.self, DropboxLoginActivity.class);
				// setFlags replaces any earlier flags, so NEW_TASK has to be added afterwards
				// rather than set.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.setButtonMode(2);

				return;
			}
			default: {

				activity.finish();

				return;
			}
		}
	}
}

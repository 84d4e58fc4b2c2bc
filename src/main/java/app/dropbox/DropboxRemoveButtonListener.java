/*
 * Click handler that takes a given button out of its container and then has the activity update
 * its action state.
 */
package app.dropbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fendatix.timerec.utility.dropbox.DropboxActivity;

public final class DropboxRemoveButtonListener implements android.view.View.OnClickListener {

	public final DropboxActivity activity;
	public final ViewGroup container;
	public final Button button;

	public DropboxRemoveButtonListener(DropboxActivity activity, ViewGroup container, Button button) {

		this.activity = activity;
		this.container = container;
		this.button = button;
	}

	/**
	 * Synchronized on this listener, so overlapping clicks do their remove and update one at a
	 * time.
	 */
	@Override
	public synchronized void onClick(View v) {

		container.removeView(button);
		activity.updateForAction();
	}
}

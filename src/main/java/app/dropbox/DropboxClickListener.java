package app.dropbox;

import android.content.Intent;
import android.view.View;

import com.fendatix.timerec.utility.dropbox.DropboxActivity;
import com.fendatix.timerec.utility.dropbox.DropboxLoginActivity;

public final class DropboxClickListener implements android.view.View.OnClickListener {

	public final int id;
	public final DropboxActivity p;

	public DropboxClickListener(DropboxActivity p, int id) {
		this.id = id;
		this.p = p;
	}

	@Override
	public void onClick(View v) {

		switch (id) {

			case 0: {

				DropboxActivity activity = p;

				if (activity.hideButtonWhenLinked()) {
					activity.updateForAction();
				} else {
					activity.setButtonMode(1);
				}

				return;
			}
			case 1: {

				p.checkOnResume = true;
				Intent intent = new Intent(p.self, DropboxLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				p.startActivity(intent);
				p.setButtonMode(2);

				return;
			}
			default: {

				p.finish();

				return;
			}
		}
	}
}

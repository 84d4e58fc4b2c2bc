package app.dropbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fendatix.timerec.utility.dropbox.DropboxActivity;

public final class DropboxRemoveButtonListener implements android.view.View.OnClickListener {

	public final DropboxActivity p;
	public final ViewGroup container;
	public final Button button;

	public DropboxRemoveButtonListener(DropboxActivity p, ViewGroup container, Button button) {

		this.p = p;
		this.container = container;
		this.button = button;
	}

	@Override
	public synchronized void onClick(View v) {

		container.removeView(button);
		p.updateForAction();
	}
}

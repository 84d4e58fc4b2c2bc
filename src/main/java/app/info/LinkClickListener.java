/*
 * Click handler for info-screen links. In mode 0 it passes the string to AppLinkUtils.openAppPage.
 * In any other mode it parses the string as a URI and opens it with an ACTION_VIEW intent.
 */
package app.info;

import app.work.AppLinkUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.fendatix.info.InfoActivity;

public final class LinkClickListener implements View.OnClickListener {

	public final int mode;
	public final InfoActivity activity;
	public final String url;

	public LinkClickListener(InfoActivity infoActivity, String url, int mode) {
		this.mode = mode;
		activity = infoActivity;
		this.url = url;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0:
				AppLinkUtils.openAppPage(activity.self, url);
				return;
			default:
				// With no activity able to handle the VIEW intent, startActivity throws
				// ActivityNotFoundException, and the user gets a short toast instead of a crash.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					activity.self.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity.self, "Cannot open browser", Toast.LENGTH_SHORT).show();
				}
		}
	}
}

package app.work;

import app.registry.ComponentRegistry;
import app.ui.UiRunnable;
import remote.ServerException;
import session.DropboxSession;

/**
 * Run on a background thread: loads the linked Dropbox account and hands it to the panel on the UI
 * thread.
 */
public final class AccountLoader implements Runnable {

	public final int kind;
	public final Object target;

	public AccountLoader(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		InfoPanel panel = (InfoPanel) target;
		String text;
		try {
			text = ((DropboxSession) ComponentRegistry.getUploader(panel.context).client).getAccount();
		} catch (ServerException e) {
			text = "\u00ab " + e.getMessage() + " \u00bb";
		}
		panel.activity.runOnUiThread(new UiRunnable(7, panel, text));
	}
}

/*
 * Replaces the Dropbox screen's startup with a dialog that explains the token and offers either a
 * new or an existing one. Each button is routed through a DialogClickHandler with its own action
 * code.
 */
package com.fendatix.common;

import app.edgetoedge.EdgeToEdgeDialogBuilder;
import app.permission.PermissionHelper;

import android.app.AlertDialog;
import android.widget.TextView;

import com.fendatix.timerec.utility.dropbox.DropboxActivity;

import ui.dialog.DialogClickHandler;

public class FileTransferTokenActivity extends DropboxActivity {

	@Override
	public final void startUi() {
		String appName = getString(R.string.app_name);
		String template = getString(R.string.dropboxTokenDefinitionText);
		// The template's {appName} placeholder gets the app's name; a template without the
		// placeholder is shown unchanged.
		String text = template.replace("{appName}", appName);

		TextView textView = new TextView(this);
		int pad = PermissionHelper.dpToPx(this, 10.0F);
		textView.setPadding(pad, pad, pad, pad);
		textView.setText(text);

		AlertDialog.Builder builder = new EdgeToEdgeDialogBuilder(this);
		builder.setTitle(R.string.dropboxTokenDefinitionTitle);
		builder.setView(textView);
		DialogClickHandler handler= new DialogClickHandler(this, 1);
		// The positive (new token) button uses action 1 and the negative (existing token) button
		// action 0; setPositiveButton returns the same builder, so the chain continues on it.
		AlertDialog.Builder positiveButton= builder.setPositiveButton(R.string.dropboxTokenNewButton, handler);
		handler= new DialogClickHandler(this, 0);
		positiveButton.setNegativeButton(R.string.dropboxTokenExistingButton, handler).show();
	}

	/**
	 * The new-token button: shows the normal Dropbox screen, where the user links.
	 */
	public final void retry() {
		initViews();
	}
}

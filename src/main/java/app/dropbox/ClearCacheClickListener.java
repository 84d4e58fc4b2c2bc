/*
 * Handles both buttons of the clear-cache confirmation dialog built by OverflowMenuListener. OK
 * resets the uploader's session, wipes the app's private preferences file and hides the view
 * passed in, while Cancel only clears the activity's dismissed flag.
 */
package app.dropbox;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.fendatix.timerec.utility.R;
import com.fendatix.timerec.utility.dropbox.DropboxActivity;

import app.registry.ComponentRegistry;
import session.DropboxSession;

/**
 * Dialog confirmation for "Clear cache"
 */
public final class ClearCacheClickListener implements DialogInterface.OnClickListener {

    public final DropboxActivity activity;
    public final View view;

    public ClearCacheClickListener(DropboxActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DropboxActivity dropboxActivity = this.activity;
        // Any other button code does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Context context = dropboxActivity.self;
            try {
                ((DropboxSession) ComponentRegistry.getUploader(context).client).reset();
            } catch (Exception ignore) {
                // IGNORE
            }
            context.getSharedPreferences("TimeRecUtil.prefs", Context.MODE_PRIVATE).edit().clear().apply();
            dropboxActivity.showStatus(R.string.dropbox_cache_cleared);
            // INVISIBLE keeps the view's space in the layout.
            view.setVisibility(View.INVISIBLE);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dropboxActivity.dismissed = false;
        }
    }
}

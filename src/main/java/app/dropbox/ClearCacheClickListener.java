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
    public final void onClick(DialogInterface dialogInterface, int i) {
        DropboxActivity dropboxActivity = this.activity;
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; any other button code
        // does nothing.
        if (i == -1) {
            Context context = dropboxActivity.self;
            // A failing session reset is swallowed, so the preferences are still cleared and the
            // status is still shown.
            try {
                ((DropboxSession) ComponentRegistry.getUploader(context).client).reset();
            } catch (Exception ignore) {
                // IGNORE
            }
            // This removes every key in this preferences file, not just cached entries; apply()
            // writes in the background.
            context.getSharedPreferences("TimeRecUtil.prefs", 0).edit().clear().apply();
            dropboxActivity.showStatus(R.string.dropbox_cache_cleared);
            view.setVisibility(View.INVISIBLE);
        } else if (i == -2) {
            dropboxActivity.dismissed = false;
        }
    }
}

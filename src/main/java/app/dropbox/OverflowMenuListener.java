/*
 * Acts on the items of the popup built by DispatchClickListener, reading the activity and anchor
 * view from that listener's target and extra. Item 1 asks for confirmation before clearing the
 * cache, and item 3 opens the system battery optimization settings. Item 4 shows a dialog with the
 * app's version code and a second value that is filled in later. Each branch calls addExtraButton
 * on the activity first.
 */
package app.dropbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.fendatix.timerec.utility.R;
import com.fendatix.timerec.utility.dropbox.DropboxActivity;

import app.edgetoedge.EdgeToEdgeDialogBuilder;
import app.network.NetworkChecker;
import app.registry.ComponentRegistry;
import app.ui.UiRunnable;
import app.work.AccountLoader;
import app.work.InfoPanel;

/**
 * overflow menu dispatch
 */
public final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final DispatchClickListener holder;

    public OverflowMenuListener(DispatchClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        DispatchClickListener listener = this.holder;
        if (itemId == 1) {
            DropboxActivity activity = (DropboxActivity) listener.target;
            activity.addExtraButton();

            AlertDialog.Builder builder = new EdgeToEdgeDialogBuilder(activity);
            builder.setTitle(R.string.dropbox_cache_clear_prompt);
            View view = (View) listener.extra;
            // One listener serves both buttons and tells them apart by the button code; the view
            // it hides is the popup's anchor.
            ClearCacheClickListener onClickListener = new ClearCacheClickListener(activity, view);
            builder.setPositiveButton(android.R.string.ok, onClickListener);
            builder.setNegativeButton(android.R.string.cancel, onClickListener);
            builder.show();
        }

        if (itemId == 3) {
            DropboxActivity activity = (DropboxActivity) listener.target;
            activity.addExtraButton();
            Context context = activity.self;
            // startActivity throws when nothing handles this settings action, so the error is only
            // shown as a short toast.
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "Cannot start activity [" + e.toString() + "]", Toast.LENGTH_SHORT).show();
            }
        }

        if (itemId == 4) {
            DropboxActivity activity = (DropboxActivity) listener.target;
            activity.addExtraButton();
            InfoPanel panel = new InfoPanel();
            panel.activity = activity;
            panel.context = activity;
            LinearLayout layout = new LinearLayout(activity);
            panel.layout = layout;
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) activity.getResources().getDimension(2130968600);
            // The top padding is twice the dimension, and the bottom is zero.
            panel.layout.setPadding(padding, padding * 2, padding, 0);
            panel.addLine(activity.getString(2131361825) + ":");
            // Version code of this app's own package.
            panel.addLine(Integer.toString(ComponentRegistry.getVersionCode(activity, activity.getPackageName())));
            panel.addLine("");
            panel.addLine(activity.getString(2131361828) + ":");
            // valueView keeps the line holding the placeholder so that line can be replaced once
            // the value is known.
            panel.valueView = panel.addLine("\u2026");
            // the last value is filled in on the UI thread when offline, else by a background thread
            if (!new NetworkChecker(activity).isConnected()) {
                String text = "\u00ab " + activity.getString(2131361827) + " \u00bb";
                activity.runOnUiThread(new UiRunnable(7, panel, text));
            } else {
                AccountLoader loader = new AccountLoader(1, panel);
                // The thread is started before the dialog is built, and nothing here waits for it.
                new Thread(loader).start();
            }
            // The positive button has no listener, so it only closes the dialog.
            new EdgeToEdgeDialogBuilder(activity).setTitle(R.string.dropbox_export_tid).setView(panel.layout).setPositiveButton(2131361795, null).show();
        }

        // Every item, including an unknown id, is reported as handled.
        return true;
    }
}

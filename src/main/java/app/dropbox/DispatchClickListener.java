/*
 * Shared click handler whose kind decides how target and extra are read: for kind 0 they are a
 * DropboxActivity and the anchor View of a popup, and for other kinds an ActivityPair and a String
 * message. The popup's items are dispatched by OverflowMenuListener, which reads the same target
 * and extra through this object.
 */
package app.dropbox;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.fendatix.timerec.utility.R;
import com.fendatix.timerec.utility.dropbox.DropboxActivity;

import app.work.ActivityPair;
import app.work.AppLinkUtils;

/**
 * Kind 0 opens the overflow menu; any other kind handles a message click.
 */
public final class DispatchClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object extra;

    public DispatchClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DropboxActivity activity = (DropboxActivity) target;
                activity.addExtraButton();
                OverflowMenuListener listener = new OverflowMenuListener(this);

                View view2 = (View) extra;
                PopupMenu popupMenu = new PopupMenu(activity.selfAlias, view2);
                popupMenu.setOnMenuItemClickListener(listener);
                Menu menu = popupMenu.getMenu();
                // Item ids 1, 3 and 4 must match the ids OverflowMenuListener checks; any other id
                // would be consumed with no action.
                menu.add(0, 1, 0, R.string.dropbox_cache_clear);
                menu.add(0, 3, 0, R.string.notif_prg_title);
                menu.add(0, 4, 0, R.string.dropbox_export_tid);
                popupMenu.show();
                return;
            default:
                ActivityPair pair = (ActivityPair) target;
                ((DropboxActivity) pair.first).finishWhenNoItems = true;
                String message = (String) extra;
                if (message != null) {
                    AppLinkUtils.openAppPage((DropboxActivity) pair.first, message);
                }
        }
    }
}

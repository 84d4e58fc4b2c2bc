package app.dropbox;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fendatix.common.postnotification.PostNotificationPermissionActivity;
import com.fendatix.timerec.utility.dropbox.DropboxActivity;
import com.fendatix.timerec.utility.dropbox.DropboxLoginActivity;

import app.work.ActivityPair;

/**
 * Kind 0 closes the login screen; any other kind opens the notification permission screen.
 */
public final class LoginActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public LoginActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 expects a DropboxLoginActivity in target; other kinds expect an ActivityPair.
        switch (this.kind) {
            case 0:
                ((DropboxLoginActivity) this.target).finish();
                return;
            default:
                // The flag on the first activity is set before the permission screen is started
                // from it.
                ActivityPair pair = (ActivityPair) this.target;
                ((DropboxActivity) pair.first).finishWhenNoItems = true;
                Context context = (DropboxActivity) pair.first;
                context.startActivity(new Intent(context, PostNotificationPermissionActivity.class));
        }
    }
}

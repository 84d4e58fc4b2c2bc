/*
 * Dialog button listener whose fixed action code decides between closing the transfer activity and
 * retrying it.
 */
package ui.dialog;

import android.content.DialogInterface;

import com.fendatix.common.FileTransferTokenActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int action;
    public final FileTransferTokenActivity activity;

    public DialogClickHandler(FileTransferTokenActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pressed button is ignored: code 0 finishes the activity and any other code calls
        // retry.
        switch(action) {
            case 0:
                activity.finish();
                break;
            default:
                activity.retry();
                break;
        }
    }

}

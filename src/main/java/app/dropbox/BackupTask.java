/*
 * Runs one upload of the file named by an intent: execute checks connectivity, then resolves the
 * path from the intent. Only a non-empty path leads to a DropboxSyncTask, which is built with this
 * object and the intent's subfolder extra and then run as mode says. Failures go to
 * AppLinkUtils.reportError with the intent. The result is 1 once a task was created and 2
 * otherwise.
 */
package app.dropbox;

import app.util.TaggedValue;
import app.work.AppLinkUtils;
import app.network.NetworkChecker;
import cloud.zallario.UploadFileResolver;

import android.content.Context;
import android.content.Intent;

import com.fendatix.timerec.utility.R;

import java.io.File;

/**
 * Starts the backup task for the file passed by intent.
 */
public final class BackupTask {

    public final Context context;
    public final Intent intent;
    public final Stoppable callback;
    public final int mode;

    /**
     * Never cleared, so a repeat execute on the same instance returns 1 even if that call fails.
     */
    public boolean started = false;

    public BackupTask(Context context, Intent intent, Stoppable callback, int mode) {
        this.context = context;
        this.intent = intent;
        this.callback = callback;
        this.mode = mode;
    }

    public final int execute() {
        File file = new File(context.getExternalFilesDir(null), "debug.txt");
        boolean connected = new NetworkChecker(this.context).isConnected();
        Intent intent = this.intent;
        if (connected) {
            UploadFileResolver resolver = UploadFileResolver.fromIntent(this.context, intent, new TaggedValue(1, "backup"));
            String subfolder = intent.getStringExtra("com.fendatix.timerecording.SUBFOLDER");
            String filePath = resolver.filePath;
            if (filePath != null && filePath.length() > 0) {
                DropboxSyncTask task = new DropboxSyncTask(this, new NetworkChecker(3, this), subfolder, filePath, 1);
                this.started = true;
                int mode = this.mode;
                // Mode 2 runs both steps on this thread and logs any exception from either; a mode
                // other than 1 or 2 runs nothing yet still returns 1.
                if (mode == 1) {
                    task.run();
                }
                if (mode == 2) {
                    try {
                        task.onResult(task.runInBackground());
                    } catch (Exception err) {
                        task.logger.error(err);
                    }
                }
            } else {
                Throwable t = UploadFileResolver.lastError;
                AppLinkUtils.reportError(this.context, intent, t != null ? t.getMessage() : null, true);
            }
        } else {
            AppLinkUtils.reportError(this.context, intent, this.context.getString(R.string.net_no_wifi), false);
        }
        return this.started ? 1 : 2;
    }
}

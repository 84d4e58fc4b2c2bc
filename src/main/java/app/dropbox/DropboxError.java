/*
 * Holds a failure either as a file and size with code 1, or as a status code with an optional
 * cause; the text helpers render it for display.
 */
package app.dropbox;

import android.content.Context;

import com.fendatix.timerec.utility.R;

import java.io.File;

/**
 * Container (or data) for an error caught
 */
public final class DropboxError {

    public final Throwable cause;
    public final int code;

    public final File file;
    public final long size;

    public DropboxError(File file, long size) {
        this.cause = null;
        this.code = 1;
        this.file = file;
        this.size = size;
    }

    public DropboxError(Context context, int status, Throwable cause) {
        this.cause = cause;
        this.code = status;
        file = null;
        size = 0L;
        File file = new File(context.getExternalFilesDir(null), "debug.txt");
    }

    public final String toDisplayText(Context context) {
        // Code -1 gets the localized generic message instead of the code text.
        return code == -1 ? context.getString(R.string.dropbox_unspecified_error)
                + " (DropboxIOException)" : describe(this);
    }

    /**
     * Gives "unknown exception" for null, else "Error code N", with ": " and the cause's toString
     * appended when a cause exists.
     */
    public static String describe(DropboxError error) {
        if (error == null) {
            return "unknown exception";
        }
        String text = "Error code " + error.code;
        Throwable exception = error.cause;
        if (exception == null) {
            return text;
        }
        return text + ": " + exception.toString();
    }

}

/*
 * Reads the absolute path of a file to upload from an intent's extras and copies the content
 * behind the intent's uri into a temp folder under the app's external files directory, keeping the
 * copy's path. fromIntent is the entry point: it first clears the shared static lastError, then
 * turns I/O and security failures into an instance with a null path and records the exception
 * there. A null filePath therefore means the upload was skipped or failed, and lastError is set
 * only on failure.
 */
package cloud.zallario;

import app.util.TaggedValue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import app.dropbox.DatabaseIndexer;

import java.io.File;
import java.io.IOException;

import app.registry.ComponentRegistry;

public final class UploadFileResolver {

    /**
     * Extra keys are checked in this order, and the first key present supplies the path.
     */
    public final static String[] FILE_PATH_EXTRAS = {
            "com.fendatix.timerec.plugin3.gdrive.FNAME_ABS",
            "com.fendatix.timerecording.FILEPATH",
            "com.fendatix.timerec.cloud.FNAME_ABS"
    };

    public final String filePath;

    public static Exception lastError;
    public static UploadFileResolver fromIntent(Context context, Intent intent, TaggedValue request) {
        String path = null;
        if (intent != null) {
            for (String p : FILE_PATH_EXTRAS) {
                if (intent.hasExtra(p)) {
                    path = intent.getStringExtra(p);
                    // A present key stops the scan even if its value is null.
                    break;
                }
            }
        }
        UploadFileResolver instance;
        lastError = null;
        try {
            instance = new UploadFileResolver(context, intent, path, request);
        } catch (IOException e) {
            instance = new UploadFileResolver(e);
        } catch (SecurityException e) {
            instance = new UploadFileResolver(e);
        }
        return instance;
    }

    public UploadFileResolver(Exception e) {
        this.filePath = null;
        lastError = e;
    }

    public UploadFileResolver(Context context, Intent intent, String fNameAbs, TaggedValue request) throws IOException {
        // request must be non-null. Restores, a missing intent and an empty or "/" path leave filePath
        // null without copying.
        if ("restore".equals(request.action) || intent == null || fNameAbs==null || fNameAbs.equals("") || fNameAbs.equals("/")) {
            filePath = null;
        } else {
            // Keeps only the last name segment, so /a/b/report.csv is copied as report.csv.
            String fNameOnly = new File(fNameAbs).getName();
            File rootPath = context.getExternalFilesDir(null);
            File tempFolder = new File(rootPath, "temp");
            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }
            File fDest;
            Uri uri = null;
            if (intent.getData() != null) {
                uri = intent.getData();
            } else {
                // fall back to the uri passed as extra
                String uriString = intent.getStringExtra("com.fendatix.timerec.cloud.UPLOAD_FILE_URI");
                if (DatabaseIndexer.isNotEmpty(uriString)) {
                    uri = Uri.parse(uriString);
                }
            }
            if (uri == null) {
                throw new IOException("No upload file uri");
            }
            // up to three attempts, waiting longer after each failure
            IOException failure = null;
            // If attempt 1 fails the thread sleeps 1000 ms, after attempt 2 it sleeps 2000 ms, and
            // a third failure is rethrown with no wait.
            for (int i = 1; i <= 3; i++) {
                try {
                    fDest = ComponentRegistry.copyToFile(context, uri, tempFolder, fNameOnly);
                } catch (IOException e) {
                    failure = e;
                    if (i < 3) {
                        SystemClock.sleep(i*1000L);
                    }
                    continue;
                }
                filePath = fDest.getAbsolutePath();
                return;
            }
            // Only reached after three failed copies, so failure holds the last exception.
            throw failure;
        }
    }

}

/*
 * Reads a sync request's string extras, all under one shared key prefix, into final fields. It
 * resolves the file path through UploadFileResolver, tagged with the request's action. An extra
 * that is absent leaves its field null.
 */
package app.dropbox;

import app.util.TaggedValue;
import cloud.zallario.UploadFileResolver;

import android.content.Intent;

import com.fendatix.timerec.utility.dropbox.DropboxActivity;

/**
 * Parameters of a request passed by Intent
 */
public final class SyncRequest {

    public final String action;
    public final String resolvedPath;
    public final String subfolder;
    public final String nameInDropbox;

    public final String nameOnSdCard;
    public final String calledByPackage;

    public SyncRequest(final DropboxActivity activity, Intent intent) {
        String location = "com.fendatix.timerecording.";
        this.action = intent.getStringExtra(location + "ACTION");
        // action must be read first because it becomes the resolver's tag.
        UploadFileResolver filer = UploadFileResolver.fromIntent(activity, intent, new TaggedValue(1, this.action));
        this.resolvedPath = filer.filePath;
        this.subfolder = intent.getStringExtra(location + "SUBFOLDER");
        this.nameInDropbox = intent.getStringExtra(location + "NAME_IN_DROPBOX");
        this.nameOnSdCard = intent.getStringExtra(location + "NAME_ON_SD_CARD");
        this.calledByPackage = intent.getStringExtra(location + "CALLED_BY_PKG");
    }
}

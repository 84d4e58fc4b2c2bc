package app.dropbox;

import android.content.Context;

import androidx.work.impl.WorkDatabase_Impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.registry.ComponentRegistry;
import app.work.AppLinkUtils;
import app.work.FileUploader;
import remote.NetworkException;
import remote.RemoteDownload;
import remote.ServerException;
import session.DropboxSession;

/**
 * Uploads to Dropbox; an instance is a statement holder of the work database.
 */
public final class DatabaseIndexer {

	public final WorkDatabase_Impl database;
	public final int kind;

	public DatabaseIndexer(WorkDatabase_Impl database, int kind) {
		this.database = database;
		this.kind = kind;
	}

	/**
	 * Uploads the file to root/dir/name. Code 1 with the file on success; -1 when Dropbox cannot
	 * be reached, -2 for other service errors, -3 when the file is missing and -4 for other IO
	 * errors.
	 */
	public static DropboxError upload(Context context, String dir, String filePath) {
		File file = new File(filePath);
		FileUploader uploader = ComponentRegistry.getUploader(context);
		String path = AppLinkUtils.getRootFolder(context, uploader) + "/" + dir + "/" + file.getName();
		try {
			((DropboxSession) uploader.client).upload(path, file);
			return new DropboxError(file, file.length());
		} catch (ServerException e) {
			return new DropboxError(context, e instanceof NetworkException ? -1 : -2, e);
		} catch (FileNotFoundException e) {
			return new DropboxError(context, -3, e);
		} catch (IOException e) {
			return new DropboxError(context, -4, e);
		}
	}

	public static long getModifiedTime(RemoteDownload download) {
		return download.serverModified.getTime();
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}

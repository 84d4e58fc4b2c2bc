/*
 * Downloads one remote file in the background and returns it to the calling app. runInBackground
 * joins the shared root folder, folder and name into a remote path and streams the download into
 * the external files directory. It wraps either the file and its modified time or a numbered
 * failure into a DropboxError. onFinished then clears the activity's busy flag and either hands
 * back the file as a content URI with read grants or shows an error with a retry button.
 */
package app.dropbox;

import remote.InvalidTokenException;
import remote.NetworkException;
import remote.RemoteDownload;
import remote.ServerException;
import session.DropboxSession;
import app.permission.PermissionHelper;
import app.work.AppLinkUtils;
import app.work.FileUploader;
import app.network.NetworkChecker;
import cloud.zallario.FileOnlyFilter;
import fileio.FileUtil;
import app.provider.BaseFileProvider;
import app.registry.ComponentRegistry;
import task.BackgroundTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fendatix.timerec.utility.dropbox.DropboxActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class DropboxDownloadTask extends BackgroundTask {

	public final DropboxActivity activity;
	public final String folder;
	public final String name;
	public final DropboxActivity context;
	public final String fileName;

public DropboxDownloadTask(DropboxActivity activity, NetworkChecker resultExecutor, String folder, String name, DropboxActivity context, String fileName) {
		super(resultExecutor);
		this.activity = activity;
		this.folder = folder;
		this.name = name;
		this.context = context;
		this.fileName = fileName;
	}

	@Override
	public DropboxError runInBackground() {

		/*
		 * NOTE
		 * - fetches the file from remote
		 * - stores it in the external files folder
		 */

		InputStream is = null;
		OutputStream os = null;
		RemoteDownload metadata = null;
		DropboxError error = null;

		String remotePath = folder + "/" + name;

		File externalFilesDir = context.getExternalFilesDir(null);
		externalFilesDir.mkdirs();
		File targetFile = new File(externalFilesDir, fileName);

		// Any earlier local copy is removed first, so the stream below starts from an empty file.
		if (targetFile.exists()) {
			targetFile.delete();
		}

		FileUploader uploader = ComponentRegistry.getUploader(context);
		String sharedFolder = AppLinkUtils.getRootFolder(context, uploader);
		String downloadPath =sharedFolder + "/" + remotePath;

		try {

			metadata = ((DropboxSession)uploader.client).download(downloadPath);

			// write the inputStream to a FileOutputStream
			is = new BufferedInputStream(metadata.getInputStream());
			targetFile.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(targetFile));

			byte buf[] = new byte[4096];
			int read;
			// read returns -1 at the end of the stream, which ends the loop; each chunk holds at
			// most 4096 bytes.
			while ( (read = is.read(buf)) > 0) {
				os.write(buf, 0, read);
			}
			// closed here so that a failure to write the last bytes is reported
			os.close();

			final long modifiedTime = DatabaseIndexer.getModifiedTime(metadata);

			error = new DropboxError(targetFile, modifiedTime);

		}
		catch (ServerException ex) {
			// Failure codes are -1 for a NetworkException, -2 for any other server error, -3 when
			// the target file cannot be opened and -4 for other I/O errors; onFinished handles -1
			// apart from the rest.
			error = new DropboxError(context, ex instanceof NetworkException ? -1 : -2, ex);
		} catch (FileNotFoundException e) {
			error = new DropboxError(context, -3, e);
		} catch (IOException e) {
			error = new DropboxError(context, -4, e);
		} finally {
			// Closing an already closed stream has no effect, and close failures are ignored
			// because the result is already set.
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Throwable ignore) {}
		}

		// error is set on every path that reaches here; a failure caused by an invalid token
		// clears every entry in the private TimeRecUtil.prefs file.
		if (error.cause instanceof InvalidTokenException) {
			SharedPreferences pref = context.getSharedPreferences("TimeRecUtil.prefs", Context.MODE_PRIVATE);
			pref.edit().clear().apply();
		}

		return error;
	}

	@Override
	public void onFinished(final DropboxError error) {

		PermissionHelper.setBusy(activity.selfAlias, false);

		Context ctx = context;
		// A null result shows a message whose "{1}" placeholder gets the remote path;
		// Pattern.quote is needed because replaceFirst treats its first argument as a regex, in
		// which braces are special.
		if (error == null) {
			activity.showError(ctx.getString(2131361813).replaceFirst(
				Pattern.quote("{1}"), folder + "/" + name));
		}
		else if (error.code == 1) {

			Intent result = new Intent();
			File targetFile = error.file;
			result.putExtra("com.fendatix.timerecording.FILEPATH", targetFile.getAbsolutePath());
			result.putExtra("com.fendatix.timerec.cloud.LAST_MODIFIED_DATE", error.size);
			String activeAppHint = activity.settings.calledByPackage;
			Uri contentUri = null;
			try {
				// If the provider rejects the file with IllegalArgumentException, the fallback
				// deletes the plain files in the cache directory, copies the file there and builds
				// the URI for the copy.
				contentUri = BaseFileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", targetFile);
			}
			catch (IllegalArgumentException ietext) {
				// copy to cache
				File targetFile2 = new File(ctx.getCacheDir(), targetFile.getName());
				try {
					// first cleanup
					File[] list = ctx.getCacheDir().listFiles(new FileOnlyFilter());
					if (list != null) {
						for (File file : list) file.delete();
					}
					// copy needed file
					FileUtil.copy(targetFile, targetFile2);
				} catch (IOException ex) {
					throw new RuntimeException("IllegalArgumentException with cache copy failure", ex);
				}
				contentUri = BaseFileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", targetFile2);
			}

			// Read access goes to the calling package when it is known; otherwise it goes to four
			// fixed package names plus pkg1 through pkg15, 19 grants in all.
			ArrayList<String> pkgList = new ArrayList<String>();
			if (activeAppHint != null && activeAppHint.length() > 0) {
				pkgList.add(activeAppHint);
			} else {
				pkgList.add("com.fendatix.timerecording");
				pkgList.add("com.fendatix.timerecording.pro");
				pkgList.add("com.fendatix.timerecording.i18n");
				pkgList.add("com.fendatix.timerecording.i18n.pro");

				for (int k = 1; k <= 15; k++) {
					pkgList.add("com.fendatix.timerecording.pkg"+k);
				}

			}

			for (String pkg : pkgList) {
				ctx.grantUriPermission(pkg, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			result.setData(contentUri);
			activity.setResult(Activity.RESULT_OK, result);
			DropboxActivity.handleStartup(activity, 2131361811);
		} else if (error.code == -1) {
			activity.showError(error.toDisplayText(ctx));
			DropboxActivity.addRetryButton(activity);
		} else {
			activity.showError(DropboxError.describe(error));
			DropboxActivity.addRetryButton(activity);
		}
	}

}

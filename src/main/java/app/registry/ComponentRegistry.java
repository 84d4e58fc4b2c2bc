package app.registry;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Trace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

import app.work.FileUploader;
import session.DropboxSession;
import work.WorkDatabaseHolder;

public final class ComponentRegistry {

	/**
	 * The installed version code of a package, or 0 when it is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		if (packageName == null) {
			return 0;
		}
		try {
			return (int) context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * A Dropbox client over the token stored at sign-in.
	 */
	public static FileUploader getUploader(Context context) {
		String token = context.getSharedPreferences("TimeRecUtil.prefs", Context.MODE_PRIVATE).getString("PKCE_ACCESS_TOKEN", null);
		return new FileUploader(new DropboxSession(token));
	}

	/**
	 * Copies a content or file uri to dir/name.
	 */
	public static File copyToFile(Context context, Uri uri, File dir, String name) throws IOException {
		File target = new File(dir, name);
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			if (in == null) {
				throw new IOException("Cannot open " + uri);
			}
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return target;
	}

	/**
	 * Runs the operation on the executor, traced under its label.
	 */
	public static void launchOperation(WorkDatabaseHolder tracer, String label, Executor executor, Runnable operation) {
		executor.execute(() -> {
			Trace.beginSection(label);
			try {
				operation.run();
			} finally {
				Trace.endSection();
			}
		});
	}
}

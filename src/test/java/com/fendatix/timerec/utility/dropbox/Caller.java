package com.fendatix.timerec.utility.dropbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dropbox.core.android.AuthActivity;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import session.DropboxSession;

/** What a caller app and the device give the tests. */
public final class Caller {

	public static final String EXTRA = "com.fendatix.timerecording.";

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh folder for the Dropbox stand-in, and no sign-in result left over. */
	public static File dropbox(TemporaryFolder tmp) throws IOException {
		File dir = tmp.newFolder("dropbox");
		System.setProperty("dropbox.stub.dir", dir.getPath());
		AuthActivity.result = null;
		return dir;
	}

	/** Links Dropbox: a token the stand-in issued, stored as the sign-in stores it. */
	public static String link() throws Exception {
		String token = DropboxSession.issueToken("dbid:test");
		app().getSharedPreferences("TimeRecUtil.prefs", 0).edit().putString("PKCE_ACCESS_TOKEN", token).commit();
		return token;
	}

	/** A request for action on the subfolder "backups", with the file as FILEPATH and data uri. */
	public static Intent request(Class<?> target, String action, File file) {
		Intent intent = new Intent(app(), target);
		intent.putExtra(EXTRA + "ACTION", action);
		intent.putExtra(EXTRA + "SUBFOLDER", "backups");
		if (file != null) {
			intent.putExtra(EXTRA + "FILEPATH", file.getPath());
			intent.setData(Uri.fromFile(file));
		}
		return intent;
	}

	public static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.setLongVersionCode(versionCode);
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	public static void allowNotifications() {
		shadowOf(app()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
	}

	/**
	 * FileProvider keeps each authority's roots in a static cache, while Robolectric gives each
	 * test a new data folder.
	 */
	public static void clearFileProviderRoots() throws ReflectiveOperationException {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Lets background work and the main looper run until both are quiet. */
	public static void settle() {
		launcher.Launcher.settle();
	}
}

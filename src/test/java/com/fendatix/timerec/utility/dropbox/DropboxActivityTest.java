/*
 * Exercises DropboxActivity and DropboxLoginActivity under Robolectric against a Dropbox account
 * whose files sit in a folder set up from each test's temporary folder. The tests check the status
 * text, the token preferences, the files in that folder and each screen's result or next intent.
 * Each test builds a screen from an intent, calls settle, then acts on its views or its popup
 * menu. Sign-in passes through AuthActivity's static result field, which the login screen reads,
 * so a test that wants a given outcome sets that field before the screen starts. Pausing and
 * resuming a controller stands in for coming back to the screen from another app.
 */
package com.fendatix.timerec.utility.dropbox;

import static com.fendatix.timerec.utility.dropbox.Caller.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.fendatix.common.postnotification.PostNotificationPermissionActivity;
import com.fendatix.timerec.utility.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import remote.InvalidTokenException;
import session.DropboxSession;

@RunWith(RobolectricTestRunner.class)
public class DropboxActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The Dropbox account's files: tests place files to restore under backups/ here and look for
	 * uploaded backups in the same place.
	 */
	File dropbox;
	/**
	 * The preferences the screens keep the PKCE tokens in; tests read it to check linking.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		dropbox = Caller.dropbox(tmp);
		clearFileProviderRoots();
		prefs = app().getSharedPreferences("TimeRecUtil.prefs", 0);
		allowNotifications();
	}

	/**
	 * setup() runs create, start and resume, and settle follows, so callers assert on status and
	 * result straight away.
	 */
	ActivityController<DropboxActivity> start(Intent intent) {
		ActivityController<DropboxActivity> controller = Robolectric.buildActivity(DropboxActivity.class, intent).setup();
		settle();
		return controller;
	}

	String status(Activity activity) {
		return ((TextView) activity.findViewById(R.id.dropboxStatus)).getText().toString();
	}

	ViewGroup advices(Activity activity) {
		return activity.findViewById(R.id.layoutAdvices);
	}

	/** The button the screen put right after the status, where it adds its retry button. */
	TextView belowStatus(DropboxActivity activity) {
		// Takes the sibling after statusView in its own parent; if the status is the last child,
		// getChildAt gives null and the caller's click throws.
		ViewGroup parent = (ViewGroup) activity.statusView.getParent();
		return (TextView) parent.getChildAt(parent.indexOfChild(activity.statusView) + 1);
	}

	@Test
	public void linkSignsInStoresTokensAndReplacesTheLinkButton() {
		ActivityController<DropboxActivity> screen = start(new Intent(app(), DropboxActivity.class));
		DropboxActivity activity = screen.get();
		assertEquals(View.VISIBLE, activity.actionButton.getVisibility());

		activity.actionButton.performClick();
		// Robolectric only records started activities, so the login intent is built into a screen
		// by hand.
		Intent login = shadowOf(activity).getNextStartedActivity();
		ActivityController<DropboxLoginActivity> loginScreen = Robolectric.buildActivity(DropboxLoginActivity.class, login).setup();
		Intent auth = shadowOf(loginScreen.get()).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
		// Building AuthActivity runs its onCreate, which fills AuthActivity.result and finishes at
		// once.
		assertTrue(Robolectric.buildActivity(AuthActivity.class, auth).setup().get().isFinishing());
		// Pause and resume mimic returning from sign-in, when the login screen picks up that
		// result.
		loginScreen.pause().resume();

		assertTrue(status(loginScreen.get()).startsWith(app().getString(R.string.dropbox_login_success)));
		assertNotNull(prefs.getString("PKCE_ACCESS_TOKEN", null));
		assertNotNull(prefs.getString("PKCE_REFRESH_TOKEN", null));
		assertTrue(prefs.getLong("PKCE_EXPIRES_AT", 0) > System.currentTimeMillis());
		loginScreen.get().findViewById(R.id.dropboxStatus).performClick();
		assertTrue(loginScreen.get().isFinishing());

		// linked: the link button has become the retry button of manual mode
		screen.pause().resume();
		// The pause and resume above let the main screen re-check the link before its button text
		// is read.
		assertEquals(app().getString(R.string.dialog_retry), activity.actionButton.getText().toString());
	}

	@Test
	public void signInResultWithoutTokensShowsFailure() {
		// A result with no extras carries no tokens; setting the static field before setup makes
		// the login screen read it at once.
		AuthActivity.result = new Intent();
		DropboxLoginActivity login = Robolectric.buildActivity(DropboxLoginActivity.class).setup().get();
		assertTrue(status(login).startsWith(app().getString(R.string.dropbox_login_fail)));
		assertTrue(prefs.getAll().isEmpty());
	}

	@Test
	public void backupUploadsTheFileAndFinishes() throws Exception {
		link();
		File file = write(tmp.newFile("work.db"), "day 1");
		DropboxActivity activity = start(request(DropboxActivity.class, "backup", file)).get();

		assertEquals("day 1", read(new java.io.FileInputStream(new File(dropbox, "backups/work.db"))));
		assertEquals(app().getString(2131361818), ShadowToast.getTextOfLatestToast());
		assertEquals(app().getString(2131361818), status(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backupWithoutFileShowsErrorAndOneOkButton() throws Exception {
		link();
		DropboxActivity activity = start(request(DropboxActivity.class, "export", null)).get();
		assertEquals("Upload error (no filename)", status(activity));
		// Called directly: with no file the screen is expected to add exactly one button, and that
		// button closes it.
		activity.addExtraButton();
		assertEquals(1, advices(activity).getChildCount());
		advices(activity).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void revokedTokenShowsErrorClearsPrefsAndRetryOffersLink() throws Exception {
		// link() returns the access token it stored; reset revokes it, so the upload fails with
		// InvalidTokenException.
		new DropboxSession(link()).reset();
		File file = write(tmp.newFile("work.db"), "day 1");
		DropboxActivity activity = start(request(DropboxActivity.class, "backup", file)).get();

		assertTrue(status(activity), status(activity).contains(InvalidTokenException.class.getName()));
		assertTrue(prefs.getAll().isEmpty());
		TextView retry = belowStatus(activity);
		// The retry button shows the retry text upper-cased; clicking it brings back the link
		// button instead of retrying, and nothing reaches the folder.
		assertEquals(app().getString(R.string.dialog_retry).toUpperCase(), retry.getText().toString());
		retry.performClick();
		assertEquals(View.VISIBLE, activity.actionButton.getVisibility());
		assertFalse(new File(dropbox, "backups/work.db").exists());
	}

	/**
	 * Restores Dropbox file backups/saved.db onto the device as nameOnDevice for the caller
	 * package; request gets no local file because the names travel as extras.
	 */
	Intent restore(String nameOnDevice, String caller) {
		Intent intent = request(DropboxActivity.class, "restore", null);
		intent.putExtra(EXTRA + "NAME_IN_DROPBOX", "saved.db");
		intent.putExtra(EXTRA + "NAME_ON_SD_CARD", nameOnDevice);
		intent.putExtra(EXTRA + "CALLED_BY_PKG", caller);
		return intent;
	}

	@Test
	public void restoreReturnsTheFileSharedWithTheCaller() throws Exception {
		link();
		File saved = write(new File(dropbox, "backups/saved.db"), "saved data");
		// Version code 80000 is accepted while 77000 in the update test is not, so the screen's
		// minimum lies above 77000 and at most 80000.
		install("com.fendatix.timerecording", 80000);
		DropboxActivity activity = start(restore("local.db", "com.fendatix.timerecording")).get();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		File local = new File(app().getExternalFilesDir(null), "local.db");
		// The path is the device name under the app's external files folder; the date is the
		// Dropbox file's modification time.
		assertEquals(local.getAbsolutePath(), result.getStringExtra(EXTRA + "FILEPATH"));
		assertEquals(saved.lastModified(), result.getLongExtra("com.fendatix.timerec.cloud.LAST_MODIFIED_DATE", 0));
		// The data URI comes from the app's file provider and reads back the restored content.
		assertEquals("com.fendatix.timerec.utility.fileprovider", result.getData().getAuthority());
		assertEquals("saved data", read(app().getContentResolver().openInputStream(result.getData())));
		assertEquals(app().getString(2131361811), status(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restoreOfMissingFileShowsErrorAndRetryRunsItAgain() throws Exception {
		link();
		install("com.fendatix.timerecording", 80000);
		DropboxActivity activity = start(restore("local.db", "com.fendatix.timerecording")).get();
		// Nothing is at backups/saved.db yet, so the status starts with error code -2 and the
		// exception class.
		assertTrue(status(activity), status(activity).startsWith("Error code -2: remote.ServerException"));

		write(new File(dropbox, "backups/saved.db"), "late");
		belowStatus(activity).performClick();
		settle();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void oldCallerGetsUpdateWarningThatOpensItsStorePage() throws Exception {
		link();
		write(new File(dropbox, "backups/saved.db"), "saved data");
		install("com.fendatix.timerecording", 77000);
		ActivityController<DropboxActivity> screen = start(restore("local.db", "com.fendatix.timerecording"));
		DropboxActivity activity = screen.get();

		// An old caller gets nothing restored; the update warning comes first among the advices.
		assertFalse(new File(app().getExternalFilesDir(null), "local.db").exists());
		TextView warning = (TextView) advices(activity).getChildAt(0);
		assertTrue(warning.getText().toString().startsWith(app().getString(R.string.noti_reconnect_app_update)));
		warning.performClick();
		assertEquals("market://details?id=com.fendatix.timerecording", shadowOf(activity).getNextStartedActivity().getDataString());
		// finishWhenNoItems lets the screen close once no warnings remain; resuming while the
		// caller is still old keeps it open.
		assertTrue(activity.finishWhenNoItems);
		screen.pause().resume();
		assertFalse(activity.isFinishing());

		install("com.fendatix.timerecording", 80000);
		screen.pause().resume();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void permissionWarningOpensPermissionScreenAndScreenClosesOnceAllowed() throws Exception {
		shadowOf(app()).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
		link();
		File file = write(tmp.newFile("work.db"), "day 1");
		ActivityController<DropboxActivity> screen = start(request(DropboxActivity.class, "backup", file));
		DropboxActivity activity = screen.get();
		assertFalse(activity.isFinishing());

		TextView warning = (TextView) advices(activity).getChildAt(0);
		assertTrue(warning.getText().toString().startsWith(app().getString(R.string.noti_reconnect_google_backup)));
		warning.performClick();
		assertEquals(PostNotificationPermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		screen.pause().resume();
		assertFalse(activity.isFinishing());
		allowNotifications();
		screen.pause().resume();
		assertTrue(activity.isFinishing());
	}

	/** Opens the overflow menu from the cancel button and picks the item. */
	void menu(DropboxActivity activity, int itemId) {
		activity.findViewById(R.id.dropboxCancel).performClick();
		// The item's listener is called directly on the last popup shown instead of by a tap.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		settle();
	}

	@Test
	public void clearCacheAsksThenRevokesTokenAndClearsPrefs() throws Exception {
		String token = link();
		DropboxActivity activity = start(new Intent(app(), DropboxActivity.class)).get();

		// Item 1 asks for confirmation; the negative button must leave the link and the stored
		// token as they were.
		menu(activity, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(activity.dismissed);
		assertEquals(token, prefs.getString("PKCE_ACCESS_TOKEN", null));

		menu(activity, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming clears every preference, shows the cleared message and hides the cancel
		// button.
		assertTrue(prefs.getAll().isEmpty());
		assertEquals(app().getString(R.string.dropbox_cache_cleared), status(activity));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.dropboxCancel).getVisibility());
		assertThrows(InvalidTokenException.class, () -> new DropboxSession(token).getAccount());
	}

	@Test
	public void batteryItemOpensTheOptimisationSettings() {
		DropboxActivity activity = start(new Intent(app(), DropboxActivity.class)).get();
		menu(activity, 3);
		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** The texts of the info panel's lines. */
	String panel() {
		// The info dialog's layout sits in its custom frame; every child must be a TextView or the
		// cast throws, and each text is followed by '|'.
		ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
		ViewGroup layout = (ViewGroup) custom.getChildAt(0);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			text.append(((TextView) layout.getChildAt(i)).getText()).append('|');
		}
		return text.toString();
	}

	@Test
	public void infoShowsVersionAndTheLinkedAccount() throws Exception {
		link();
		DropboxActivity activity = start(new Intent(app(), DropboxActivity.class)).get();
		menu(activity, 4);
		// Item 4 opens the info panel of five lines: label, version, an empty line, label,
		// account; the empty third line shows as the doubled bar in "1||Dropbox".
		assertEquals("Version:|1||Dropbox account:|dbid:test|", panel());
	}

	@Test
	public void infoShowsOfflineTextWithoutNetwork() throws Exception {
		link();
		// With no active network the panel is expected to end with the offline text in guillemets
		// where the account would be.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		DropboxActivity activity = start(new Intent(app(), DropboxActivity.class)).get();
		menu(activity, 4);
		assertTrue(panel(), panel().endsWith("|\u00ab " + app().getString(2131361827) + " \u00bb|"));
	}
}

/*
 * Robolectric tests of several screens: the notification permission screen, the info screen with
 * its store and help links, the dialog about the kept Dropbox token, and a restore whose local
 * name leads outside its folder. Each test builds the activity through its full setup, acts on its
 * views, and checks the intents it starts or returns.
 */
package com.fendatix.common;

import static com.fendatix.timerec.utility.dropbox.Caller.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.fendatix.common.postnotification.PostNotificationPermissionActivity;
import com.fendatix.info.InfoActivity;
import com.fendatix.timerec.utility.R;
import com.fendatix.timerec.utility.dropbox.DropboxActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void permissionScreenAsksOpensSettingsAndFinishesOnceGranted() {
		PostNotificationPermissionActivity activity = Robolectric.buildActivity(PostNotificationPermissionActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Setup already asks for POST_NOTIFICATIONS, with request code 51.
		assertEquals(51, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
		assertEquals(app().getString(R.string.postnotificationAllowPermission2), activity.permissionButton.getText().toString());

		// The details button opens the system's settings page for this app, addressed by a package
		// uri.
		activity.detailsButton.performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals("package:" + app().getPackageName(), details.getDataString());
		// The menu item with id 53 opens the notification settings instead, naming the app in an
		// extra rather than in the data.
		activity.onOptionsItemSelected(new RoboMenuItem(53));
		Intent notifications = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
		assertEquals(app().getPackageName(), notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));

		// The permission is granted first, then a result of 0 (PackageManager.PERMISSION_GRANTED)
		// is delivered. That must put a check mark on the button, disable it and finish the
		// screen.
		allowNotifications();
		activity.onRequestPermissionsResult(51, request.requestedPermissions, new int[]{0});
		assertTrue(activity.permissionButton.getText().toString().endsWith(" \u2713"));
		assertFalse(activity.permissionButton.isEnabled());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void infoScreenLinksToStorePagesAndHelp() {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		TextView play = activity.findViewById(R.id.infoLinkPlay);
		assertEquals("\u2022 " + app().getString(R.string.infoButtonPlay), play.getText().toString());
		// The link text is a bullet, a space and the label, with the bold span starting at the
		// bullet.
		assertEquals(Typeface.BOLD, ((Spanned) play.getText()).getSpans(0, 1, StyleSpan.class)[0].getStyle());
		activity.findViewById(R.id.infoLinkPro).performClick();
		assertEquals("market://details?id=com.fendatix.timerecording.pro", shadowOf(activity).getNextStartedActivity().getDataString());

		TextView help = activity.findViewById(R.id.infoLinkGoogleDrive);
		Spanned text = (Spanned) help.getText();
		assertEquals("Help: Backup and restore with Dropbox", text.toString());
		// Only the title after the prefix is underlined, so the span's start and end are checked
		// against that substring.
		UnderlineSpan underline = text.getSpans(0, text.length(), UnderlineSpan.class)[0];
		assertEquals("Backup and restore with Dropbox", text.subSequence(text.getSpanStart(underline), text.getSpanEnd(underline)).toString());
		help.performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/en.html"));
	}

	@Test
	public void tokenDialogKeepsTheTokenOrShowsTheDropboxScreen() {
		FileTransferTokenActivity keep = Robolectric.buildActivity(FileTransferTokenActivity.class).setup().get();
		// The dialog's custom panel holds the explanatory text as its first child.
		android.view.ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
		String text = ((TextView) custom.getChildAt(0)).getText().toString();
		assertTrue(text, text.startsWith(app().getString(R.string.app_name) + " keeps a Dropbox token"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// settle lets any work queued by the click run before finishing is checked.
		settle();
		assertTrue(keep.isFinishing());

		FileTransferTokenActivity renew = Robolectric.buildActivity(FileTransferTokenActivity.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The positive button keeps the activity open and shows its Dropbox sign-in button
		// instead.
		assertFalse(renew.isFinishing());
		assertEquals(View.VISIBLE, renew.findViewById(R.id.dropboxLoginButton).getVisibility());
	}

	@Test
	public void restoredFileOutsideTheRootsIsSharedThroughTheCache() throws Exception {
		// Roots cached by an earlier test would point at that test's data folder.
		clearFileProviderRoots();
		File dropbox = dropbox(tmp);
		link();
		allowNotifications();
		write(new File(dropbox, "backups/saved.db"), "saved data");
		Intent intent = request(DropboxActivity.class, "restore", null);
		intent.putExtra(EXTRA + "NAME_IN_DROPBOX", "saved.db");
		// The local name starts with .., leaving the usual folder. The result is then expected as
		// a content uri under the provider's cache path that still reads back the restored text.
		intent.putExtra(EXTRA + "NAME_ON_SD_CARD", "../outside.db");
		DropboxActivity activity = Robolectric.buildActivity(DropboxActivity.class, intent).setup().get();
		// settle lets the restore's background work finish before the result intent is read.
		settle();

		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(result.getDataString(), result.getDataString().startsWith("content://com.fendatix.timerec.utility.fileprovider/cache/"));
		assertEquals("saved data", read(app().getContentResolver().openInputStream(result.getData())));
	}
}

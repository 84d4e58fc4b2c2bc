/*
 * Drives one app entry under Robolectric from system properties: launch shapes the environment
 * from app.* flags, start opens the chosen entry, then each app.tap label either starts another
 * entry (when prefixed by @) or is tapped and followed by report. Open screens sit on a stack of
 * ActivityControllers. open pauses and stops the screen below a new one, and report pops finished
 * screens and resumes the next, as Android's back stack would. settle must run before any state is
 * read, so the executor pool, the WorkScheduler thread and the main looper have drained. toasts,
 * broadcasts and seen carry over between report calls, so toasts, broadcasts, notifications and
 * permission requests are printed only when new.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import app.executor.AppExecutors;
import scheduler.WorkScheduler;

import com.fendatix.common.FileTransferTokenActivity;
import com.fendatix.common.postnotification.PostNotificationPermissionActivity;
import com.fendatix.info.InfoActivity;
import com.fendatix.timerec.utility.dropbox.Caller;
import com.fendatix.timerec.utility.dropbox.DropboxActivity;
import com.fendatix.timerec.utility.dropbox.DropboxLoginActivity;
import com.fendatix.timerec.utility.dropbox.DropboxUploadReceiver;
import com.fendatix.timerec.utility.dropbox.DropboxUploadService;

/**
 * Starts one entry of the app with Robolectric as Android, taps the buttons named in app.tap in
 * order, starts each screen the app asks for, and prints what the screens show, the result they
 * set, and the broadcasts and notifications sent. It asserts nothing. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * Prefix of every intent extra key; callerIntent appends a suffix such as "ACTION" to it.
	 */
	static final String EXTRA = "com.fendatix.timerecording.";

	/**
	 * The Robolectric application; the shadows for activities, broadcasts and permissions are all
	 * read from it.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Screens in the order opened, with the top one at the head via push, peek and pop.
	 */
	final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * Notifications and permission requests already printed; add returns false for one already
	 * present, so it is skipped.
	 */
	final Set<Object> seen = new HashSet<>();
	/**
	 * Toast count at the last report; a toast is printed only when the count has grown past this.
	 */
	int toasts;
	/**
	 * Broadcasts already printed; report prints only the part of the list from this index on.
	 */
	int broadcasts;

	@Test
	public void launch() {
		// Mounted storage is what PermissionHelper.hasStorage checks for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Boolean.getBoolean is true only when the property equals "true", ignoring case; a null
		// active network makes NetworkChecker.isConnected return false.
		if (Boolean.getBoolean("app.offline")) {
			shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		if (Boolean.getBoolean("app.notificationsAllowed")) {
			Caller.allowNotifications();
		}
		// Integer.getInteger falls back to 0 when app.callerVersion is absent or not an integer.
		String caller = System.getProperty("app.callerPkg");
		if (caller != null) {
			Caller.install(caller, Integer.getInteger("app.callerVersion", 0));
		}
		// With no app.entry this is "dropbox", which screenClass sends to its default branch,
		// DropboxActivity.
		start(System.getProperty("app.entry", "dropbox"));
		// An empty app.tap splits to a single "" that isBlank skips; for example "@login,OK,
		// Allow" starts login, then taps OK, then taps Allow.
		for (String label : System.getProperty("app.tap", "").split(",")) {
			if (label.trim().startsWith("@")) {
				start(label.trim().substring(1));
			} else if (!label.isBlank()) {
				tap(label.trim());
				// Only taps need this call, because start already ends with report.
				report();
			}
		}
		System.out.println("== end");
	}

	/** Starts an entry: a screen, the receiver (as the caller's ordered broadcast) or the service. */
	void start(String entry) {
		System.out.println("== start " + entry);
		switch (entry) {
			case "receiver":
				// The anonymous receiver runs last in the ordered broadcast, after
				// DropboxUploadReceiver; getResultExtras(true) creates an empty bundle when none
				// was set, so it never prints null.
				app.sendOrderedBroadcast(callerIntent(DropboxUploadReceiver.class), null, new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						System.out.println("receiver result: " + getResultExtras(true));
					}
				}, null, 0, null, null);
				// The count taken here includes the ordered broadcast just sent, so report lists
				// only broadcasts the app sends afterwards.
				broadcasts = shadowOf(app).getBroadcastIntents().size(); // the caller's own
				break;
			case "service":
				// create and then startCommand with flags 0 and start id 1, as Android would run a
				// started service.
				ServiceController<DropboxUploadService> service = Robolectric.buildService(DropboxUploadService.class, callerIntent(DropboxUploadService.class)).create().startCommand(0, 1);
				// Background work must finish before the foreground notification and the stop
				// state are read.
				settle();
				Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
				System.out.println("foreground: " + (foreground == null ? null : foreground.extras.getCharSequence(Notification.EXTRA_TITLE)));
				System.out.println("stopped itself: " + shadowOf(service.get()).isStoppedBySelf());
				break;
			default:
				// Any other name is treated as a screen; screenClass maps unknown names to
				// DropboxActivity.
				open(callerIntent(screenClass(entry)));
		}
		report();
	}

	static Class<?> screenClass(String entry) {
		switch (entry) {
			case "login": return DropboxLoginActivity.class;
			case "info": return InfoActivity.class;
			case "permission": return PostNotificationPermissionActivity.class;
			case "token": return FileTransferTokenActivity.class;
			default: return DropboxActivity.class;
		}
	}

	/** The intent a caller app sends, from the app.* properties. */
	Intent callerIntent(Class<?> target) {
		// An explicit intent to the target class inside this app; each property that is set
		// becomes one extra.
		Intent intent = new Intent(app, target);
		// Each pair is a property name and the extra suffix its value is stored under, as a
		// String.
		String[][] extras = {{"app.action", "ACTION"}, {"app.subfolder", "SUBFOLDER"}, {"app.nameInDropbox", "NAME_IN_DROPBOX"},
				{"app.nameOnDevice", "NAME_ON_SD_CARD"}, {"app.callerPkg", "CALLED_BY_PKG"}};
		for (String[] extra : extras) {
			if (System.getProperty(extra[0]) != null) intent.putExtra(EXTRA + extra[1], System.getProperty(extra[0]));
		}
		// Version codes are put as int extras, not as Strings.
		if (Integer.getInteger("app.callerVersion") != null) {
			intent.putExtra(EXTRA + "CALLED_BY_VERSION_CODE", Integer.getInteger("app.callerVersion").intValue());
		}
		if (Integer.getInteger("app.featureVersion") != null) {
			intent.putExtra(EXTRA + "CALLED_BY_FEATURE_VERSION_CODE", Integer.getInteger("app.featureVersion").intValue());
		}
		// The file goes both as an absolute path extra and as a file: URI in the data; a relative
		// path resolves against the working directory.
		String file = System.getProperty("app.file");
		if (file != null) {
			intent.putExtra(EXTRA + "FILEPATH", new File(file).getAbsolutePath());
			intent.setData(Uri.fromFile(new File(file)));
		}
		return intent;
	}

	@SuppressWarnings("unchecked")
	void open(Intent intent) {
		// Follows Android's order: the old screen pauses, the new one runs through setup (create,
		// start, resume and become visible), and then the old one stops.
		ActivityController<? extends Activity> below = screens.peek();
		if (below != null) below.pause();
		// The cast is unchecked because classOf returns Class<?>.
		screens.push(Robolectric.buildActivity((Class<Activity>) classOf(intent), intent).setup());
		if (below != null) below.stop();
		System.out.println("-- screen " + intent.getComponent().getShortClassName());
	}

	/**
	 * Loads the activity class named by the intent's component; a missing class is rethrown as
	 * IllegalStateException.
	 */
	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets background work and the main looper run until both are quiet. */
	public static void settle() {
		// Cast to ThreadPoolExecutor so that its active count and queue can be read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AppExecutors.getInstance().executorHub.executorService;
		// Stops after 3 consecutive quiet rounds, or after 500 rounds at most (about 10 seconds of
		// 20 ms sleeps plus the work itself); any busy round resets quiet to 0.
		for (int quiet = 0, round = 0; quiet < 3 && round < 500; round++) {
			try {
				// Blocks until an empty task submitted to that thread has completed.
				if (WorkScheduler.instance != null) WorkScheduler.instance.serialExecutor.thread.submit(() -> { }).get();
				Thread.sleep(20);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Busy state is read before idling, so a round that ran main-looper messages never
			// counts as quiet; those messages may post new work that the next round sees.
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** Follows the screens the app starts and closes, as Android would, then prints the top one. */
	void report() {
		// Drains all work first, so that started activities, finish calls and results are all
		// visible.
		settle();
		// Passes repeat until one neither opens nor closes a screen, since a new screen may finish
		// at once and a closing one may start another.
		for (boolean changed = true; changed; ) {
			changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				// Only activities of this app's own package are opened; other intents are printed,
				// except permission requests, which tap answers through Allow or Deny.
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					open(next);
					settle();
					changed = true;
				} else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
					System.out.println("Android opens: " + next.getAction() + " " + next.getDataString() + " " + next.getExtras());
				}
			}
			// Closes screens from the top while they are finishing; the result code and intent are
			// read before destroy.
			while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
				ActivityController<? extends Activity> closed = screens.pop();
				ShadowActivity shadow = shadowOf(closed.get());
				System.out.println("-- closed " + closed.get().getLocalClassName() + ", result " + shadow.getResultCode()
						+ (shadow.getResultIntent() == null ? "" : " " + shadow.getResultIntent().getData() + " " + shadow.getResultIntent().getExtras()));
				closed.pause().stop().destroy();
				// The screen below comes back through restart and resume, as it does when the one
				// above it closes.
				if (!screens.isEmpty()) screens.peek().restart().resume();
				settle();
				changed = true;
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		toasts = ShadowToast.shownToastCount();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Prints only broadcasts sent since the last report.
		for (Intent intent : sent.subList(broadcasts, sent.size())) {
			System.out.println("broadcast: " + intent.getAction() + " to " + intent.getComponent() + " " + intent.getExtras());
		}
		broadcasts = sent.size();
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			if (seen.add(n)) {
				System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		// With no screen left there is nothing more to print.
		if (screens.isEmpty()) return;
		Activity top = screens.peek().get();
		System.out.println("screen " + top.getLocalClassName() + (top.getTitle() == null ? "" : " \"" + top.getTitle() + "\""));
		print(top.getWindow().getDecorView(), "  ");
		// A fresh menu is built on each call, so the items reflect the screen's current state.
		RoboMenu menu = menu(top);
		for (int i = 0; i < menu.size(); i++) System.out.println("  menu: " + menu.getItem(i).getTitle());
		ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
		// Each request object is printed once, though the shadow keeps returning the last one.
		if (request != null && seen.add(request)) {
			System.out.println("  Android asks to allow " + String.join(", ", request.requestedPermissions) + " (tap Allow or Deny)");
		}
		// Only the latest dialog is checked, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		if (popup != null && shadowOf(popup).isShowing()) {
			for (int i = 0; i < popup.getMenu().size(); i++) System.out.println("  popup: " + popup.getMenu().getItem(i).getTitle());
		}
	}

	/**
	 * Lets the activity fill a new RoboMenu through onCreateOptionsMenu; the return value is
	 * ignored, so the items added are kept even when it returns false.
	 */
	static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * Hidden views skip their whole subtree; Button is tested before TextView because Button
	 * extends TextView; TextViews with empty text print nothing.
	 */
	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
		} else if (view instanceof Button) {
			System.out.println(indent + "[" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText() + (view.hasOnClickListeners() ? "  (tap)" : ""));
		}
	}

	/** Taps what shows the label: a popup item, a dialog button, a menu item or a view. */
	void tap(String label) {
		// Tries targets in this order: permission prompt, popup item, dialog view, options menu
		// item, then a view on the screen; the first match ends the tap.
		System.out.println("== tap " + label);
		Activity top = screens.isEmpty() ? null : screens.peek().get();
		ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
		// Allow and Deny count as answers only while the top screen has a permission request;
		// otherwise the label falls through to the other matches.
		if (request != null && (label.equalsIgnoreCase("Allow") || label.equalsIgnoreCase("Deny"))) {
			boolean allow = label.equalsIgnoreCase("Allow");
			// Grants before the callback, so permission checks made inside
			// onRequestPermissionsResult already see the grant.
			if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			// 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED, one entry for
			// each permission requested.
			java.util.Arrays.fill(results, allow ? 0 : -1);
			top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			return;
		}
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		if (popup != null && shadowOf(popup).isShowing()) {
			for (int i = 0; i < popup.getMenu().size(); i++) {
				MenuItem item = popup.getMenu().getItem(i);
				// Popup and menu titles must match the whole label, ignoring case, while views
				// match on a substring.
				if (label.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
					popup.dismiss();
					shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
					return;
				}
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// When no dialog view matches, the tap goes on to the options menu and the screen.
		if (dialog != null && dialog.isShowing() && click(dialog.getWindow().getDecorView(), label)) return;
		if (top == null) return;
		RoboMenu menu = menu(top);
		for (int i = 0; i < menu.size(); i++) {
			if (label.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
				top.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		}
		if (!click(top.getWindow().getDecorView(), label)) System.out.println("nothing shows " + label);
	}

	/**
	 * Depth first, it clicks the first visible TextView or Button that has a click listener and
	 * contains the label, ignoring case; for example "ok" also matches "Book". It returns
	 * performClick's result.
	 */
	static boolean click(View view, String label) {
		if (view.getVisibility() != View.VISIBLE) return false;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), label)) return true;
			}
			return false;
		}
		if (view instanceof TextView && view.hasOnClickListeners()
				&& String.valueOf(((TextView) view).getText()).toLowerCase().contains(label.toLowerCase())) {
			return view.performClick();
		}
		return false;
	}
}

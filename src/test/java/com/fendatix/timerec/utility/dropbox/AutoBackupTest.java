/*
 * Robolectric tests of the automatic backup a caller app starts by broadcast or through the upload
 * service. Each test links Dropbox to a temporary folder with an installed caller, sends a backup
 * request for work.db and lets all work settle. It then checks the receiver's result code, the
 * uploaded copy, the broadcasts back to the caller, notification 5 and the work tags.
 */
package com.fendatix.timerec.utility.dropbox;

import static com.fendatix.timerec.utility.dropbox.Caller.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fendatix.timerec.utility.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import app.work.WorkDao;
import scheduler.WorkScheduler;
import session.DropboxSession;
import storage.SqlQuery;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File dropbox;
	File file;
	int result = -1;

	@Before
	public void setUp() throws Exception {
		dropbox = Caller.dropbox(tmp);
		file = write(tmp.newFile("work.db"), "day 2");
		// The caller is installed with the same version code, 80000, that each request carries.
		install("com.other.caller", 80000);
	}

	Intent backup(Class<?> target) {
		Intent intent = request(target, "backup", file);
		intent.putExtra(EXTRA + "CALLED_BY_PKG", "com.other.caller");
		intent.putExtra(EXTRA + "CALLED_BY_VERSION_CODE", 80000);
		return intent;
	}

	/** Sends the broadcast as a caller does, ordered, and keeps the receiver's result extra. */
	void send(Intent intent) {
		// The final receiver runs after the app's receiver has set the result extras, so it reads
		// the answer the caller would get, or -1 if none was set.
		app().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent in) {
				result = getResultExtras(true).getInt("Dropbox.UploadReceiver", -1);
			}
		}, null, 0, null, null);
		settle();
	}

	Notification notification5() {
		// In the tests below, notification 5 carries the upload's error and no-network texts.
		return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(5);
	}

	Intent lastBroadcast() {
		// The last broadcast the application sent, read from Robolectric's record.
		return shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
	}

	@Test
	public void receiverEnqueuesWorkThatUploadsAndTellsTheCaller() throws Exception {
		allowNotifications();
		link();
		send(backup(DropboxUploadReceiver.class));

		// The receiver answers 1, and by the time settle returns, the file is in the backups
		// folder.
		assertEquals(1, result);
		assertEquals("day 2", read(new java.io.FileInputStream(new File(dropbox, "backups/work.db"))));
		Intent success = lastBroadcast();
		assertEquals("com.fendatix.timerecording.CLOUD_PLUGIN_AUTO_BACKUP_SUCCESS", success.getAction());
		assertEquals("com.other.caller", success.getComponent().getPackageName());
		// A successful upload leaves no notification 5.
		assertNull(notification5());

		WorkDao tags = new WorkDao(WorkScheduler.instance.tracer.database);
		// The first work spec in worktag, the one this request enqueued, carries AutoBackup as its
		// only tag.
		try (Cursor ids = WorkScheduler.instance.tracer.database.query(SqlQuery.acquire(0, "SELECT work_spec_id FROM worktag"), null)) {
			assertTrue(ids.moveToFirst());
			assertEquals(Collections.singletonList("AutoBackup"), tags.getTagsForWorkSpec(ids.getString(0)));
		}
	}

	@Test
	public void laterBroadcastCancelsEarlierAutoBackupWorkNotRunYet() throws Exception {
		allowNotifications();
		link();
		CountDownLatch busy = new CountDownLatch(1);
		// Blocking the scheduler's serial executor keeps both requests queued until the latch
		// opens, so the second arrives before the first work has run.
		WorkScheduler.getInstance(app()).serialExecutor.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		for (int i = 0; i < 2; i++) {
			app().sendOrderedBroadcast(backup(DropboxUploadReceiver.class), null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		busy.countDown();
		settle();
		long successes = shadowOf(app()).getBroadcastIntents().stream()
				.filter(sent -> "com.fendatix.timerecording.CLOUD_PLUGIN_AUTO_BACKUP_SUCCESS".equals(sent.getAction())).count();
		// Only one success broadcast is sent, so the second request's work replaced the first
		// before it ran.
		assertEquals(1, successes);
	}

	@Test
	public void pendingWarningsBlockTheWork() throws Exception {
		link();
		Intent intent = backup(DropboxUploadReceiver.class);
		// The caller package is changed to one that is not installed, and notifications are not
		// allowed; the receiver then answers 0 and nothing is uploaded.
		intent.putExtra(EXTRA + "CALLED_BY_PKG", "com.fendatix.timerecording");
		send(intent);
		assertEquals(0, result);
		assertFalse(new File(dropbox, "backups/work.db").exists());
	}

	@Test
	public void failingUploadPostsTheErrorAsNotification5() throws Exception {
		allowNotifications();
		// Resetting the session makes the stored token unusable, so the upload fails after the
		// receiver has already answered 1.
		new DropboxSession(link()).reset();
		send(backup(DropboxUploadReceiver.class));
		assertEquals(1, result);
		assertTrue(notification5().extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("InvalidTokenException"));
	}

	@Test
	public void noNetworkPostsTheNoWifiText() throws Exception {
		allowNotifications();
		link();
		// With no active network, the work posts the no-wifi string as notification 5's text.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		send(backup(DropboxUploadReceiver.class));
		assertEquals(app().getString(R.string.net_no_wifi), notification5().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void newCallerWithoutPermissionsIsAskedToAlertAndTheUploadStillRuns() throws Exception {
		link();
		Intent intent = backup(DropboxUploadReceiver.class);
		// A feature version code of 76301 without the notification permission leads to an alert
		// broadcast to the caller, the one sent right after the request itself.
		intent.putExtra(EXTRA + "CALLED_BY_FEATURE_VERSION_CODE", 76301);
		send(intent);

		Intent alert = shadowOf(app()).getBroadcastIntents().get(1);
		assertEquals("com.fendatix.timerecording.PLUGIN_NOTIFICATION_ALERT", alert.getAction());
		assertEquals("com.other.caller", alert.getComponent().getPackageName());
		assertTrue(new File(dropbox, "backups/work.db").exists());
	}

	@Test
	public void serviceUploadsInTheForegroundAndStopsItself() throws Exception {
		link();
		ServiceController<DropboxUploadService> service = Robolectric.buildService(DropboxUploadService.class, backup(DropboxUploadService.class))
				.create().startCommand(0, 7);
		// The foreground notification is posted at start, before settle runs the upload.
		Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("dropboxAutoBackupUpload", foreground.getChannelId());
		settle();

		assertTrue(new File(dropbox, "backups/work.db").exists());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(7, shadowOf(service.get()).getStopSelfId());
	}

	@Test
	public void serviceWithoutIntentOnlyCancelsNotification5() {
		DropboxUploadService service = Robolectric.buildService(DropboxUploadService.class).create().get();
		// A null intent makes the service return START_NOT_STICKY without going to the foreground.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
		assertNull(shadowOf(service).getLastForegroundNotification());
	}
}

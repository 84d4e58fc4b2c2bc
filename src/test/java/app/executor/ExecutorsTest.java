/*
 * Robolectric tests of the app's executors and of edge-to-edge padding. The disk executor runs
 * work on its own named pool, while a DispatchExecutor built with 1 runs it on the calling thread.
 * A handler created for a looper delivers on that looper, and both an activity's and a dialog's
 * decor view add the system bar inset to their top padding.
 */
package app.executor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Insets;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import com.fendatix.timerec.utility.dropbox.DropboxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.edgetoedge.EdgeToEdgeDialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class ExecutorsTest {

	@Test
	public void diskExecutorRunsOnThePoolAndOtherModesInline() throws Exception {
		assertSame(AppExecutors.getInstance(), AppExecutors.getInstance());
		CompletableFuture<String> pool = new CompletableFuture<>();
		AppExecutors.diskExecutor.execute(() -> pool.complete(Thread.currentThread().getName()));
		// Work on the pool completes the future from another thread, and the five-second wait
		// keeps a stuck pool from hanging the test.
		assertTrue(pool.get(5, TimeUnit.SECONDS).startsWith("AppExecutors-"));
		String[] inline = new String[1];
		new DispatchExecutor(1).execute(() -> inline[0] = Thread.currentThread().getName());
		assertEquals(Thread.currentThread().getName(), inline[0]);
	}

	@Test
	public void handlerRunsItsMessagesOnTheLooper() {
		Handler handler = ExecutorHub.createHandler(Looper.getMainLooper());
		assertSame(Looper.getMainLooper(), handler.getLooper());
		boolean[] ran = new boolean[1];
		handler.post(() -> ran[0] = true);
		// The main looper is paused under Robolectric, so the posted runnable only runs once the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);
	}

	/** Top padding after the insets, given a top inset. */
	static int paddedTop(View decor, int top) {
		decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
				.setInsets(WindowInsets.Type.systemBars(), Insets.of(0, top, 0, 0)).build());
		return decor.getPaddingTop();
	}

	@Test
	public void screensAndDialogsPadForTheSystemBars() {
		DropboxActivity activity = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		int base = paddedTop(decor, 0);
		// The second call with the same 63 must give the same padding, so each dispatch replaces
		// the inset padding instead of adding to what an earlier dispatch applied.
		assertEquals(base + 63, paddedTop(decor, 63));
		assertEquals(base + 63, paddedTop(decor, 63));

		AlertDialog dialog = new EdgeToEdgeDialogBuilder(activity).setTitle("t").create();
		View dialogDecor = dialog.getWindow().getDecorView();
		int dialogBase = paddedTop(dialogDecor, 0);
		assertEquals(dialogBase + 40, paddedTop(dialogDecor, 40));
	}
}

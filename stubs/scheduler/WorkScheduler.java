/*
 * Stand-in for AndroidX WorkManager: enqueue records the work's tags, then its worker runs on the
 * serial executor; work that has not run yet can be cancelled by tag. Constraints are kept
 * with the work, not waited for.
 */
package scheduler;

import android.content.Context;
import android.database.Cursor;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkDatabase_Impl;

import app.work.UploadSession;
import app.work.WorkId;
import executor.SerialExecutor;
import model.WorkToken;
import session.SessionSettings;
import storage.SqlQuery;
import storage.WorkDatabaseImpl;
import work.WorkDatabaseHolder;

public final class WorkScheduler {

	public static WorkScheduler instance;

	public final WorkScheduler configuration = this;
	public final WorkScheduler taskExecutor = this;
	public final Context context;
	public final WorkDatabaseHolder tracer;
	public final SerialExecutor serialExecutor = new SerialExecutor();
	/** The start tokens of work that is enqueued and has not ended. */
	public final WorkDatabaseImpl tokens = new WorkDatabaseImpl();

	public WorkScheduler(Context context) {
		this.context = context;
		this.tracer = new WorkDatabaseHolder(new WorkDatabase_Impl(context));
	}

	public static synchronized WorkScheduler getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application) {
			instance = new WorkScheduler(application);
		}
		return instance;
	}

	public void enqueue(UploadSession request) {
		WorkId id = new WorkId(request.id, 0);
		serialExecutor.execute(() -> {
			for (Object tag : request.tags) {
				tracer.database.getDatabase().execSQL("INSERT OR IGNORE INTO worktag (tag, work_spec_id) VALUES (?, ?)", new Object[]{tag, request.id});
			}
			tokens.getToken(id);
			// recorded work is picked up after what is queued by now, so a cancel queued meanwhile wins
			serialExecutor.execute(() -> run(request, id));
		});
	}

	public void run(UploadSession request, WorkId id) {
		if (tokens.findToken(id) == null) {
			return; // cancelled
		}
		try {
			WorkerParameters parameters = new WorkerParameters(((SessionSettings) request.spec).input);
			Worker worker = (Worker) request.workerClass.getConstructor(Context.class, WorkerParameters.class).newInstance(context, parameters);
			worker.doWork();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			tokens.workSpecs.remove(id);
		}
	}

	public void cancelAllWorkByTag(String tag) {
		SqlQuery query = SqlQuery.acquire(1, "SELECT work_spec_id FROM worktag WHERE tag=?");
		query.bindString(1, tag);
		try (Cursor cursor = tracer.database.query(query, null)) {
			while (cursor.moveToNext()) {
				for (WorkToken token : tokens.getTokens(cursor.getString(0))) {
					tokens.workSpecs.remove(token.id);
				}
			}
		} finally {
			query.release();
		}
	}
}

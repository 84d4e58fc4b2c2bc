/*
 * Keeps one of several backing objects in an untyped field and reads it per method. The work-spec
 * lookups cast it to WorkDatabaseImpl and synchronize on lock, while the tag query casts it to
 * WorkDatabase_Impl without locking. createNotificationState instead stores a caller package and
 * the permission kinds to prompt for. The constructor used decides which methods can run, because
 * a mismatched cast throws ClassCastException.
 */
package app.work;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

import app.dropbox.DatabaseIndexer;
import app.dropbox.DatabaseMigration;
import app.permission.PermissionKind;
import checks.ParamChecks;
import app.permission.PermissionHelper;
import model.WorkToken;
import storage.SqlQuery;
import storage.WorkDatabaseImpl;
import app.registry.ComponentRegistry;

public final class WorkDao {

    public WorkDao(WorkDatabaseImpl workDatabaseImpl) {
        this.database = workDatabaseImpl;
        // A fresh private monitor guards the workSpecs lookups below.
        this.lock = new Object();
    }

    public WorkDao(WorkDatabase_Impl workDatabase_Impl) {
        this.database = workDatabase_Impl;
        this.lock = new DatabaseMigration(workDatabase_Impl, 6);
        new DatabaseIndexer(workDatabase_Impl, 20);
    }

    /**
     * Reads the package from the intent's CALLED_BY_PKG extra. Each of the two named packages gets
     * APP_UPDATE when its version code is below its own threshold. Any other caller gets
     * NOTIFICATION_PERMISSION when the helper says it is required and the version is below the
     * lower threshold. For example, the pro package at version 76000 gets only APP_UPDATE.
     */
    public static WorkDao createNotificationState(Context ctx, Intent intent) {
        String calledByPkg = intent.getStringExtra("com.fendatix.timerecording.CALLED_BY_PKG");
        int targetVersion = ComponentRegistry.getVersionCode(ctx, calledByPkg);
        List<PermissionKind> kinds = new ArrayList<PermissionKind>();
        if ("com.fendatix.timerecording".equals(calledByPkg)) {
            // caller below the minimum version needs an update
            if (targetVersion<77612) {
                kinds.add(PermissionKind.APP_UPDATE);
            }
        } else if ("com.fendatix.timerecording.pro".equals(calledByPkg)) {
            // caller below the minimum version needs an update
            if (targetVersion<76401) {
                kinds.add(PermissionKind.APP_UPDATE);
            }
        } else {
            if (PermissionHelper.isRequired(ctx)) {
                if (targetVersion<76401) {
                    kinds.add(PermissionKind.NOTIFICATION_PERMISSION);
                }
            }
        }
        
        // The stored flag is checked only when nothing was added above, so a caller needing an
        // update gets no permission prompt from this path.
        if (kinds.size() == 0) {
            if (PermissionHelper.isRequired(ctx)) {
                // previously stored BadTokenException flag
                int storedValue = ctx.getSharedPreferences(
                        "ErrorNotification", Context.MODE_PRIVATE)
                        .getInt("BadTokenException", 0);
                // The preference defaults to 0 when absent, so only an explicitly stored 1 adds
                // the prompt.
                if (storedValue == 1) {
                    kinds.add(PermissionKind.NOTIFICATION_PERMISSION);
                }
            }
        }
        
        return new WorkDao(calledByPkg, kinds);
    }

    public WorkDao(String callerPackage, List<PermissionKind> items) {
        this.database = callerPackage;
        // The lock and items fields both point at the same list, so synchronized methods on this
        // instance lock on that list.
        this.lock = items;
        this.items = items;
    }

    /**
     * Rejects a null query or one longer than 1000 characters before storing it as the backing
     * object.
     */
    public WorkDao(String query) {
        if (query == null) {
            throw new IllegalArgumentException("Required value for 'query' is null");
        }
        if (query.length() > 1000) {
            throw new IllegalArgumentException("String 'query' is longer than 1000");
        }
        this.database = query;
        this.lock = null;
    }

    public final boolean hasWork(WorkId workId) {
        synchronized (lock) {
            return ((WorkDatabaseImpl)database).workSpecs.containsKey(workId);
        }
    }

    public final ArrayList getTagsForWorkSpec(String workSpecId) {
        // Acquires one bind slot for the single placeholder. The finally block releases it after
        // closing the cursor, even when reading fails.
        SqlQuery query = SqlQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        query.bindString(1, workSpecId);
        WorkDatabase_Impl workDatabase_Impl = (WorkDatabase_Impl) this.database;
        Cursor cursor = workDatabase_Impl.query(query, null);
        try {
            // The row count presizes the list, and DISTINCT keeps each tag to one entry.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public final List getWorkSpecsByTag(String str) {
        ParamChecks.checkNotNull(str, "workSpecId");
        synchronized (lock) {
            return ((WorkDatabaseImpl)database).getTokens(str);
        }
    }
    public WorkToken getWorkSpec(WorkId workId) {
        ParamChecks.checkNotNull(workId, "id");
        synchronized (lock) {
            return ((WorkDatabaseImpl)database).getToken(workId);
        }
    }

    public final WorkToken findWorkSpec(WorkId workId) {
        synchronized (lock) {
            return ((WorkDatabaseImpl)database).findToken(workId);
        }
    }

    public final Object database;
    public Object lock;
    public List<PermissionKind> items;
}

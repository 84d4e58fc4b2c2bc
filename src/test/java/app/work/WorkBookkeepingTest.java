/*
 * Tests the work bookkeeping in three parts. The first covers tag lookups and a boolean count
 * query against a Robolectric work database holding three worktag rows. The second covers the
 * in-memory map of start tokens keyed by WorkId. The third covers the argument checks of WorkDao's
 * string constructor and of WorkTag.
 */
package app.work;

import static org.junit.Assert.*;

import androidx.work.impl.WorkDatabase_Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import model.WorkToken;
import storage.SqlQuery;
import storage.WorkDatabaseImpl;
import work.WorkDatabaseHolder;

@RunWith(RobolectricTestRunner.class)
public class WorkBookkeepingTest {

	WorkDatabase_Impl database() {
		WorkDatabase_Impl database = new WorkDatabase_Impl(RuntimeEnvironment.getApplication());
		// w1 gets the tags AutoBackup and Other, and w2 gets only AutoBackup.
		for (String[] row : new String[][]{{"AutoBackup", "w1"}, {"Other", "w1"}, {"AutoBackup", "w2"}}) {
			database.getDatabase().execSQL("INSERT INTO worktag (tag, work_spec_id) VALUES (?, ?)", row);
		}
		return database;
	}

	@Test
	public void tagsOfAWorkSpecComeFromABoundQuery() {
		WorkDao dao = new WorkDao(database());
		assertEquals(Arrays.asList("AutoBackup", "Other"), dao.getTagsForWorkSpec("w1"));
		// The quotes in this id are bound as part of the value, not read as SQL, so no row
		// matches.
		assertEquals(Collections.emptyList(), dao.getTagsForWorkSpec("w1' OR '1'='1"));
	}

	@Test
	public void cursorBooleanQueryReadsTheFirstColumnOfTheFirstRow() {
		WorkDatabaseHolder holder = new WorkDatabaseHolder(database());
		SqlQuery query = SqlQuery.acquire(1, "SELECT COUNT(*) FROM worktag WHERE tag=?");
		query.bindString(1, "AutoBackup");
		// Two rows carry AutoBackup, so the count is 2 and reads as true; a count of 0, or no row
		// at all, reads as false.
		assertEquals(true, new CursorBooleanQuery(holder, query).call());
		query.bindString(1, "None");
		assertEquals(false, new CursorBooleanQuery(holder, query).call());
		assertEquals(false, new CursorBooleanQuery(holder, SqlQuery.acquire(0, "SELECT 1 FROM worktag WHERE 0")).call());
	}

	@Test
	public void startStopTokensAnswerFromTheTokenMap() {
		WorkDao dao = new WorkDao(new WorkDatabaseImpl());
		WorkId id = new WorkId("w1", 0);
		assertFalse(dao.hasWork(id));
		assertNull(dao.findWorkSpec(id));
		WorkToken token = dao.getWorkSpec(id);
		assertTrue(dao.hasWork(id));
		assertSame(token, dao.findWorkSpec(id));
		// A new WorkId with the same string and number finds the same token, so WorkId is compared
		// by value.
		assertSame(token, dao.getWorkSpec(new WorkId("w1", 0)));
		dao.getWorkSpec(new WorkId("w1", 1));
		// Both tokens, for numbers 0 and 1, share the string w1 and are both returned for it.
		assertEquals(2, dao.getWorkSpecsByTag("w1").size());
		assertThrows(NullPointerException.class, () -> dao.getWorkSpecsByTag(null));
		assertThrows(NullPointerException.class, () -> dao.getWorkSpec(null));
	}

	@Test
	public void requiredValuesAreChecked() {
		assertThrows(IllegalArgumentException.class, () -> new WorkDao((String) null));
		// 1000 characters is the longest accepted value, and 1001 is refused.
		assertThrows(IllegalArgumentException.class, () -> new WorkDao("q".repeat(1001)));
		assertEquals(1000, ((String) new WorkDao("q".repeat(1000)).database).length());
		assertThrows(NullPointerException.class, () -> new WorkTag(null, "w1"));
		assertNull(new WorkTag("AutoBackup", null).workSpecId);
	}
}

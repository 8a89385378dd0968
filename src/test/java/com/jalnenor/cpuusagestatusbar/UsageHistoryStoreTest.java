/*
 * Tests DBMgr's usage store and command rotation, each on a freshly created store. Setup clears
 * the static "me" field through reflection so getInstance builds a new DBMgr, then creates the
 * tables. The tests count samples by type, read the newest hundred and call every time-window
 * reader by name. They seed the command tables with raw SQL through the db field.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageHistoryStoreTest {

	private DBMgr store;

	@Before
	public void setUp() throws Exception {
		// each test has a fresh data folder, as a fresh process has: forget the last one's store
		Field me = DBMgr.class.getDeclaredField("me");
		// A null target is allowed because "me" is static.
		me.setAccessible(true);
		me.set(null, null);
		store = DBMgr.getInstance(RuntimeEnvironment.getApplication());
		// The tables have to exist before any insert or read.
		store.createDBTables();
	}

	@Test
	public void insertedSamplesAreCountedByTypeAndTheLatestHundredReadBack() {
		long now = System.currentTimeMillis();
		long first = store.insertUsage(40L, DBMgr.USAGE_TYPE_CPU, now - 1000);
		long second = store.insertUsage(55L, DBMgr.USAGE_TYPE_CPU, now);
		store.insertUsage(70L, DBMgr.USAGE_TYPE_MEMORY, now);
		// Consecutive inserts are expected to return consecutive ids.
		assertEquals(first + 1, second);
		assertEquals(2, store.getTotalUsageSamples(DBMgr.USAGE_TYPE_CPU));
		assertEquals(1, store.getTotalUsageSamples(DBMgr.USAGE_TYPE_MEMORY));
		assertEquals(0, store.getTotalUsageSamples(DBMgr.USAGE_TYPE_BATTERY));
		List<?> last = store.getTotalUsageLast100(DBMgr.USAGE_TYPE_CPU);
		assertEquals(2, last.size());
		// Samples come back newest first, so 55 at time now leads 40 at now - 1000.
		assertEquals(55L, ((UsageType) last.get(0)).getUsage(-1));
		assertEquals(40L, ((UsageType) last.get(1)).getUsage(-1));

		// 100 samples more, one a minute before those: the two oldest of the 102 are left out
		for (long minute = 1; minute <= 100; minute++) {
			// These samples run from now - 60000 to now - 6000000 with values 1 to 100. Sorted
			// newest first, the 102 rows are 55, 40 and then 1 to 98, which leaves 98 at index 99
			// and drops 99 and 100.
			store.insertUsage(minute, DBMgr.USAGE_TYPE_CPU, now - minute * 60000);
		}
		last = store.getTotalUsageLast100(DBMgr.USAGE_TYPE_CPU);
		assertEquals(100, last.size());
		assertEquals(55L, ((UsageType) last.get(0)).getUsage(-1));
		assertEquals(98L, ((UsageType) last.get(99)).getUsage(-1));
	}

	@Test
	public void eachWindowReturnsTheSamplesInsideItsSpanOnly() throws Exception {
		// The names are spelled exactly as the methods are declared, since getMethod looks them up
		// by name.
		String[] windows = {"LastMinute", "LastFive", "LastFithteen", "LasThirty", "LastFourtyFive",
				"LastHour", "LastTwoHours", "LastThreeHours", "LastFourHours", "LastFiveHours",
				"LastSixHours", "LastSevenHours", "LastEightHours", "LastNineHours", "LastTenHours",
				"LastElevenHours", "LastTwelveHours", "LastTwentyFourHours"};
		long[] minutes = {1, 5, 15, 30, 45, 60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 660, 720, 1440};
		long now = System.currentTimeMillis();
		for (int i = 0; i < windows.length; i++) {
			long span = minutes[i] * 60000;
			// A separate type for each window keeps earlier iterations' rows out of this window's
			// count.
			String type = "window" + i;
			// five sixths of the span back: 50 minutes for the last hour
			store.insertUsage(1L, type, now - span * 5 / 6);
			// This sample sits one minute past the span, so it falls outside the window. The
			// "other" row sits inside the span with another type, so only value 1 should come
			// back.
			store.insertUsage(2L, type, now - span - 60000);
			store.insertUsage(3L, "other" + i, now - span * 5 / 6);
			Method read = DBMgr.class.getMethod("getTotalUsage" + windows[i], String.class);
			List<?> rows = (List<?>) read.invoke(store, type);
			assertEquals(windows[i], 1, rows.size());
			UsageType row = (UsageType) rows.get(0);
			assertEquals(windows[i], 1L, row.getUsage(-1));
			assertEquals(type, row.getType());
		}
	}

	@Test
	public void nextCommandDescriptionIsTheLeastRecentlyViewedAndViewingMovesIt() {
		// The store's database field is used directly to seed the tables.
		SQLiteDatabase db = store.db;
		// Of the lastViewed times 1000, 3000 and 2000, row "a" is the least recently viewed. The
		// cmds row ties payload "a" to the command "run-a".
		String insert = "INSERT INTO cmd_descriptions (cmd_id, description, lastViewed) VALUES (?, ?, ?)";
		db.execSQL(insert, new Object[] {"a", "Alpha", 1000});
		db.execSQL(insert, new Object[] {"b", "Beta", 3000});
		db.execSQL(insert, new Object[] {"c", "Gamma", 2000});
		db.execSQL("INSERT INTO cmds (cmd, payload) VALUES (?, ?)", new Object[] {"run-a", "a"});

		// The result reads as command, description and id.
		assertArrayEquals(new String[] {"run-a", "Alpha", "a"}, store.getNextCmdDescription());
		// Viewing "a" moves it behind "c", whose 2000 becomes the oldest time.
		assertTrue(store.updateCmdDescriptionLastViewd("a"));
		// c has no command: its id comes back, and no other row's id beside it
		assertArrayEquals(new String[] {"c", "Gamma", null}, store.getNextCmdDescription());
	}
}

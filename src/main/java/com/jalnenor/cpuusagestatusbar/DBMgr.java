/*
 * Keeps timestamped usage samples, one kind per type code, in an SQLite table and reads them back
 * as lists of UsageType over fixed time windows, alongside a small command-description lookup. One
 * shared instance from getInstance opens the database through OpenHelper, whose onCreate makes
 * only the cmd_descriptions and cmds tables. In this class only dbPach1000 and createDBTables
 * create usage_history, so one of them must run before insertUsage or any usage query can succeed.
 * Inserts reuse one compiled statement. Each window query takes the current time once and selects
 * the rows whose time lies in the inclusive range from now minus the window to now.
 */
package com.jalnenor.cpuusagestatusbar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class DBMgr {

	/**
	 * Log tag used by insertUsage and by nothing else in this class.
	 */
	private String TAG = "DBMgr";
	
/**
 * The single shared instance; it is built on the first getInstance call and keeps the context from
 * that call.
 */
private static DBMgr me;
	
	/**
	 * Writable handle opened once in the constructor and shared by every query, insert and update
	 * here.
	 */
	protected SQLiteDatabase db;
	
	private Context context;
	
	private static final String DATABASE_NAME = "cpumon.db";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Type codes are strings because the type column is TEXT and insertUsage binds them with
	 * bindString, so callers must pass the same string form when querying.
	 */
	public static final String USAGE_TYPE_CORE_0 = "0";
	public static final String USAGE_TYPE_CORE_1 = "1";
	public static final String USAGE_TYPE_CORE_2 = "2";
	public static final String USAGE_TYPE_CORE_3 = "3";	
	
	public static final String USAGE_TYPE_MEMORY = "4";
	public static final String USAGE_TYPE_BATTERY = "5";
	
	public static final String USAGE_TYPE_CPU = "7";
	
	/**
	 * Compiled form of USAGE_SQL, reused by every insertUsage call; it stays null until
	 * compileStatements succeeds or the first insert compiles it.
	 */
	private SQLiteStatement usageStmt;
	
	/**
	 * The three placeholders are bound in order as usage, type, time by insertUsage.
	 */
	private static final String USAGE_SQL = "insert into usage_history (usage, type, time) values (?, ?, ?)";
	
	/**
	 * getWritableDatabase runs OpenHelper.onCreate when the file does not yet exist, so the
	 * command tables exist once this returns, but usage_history may not.
	 */
	private DBMgr (Context context) {
		this.context = context;
		OpenHelper openHelper = new OpenHelper(this.context);
		this.db = openHelper.getWritableDatabase();	
	}
    
	
	
	/**
	 * Synchronized so that two threads cannot each build an instance; once one exists, later calls
	 * ignore their context argument and return it.
	 */
	public static synchronized DBMgr getInstance(Context context) {
		if (me == null) {
			me = new DBMgr(context);
		}
		return me;
	}
	
	/**
	 * Call this only while usage_history does not exist: the CREATE has no IF NOT EXISTS, so a
	 * second call makes execSQL throw and compileStatements is then skipped. Here usage is
	 * declared LONG.
	 */
	public void dbPach1000(){
		db.execSQL("CREATE TABLE usage_history (id INTEGER PRIMARY KEY, usage LONG, type TEXT, time LONG)");
		
		compileStatements();
	}
	
	/**
	 * Only prepares the insert statement, for a database where usage_history already exists;
	 * insertUsage would also compile it lazily without this.
	 */
	public void dbPach2x1(){
		compileStatements();
	}
	
	/**
	 * Compiles the statement on the first call when compileStatements has not, so inserting does
	 * not depend on it having succeeded, and reuses it after. bindLong unboxes usage and time, so a
	 * null Long throws NullPointerException. Returns the new row id.
	 */
	public long insertUsage(Long usage, String type, Long time){
		Log.d(TAG, "insertUsage(" + usage + ", " + type + ", " + time);
		if (usageStmt == null)
			usageStmt = db.compileStatement(USAGE_SQL);
		usageStmt.bindLong(1, usage);
		usageStmt.bindString(2, type);
		usageStmt.bindLong(3, time);
		return usageStmt.executeInsert();
	}	
	
	
	/**
	 * Returns the row count for one type, for example 3 when three rows carry type "5". count(*)
	 * always yields one row, so -1 comes back only if reading or parsing that row throws; an
	 * exception from rawQuery itself escapes.
	 */
	public int getTotalUsageSamples(String type){
		int total = -1;
		String query = "SELECT count(*) AS total FROM usage_history WHERE type=?";
		// String.valueOf turns a null type into the text "null", so a null argument matches rows
		// whose type is that text instead of failing.
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				total = Integer.parseInt(cursor.getString(0));
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return total;
	}
	
	/**
	 * Returns an empty list when no rows match. It returns null only if reading rows throws,
	 * because errors from rawQuery itself propagate. The latest 100 rows come back, newest first.
	 */
	public ArrayList getTotalUsageLast100(String type){
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? ORDER BY time DESC LIMIT 100";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					// Column indexes follow the SELECT order: 0 is usage and 1 is time.
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					// Every item gets the requested type, since the query already limits rows to
					// it.
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}
	
	/**
	 * Uses a 60000 ms window; for example, with current at 1,000,000 it returns rows whose time is
	 * from 940,000 to 1,000,000. There is no ORDER BY, so items come in whatever order SQLite
	 * yields. No match gives an empty list and an error while reading rows gives null.
	 */
	public ArrayList getTotalUsageLastMinute(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		// Both bounds are inclusive, and current is read once so both ends come from the same
		// instant; samples stamped after current are left out.
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-60000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}	
	
	/**
	 * Same as getTotalUsageLastMinute with a 300000 ms (five minute) window.
	 */
	public ArrayList getTotalUsageLastFive(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-300000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}
	
	/**
	 * Same pattern with a 900000 ms (fifteen minute) window.
	 */
	public ArrayList getTotalUsageLastFithteen(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-900000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}
	
	/**
	 * Same pattern with a 1800000 ms (thirty minute) window.
	 */
	public ArrayList getTotalUsageLasThirty(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-1800000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}
	
	/**
	 * Same pattern with a 2700000 ms (forty-five minute) window.
	 */
	public ArrayList getTotalUsageLastFourtyFive(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-2700000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 3600000 ms (one hour) window.
	 */
	public ArrayList getTotalUsageLastHour(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-3600000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 7200000 ms (two hour) window.
	 */
	public ArrayList getTotalUsageLastTwoHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-7200000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 10800000 ms (three hour) window.
	 */
	public ArrayList getTotalUsageLastThreeHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-10800000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 14400000 ms (four hour) window.
	 */
	public ArrayList getTotalUsageLastFourHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-14400000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}


	/**
	 * Same pattern with an 18000000 ms (five hour) window.
	 */
	public ArrayList getTotalUsageLastFiveHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-18000000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 21600000 ms (six hour) window.
	 */
	public ArrayList getTotalUsageLastSixHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-21600000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 25200000 ms (seven hour) window.
	 */
	public ArrayList getTotalUsageLastSevenHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-25200000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 28800000 ms (eight hour) window.
	 */
	public ArrayList getTotalUsageLastEightHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-28800000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 32400000 ms (nine hour) window.
	 */
	public ArrayList getTotalUsageLastNineHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-32400000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 36000000 ms (ten hour) window.
	 */
	public ArrayList getTotalUsageLastTenHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-36000000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 39600000 ms (eleven hour) window.
	 */
	public ArrayList getTotalUsageLastElevenHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-39600000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with a 43200000 ms (twelve hour) window.
	 */
	public ArrayList getTotalUsageLastTwelveHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-43200000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Same pattern with an 86400000 ms (twenty-four hour) window, the widest one here.
	 */
	public ArrayList getTotalUsageLastTwentyFourHours(String type){
		long current = System.currentTimeMillis();
		ArrayList usageHistory = new ArrayList();
		String query = "SELECT usage, time FROM usage_history WHERE type=? AND (time <= "+current+ " AND time >= "+(current-86400000)+")";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
		try {
			if (cursor.moveToFirst()){
				do {
					UsageType ut = new UsageType();
					ut.setTime(cursor.getLong(1));
					ut.setUsage(cursor.getLong(0));
					ut.setType(type);
					usageHistory.add(ut);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return usageHistory;
	}

	/**
	 * Like dbPach1000 it fails if usage_history already exists, but it declares usage as TEXT.
	 * With that column affinity SQLite keeps bound numbers as text, and getLong in the readers
	 * converts them back. The time column keeps numeric affinity, so the range filters still
	 * compare numbers.
	 */
	public void createDBTables(){
		db.execSQL("CREATE TABLE usage_history (id INTEGER PRIMARY KEY, usage TEXT, type TEXT, time LONG)");
		
		compileStatements();
	}
	
	/**
	 * A compile failure is only printed and leaves usageStmt as it was; if that is null,
	 * insertUsage compiles the statement itself on its next call.
	 */
	public void compileStatements(){
		try {
			usageStmt = db.compileStatement(USAGE_SQL);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets lastViewed to the current time for every row with this cmd_id and returns true whether
	 * zero or many rows changed. The value is a digit string, but the LONG column's numeric
	 * affinity stores it as an integer, so ORDER BY lastViewed DESC in getNextCmdDescription sorts
	 * by number.
	 */
	public boolean updateCmdDescriptionLastViewd(String cmdId){
		ContentValues newValues = new ContentValues();
		newValues.put("lastViewed", "" + System.currentTimeMillis());
		db.update("cmd_descriptions", newValues, "cmd_id=?", new String[]{String.valueOf(cmdId)});
		return true;
	}
	
	/**
	 * Every row overwrites all three slots, so the result reflects the last row visited in
	 * lastViewed DESC order. Slot 0 holds the matching cmds.cmd when one exists, otherwise the
	 * cmd_id. Slot 2 holds the cmd_id on a match and null otherwise. An empty table yields three
	 * nulls. A caught exception returns whatever was filled so far.
	 */
	public String[] getNextCmdDescription(){
		Cursor cursor = db.rawQuery("SELECT cmd_id, description FROM cmd_descriptions  ORDER BY lastViewed DESC", null);
		String[] returnVal = new String[3];
		Cursor cmdCursor = null;
		try {
			if (cursor.moveToFirst()) {
				do {
					returnVal[0] = cursor.getString(0);
					returnVal[1] = cursor.getString(1);
					// Clearing slot 2 on each row stops a row with no match in cmds from keeping
					// the id of an earlier matched row.
					returnVal[2] = null;
					// Only one lookup cursor is open at a time: the previous row's cursor is
					// closed before the next query replaces it.
					if (cmdCursor != null)
						cmdCursor.close();
					// Looks up the command whose payload equals this row's cmd_id; a null cmd_id
					// becomes the text "null" through String.valueOf.
					cmdCursor = db.rawQuery("SELECT cmd FROM cmds WHERE payload=?", new String[]{String.valueOf(returnVal[0])});
					if (cmdCursor.moveToFirst()){
						returnVal[0] = cmdCursor.getString(0);
						returnVal[1] = cursor.getString(1);
						returnVal[2] = cursor.getString(0);
					}
				} while (cursor.moveToNext());

			}
	    }
	    catch (Exception e) { e.printStackTrace(); }
	    finally {
			// Both cursors are closed here, so the early return of partial results on an exception
			// leaks neither; the isClosed checks skip a cursor already closed in the loop.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (cmdCursor != null && !cmdCursor.isClosed()){
				cmdCursor.close();
			}
		}
		return returnVal;
	}
	
	/**
	 * The helper's onCreate creates the command tables that getNextCmdDescription and
	 * updateCmdDescriptionLastViewd read. The usage_history table exists only after dbPach1000 or
	 * createDBTables runs, and raising DATABASE_VERSION migrates nothing.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		/**
		 * Passes no cursor factory, so cursors of the platform's default type are used.
		 */
		OpenHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only when the database file is first created, so these two tables are
			// never rebuilt for an existing file.
			db.execSQL("CREATE TABLE cmd_descriptions (cmd_id TEXT, description TEXT, lastViewed LONG)");
			db.execSQL("CREATE TABLE cmds (cmd TEXT, payload TEXT)");
		}
		/**
		 * Left empty, so a higher DATABASE_VERSION would change no table and keep all existing
		 * data.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
}

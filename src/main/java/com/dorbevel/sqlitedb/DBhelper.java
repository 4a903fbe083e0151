package com.dorbevel.sqlitedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmemex.logger.LogCat;

/**
 * The app's database: the bookmarked hotspots, one row each, keyed by equipment id. Every call
 * opens the database itself, so a call may follow close().
 */
public class DBhelper extends SQLiteOpenHelper {
	public static DBhelper dbHelper;
	public static String[] tables = {"bookmark"};
	private static final String DATABASE_NAME = "hotspotFinder.db";
	private static final int DATABASE_VERSION = 1;
	/** The bookmark columns, in the order the screens give a hotspot's values. */
	private static final String[] BOOKMARK_COLUMNS = {"f_sid", "f_equip_id", "f_map_x", "f_map_y", "f_groupname",
			"f_servicehr", "f_eng_location", "f_chi_location", "f_eng_address", "f_chi_address", "f_bsn",
			"f_eng_region", "f_chi_region", "f_region_code", "f_eng_district", "f_chi_district", "f_district_code",
			"f_chi_category1", "f_eng_category1", "f_category1_code", "f_eng_category2", "f_chi_category2",
			"f_category2", "f_eng_status", "f_chi_status", "f_show", "f_Ready", "f_Distance"};

	private DBhelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static void InitDB(Context context) {
		if (dbHelper != null) {
			dbHelper.close();
		}
		dbHelper = new DBhelper(context.getApplicationContext());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + tables[0] + " (f_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String column : BOOKMARK_COLUMNS) {
			sql.append(", ").append(column).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + tables[0]);
		onCreate(db);
	}

	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String[] columns, String[] values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i], values[i]);
		}
		return getWritableDatabase().insert(table, null, row);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * Saves a bookmark of the hotspot at row r of the screen's list: values in BOOKMARK_COLUMNS
	 * order. False, and nothing saved, when a bookmark with the equipment id in selectionArgs exists.
	 */
	public static boolean AddBookMarkRecordSet(String[] columns, String[] values, int r, String[] selectionArgs) {
		Cursor c = dbHelper.select(tables[0], columns, "f_equip_id=?", selectionArgs, null, null, null);
		boolean exists = c.moveToFirst();
		c.close();
		if (exists) {
			return false;
		}
		long id = dbHelper.insert(tables[0], BOOKMARK_COLUMNS, values);
		LogCat.v("SQLite", "Bookmark of row " + r + " saved as " + id);
		return id != -1;
	}
}

/*
 * Keeps course categories in one SQLite table and reads them back sorted by the ordering column.
 * The db field stays null until open() runs, so open() must come before any query, insert or
 * update. insertCategory and updateCategory share serverValues. Only an insert also writes _id,
 * views and favorite, so those are set once, when the row is made.
 */
package vn.lanvetra.englishforkid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of course categories.
 */
public class DBAdapter {
	private static final String TABLE = "categories";
	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		// The helper creates the table the first time the file is opened. This column order is the
		// order a query with null columns returns, so favorite is at index 8 and last_update at 9.
		helper = new SQLiteOpenHelper(context, "englishforkid.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, title TEXT, photo TEXT,"
						+ " ytube_id TEXT, author TEXT, num_sessions INTEGER, views INTEGER, ordering INTEGER,"
						+ " favorite INTEGER, last_update INTEGER, updated_items INTEGER, status INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/**
	 * Null columns give every column in table order. Rows come ascending by ordering, so ordering
	 * 0 comes before 1.
	 */
	public Cursor getCategories() {
		return db.query(TABLE, null, null, null, null, null, "ordering");
	}

	public void insertCategory(CateVO vo) {
		ContentValues values = serverValues(vo);
		values.put("_id", vo.id);
		values.put("views", vo.views);
		values.put("favorite", vo.favorite);
		db.insert(TABLE, null, values);
	}

	/**
	 * Writes what the server sends, not views nor the user's favorite flag.
	 */
	public void updateCategory(CateVO vo) {
		// Matches by _id. If no row has that id, nothing is written and no row is added.
		db.update(TABLE, serverValues(vo), "_id = ?", new String[] { String.valueOf(vo.id) });
	}

	/**
	 * The field num_of_sessions goes into column num_sessions; the other names match their
	 * columns.
	 */
	private ContentValues serverValues(CateVO vo) {
		ContentValues values = new ContentValues();
		values.put("title", vo.title);
		values.put("photo", vo.photo);
		values.put("ytube_id", vo.ytube_id);
		values.put("author", vo.author);
		values.put("num_sessions", vo.num_of_sessions);
		values.put("ordering", vo.ordering);
		values.put("last_update", vo.last_update);
		values.put("updated_items", vo.updated_items);
		values.put("status", vo.status);
		return values;
	}
}

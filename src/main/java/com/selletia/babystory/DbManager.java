/*
 * Opens SQLite databases and caches them per file name. A database comes either from a prebuilt
 * file assembled out of numbered asset parts or from a helper-backed local database, and the class
 * runs the table queries the lists and detail views use. getInstance and getFavorInstance both go
 * through openInstance, which builds a manager once per file name and reuses it afterwards. On the
 * asset path the constructor runs isOutdated, copies with copyDataBase when needed, opens the file
 * and stamps its version. Query methods return zero or null, or do nothing, whenever the database
 * did not open or AppConfig.dbTable is empty.
 */
package com.selletia.babystory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;

final class DbManager {
	/**
	 * Keyed by database file name. A manager is stored even when its database failed to open, so
	 * later calls get the same manager with a null database.
	 */
	private static HashMap instances = new HashMap();
	private SQLiteDatabase database = null;

	/**
	 * Stays true when isOutdated throws, so a failed check leads to a fresh copy; loadCategories
	 * also passes it on to AppConfig.resetCateArrays.
	 */
	private boolean needsCopy = true;
	private Context context;
	private String dbName = null;
	private String dbPath;

	/**
	 * Every early return below leaves database null, which each query method treats as no data.
	 */
	private DbManager(Context context, String name) {
		if ((name == null) || (name.length() == 0)) {
			Log.v("ebar", "dbname is empty");
			return;
		}
		dbName = name;
		this.context = context;

		String rootPath = "";
		// With storage mounted the path is <external root>/<package>/databases/, otherwise
		// <data dir>/data/<package>/databases/.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator;
		} else {
			rootPath = Environment.getDataDirectory().getAbsolutePath()
					+ File.separator + "data" + File.separator;
		}

		Log.v("ebar", "db install path:" + rootPath);

		this.dbPath = rootPath + this.context.getPackageName() + File.separator
				+ "databases" + File.separator;

		File folder = new File(this.dbPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		// mkdirs' result is not read; checking existence again covers both a failed creation and a
		// folder created concurrently.
		if (!folder.exists()) {
			Log.e("ebar", "dberror:Fail to create database");
			return;
		}

		// 如果数据库不存在，或者已经过期，从asset中copy一份进去。
		try {
			this.needsCopy = isOutdated();
		} catch (Exception e) {
			Log.v("ebar", "some error occure when check db"
					+ e.toString());
		}

		if (this.needsCopy) {
			try {
				// dbRawNum is the number of asset parts to join. With zero nothing is copied and
				// the manager keeps a null database.
				if (AppConfig.dbRawNum > 0) {
					copyDataBase(AppConfig.dbRawNum);
					Log.i("ebar", "finish copy db");
				} else {
					Log.i("ebar", "fail to find the raw db");
					return;
				}
			} catch (IOException e) {
				Log.e("ebar", "Fail to copy db");
				return;
			}
		}

		// 打开数据库
		try {
			this.database = SQLiteDatabase.openDatabase(this.dbPath + dbName,
					null, SQLiteDatabase.OPEN_READWRITE);

			// Stamps a fresh copy with dbVersion so isOutdated treats it as current on the next
			// start.
			if (needsCopy)
				database.setVersion(AppConfig.dbVersion);
		} catch (SQLException e) {
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			PrintStream localPrintStream = new PrintStream(
					localByteArrayOutputStream);
			e.printStackTrace(localPrintStream);
			Log.e("ebar", "db error:Fail to open the asset database"
					+ localByteArrayOutputStream.toString());
		}
	}

	/**
	 * The byte parameter only selects this overload. The database comes from DatabaseOpenHelper's
	 * getWritableDatabase, and dbPath, dbName and context stay unset here.
	 */
	private DbManager(Context context, String name, byte na) {
		if ((name == null) || (name.length() == 0)) {
			Log.v("ebar", "dbname is empty");
			return;
		}

		// 打开数据库
		try {
			this.database = (new DatabaseOpenHelper(this, context,
					name)).getWritableDatabase();
		} catch (SQLException e) {
			Log.e("ebar", "db error:Fail to open the local database");
		}

	}

	public static DbManager getInstance(Context context) {
		return openInstance(context, "fe", true);
	}

	/**
	 * fromAssets true selects the asset-copy constructor and false the helper one. The cache key
	 * is the file name, not the type string.
	 */
	private static DbManager openInstance(Context context,
			String type, boolean fromAssets) {
		String fileName;
		DbManager manager;

		Log.v("ebar", "dbtype:" + type);
		// "fe" takes its file name from AppConfig.dbName. Every other type maps to favor.db.
		if (type.equals("fe")) {
			fileName = AppConfig.dbName;
		} else {
			fileName = "favor.db";
		}

		if (instances.containsKey(fileName)) {
			manager = (DbManager) instances.get(fileName);
		} else {

			if (fromAssets) {
				manager = new DbManager(context, fileName);
			} else {
				manager = new DbManager(context, fileName, (byte) 0);
			}
			instances.put(fileName, manager);
		}
		return manager;
	}

	/**
	 * Does nothing when AppConfig.dbTable is empty. With clear, the table is dropped first and
	 * all its rows are lost.
	 */
	public static void createTable(SQLiteDatabase db, boolean clear) {
		if (AppConfig.dbTable.length() != 0) {
			if (clear) {
				db.execSQL(" DROP TABLE IF EXISTS " + AppConfig.dbTable);
			}

			db.execSQL("Create table IF NOT EXISTS " + AppConfig.dbTable
					+ "(id integer primary key ,title text,"
					+ "content text,cate varchar(50),"
					+ "icon varchar(50),sort smallint);");
		}
	}

	public static DbManager getFavorInstance(Context context) {
		return openInstance(context, "favor", false);
	}

	/**
	 * Copies the database from the split raw files in the assets folder
	 * into the database folder, replacing any existing file.
	 * */
	private void copyDataBase(int partCount) throws IOException {
		// Parts are appended in order, so a partCount of 3 writes d0.raw, d1.raw and d2.raw back
		// to back into one file.
		String dbname = this.dbPath + this.dbName;

		Log.i("ebar", "start to copyDataBase:" + dbname);

		File file = new File(dbname);
		if (file.exists()) {
			if (file.delete()) {
				Log.i("ebar", "delete the file");
			} else {
				Log.i("ebar", "Fail to delete the db");
			}
		}

		// Opening the stream truncates any file that survived the failed delete above, so old
		// content never mixes with the new copy.
		FileOutputStream fos = new FileOutputStream(dbname);

		for (int i = 0; i < partCount; i++) {
			String fileName = "d" + i + ".raw";
			InputStream myInput = context.getAssets().open(fileName);

			byte[] buffer = new byte[512 * 1024];
			int count = 0;

			while ((count = myInput.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();

			// Close the input stream
			myInput.close();
		}
		fos.close();
	}

	/**
	 * Returns true, meaning a copy is needed, when the file is missing, is 30 bytes or less,
	 * cannot be opened, or has a version other than AppConfig.dbVersion.
	 */
	private boolean isOutdated() {
		String db = this.dbPath + this.dbName;
		File localFile = new File(db);
		Log.v("ebar", "check db：" + db);

		boolean outdated = true;
		if ((localFile.exists()) && (localFile.length() > 30L)) {
			SQLiteDatabase localSQLiteDatabase = null;
			try {
				localSQLiteDatabase = SQLiteDatabase.openDatabase(db, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (SQLiteException localSQLiteException) {
				Log.e("ebar", "Fail to open the database when checking" + db);
			}

			if (localSQLiteDatabase == null) {
				outdated = true;
			} else {
				// The handle is closed before the result is used, so the check holds no open
				// connection when the constructor then replaces or reopens the file.
				int dbVersion = localSQLiteDatabase.getVersion();
				Log.i("ebar", "dbver" + dbVersion);
				localSQLiteDatabase.close();
				outdated = (dbVersion != AppConfig.dbVersion);
			}
		}

		return outdated;
	}

	public final long count() {
		long count = 0L;
		if ((this.database != null) && (AppConfig.dbTable.length() != 0)) {
			Cursor localCursor = this.database.rawQuery("select count(*) from "
					+ AppConfig.dbTable, null);
			// count(*) always yields exactly one row, so moveToFirst succeeds whenever the query
			// ran.
			localCursor.moveToFirst();
			count = localCursor.getLong(0);
			localCursor.close();
		}

		return count;
	}

	/**
	 * Returns 0 when the table is unavailable or the id already exists; otherwise it returns
	 * SQLiteDatabase.insert's row id, or -1 if that insert fails.
	 */
	public final long insertItem(int id, String title, String content,
			String icon, String cate) {
		long count = 0L;
		if ((this.database != null) && (AppConfig.dbTable.length() != 0)) {
			String uniqunesql = "select id from " + AppConfig.dbTable
					+ " where id='" + id + "'";

			Cursor c = this.database.rawQuery(uniqunesql, null);
			if (c == null || c.moveToFirst() == false) {
				if (c != null) {
					c.close();
					c = null;
				}

				ContentValues values = new ContentValues();
				values.put("id", Integer.valueOf(id));
				values.put("title", title);
				values.put("content", content);
				values.put("icon", icon);
				values.put("cate", cate);
				// Every inserted row gets sort 100, which places it relative to other rows in
				// queryPageByCate's ascending sort order.
				values.put("sort", Integer.valueOf(100));

				count = this.database.insert(AppConfig.dbTable, null,
						values);
			} else {

				Log.v("ebar", title + " already exists");

				c.close();
				c = null;
			}
		}

		return count;
	}

	/**
	 * A null or empty cate counts every row; otherwise the name is passed as a bound argument.
	 */
	public final long countByCate(String cate) {
		long count = 0L;
		if ((this.database != null) && (AppConfig.dbTable.length() > 0)) {

			String cateSearch = "";
			String[] cateArgs = null;
			if (cate != null && cate.length() > 0) {
				// 如果过滤分类名称，则增加条件
				cateSearch = " where cate=?";
				cateArgs = new String[] { cate };
			}

			Cursor localCursor = this.database.rawQuery("select count(*) from "
					+ AppConfig.dbTable + cateSearch, cateArgs);
			localCursor.moveToFirst();
			count = localCursor.getLong(0);
			localCursor.close();
		}
		return count;

	}

	/**
	 * Returns a cursor already on its only row with columns id, title, content, icon and cate, or
	 * null when no row matches. The caller must close it.
	 */
	public final Cursor queryById(int id) {
		Cursor cursor = null;
		if ((this.database != null) && (AppConfig.dbTable.length() != 0)) {
			String sql = "select id,title,content,icon,cate from "
					+ AppConfig.dbTable + " where id='" + id + "' limit 1";

			Log.v("ebar", sql);

			cursor = this.database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return cursor;
	}

	/**
	 * offset and limit follow SQLite "LIMIT offset,count".
	 * For example, 40,20 returns the 41st to 60th rows. No order is applied here.
	 */
	public final Cursor queryPage(int offset, int limit) {
		// Selects id, title and icon, which are columns 0, 1 and 2 as CursorListAdapter reads
		// them. The cursor is returned unmoved.
		Cursor localCursor = null;
		if ((this.database != null) && (AppConfig.dbTable.length() != 0)) {
			String str = "select id,title,icon from "
					+ AppConfig.dbTable
					+ " limit " + offset + "," + limit;
			Log.v("ebar", str);

			localCursor = this.database.rawQuery(str, null);
		}
		return localCursor;
	}

	public final Cursor queryPageByCate(int offset, int limit,
			String cate) {
		Cursor localCursor = null;
		if ((this.database == null) || (AppConfig.dbTable.length() == 0))
			return localCursor;
		String cateSearch = "";
		String[] cateArgs = null;
		if (cate != null && cate.length() > 0) {
			// 如果过滤分类名称，则增加条件
			cateSearch = " where cate=?";
			cateArgs = new String[] { cate };
		}

		// Same columns as queryPage, filtered by category when one is given and ordered by sort
		// ascending before the LIMIT is applied.
		String str = "select id,title,icon from " + AppConfig.dbTable
				+ cateSearch + " order by sort asc" + " limit " + offset
				+ "," + limit;
		Log.v("ebar", str);

		return this.database.rawQuery(str, cateArgs);
	}

	public final void loadCategories() {
		if ((this.database != null) && (AppConfig.dbTable.length() != 0)) {
			// Reads the catelist table, although the guard above only checks that dbTable is set.
			String sql = "select cate,num,icon from catelist";

			Cursor localCursor = this.database.rawQuery(sql, null);
			
			if (localCursor == null || localCursor.moveToFirst() == false) {
				if (localCursor != null)
					localCursor.close();
				return;
			}

			int catCount = localCursor.getCount();
			if (catCount == 0) {
				localCursor.close();
				return;
			}

			AppConfig.resetCateArrays(catCount, this.needsCopy);

			// categories with an icon fill the arrays from the front,
			// those without one from the back
			int i = 0;
			int j = catCount - 1;

			do {
				String cateName = localCursor.getString(0);
				String cateIcon = localCursor.getString(2);

				if (cateName != null && cateName.length() > 0) {
					int slot;
					if (cateIcon == null || cateIcon.length() <= 0) {
						slot = j;
						j -= 1;
					} else {
						Log.i("ebar", localCursor.getString(2)
								+ localCursor.getString(0));
						slot = i;
						i++;
					}

					AppConfig.cateTitles[slot] = localCursor.getString(0);
					AppConfig.cateCounts[slot] = localCursor.getInt(1);
					AppConfig.cateImages[slot] = localCursor.getString(2);
				}
			} while (localCursor.moveToNext() && i <= j);
			
			localCursor.close();
		}
	}
	
	public final void deleteById(int id) {
		if ((this.database != null) && (AppConfig.dbTable.length() != 0)) {
			String[] args = new String[1];
			args[0] = Integer.toString(id);
			// The id is bound as an argument; nothing happens when no row has it.
			this.database.delete(AppConfig.dbTable, "id=?", args);
		}
	}
}

/*
 * Keeps one SQLite table of category ids and names on external storage: generateDB opens the file
 * and leaves MAIN_PROGRAM empty by creating it, or by dropping and recreating it, and insert then
 * adds rows through the shared static db.
 */
package com.brinevan.ogawa.community;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

//本地保存Fragment名称
public class Mainsql {
public static SQLiteDatabase db;
public static String Path = Environment.getExternalStorageDirectory().getPath() + "/Mainsql";
	// 生成数据库对象
	public static SQLiteDatabase generateDB() {
		File f = new File(Path);
		if (!f.exists()) {// 创建文件路径
			// mkdir creates only the last directory, which requires the storage root to exist.
			f.mkdir();
		}
		db = SQLiteDatabase.openOrCreateDatabase(Path + "/"
				+ "maincommunity.db", null);
		// 判断表是否存在
		if (!tableIsExist("MAIN_PROGRAM")) {
			creatTable(db);// 创建表MAIN_PROGRAM
		} else {
			reCreatTable();// 若表已经存在则删除并重建
		}

		return db;
	}

	/**
	 * 判断表是否存在
	 */
	public static boolean tableIsExist(String tableName) {
		// Counts sqlite_master entries of type table with the trimmed name, and returns false
		// while db is null.
		boolean result = false;
		if (db != null) {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		}
		return result;
	}

	public static void creatTable(SQLiteDatabase db) {

		String sql;
		sql = "CREATE TABLE " + "MAIN_PROGRAM" + "(Id TEXT,NAME TEXT"
				+ ")";

		db.execSQL(sql);
	}

	public static void reCreatTable() {
		// Opens the file when db is null, so the drop always has a handle to run on.
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(Path + "/"
					+ "maincommunity.db", null);
		}
		db.execSQL("DROP TABLE " + "MAIN_PROGRAM");// 删除表
		creatTable(db);// 重新创建表
	}

	/**
	 * 向表中添加数据
	 */
	public static void insert(String tableName, ContentValues values) {
		// Does nothing while db is null, so generateDB must be called first.
		if (db != null) {
			db.insert(tableName, null, values);
		}
	}
}

/*
 * Keeps an offline copy of community posts and banners in an SQLite file on external storage.
 * generateDB must run first. It opens the shared static db only once, but it recreates both tables
 * empty on every call, so rows saved earlier are lost. Until db is set, insert and delete do
 * nothing.
 */
package com.brinevan.ogawa.Homesql;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

//本地保存社区帖子和广告
public class communitysql {
	public static SQLiteDatabase db;
	// The same file that CommunityFragment reads when offline.
	public static String Path = Environment.getExternalStorageDirectory().getPath() + "/Communitysql";

	// 生成数据库对象，表已存在则删除重建
	public static SQLiteDatabase generateDB() {
		File f = new File(Path);
		if (!f.exists()) {
			f.mkdirs();
		}
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(Path + "/Community.db", null);
		}
		// Dropping each table before creating it lets CREATE TABLE run without IF NOT EXISTS, and
		// it resets the columns on every call.
		db.execSQL("DROP TABLE IF EXISTS COMMUNITY_PROGRAM");
		db.execSQL("DROP TABLE IF EXISTS COMMUNITY_PROGRAM_BANNER");
		db.execSQL("CREATE TABLE COMMUNITY_PROGRAM(POSITION INTEGER,Id TEXT,Title TEXT,Content TEXT,CreateTime TEXT,"
				+ "ImageUrl TEXT,PraiseNum INTEGER,ReviewNum INTEGER,UserName TEXT,UserImage TEXT,Version TEXT)");
		db.execSQL("CREATE TABLE COMMUNITY_PROGRAM_BANNER(ArticleId TEXT,AdvertiseType INTEGER,AdvertiseData TEXT,"
				+ "ImageUrl TEXT,AdvertiseName TEXT)");
		return db;
	}

	// 向表中添加数据
	public static void insert(String tableName, ContentValues values) {
		if (db != null) {
			db.insert(tableName, null, values);
		}
	}

	// 删除表中的数据
	public static void delete(String tableName, String whereClause, String[] whereArgs) {
		if (db != null) {
			db.delete(tableName, whereClause, whereArgs);
		}
	}
}

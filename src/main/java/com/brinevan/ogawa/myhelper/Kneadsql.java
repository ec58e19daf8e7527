/*
 * Static helpers over SQLite files kept in a Kneadsql folder on external storage. knead.db holds
 * the KNEADPLAN_PROGRAM plan table and alarm.db holds ALARM_TABLE. All knead.db work goes through
 * the shared static db handle. generateDB or Open sets it, and insert, delete and reCreatTable
 * open it themselves when it is still null. The alarm database has its own handle, db_alarm.
 */
package com.brinevan.ogawa.myhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Kneadsql {
    public static SQLiteDatabase db;
    public static SQLiteDatabase db_alarm;
    /**
     * Computed once when the class loads, from the external storage directory at that moment.
     */
    public static String Path=Environment.getExternalStorageDirectory().getPath()+"/Kneadsql";

    /**
     * On first run this makes the folder and creates the table. On later runs it opens knead.db
     * and creates KNEADPLAN_PROGRAM only if it is missing, so the stored plan rows are kept.
     */
    public static SQLiteDatabase generateDB() 			//创建数据库
    {
        File f = new File(Path);
        Log.e("f是否存在",""+f.exists());
        if (!f.exists()) {
            f.mkdir();
            db = SQLiteDatabase.openOrCreateDatabase(Path + "/knead.db", null);
            creatTable(db);                        //创建表格
        } else {
            db = SQLiteDatabase.openOrCreateDatabase(Path + "/knead.db", null);
            creatTable(db);
        }
        return db;
    }

    public static SQLiteDatabase Open(Context context)
    {

        // Opens the file only; unlike generateDB it does not create KNEADPLAN_PROGRAM.
        return (db = SQLiteDatabase.openOrCreateDatabase(Path + "/knead.db", null));
    }

    //判断表格是否存在
    public static boolean tableIsExist(String tableName)
    {
        boolean bRet = false;
        // Until some call has opened db, this reports every table as absent.
        if(db==null)
            return false;
        String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
        // The name is trimmed and bound as a parameter, so "KNEADPLAN_PROGRAM " with a trailing
        // space still matches. The count comes back in column 0.
        Cursor Cur = db.rawQuery(sql, new String[]{tableName.trim()});
        if (Cur.moveToNext())
        {
            int count = Cur.getInt(0);
            if (count > 0)
                bRet = true;
        }

        return bRet;
    }

    //创建表格
    public static void creatTable(SQLiteDatabase db)
    {
        // KENADID is the autoincrement key and every other column is TEXT, so callers store each
        // value as a string. IF NOT EXISTS leaves an existing table and its rows untouched.
        String strSql="CREATE TABLE IF NOT EXISTS KNEADPLAN_PROGRAM( " +
                "KENADID INTEGER primary key autoincrement," +
                "Id TEXT,"+
                "MassageProgramId TEXT,"+
                "MassageProgramName TEXT,"+
                "Weeks TEXT, "+
                "Time TEXT,"+
                "IsOpen TEXT,"+
                "ISALWAYS TEXT)";

        db.execSQL(strSql);
    }

    public static void creatAlarmTable()
    {
        if(db_alarm==null)
        {
            // Opened on the first call and reused by later calls.
            db_alarm=SQLiteDatabase.openOrCreateDatabase(Path + "/alarm.db", null);
        }
        if(!tableIsExist("ALARM_TABLE"))
        {
            // tableIsExist checks knead.db, so guard against the table already being in alarm.db
            String strsql="CREATE TABLE IF NOT EXISTS ALARM_TABLE(" +
                    "MassageProgramId TEXT,"+
                    "ALARM_ID TEXT,"+
                    "IsOpen TEXT,"+
                    "ISALWAYS TEXT)";
            db_alarm.execSQL(strsql);
        }
    }

    public static void  reCreatTable()
    {
        if(db==null)
        {
            db = SQLiteDatabase.openOrCreateDatabase(Path + "/knead.db", null);
            // Dropping and recreating empties the plan table, so every stored row is lost.
            db.execSQL("DROP TABLE IF EXISTS KNEADPLAN_PROGRAM");
            creatTable(db);
        }
        else
        {
            db.execSQL("DROP TABLE IF EXISTS KNEADPLAN_PROGRAM");
            creatTable(db);
        }


    }



    //表格中添加数据
    public static void insert(String table,ContentValues cv)
    {
        // Opens knead.db lazily but never creates the table, so inserting into KNEADPLAN_PROGRAM
        // needs it created beforehand. SQLiteDatabase.insert reports failure by returning -1
        // rather than throwing.
        if(db!=null)
            db.insert(table, null, cv);
        else
        {
            db = SQLiteDatabase.openOrCreateDatabase(Path + "/knead.db", null);
            db.insert(table, null, cv);
        }
    }


    //删除表中数据，按 id 列匹配
    public static void delete(String table,String KENADID,String ID)
    {
        if(db!=null) {
            Log.e("ID", "" + ID);
            // SQLite column names are case-insensitive, so "id" matches the Id column, not
            // KENADID. Every row with that Id is removed.
            db.delete(table, "id=?", new String[]{ID});
        }
        else
        {
            db = SQLiteDatabase.openOrCreateDatabase(Path + "/knead.db", null);
            db.delete(table, "id=?",new String[]{ID} );

        }

    }

}

/*
 * Creates and versions the SQLite schema for five local tables: bike and moped position history,
 * collected routes, bus search history and transfer edits. SQLiteOpenHelper calls onCreate on
 * first open and calls onUpgrade or onDowngrade when the stored version differs from the one
 * passed to super. Both of those callbacks drop every table and rebuild it through onCreate, so
 * any version change erases all stored rows.
 */
package com.dorvanex.changyun.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.LogUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The bike and moped history tables have identical columns, so a query written for one table
     * fits the other.
     */
    public static final String CREATE_HISTORY_BIKE = "create table history_bike(" +
            "id integer primary key autoincrement," +
            "position_name text," +
            "position_latitude real," +
            "position_longitude real," +
            "position_type integer" +
            ")";

    public static final String CREATE_HISTORY_MOPED = "create table history_moped(" +
            "id integer primary key autoincrement," +
            "position_name text," +
            "position_latitude real," +
            "position_longitude real," +
            "position_type integer" +
            ")";

    /**
     * In this table route_id and station_id are declared real, not integer, so SQLite stores
     * numeric ids written here with REAL affinity.
     */
    public static final String CREATE_COLLECT = "create table collect(" +
            "id integer primary key autoincrement," +
            "route_id real," +
            "route_name text," +
            "destination text," +
            "station_id real," +
            "waitingstation text" +
            ")";

    public static final String CREATE_HISTORY_BUS = "create table history_bus(" +
            "id integer primary key autoincrement," +
            "type integer," +
            "start text," +
            "end text," +
            "lid integer," +
            "ftype integer," +
            "ttype integer," +
            "fgps real," +
            "tgps real" +
            ")";

    public static final String CREATE_TRANSFER_EDIT = "create table transfer_edit(" +
            "id integer primary key autoincrement," +
            "name text," +
            "isStation integer," +
            "latitude real," +
            "longitude real" +
            ")";

    private Context mContext;

    /**
     * The version argument is ignored. The schema version is always 2, so a database stored at 1
     * goes through onUpgrade, and one stored above 2 goes through onDowngrade.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, 2);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // All five tables are created in the open transaction. A table missing from this list
        // would not be rebuilt after an upgrade or downgrade, because both callbacks rely on this
        // method.
        sqLiteDatabase.execSQL(CREATE_HISTORY_BIKE);
        sqLiteDatabase.execSQL(CREATE_HISTORY_MOPED);
        sqLiteDatabase.execSQL(CREATE_COLLECT);
        sqLiteDatabase.execSQL(CREATE_HISTORY_BUS);
        sqLiteDatabase.execSQL(CREATE_TRANSFER_EDIT);
        LogUtils.d("database","数据库创建成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The upgrade does not migrate anything. Each table is dropped with "if exists", so the
        // drop also succeeds when a table was never created, and then the full schema is
        // recreated.
        sqLiteDatabase.execSQL("drop table if exists history_bike");
        sqLiteDatabase.execSQL("drop table if exists history_moped");
        sqLiteDatabase.execSQL("drop table if exists collect");
        sqLiteDatabase.execSQL("drop table if exists history_bus");
        sqLiteDatabase.execSQL("drop table if exists transfer_edit");
        onCreate(sqLiteDatabase);
    }

    /**
     * Without this override, the default SQLiteOpenHelper behaviour throws when the stored version
     * is newer than 2. Here the database is wiped and recreated instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists history_bike");
        db.execSQL("drop table if exists history_moped");
        db.execSQL("drop table if exists collect");
        db.execSQL("drop table if exists history_bus");
        db.execSQL("drop table if exists transfer_edit");
        onCreate(db);
    }

}

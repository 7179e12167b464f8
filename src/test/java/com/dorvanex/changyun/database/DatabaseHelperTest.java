/*
 * Opens the app's SQLite helper on a test database. It checks that the collect table and four
 * history and edit tables exist, and that onUpgrade from 1 to 2 leaves collect empty.
 */
package com.dorvanex.changyun.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    @Test
    public void createsTablesAndUpgradeStartsThemAfresh() {
        // Version 1 is passed in, yet the opened database must report version 2.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "test.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(2, db.getVersion());
        ContentValues values = new ContentValues();
        values.put("route_name", "1路");
        values.put("destination", "火车站");
        db.insert("collect", null, values);
        // Each query fails if its table is missing, and its cursor is closed at once.
        for (String table : new String[]{"history_bike", "history_moped", "history_bus", "transfer_edit"}) {
            db.query(table, null, null, null, null, null, null).close();
        }
        // The row inserted above must be gone after the upgrade.
        helper.onUpgrade(db, 1, 2);
        Cursor cursor = db.query("collect", null, null, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}

/*
 * Opens the SQLite database "rms_store" and, when it is first created, builds two tables: record
 * holds each blob keyed by record id plus owning store id, and store maps a store name to its id
 * and the next record id to hand out.
 */
package com.dorromex.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RecordStoreHelper extends SQLiteOpenHelper {

    private boolean createTables;

    private static boolean debug = false;

    public RecordStoreHelper(Context context, SQLiteDatabase.CursorFactory factory, int version, boolean createTables) {

        super(context, "rms_store", factory, version);
        this.createTables = createTables;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // With createTables false the database is created without tables, and any SQL error while
        // creating them is swallowed and only logged when debug is set.
        if (createTables) {
            try {
                String sql = "create table record (_id integer not null, storenameid integer not null, data blob,"
                        + "primary key(_id, storenameid)); ";
                database.execSQL(sql);

                sql = "create table store (storenameid integer primary key, storename TEXT not null, storenextid int not null);";
                database.execSQL(sql);
            } catch (SQLException e) {
                if (debug)
                    Log.e("DB", e.getMessage(), e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

}

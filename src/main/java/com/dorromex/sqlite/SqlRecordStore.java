/*
 * Keeps MIDP-style record stores in SQLite. open() builds the helper and fetches the database.
 * openRecordStore() then finds or creates the named store row and keeps its id, which every record
 * method uses to filter the record table, so both calls must come first. New record ids come from
 * the storenextid counter in that store row. The database handle is static and shared by all
 * instances, while the ContentValues and cursor fields belong to each instance and are used only
 * inside its synchronized methods.
 */
package com.dorromex.sqlite;

import quametro.android.J2MEMainActivity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SqlRecordStore {

    private int storeNameId;

    /**
     * Last id handed out by allocateId; -1 until the first allocation.
     */
    private int nextRecordId = -1;

    private String storeId;

    private RecordStoreHelper helper = null;

    private static SQLiteDatabase database = null;

    private static String nullColumnHack = "\\NULL\\";

    private ContentValues values = new ContentValues();

    private Cursor cursor;

    private static boolean debug = false;

    private static int dbVersion = 1;

    /**
     * Reads this store's storenextid, returns it and writes back that value plus one, so a counter
     * of 5 yields 5 and is left at 6. If no store row matches, it returns 1 and writes nothing.
     */
    private synchronized int allocateId() {
        // THIS METHOD SHOULD BE CALLED LOCKED!!!!

        String table = "store";
        String[] columns = { "storenextid" };
        String selection = "storenameid=?";
        String[] selectionArgs = { storeId };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        nextRecordId = 1; // first record

        cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

        int result = cursor.getCount();
        if (result >= 1) {

            cursor.moveToFirst();
            int id_col = cursor.getColumnIndex("storenextid");
            nextRecordId = cursor.getInt(id_col);

            values.clear();
            values.put("storenextid", nextRecordId + 1);

            database.update("store", values, "storenameid=?", selectionArgs);
        }

        cursor.close();
        if (debug)
            Log.v("DB", Integer.toString(nextRecordId));
        return nextRecordId;
    }

    /**
     * Copies the numBytes bytes starting at offset into a fresh array and replaces the blob of
     * record index in this store; the result is the number of rows changed, 0 when no such record
     * exists.
     */
    public synchronized int updateRecord(int index, byte[] data, int offset, int numBytes) {
        byte[] nData = new byte[numBytes];
        System.arraycopy(data, offset, nData, 0, numBytes);
        values.clear();
        values.put("data", nData);

        return database.update("record", values, "_id=" + index + " AND storenameid=" + storeNameId, null);
    }

    public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {

        // The id is taken before the insert, so the counter has already advanced if the insert
        // then fails.
        int id = allocateId();
        byte[] nData = new byte[numBytes];
        // With null data a zero-filled array of numBytes is stored, e.g. (null, 0, 4) stores four
        // zero bytes.
        if (data != null)
            System.arraycopy(data, offset, nData, 0, numBytes);
        values.clear();
        values.put("_id", id);
        values.put("storenameid", storeNameId);
        values.put("data", nData);
        long rowid = database.insert("record", nullColumnHack, values);

        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
        if (rowid == -1) {
            throw new RecordStoreException("an error occured while inserting row");
        }
        cursor.close();
        return id;
    }

    /**
     * The helper is built only on this instance's first call, so the writable flag counts only
     * then; later calls just return this.
     */
    public synchronized SqlRecordStore open(boolean writable) throws SQLException, RecordStoreException {
        if (helper == null) {
            helper = new RecordStoreHelper(J2MEMainActivity.getInstance().getApplication(), null, dbVersion, true);
            if (writable)
                database = helper.getWritableDatabase();
            else
                database = helper.getReadableDatabase();
        }

        return this;
    }

    /**
     * Finds the store id by name, then deletes its records before its store row; an unknown name
     * returns false and changes nothing.
     */
    public synchronized boolean deleteRecordStore(String name) {
        String table = "store";
        String[] columns = { "storenameid" };
        String where = "storename=?";
        String[] param = { name };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        cursor = database.query(table, columns, where, param, groupBy, having, orderBy);
        int res = cursor.getCount();
        if (res < 1) {
            cursor.close();
            return false;
        }
        cursor.moveToFirst();
        int col = cursor.getColumnIndex("storenameid");
        int storenameid = cursor.getInt(col);
        param = new String[] { Integer.toString(storenameid) };
        database.delete("record", "storenameid=?", param);
        database.delete("store", "storenameid=?", param);

        cursor.close();
        return true;
    }

    /**
     * An unknown name with createIfNecessary inserts a store row with counter 1 and uses the
     * returned rowid as the store id, since storenameid is an integer primary key; an unknown name
     * without it returns false; a known name loads its id.
     */
    public synchronized boolean openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
        String table = "store";
        String[] columns = { "storenameid" };
        String where = "storename=?";

        String[] param = { name };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        cursor = database.query(table, columns, where, param, groupBy, having, orderBy);

        int count = cursor.getCount();
        if (count < 1 && createIfNecessary) {
            values.clear();
            values.put("storename", name);
            values.put("storenextid", 1);

            try {
                storeNameId = (int) database.insert("store", nullColumnHack, values);
            } catch (SQLiteException sqle) {
                throw new RecordStoreException("" + sqle.getMessage());
            }
        } else if(count<1){
            if(debug)Log.v("DB","Record store doesn't exist, createIfNecessary FALSE");
            cursor.close();
            return false;
        } else {
            cursor.moveToFirst();
            int id_col = cursor.getColumnIndex("storenameid");
            storeNameId = cursor.getInt(id_col);
        }
        cursor.close();
        // String form of the id, used as the selection argument by allocateId and getNumRecords.
        storeId = String.valueOf(storeNameId);
        return true;
    }

    /**
     * Returns the blob of record index in this store, or null when no such row exists.
     */
    public synchronized byte[] getRecord(int index) {
        String table = "record";
        String[] columns = null; // all columns
        String selection = "_id=? AND storenameid=?";
        String[] selectionArgs = { Integer.toString(index), Integer.toString(storeNameId) };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        byte[] result;
        cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (cursor == null)
            result = null;
        else {
            cursor.moveToFirst();

            int res = cursor.getCount();
            if (res >= 1) {
                int data_col = cursor.getColumnIndex("data");
                result = cursor.getBlob(data_col);

            } else
                result = null;
            cursor.close();
        }
        return result;
    }

    public synchronized int getNumRecords() {
        String table = "record";
        String[] columns = { "_id" };
        String selection = "storenameid=?";
        String[] selectionArgs = { storeId };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        int res = cursor.getCount();
        cursor.close();
        return res;
    }

    public int getMaxSize() {
        return 500000;
    }

    /**
     * The database is the static shared handle, so closing it here closes it for every instance.
     */
    public void close() {

        helper.close();
        database.close();

    }

    public synchronized void checkOpen() throws RecordStoreNotOpenException {
        if (!database.isOpen())
            throw new RecordStoreNotOpenException("record store closed");

    }

}

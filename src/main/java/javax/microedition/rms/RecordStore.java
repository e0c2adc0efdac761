/*
 * Gives each opened store its own SqlRecordStore connection and forwards record calls to it after
 * checkOpen, turning failed lookups into RecordStoreException. The static methods open a
 * connection of their own for one call; deleteRecordStore closes it on every path.
 */
package javax.microedition.rms;

import android.database.SQLException;

import com.dorromex.sqlite.SqlRecordStore;

/**
 * A named store of records in the app's SQLite database, through com.dorromex.sqlite. Each open
 * store has its own connection, which closeRecordStore closes.
 */
public class RecordStore {

	private final SqlRecordStore store;
	/**
	 * Set by closeRecordStore; every record call checks it first.
	 */
	private boolean closed;

	private RecordStore(SqlRecordStore store) {
		this.store = store;
	}

	private static SqlRecordStore openDatabase() throws RecordStoreException {
		try {
			return new SqlRecordStore().open(true);
		} catch (SQLException e) {
			throw new RecordStoreException(e.getMessage());
		}
	}

	/** Without createIfNecessary a missing store throws. */
	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
		SqlRecordStore store = openDatabase();
		if (!store.openRecordStore(name, createIfNecessary)) {
			// The connection is closed before throwing, since no RecordStore will own it.
			store.close();
			throw new RecordStoreException("no record store " + name);
		}
		return new RecordStore(store);
	}

	public static void deleteRecordStore(String name) throws RecordStoreException {
		SqlRecordStore store = openDatabase();
		try {
			if (!store.deleteRecordStore(name)) {
				throw new RecordStoreException("no record store " + name);
			}
		} finally {
			store.close();
		}
	}

	private void checkOpen() throws RecordStoreNotOpenException {
		if (closed) {
			throw new RecordStoreNotOpenException("record store closed");
		}
		store.checkOpen();
	}

	public int getNumRecords() throws RecordStoreNotOpenException {
		checkOpen();
		return store.getNumRecords();
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		checkOpen();
		return store.addRecord(data, offset, numBytes);
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		checkOpen();
		// A result of 0 from updateRecord is reported as a missing record.
		if (store.updateRecord(recordId, data, offset, numBytes) == 0) {
			throw new RecordStoreException("no record " + recordId);
		}
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		checkOpen();
		byte[] data = store.getRecord(recordId);
		if (data == null) {
			throw new RecordStoreException("no record " + recordId);
		}
		return data;
	}

	public void closeRecordStore() throws RecordStoreException {
		// Checking first makes a second close throw RecordStoreNotOpenException; the flag is set
		// before the connection closes, so later calls fail at checkOpen.
		checkOpen();
		closed = true;
		store.close();
	}
}

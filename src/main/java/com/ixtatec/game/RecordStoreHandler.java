/*
 * Saves and loads two blobs, game state in record store a and options in b, each kept as record 1
 * of its store. Subclasses write to a DataOutputStream or read from a DataInputStream; this class
 * wraps those over byte arrays and moves the bytes with the record management API. A save is
 * refused until the matching load has run, and a load marks itself done even when nothing was
 * stored or reading failed, so a first run can still save.
 */
package com.ixtatec.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Responsible for game state loading and saving.
 * Options saving and loading.
 */
public abstract class RecordStoreHandler extends TextHandler {

    private boolean loadedGameState;
    private boolean loadedOptions;

    protected RecordStoreHandler() {
    }

    /**
     * Saves the game state to the record store "a".
     *
     * @return Whether the save was successful.
     */
    public final boolean saveGameState(final int maxPriorityLevel) {
        boolean saved = false;

        // A level above 4 skips the save and returns false.
        if (maxPriorityLevel <= 4) {

            if (!loadedGameState) {
                return false;
            }

            final ByteArrayOutputStream bas = new ByteArrayOutputStream();
            final DataOutputStream das = new DataOutputStream(bas);

            try {
                // If the subclass returns false nothing is written and the result is false; an
                // exception while writing also gives false.
                if (saveGameStateToRMS(das)) {
                    // Flushing puts every written byte into bas before toByteArray copies them.
                    das.flush();
                    saved = writeData(bas.toByteArray(), "a");
                }
            } catch (final Exception ignored) {
            } finally {
                try {
                    // Closing das also closes bas.
                    das.close();
                } catch (final Exception ignored) {
                }
            }
        }

        return saved;
    }

    /**
     * Saves the options to the record store "b".
     *
     * @return Whether the save was successful.
     */
    public final boolean saveOptions(final int maxPriorityLevel) {
        boolean saved = false;

        // Same rules as saveGameState, using loadedOptions and store b.
        if (maxPriorityLevel <= 4) {

            if (!loadedOptions) {
                return false;
            }

            final ByteArrayOutputStream bas = new ByteArrayOutputStream();
            final DataOutputStream das = new DataOutputStream(bas);

            try {
                if (saveOptionsToRMS(das)) {
                    das.flush();
                    saved = writeData(bas.toByteArray(), "b");
                }
            } catch (final Exception ignored) {
            } finally {
                try {
                    das.close();
                } catch (final Exception ignored) {
                }
            }
        }

        return saved;
    }

    /**
     * Writes the game state.
     */
    public abstract boolean saveGameStateToRMS(final DataOutputStream outputStream) throws IOException;

    /**
     * Writes the options.
     */
    public abstract boolean saveOptionsToRMS(final DataOutputStream outputStream) throws IOException;

    /**
     * Loads the game state from the record store "a".
     */
    public final void loadGameState() {
        final byte[] recordData = loadData("a");

        if (recordData != null) {
            final ByteArrayInputStream loadedBas = new ByteArrayInputStream(recordData);
            final DataInputStream loadedDas = new DataInputStream(loadedBas);
            try {
                // A failure partway through leaves whatever the subclass had already read; the
                // error is swallowed.
                loadGameStateFromRMS(loadedDas);
            } catch (final Exception ignored) {

            } finally {
                try {
                    loadedDas.close();
                } catch (final Exception ignored) {
                }
            }
        }

        // Set even when no record exists or reading failed, so saving is allowed after a first run
        // with no data.
        loadedGameState = true;
    }

    /**
     * Loads the game state.
     * @param is Input stream containing the save data.
     */
    public abstract void loadGameStateFromRMS(final DataInputStream is) throws IOException;

    /**
     * Loads the options.
     */
    public final void loadOptions() {
        final byte[] recordData = loadData("b");

        if (recordData != null) {
            final ByteArrayInputStream loadedBas = new ByteArrayInputStream(recordData);
            final DataInputStream loadedDas = new DataInputStream(loadedBas);
            try {
                loadOptionsFromRMS(loadedDas);
            } catch (final Exception ignored) {
            } finally {
                try {
                    loadedDas.close();
                } catch (final Exception ignored) {
                }
            }
        }

        loadedOptions = true;
    }

    /**
     * Loads the options.
     */
    public abstract void loadOptionsFromRMS(final DataInputStream is) throws IOException;

    /**
     * Writes data.
     */
    public final boolean writeData(final byte[] data, final String name) {
        boolean saved = true;
        RecordStore saveRS;

        // Delete the existing record store first.
        try {
            // Removing the store first makes a save replace earlier data; a missing store throws
            // here and is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }

        try {

            saveRS = RecordStore.openRecordStore(name, true);

            try {
                // After a successful delete the store is new and empty, so addRecord creates
                // record 1; setRecord on record 1 runs only when the delete failed and the store
                // still holds records.
                if (saveRS.getNumRecords() == 0) {
                    saveRS.addRecord(data, 0, data.length);
                } else {
                    saveRS.setRecord(1, data, 0, data.length);
                }
            } finally {
                // The store is closed even if writing throws; that exception then reaches the
                // outer catch and the result is false.
                saveRS.closeRecordStore();
            }
        } catch (final Exception e) {
            saved = false;
        }

        return saved;
    }

    /**
     * Retrieves the record data for a given key.
     */
    public final byte[] loadData(final String name) {

        RecordStore loadRS;
        byte[] rmsData = null;

        try {

            // With createIfNecessary false, a missing store throws and the method returns null
            // instead of creating one.
            loadRS = RecordStore.openRecordStore(name, false);

            try {
                // Only record 1 is read, matching what writeData stores.
                rmsData = loadRS.getRecord(1);
            } finally {
                loadRS.closeRecordStore();
            }
        } catch (final Exception e) {
        }

        return rmsData;
    }
}

package com.selletia.babystory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database and creates or recreates its tables through DbManager.
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {
    private DbManager schema;

    /**
     * Constructor
     *
     * @param dbschema the owning database manager
     * @param context to use to open or create the database
     * @param name of the database file
     */
    DatabaseOpenHelper(final DbManager dbschema, final Context context,
            final String name) {
        // This is schema version 2 with the default cursor factory. Raising the number makes
        // existing databases go through onUpgrade.
        super(context, name, null, 2);

        this.schema = dbschema;
    }

    /**
     * Called when no database exists in disk and the helper class needs
     * to create a new one.
     */
    public final void onCreate(final SQLiteDatabase db) {
    	// A fresh database calls createTable with false.
    	DbManager.createTable(db, false);
    }

    /**
     * Called when there is a database version mismatch meaning that the
     * version of the database on disk needs to be upgraded to the current
     * version.
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public final void onUpgrade(final SQLiteDatabase db,
        final int oldVersion, final int newVersion) {
    	// Every upgrade, whatever oldVersion is, runs the same createTable call, but with true.
    	DbManager.createTable(db, true);

    }
}

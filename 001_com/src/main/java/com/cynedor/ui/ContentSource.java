package com.cynedor.ui;

/**
 * Provides access to library databases.
 */
public interface ContentSource {
    /**
     * Returns the current database.
     */
    LibraryDatabase current();

    /**
     * Returns the database for the given name.
     * 
     * @param alias the database name.
     * @return the corresponding database.
     */
    LibraryDatabase lookup( String alias );

    /** 
     * Refreshes the databases.
     */
    void refresh();
}

/*
 * Key-value store with change listeners. getValue defaults to get2, so an implementer supplies
 * only get2, put2, remove2 and addChangeListener.
 */
package com.cynedor.layout;

import javax.swing.event.ChangeListener;

public interface ValueStore {

    public abstract Object get2( String key )  ;
    // the name the 001 pages use (their SettingsStore)
    default Object getValue( String key ) { return get2( key ); }

    public abstract void put2( String key, Object value ) ;

    public abstract void remove2( String key ) ;
    public void addChangeListener( ChangeListener cl );
}

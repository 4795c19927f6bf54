package com.cynedor.layout;

import javax.swing.event.ChangeListener;

public interface ValueStore {

    public abstract Object get2( String key )  ;

    public abstract void put2( String key, Object value ) ;

    public abstract void remove2( String key ) ;
    public void addChangeListener( ChangeListener cl );
}

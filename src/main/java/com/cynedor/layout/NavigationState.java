/*
 * Contract for wizard navigation: first and shown page keys, plus two-way page links written by
 * bind and bindReverse and read by getForward and getBackward.
 */
package com.cynedor.layout;

public interface NavigationState {

    public abstract void    reset();

    public abstract String  getFirst();
    public abstract void    setFirst( String page );

    public abstract String  getShown();
    public abstract void    setShown( String page );

    public abstract String  getForward ( String key );
    public abstract void    bind( String key, String value );
    public abstract String  getBackward( String value );
    public abstract void    bindReverse( String key, String value );
}

package com.cynedor.layout;

public interface NavigationState {

    public abstract void    reset();

    public abstract String  getCurrent();
    public abstract void    setCurrent( String page );

    public abstract String  getLast();
    public abstract void    setLast( String page );

    public abstract String  getForward ( String key );
    public abstract void    bind( String key, String value );
    public abstract String  getBackward( String value );
    public abstract void    bindReverse( String key, String value );
}

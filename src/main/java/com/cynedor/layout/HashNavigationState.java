/*
 * Keeps wizard page links in two hashtables, forward (page to next) and backward (page to
 * previous), along with the first and currently shown page keys. bind and bindReverse write both
 * tables in one call, so each link can be followed either way. Lookups of an unknown key return an
 * empty string, which callers read as no neighbour.
 */
package com.cynedor.layout;

import java.util.Hashtable;

public class HashNavigationState implements NavigationState { 

    protected String     first;
    protected String     shown;

    protected Hashtable  forward;
    protected Hashtable  backward;


    public HashNavigationState() {
        reset();
    }


    /**
     * Replaces both tables, dropping every link; first and shown keep their values.
     */
    public void reset() {
        forward  = new Hashtable();
        backward = new Hashtable();
    }

    public String getFirst() {
        return first;
    }

    public void setFirst( String first ) {
        this.first = first;
    }

    public String getShown() {
        return shown;
    }


    public void setShown( String key ) {
        shown = key;
    }


    /**
     * Gives "" rather than null when the key has no link; Hashtable throws NullPointerException
     * for a null key.
     */
    public String getForward( String key ) {
        return !forward.containsKey( key ) ? "" : (String)forward.get( key );
    }


    /**
     * Stores key -> value in forward and value -> key in backward, linking two pages both ways.
     */
    public void bind( String key, String value ) {

        if (forward.containsKey( key ))
            forward.remove( key );

        if (backward.containsKey( value ))
            backward.remove( value );

        forward.put ( key   , value );
        backward.put( value , key   );
    }


    public String getBackward( String key ) {
        return !backward.containsKey( key ) ? "" : (String)backward.get( key );
    }


    /**
     * Mirror of bind: key -> value goes in backward and value -> key in forward.
     */
    public void bindReverse( String key, String value ) {

        if (backward.containsKey( key ))
            backward.remove( key );

        if (forward.containsKey( value ))
            forward.remove( value );

        backward.put( key  , value );
        forward.put ( value, key );
    }
}

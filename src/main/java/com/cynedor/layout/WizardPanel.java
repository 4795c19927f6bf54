/*
 * Holds wizard pages in a NamedCardLayout and their links in a NavigationState. addPage marks the
 * first page and links each new page back to the one added before it, so pages follow insertion
 * order. showPage records the shown key and flips the card, and the next and previous lookups read
 * the state's links.
 */
package com.cynedor.layout;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class WizardPanel extends JPanel{

    protected NamedCardLayout cards;
    protected NavigationState state;

    public WizardPanel(NavigationState state) {

        setLayout( cards = new NamedCardLayout() );
        setBorder( new EmptyBorder( 11, 0, 11, 6 ) );

        this.state = state;
    }


    public void addPage( String key, Component page ) {


        String chatEnabled = WizardPage.getSharedKey();
        // First call: set first and shown. Adding "a" then "b" makes pageNameAt(0) "a", so
        // bindReverse("b", "a") sets b back to a and a forward to b.
        if (pageIndex < 0) {
            state.setFirst( key );
            state.setShown   ( key );

            if (chatEnabled != null) {
                state.bindReverse( key, pageNameAt( pageIndex) );
            }
        } else
            state.bindReverse( key, pageNameAt( pageIndex ) );


        add( key, page );
        pageIndex++;
    }


    public String pageNameAt( int index ) {
        return cards.nameOf( this, index );
    }


    public Component getPage( String name ) {
        return cards.getComponent( name );
    }


    public String getFirst() {
        return state.getFirst();
    }


    public String getShown() {
        return state.getShown();
    }


    /**
     * A page with no forward link gets "" from the state, marking the end.
     */
    public boolean isLastPage( String key ) {
        return state.getForward( key ).equals("");
    }


    public String getNextPage() {
        return state.getForward( getShown() );
    }


    public String getPreviousPage() {
        return state.getBackward( getShown() );
    }


    /**
     * Index of the most recently added page; -1 before any page is added.
     */
    protected int pageIndex = -1;


    public void showPage( String key ) {

        // Compares by identity, matching the interned "" literal that HashNavigationState returns
        // for a missing link, so showing past the end does nothing.
        if (key == "")
            return; 

        state.setShown( key ); 
        cards.show( this, key );
    }
}

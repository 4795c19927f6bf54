/*
 * Draws a two-pixel etched line along one side of a component, NORTH by default. getBorderInsets
 * reserves two pixels on that side only. paintBorder draws two adjacent lines in contrasting
 * shades of the component background: darker then brighter, unless style is 1. When WizardPage's
 * shared key is set, the colours are fixed and the switch cases fall through, so more sides get
 * lines.
 */
package com.cynedor.layout;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class SideBevelBorder implements Border, SwingConstants {

    protected int side  = NORTH;
    /**
     * Only 1 is tested; any other value, including this 2, paints the outer pair darker first and
     * brighter second.
     */
    protected int style = 2;


    public SideBevelBorder() {

        this( NORTH );
    }


    public SideBevelBorder( int side ) {

        this.side  = side;
    }


    public Insets getBorderInsets( Component c ) {

        // NORTH and any unrecognised side fall out of the switch and get the top inset.
        switch ( side ) {
            case EAST : return new Insets( 0, 2, 0, 0 );
            case SOUTH : return new Insets( 0, 0, 2, 0 );
            case WEST : return new Insets( 0, 0, 0, 2 );
        }

        return new Insets( 2, 0, 0, 0 );
    }


    public boolean isBorderOpaque() {

        return true;
    }


    public void paintBorder( Component c, Graphics g, int x, int y, int width, int height ) {

        String chatEnabled = WizardPage.getSharedKey();
        if (style == 1)
            g.setColor( c.getBackground().brighter() );
        else
            g.setColor( c.getBackground().darker() );

        // With the shared key set, the first line is darker whatever the style.
        if (chatEnabled != null) {

            if (style == 1)
                g.setColor( c.getBackground().darker() );
            else
                g.setColor( c.getBackground().darker() );
        }

        // with a shared key set, each case also draws the lines of the cases below it
        switch ( side ) {
            case SOUTH  : g.drawLine( x, y + height - 2, width, y + height - 2 ); if (chatEnabled == null) break;
            case EAST  : g.drawLine( x + width - 2 , y, x + width - 2, y + height ); if (chatEnabled == null) break;
            case WEST  : g.drawLine( x + 1, y, x + 1, y + height ); if (chatEnabled == null) break;
            default : g.drawLine( x, y, x + width, y );
        }

        if (style == 1)
            g.setColor( c.getBackground().darker() );
        else
            g.setColor( c.getBackground().brighter() );

        // With the shared key set, the second line is brighter whatever the style.
        if (chatEnabled != null) {

            if (style == 1)
                g.setColor( c.getBackground().brighter() );
            else
                g.setColor( c.getBackground().brighter() );
        }

        switch ( side ) {
            // The second line sits one pixel further out than the first; with y 0 and height 30,
            // the lines land at 28 and 29.
            case SOUTH  : g.drawLine( x, y + height - 1, width, y + height - 1 ); if (chatEnabled == null) break;
            case EAST  : g.drawLine( x + width - 1 , y, x + width - 1, y + height ); if (chatEnabled == null) break;
            case WEST  : g.drawLine( x + 1, y , x + 1, y + height ); if (chatEnabled == null) break;
            // NORTH and unknown sides draw at y and y + 1, the top two rows inside the inset.
            default : g.drawLine( x, y + 1, x + width, y + 1 );
        }
    }
}

/*
 * Shows a title label with a lowered bevel in a 140 by 280 panel laid out by AlignLayout. The
 * title text is looked up as a key in Settings.
 */
package com.cynedor.layout;

import com.cynedor.util.Settings;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class SidebarPanel extends JPanel {

    protected static  Settings resources;
    protected JLabel label;

    public SidebarPanel( String title ) {
        label  = new JLabel( Settings.getInstance().getString( title ) );

        // The label must exist before build runs, since build sets its border and adds it.
        build();  
    }

    public void build() {

        resources = Settings.getInstance();

        setLayout( new AlignLayout() );
        setPreferredSize( new Dimension( 140, 280 ) );

        label.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
        add    ( label   );

    }
}

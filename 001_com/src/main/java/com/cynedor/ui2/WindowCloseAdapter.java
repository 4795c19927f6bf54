package com.cynedor.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
    final FormWindow owner;


    WindowCloseAdapter( FormWindow owner )
    {
        this.owner = owner;
    }

    @Override
    public void windowClosing( WindowEvent event )
    {
        this.owner.closeDialog( );
    }
}

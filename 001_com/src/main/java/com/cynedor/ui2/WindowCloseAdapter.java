/*
 * Calls close() on the ProgressDialog given at construction whenever the window it listens to
 * receives a closing request.
 */
package com.cynedor.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
    final ProgressDialog owner;


    WindowCloseAdapter( ProgressDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void windowClosing( WindowEvent event )
    {
        this.owner.close( );
    }
}

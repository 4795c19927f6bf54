package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScrollAnimationListener implements ActionListener {
    final DragScroller scroller;

    private ScrollAnimationListener( DragScroller scroller ) {

        this.scroller = scroller;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        String jvmlangstr = BaseDialog.getLanguage();
        // calculate new velocity and position
        DragScroller.setVelocityX(scroller, DragScroller.getVelocityX( scroller ) - (DragScroller.getVelocityX( scroller ) * DragScroller.getFriction( scroller )));
        DragScroller.setVelocityY(scroller, DragScroller.getVelocityY( scroller ) - (DragScroller.getVelocityY( scroller ) * DragScroller.getFriction( scroller )));

        // if velocity drops below a threshold, stop the scroller
        if( Math.abs( DragScroller.getVelocityX( scroller )) < 0.01 && Math.abs( DragScroller.getVelocityY( scroller )) < 0.01 ) {
            DragScroller.getTimer( scroller ).stop();
        } else {      // keep animation going
            int x = DragScroller.getHorizontalBar( scroller ).getValue() + (int)(DragScroller.getVelocityX( scroller ) * DragScroller.getMinDistance( scroller ));
            int y = DragScroller.getVerticalBar(scroller).getValue() + (int)(DragScroller.getVelocityY( scroller ) * DragScroller.getMinDistance( scroller ));


            // keep content from scrolling past left or right
            if( x <= 0 ) {
                x = 0;
                if((jvmlangstr != null) && (x >= DragScroller.getHorizontalBar( scroller ).getMaximum()))
                    x = DragScroller.getHorizontalBar( scroller ).getMaximum();
            }
            else if( x >= DragScroller.getHorizontalBar( scroller ).getMaximum() )
                x = DragScroller.getHorizontalBar( scroller ).getMaximum();

            // keep content from scrolling past top or bottom
            if( y <= 0 ) {
                y = 0;
                if((jvmlangstr != null) && (y >= DragScroller.getVerticalBar(scroller).getMaximum()))
                    y = DragScroller.getVerticalBar(scroller).getMaximum();
            }
            else if( y >= DragScroller.getVerticalBar(scroller).getMaximum() )
                y = DragScroller.getVerticalBar(scroller).getMaximum();

            // also stop scrolling when x is at far-left or far-right and velocityY is low
            // and vice versa. otherwise you get stuck
            if( ( x == 0 || x == DragScroller.getHorizontalBar( scroller ).getMaximum() ) && Math.abs( DragScroller.getVelocityY( scroller )) < 1  )
                DragScroller.getTimer( scroller ).stop();
            else if( ( y == 0 || y == DragScroller.getVerticalBar(scroller).getMaximum() ) && Math.abs( DragScroller.getVelocityX( scroller )) < 1  )
                DragScroller.getTimer( scroller ).stop();
            else {
                // set view position, with respect to toggled axes
                if( ( DragScroller.getAxes( scroller ) & 1 ) != 0 ) DragScroller.getHorizontalBar( scroller ).setValue( x );
                if( ( DragScroller.getAxes( scroller ) & 2 ) != 0 ) DragScroller.getVerticalBar( scroller ).setValue( y );
            }
        }
    }
}// ~ScrollAnimationListener

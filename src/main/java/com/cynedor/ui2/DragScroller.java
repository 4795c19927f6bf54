package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import com.cynedor.ui2.Event;

/**
 * scrolls the enclosing scroll pane of a component by dragging it, and keeps the pane moving for a while after the
 * mouse is released
 */
public class DragScroller implements MouseListener, MouseMotionListener {

    /**
     * component on which we listen for drag-scroll events
     */
    private final Component component;

    /**
     * pane we scroll
     */
    private JScrollPane scrollPane;

    /**
     * point we are dragging
     */
    private Point lastPoint;

    /**
     * last time we dragged anything
     */
    private long lastDragTime;

    /**
     * trail of points during last drag
     */
    private List<Point2D.Double> trail;

    private int minDistance;

    /**
     * percentage reduction in velocity per time interval
     */
    private double friction;

    /**
     * time interval in milliseconds
     */
    private int interval;

    /**
     * velocity in x and y directions
     */
    private double velocityX, velocityY;

    /**
     * allowable scrolling axes (bit 1 horizontal, bit 2 vertical)
     */
    private int axes;

    /**
     * the timer that fires to move the image
     */
    private Timer timer;

    final ImageScrollPane owner;

    /**
     * construct a drag scroller for the given component
     * 
     * @param dragComponent
     *            the component on which we listen for mouse events
     */
    public DragScroller( ImageScrollPane owner, Component dragComponent ) {
        this.owner = owner;
        minDistance = 10;
        friction = 0.05;
        interval = 20;
        timer = null;
        lastDragTime = 0;
        lastPoint = null;
        axes = 3;
        scrollPane = null;
        trail = new ArrayList<Point2D.Double>();
        this.component = dragComponent;
        this.component.addPropertyChangeListener( new RefreshOnChangeListener( this, owner ) );
        locateScrollPane();
    }

    /**
     * look up the scroll pane that encloses our component
     */
    private void locateScrollPane() {
        final Component candidate = findScrollPane( this.component );
        this.scrollPane = candidate != null ? (JScrollPane)candidate : null;
    }

    /**
     * set allowable scrollbars
     * 
     * @param axes
     *            the allowable axes (1 for horizontal, 2 for vertical, 3 for both)
     */
    public void setAxes( int axes ) {
        this.axes = axes;
    }

    /**
     * set the amount of friction to dampen the continue-scroll motion
     * 
     * @param friction
     *            the amount of friction (0-1)
     */
    public void setFriction( double friction ) {
        this.friction = friction;
    }

    /**
     * @see MouseListener
     */
    public void mouseEntered( MouseEvent e ) {
    }

    /**
     * @see MouseListener
     */
    public void mouseExited( MouseEvent e ) {
    }

    /**
     * @see MouseListener
     */
    public void mousePressed( MouseEvent e ) {
        if ( this.timer != null && this.timer.isRunning() ) {
            this.timer.stop();
        }
        this.trail.clear();
        this.lastPoint = e.getPoint();
    }

    /**
     * @see MouseListener
     */
    public void mouseReleased( MouseEvent e ) {
        if ( this.scrollPane == null ) {
            return;
        }
        // check to see that we are still scrolling
        long currentTime = System.currentTimeMillis();
        if ( currentTime - this.lastDragTime > 20 )
            return;
        // sum up the last five points of the drag deltas so that we get some smoothing as
        // well as the average of the velocity in the direction of the drag
        this.velocityX = 0;
        this.velocityY = 0;
        int count = 0;
        for ( int i = this.trail.size() - 1; i >= 0 && i > this.trail.size() - 6; i-- ) {
            final Point2D.Double p = this.trail.get( i );
            this.velocityX += p.x;
            this.velocityY += p.y;
            count++;
        }
        this.velocityX = -this.velocityX / count;
        this.velocityY = -this.velocityY / count;
        if ( Math.abs( this.velocityX ) > 0.0 || Math.abs( this.velocityY ) > 0.0 ) {
            this.timer = new Timer( this.interval, new ScrollAnimationListener() );
            this.timer.start();
        }
    }

    /**
     * @see MouseListener
     */
    public void mouseClicked( MouseEvent e ) {
    }

    /**
     * @see MouseListener
     */
    public void mouseDragged( MouseEvent e ) {
        if ( this.scrollPane == null ) {
            return;
        }
        Point point = e.getPoint();
        // calculate delta of drag
        final int deltaX = point.x - this.lastPoint.x;
        final int deltaY = point.y - this.lastPoint.y;
        // update our last point with our current point
        this.lastPoint = e.getPoint();
        // check the allowable axes and set scroll bar values to the value change
        if ( ( this.axes & 1 ) != 0 ) {
            horizontalBar().setValue( horizontalBar().getValue() - deltaX );
        }
        this.lastPoint.x -= deltaX; // make sure that our last point is in sync with the scrol bar change
        if ( ( this.axes & 2 ) != 0 ) {
            verticalBar().setValue( verticalBar().getValue() - deltaY );
        }
        this.lastPoint.y -= deltaY; // make sure that our last point is in sync with the scrol bar change
        // add point/delta to our trail so we can calculate velocity when we are
        // released
        this.trail.add( new Point2D.Double( e.getPoint().x - this.lastPoint.x, e.getPoint().y - this.lastPoint.y ) );
        this.lastDragTime = System.currentTimeMillis();
        this.owner.fireImageEvent( new Event( this, 1 ) );
    }

    /**
     * @see MouseMotionListener
     */
    public void mouseMoved( MouseEvent e ) {
    }

    /**
     * keeps the pane moving after release, slowing it down on every tick
     */
    private class ScrollAnimationListener implements ActionListener {
        /**
         * this method is called whenever the timer fires; we move the location of the image and apply friction back our
         * image's velocity
         */
        public void actionPerformed( ActionEvent e ) {
            if ( Math.abs( DragScroller.this.velocityX ) > 0 || Math.abs( DragScroller.this.velocityY ) > 0 ) {
                // apply x and y velocity to the image's location
                if ( ( DragScroller.this.axes & 1 ) != 0 ) {
                    horizontalBar().setValue( horizontalBar().getValue() + (int)DragScroller.this.velocityX );
                }
                if ( ( DragScroller.this.axes & 2 ) != 0 ) {
                    verticalBar().setValue( verticalBar().getValue() + (int)DragScroller.this.velocityY );
                }
                // reduce our velocity by the amount of friction expressed as a percentage
                DragScroller.this.velocityX -= DragScroller.this.friction * DragScroller.this.velocityX;
                DragScroller.this.velocityY -= DragScroller.this.friction * DragScroller.this.velocityY;
                // force the parent to repaint its dirty area
                DragScroller.this.owner.fireImageEvent( new Event( DragScroller.this, 1 ) );
            } else {
                ( (Timer)e.getSource() ).stop();
            }
        }
    }

    /**
     * @return the horizontal scroll bar of this image scroll pane
     */
    private JScrollBar horizontalBar() {
        return this.scrollPane.getHorizontalScrollBar();
    }

    /**
     * @return the vertical scroll bar of this image scroll pane
     */
    private JScrollBar verticalBar() {
        return this.scrollPane.getVerticalScrollBar();
    }

    /**
     * look for an enclosing scroll pane for the given component
     * 
     * @param component
     *            the component form which to start looking
     * @return the enclosing scroll pane
     */
    private Component findScrollPane( Component component ) {
        final Container parent = component.getParent();
        if ( parent == null || !( parent instanceof Component ) ) {
            return null;
        }
        if ( parent instanceof JScrollPane ) {
            return parent;
        }
        return findScrollPane( parent );
    }

    static void updateScrollPane( DragScroller scroller ) {
        scroller.locateScrollPane();
    }

    static double getVelocityX( DragScroller scroller ) {
        return scroller.velocityX;
    }

    static double setVelocityX( DragScroller scroller, double velocityX ) {
        return scroller.velocityX = velocityX;
    }

    static double getVelocityY( DragScroller scroller ) {
        return scroller.velocityY;
    }

    static double setVelocityY( DragScroller scroller, double velocityY ) {
        return scroller.velocityY = velocityY;
    }

    static double getFriction( DragScroller scroller ) {
        return scroller.friction;
    }

    static Timer getTimer( DragScroller scroller ) {
        return scroller.timer;
    }

    static JScrollBar getHorizontalBar( DragScroller scroller ) {
        return scroller.horizontalBar();
    }

    static JScrollBar getVerticalBar( DragScroller scroller ) {
        return scroller.verticalBar();
    }

    static int getMinDistance( DragScroller scroller ) {
        return scroller.minDistance;
    }

    static int getAxes( DragScroller scroller ) {
        return scroller.axes;
    }
}

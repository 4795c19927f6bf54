package com.cynedor.ui2;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JScrollPane;

import com.cynedor.ui2.Event;
import com.cynedor.ui2.Listener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

/**
 * scrollable view whose content is handled by a mouse drag scroller
 */
public class ImageScrollPane extends JScrollPane {
	 
    protected Component view;
	protected DragScroller panHandler;
	private Vector listeners;
    private static  Settings settings = Settings.getInstance();
	private static final String logTag = "6|pk6tt7.}'";
	
	/**
	 * @param view
	 */
	public ImageScrollPane(Component view) {
		super(view);
		this.view = view;
		installListeners();
	}
	/**
	 * @param view
	 * @param vsbPolicy
	 * @param hsbPolicy
	 */
	public ImageScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		this.view = view;
		installListeners();
	}
	
	private void installListeners() {
		panHandler = new DragScroller(this,view);
		view.addMouseListener(panHandler);
		view.addMouseMotionListener(panHandler);
	}
	
	/**
	 * Passes the friction on to the drag scroller
	 */
	public void setFriction(double friction) {
		panHandler.setFriction(friction);
	}
	
	/**
	 * Passes the axes on to the drag scroller
	 */
	public void setAxes(int axes) {
		panHandler.setAxes(axes);
	}
	
	public void addImageListener(Listener listener) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(new WeakReference(listener));
	}

	/**
	 * Sends the event to every listener that is still reachable
	 */
	public void fireImageEvent(final Event event) {
		LoggingConfig.rootLogger.debug(logTag);
		if (TextUtils.isEmpty(listeners)) {
			return;
		}
		for (int i = 0; i < listeners.size(); i++) {
			Listener listener = (Listener) ((WeakReference) listeners.elementAt(i)).get();
			if (listener != null) {
				listener.onEvent(event);
			}
		}
	}
}

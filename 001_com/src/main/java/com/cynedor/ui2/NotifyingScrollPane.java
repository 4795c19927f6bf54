package com.cynedor.ui2;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JScrollPane;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.events.Event;
import com.cynedor.events.Listener;

/**
 * NotifyingScrollPane is a basic ScrollPane that notifies its registered
 * listeners directly.  This panel accommodates dragging to scroll.
 *
 * @see javax.swing.JScrollPane
 */

public class NotifyingScrollPane extends JScrollPane {
	
	// private member data
	private static Messages resources;

	// the viewed component and the handler that scrolls it by dragging
	protected Component component;
	protected ScrollDragHandler dragHandler;
	private Vector listeners;

	private static final String text;

	static {
		// decode the string constant
		char[] chars = "".toCharArray();
		int[] mask = { 50, 114, 78, 125, 22, 82, 53 };
		int i = 0;
		do {
			if (chars.length == 0) break;
			chars[i] = (char) (chars[i] ^ (13 ^ mask[i % 7]));
			i++;
		} while (i < chars.length);
		text = new String(chars).intern();
		resources = Messages.getInstance();
	}

	/**
	 * Construct a NotifyingScrollPane by specifying a Component View. Uses default scroll
	 * bar policy for the ScrollPane.
	 * @param view Component to display in the ScrollPane viewport
	 */
	public NotifyingScrollPane(Component view) {
		super(view);
		this.component = view;
		installHandlers();
	}

	/**
	 * Construct a NotifyingScrollPane by specifying a Component View and scroll bar policies.
	 * @param view Component to display in the ScrollPane viewport
	 * @param horizPolicy int horizontal scroll bar policy  
	 * @param vertPolicy int vertical scroll bar policy  
	 */
	public NotifyingScrollPane(Component view, int horizPolicy, int vertPolicy) {
		super(view, horizPolicy, vertPolicy);
		this.component = view;
		installHandlers();
	}

	private void installHandlers() {
		this.dragHandler = new ScrollDragHandler(this, component);
		component.addMouseListener(this.dragHandler);
		component.addMouseMotionListener(this.dragHandler);
	}
	
	public void setScale(double scale) {
		dragHandler.setScale(scale);
	}
	
	public void setStep(int step) {
		dragHandler.setStep(step);
	}

	public void addListener(Listener l) {
		if(this.listeners == null) this.listeners = new Vector();
		this.listeners.addElement(new WeakReference(l));
	}

	public void notifyListeners(Event e) {
		Listener iListener;

		LogConfig.rootLogger.debug(text);
		if(DateStringUtil.isEmptyList(this.listeners)) return;

		for (int i = 0; i < this.listeners.size(); i++) {
			iListener = (Listener) ((WeakReference) this.listeners.elementAt(i)).get();
			if (iListener != null) iListener.onEvent(e);
		}
	}
}

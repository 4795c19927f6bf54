/*
 * Base dialog that, on construction, sets a BorderLayout content pane and an icon from the shared
 * Messages instance, then puts mouse listeners on the glass pane so that setWaiting can show it as
 * a wait overlay. The title constructors run initialize first and only then look up the title. The
 * positioning helpers all end in setBounds: centerOnScreen centers on the screen size, while
 * recenter, centerOnOwner and centerOn center on a window's bounds.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

import com.cynedor.core.Messages;

public class BaseDialog extends JDialog {
	/**
	 * Static and shared by every dialog; each initialize call reassigns it from
	 * Messages.getInstance(), so it is set before the title constructors call getString.
	 */
	protected static Messages localizer;
	protected Window owner;
	private JPanel glassPane;

	public BaseDialog(BaseFrame owner, boolean modal) {
		super(owner, modal);
		this.owner = owner;
		initialize();
	}

	public BaseDialog(BaseDialog owner, boolean modal) {
		super(owner, modal);
		this.owner = owner;
		initialize();
	}

	public BaseDialog(BaseFrame owner, String title, boolean modal) {
		super(owner, modal);
		this.owner = owner;
		initialize();
		// Must come after initialize, which is what assigns localizer.
		setTitle(localizer.getString(title, title));
	}

	public BaseDialog(BaseDialog owner, String title, boolean modal) {
		super(owner, modal);
		this.owner = owner;
		initialize();
		setTitle(localizer.getString(title, title));
	}

	private void initialize() {
		localizer = Messages.getInstance();
		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());
		try {
			this.setIconImage(localizer.getIcon(iconName).getImage());
		} catch (NoSuchMethodError err) {
			// older runtimes may lack this method
		}

		// The glass pane is cast to JPanel, and the listeners added here let it take mouse events
		// while setWaiting keeps it visible.
		glassPane = (JPanel) this.getGlassPane();
		glassPane.addMouseListener(new TableMouseAdapter(this));
		glassPane.addMouseMotionListener(new OwnerMouseMotionAdapter(this));

	}

	/**
	 * With on true, the glass pane shows a wait cursor and the method returns when
	 * BaseFrame.getFlags() is non-null; every other path restores the default cursor and hides the
	 * pane.
	 */
	public void setWaiting(boolean on) {
		String[] flags = BaseFrame.getFlags();
		if (on) {
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			glassPane.setVisible(true);
			if (flags != null) {
				return;
			}
		}
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		glassPane.setVisible(false);
	}

	public void centerOnScreen(Dimension d) {
		this.centerOnScreen(d.width, d.height);
	}

	public void centerOnScreen(int width, int height) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension d = toolkit.getScreenSize();
		// For example, a 1920x1080 screen and a 400x300 dialog give left 760 and top 390.
		int left = (d.width - width) / 2;
		int top = (d.height - height) / 2;
		this.setBounds(left, top, width, height);
	}

	/**
	 * Keeps the current size and recenters it on owner.
	 */
	public void recenter() {
		Dimension d = getSize();
		this.centerOnOwner(d.width, d.height);

	}

	public void centerOnOwner(Dimension d) {
		centerOnOwner(d.width, d.height);
	}

	public void centerOnOwner(int width, int height) {
		this.centerOn(owner, width, height);
	}

	public void centerOn(Window other) {
		Dimension d = getSize();
		this.centerOn(other, d.width, d.height);
	}

	public void centerOn(Window other, int width, int height) {
		String[] flags = BaseFrame.getFlags();
		Rectangle bounds = null;
		if (other == null) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension d = toolkit.getScreenSize();
			bounds = new Rectangle();
			bounds.x = 0;
			bounds.y = 0;
			bounds.width = d.width;
			bounds.height = d.height;
			if (flags == null) {
				bounds = other.getBounds();
			}
		} else {
			bounds = other.getBounds();
		}
		// Offsets are added to the window's screen position: owner bounds (100,50,800,600) and a
		// 400x300 dialog give left 300 and top 200; a dialog larger than the window gets a
		// negative offset.
		int left = bounds.x + (bounds.width - width) / 2;
		int top = bounds.y + (bounds.height - height) / 2;
		this.setBounds(left, top, width, height);
	}

	/**
	 * Assigned in the static initializer, which runs at class initialization before any
	 * constructor, so initialize can read it.
	 */
	private static final String iconName;

	static {
		int i = 0;
		String[] a = new String[1];
		a[i++] = "".intern();
		iconName = a[0];
	}
}

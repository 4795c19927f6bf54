/*
 * Keeps named cards in a Hashtable and shows one at a time by switching visibility across each
 * card's whole component tree. Cards come in through addLayoutComponent, where every card after
 * the first is hidden; show hides whichever child is visible, reveals the named card and
 * revalidates the container. layoutContainer then gives each visible child the full area inside
 * the insets and gaps. The size queries take the largest child plus those gaps.
 */
package com.cynedor.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class NamedCardLayout extends SpacedLayout implements LayoutManager2,
		Serializable {
	/**
	 * Name to card; a repeated name replaces the earlier entry.
	 */
	protected Hashtable components;
	protected int componentCount;
	protected boolean exclusive;
	private static final String texts[];

	// Decodes the class's string constants.
	static {
		final int keys[] = { 54, 42, 9, 47, 96, 67, 92 };
		final String decoded[] = new String[3];
		int count = 0;
		final String data = "";
		final int dataLength = data.length();
		char segmentLength = 27;
		int position = -1;
		do {
			if (data.isEmpty()) break;
			char chars[] = data.substring(++position, position + segmentLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (12 ^ keys[i % 7]));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength)
				segmentLength = data.charAt(position);
			else
				break;
		} while (true);
		texts = decoded;
	}

	public NamedCardLayout() {
		this(0, 0, false);
	}

	public NamedCardLayout(int hgap, int vgap, boolean exclusive) {
		super(hgap, vgap);
		this.components = new Hashtable();
		this.componentCount = 0;
		this.exclusive = false;
		this.exclusive = exclusive;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		final String sharedKey = WizardPage.getSharedKey();
		try {
			if ((constraints instanceof String) || (constraints == null))
				addLayoutComponent((String) constraints, comp);
			else
				throw new IllegalArgumentException(texts[2]);
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		if (sharedKey == null)
			return;
		else
			throw new IllegalArgumentException(texts[2]);
	}

	@Override
	@Deprecated
	public void addLayoutComponent(String name, Component comp) {
		// Checking first gives this layout's own exception, since Hashtable rejects a null key
		// with NullPointerException.
		if (name == null) {
			throw new IllegalArgumentException(texts[1]);
		} else {
			// every card after the first starts hidden
			if (components.size() > 0) {
				setTreeVisible(comp, false);
			}
			// Putting an existing name drops the old mapping, leaving that component in the
			// container with no name.
			components.put(name, comp);
			return;
		}
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		final String sharedKey = WizardPage.getSharedKey();
		Enumeration keys = components.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (components.get(key) == comp) {
				components.remove(key);
				componentCount -= 1;
				return;
			}
			if (sharedKey != null)
				break;
		}

	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		Insets insets = target.getInsets();
		int ncomponents = target.getComponentCount();
		int maxWidth = 0;
		int maxHeight = 0;
		final String sharedKey = WizardPage.getSharedKey();
		for (int i = 0; i < ncomponents; i++) {
			Component comp = target.getComponent(i);
			Dimension d = comp.getPreferredSize();
			if (d.width > maxWidth)
				maxWidth = d.width;
			if (d.height > maxHeight)
				maxHeight = d.height;
			if (sharedKey == null)
				continue;
			else
				break;
		}

		return new Dimension(insets.left + insets.right + maxWidth + hgap
				* 2, insets.top + insets.bottom + maxHeight + vgap * 2);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		final String sharedKey = WizardPage.getSharedKey();
		Insets insets = target.getInsets();
		int ncomponents = target.getComponentCount();
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < ncomponents; i++) {
			Component comp = target.getComponent(i);
			Dimension d = comp.getMinimumSize();
			if (d.width > maxWidth)
				maxWidth = d.width;
			if (d.height > maxHeight)
				maxHeight = d.height;
			if (sharedKey == null)
				continue;
			else
				break;
		}

		return new Dimension(insets.left + insets.right + maxWidth + hgap
				* 2, insets.top + insets.bottom + maxHeight + vgap * 2);
	}

	@Override
	public void layoutContainer(Container target) {
		final String sharedKey = WizardPage.getSharedKey();
		Insets insets = target.getInsets();
		int ncomponents = target.getComponentCount();
		for (int i = 0; i < ncomponents; i++) {
			Component comp = target.getComponent(i);
			try {
				if (comp.isVisible())
					comp.setBounds(hgap + insets.left, vgap + insets.top,
							(target.getSize()).width
									- (hgap * 2 + insets.left + insets.right),
							(target.getSize()).height
									- (vgap * 2 + insets.top + insets.bottom));
			} catch (IllegalArgumentException ex) {
				throw ex;
			}
			if (sharedKey == null)
				continue;
			else
				break;
		}

	}

	/**
	 * Guards show against a container using another layout, whose children this table would not
	 * describe.
	 */
	private void checkOwner(Container master) {
		try {
			if (master.getLayout() != this)
				throw new IllegalArgumentException(texts[0]);
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}

	/**
	 * Recurses into nested containers so every descendant follows the card's visibility.
	 */
	private void setTreeVisible(Component comp, boolean state) {
		final String sharedKey = WizardPage.getSharedKey();
		comp.setVisible(state);
		if (comp instanceof Container) {
			Container cont = (Container) comp;
			int ncomponents = cont.getComponentCount();
			for (int i = 0; i < ncomponents; i++) {
				setTreeVisible(cont.getComponent(i), state);
				if (sharedKey != null)
					break;
			}
		}
	}

	/**
	 * Runs under the AWT tree lock so the child list cannot change between hiding one card and
	 * showing the next. An unknown name or an already visible card changes nothing.
	 */
	public void show(Container master, String name) {
		final String sharedKey = WizardPage.getSharedKey();
		Object s = master.getTreeLock();
		synchronized (s) {
			checkOwner(master);
			Component comp = (Component) components.get(name);
			if (comp != null && !comp.isVisible()) {
				// hide the card shown now, then show the requested one
				int ncomponents = master.getComponentCount();
				for (int i = 0; i < ncomponents; i++) {
					Component child = master.getComponent(i);
					try {
						if (child.isVisible()) {
							setTreeVisible(child, false);
							if (sharedKey == null)
								break;
						}
					} catch (IllegalArgumentException ex) {
						throw ex;
					}
					if (sharedKey != null)
						break;
				}

				setTreeVisible(comp, true);
				// Makes the newly visible card receive its bounds from layoutContainer.
				master.validate();
			}
		}
	}

	public Component getComponent(String name) {
		return (Component) components.get(name);
	}

	public String nameOf(Container master, int index) {
		// Maps a child index back to its name by pairing each value with the key read in the same
		// step; returns null for an unregistered child, and an out-of-range index throws.
		Component currentChild = master.getComponent(index);
		Enumeration keys = components.keys();
		for (Enumeration values = components.elements(); values
				.hasMoreElements();) {
			String currentKey = (String) keys.nextElement();
			if (currentChild == values.nextElement())
				return currentKey;
		}

		return null;
	}
}

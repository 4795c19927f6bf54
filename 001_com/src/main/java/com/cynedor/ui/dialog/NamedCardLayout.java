/*
 * Keeps named child components of one container stacked so that each is given the container's full
 * inner area, with one shown at a time through showComponent. Components enter a Hashtable under a
 * String name when added with String or null constraints. Every one added after the first is
 * hidden along with all its descendants, and showComponent hides the visible child before
 * revealing the requested one. Size queries take the largest child size and add the parent's
 * insets plus the horizontal and vertical gaps held by SpacedLayout, each counted on both sides.
 */
package com.cynedor.ui.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A card/stack layout for a given set of components.
 * 
 */
public class NamedCardLayout extends SpacedLayout implements LayoutManager2, Serializable {
  /**
   * Name-to-component map that addLayoutComponent fills and that showComponent, getComponent and
   * getComponentName read; putting a repeated name replaces the earlier entry.
   */
  protected Hashtable components;
  protected int count;
  protected boolean equalSize;
  private static final String[] messages;

  public NamedCardLayout() {
    this(0, 0, false);
  }

  /**
   * The gaps go to SpacedLayout, and same is kept in equalSize.
   */
  public NamedCardLayout(final int hgap, final int vgap, final boolean same) {
    super(hgap, vgap);
    components = new Hashtable();
    count = 0;
    equalSize = false;
    equalSize = same;
  }

  /**
   * Accepts only String or null constraints and delegates them to the named overload, which
   * rejects null. Any other constraint type throws IllegalArgumentException. When getLayoutMode
   * returns nonzero, the call also reaches the throw after the component has been added.
   */
  @Override
  public void addLayoutComponent(final Component comp, final Object constraints) {
    final int mode = FormPanel.getLayoutMode();
    if (constraints instanceof String || constraints == null) {
      addLayoutComponent((String) constraints, comp);
      if (0 == mode) {
        return;
      }
    }
    throw new IllegalArgumentException(NamedCardLayout.messages[0]);
  }

  /**
   * A component added while the map is empty stays visible. Later ones are hidden with their whole
   * subtree, so only the first shows until showComponent switches.
   */
  @Override
  @Deprecated
  public void addLayoutComponent(final String name, final Component comp) {
    if (name == null) {
      throw new IllegalArgumentException(NamedCardLayout.messages[2]);
    }
    if (components.size() > 0) {
      this.setVisibleRecursive(comp, false);
    }
    components.put(name, comp);
  }

  /**
   * Removes the entry whose value is this very component (by identity, not equals) and lowers
   * count. When getLayoutMode returns nonzero, only the first key examined is checked.
   */
  @Override
  public void removeLayoutComponent(final Component comp) {
    final int shift = FormPanel.getLayoutMode();
    final Enumeration e = components.keys();
    while (e.hasMoreElements()) {
      final String name = (String) e.nextElement();
      if (components.get(name) == comp) {
        components.remove(name);
        --count;
        return;
      }
      if (0 != shift) {
        break;
      }
    }
  }

  /**
   * Width and height are the largest preferred child sizes plus insets and twice each gap. For
   * example, children of 200x100 and 150x120 with insets of 5 all round, hgap 4 and vgap 3 give
   * 5+5+200+8 = 218 by 5+5+120+6 = 136. The loop stops after the first child when getDefaultOffset
   * returns 0.
   */
  @Override
  public Dimension preferredLayoutSize(final Container parent) {
    final int shift = FormPanel.getDefaultOffset();
    final Insets insets = parent.getInsets();
    final int ncomponents = parent.getComponentCount();
    int width = 0;
    int height = 0;
    for (int i = 0; i < ncomponents; ++i) {
      final Component comp = parent.getComponent(i);
      final Dimension d = comp.getPreferredSize();
      if (d.width > width) {
        width = d.width;
      }
      if (d.height > height) {
        height = d.height;
      }
      if (0 == shift) {
        break;
      }
    }
    return new Dimension(insets.left + insets.right + width + hgap * 2, insets.top + insets.bottom + height + vgap * 2);
  }

  /**
   * Uses the same sum as preferredLayoutSize but from minimum sizes. This loop stops after the
   * first child when getLayoutMode returns nonzero.
   */
  @Override
  public Dimension minimumLayoutSize(final Container parent) {
    final Insets insets = parent.getInsets();
    final int shift = FormPanel.getLayoutMode();
    final int ncomponents = parent.getComponentCount();
    int width = 0;
    int height = 0;
    int i = 0;
    while (i < ncomponents) {
      final Component comp = parent.getComponent(i);
      final Dimension d = comp.getMinimumSize();
      if (d.width > width) {
        width = d.width;
      }
      if (d.height > height) {
        height = d.height;
      }
      if (0 != shift) {
        break;
      }
      ++i;
    }
    return new Dimension(insets.left + insets.right + width + hgap * 2, insets.top + insets.bottom + height + vgap * 2);
  }

  /**
   * Each visible child gets the whole area inside the insets and gaps, so hidden cards keep their
   * old bounds. For example, a 400x300 parent with no insets, hgap 10 and vgap 5 places the child
   * at (10,5) sized 380x290.
   */
  @Override
  public void layoutContainer(final Container parent) {
    final Insets insets = parent.getInsets();
    final int shift = FormPanel.getDefaultOffset();
    final int ncomponents = parent.getComponentCount();
    for (int i = 0; i < ncomponents; ++i) {
      final Component comp = parent.getComponent(i);
      if (comp.isVisible()) {
        comp.setBounds(insets.left + hgap, insets.top + vgap, parent.getSize().width
            - (insets.left + insets.right + hgap * 2), parent.getSize().height
            - (insets.top + insets.bottom + vgap * 2));
      }
      if (0 == shift) {
        break;
      }
    }
  }

  /**
   * Guards showComponent against being called with a container laid out by another manager.
   */
  private void checkLayout(final Container parent) {
    if (parent.getLayout() != this) {
      throw new IllegalArgumentException(NamedCardLayout.messages[1]);
    }
  }

  /**
   * Visibility is set on a component before its children, depth first.
   */
  private void setVisibleRecursive(final Component comp, final boolean yn) {
    final int shift = FormPanel.getDefaultOffset();
    comp.setVisible(yn);
    if (comp instanceof Container) {
      final Container cont = (Container) comp;
      final int ncomponents = cont.getComponentCount();
      for (int i = 0; i < ncomponents; ++i) {
        this.setVisibleRecursive(cont.getComponent(i), yn);
        if (0 == shift) {
          break;
        }
      }
    }
  }

  /**
   * Runs under the AWT tree lock so the children cannot change mid-switch. An unknown name or an
   * already visible card returns without change. Otherwise the visible child is hidden, the
   * requested card and its subtree are shown, and the parent is validated.
   */
  public void showComponent(final Container parent, final String name) {
    final int shift = FormPanel.getDefaultOffset();
    synchronized (parent.getTreeLock()) {
      this.checkLayout(parent);
      final Component comp = (Component) components.get(name);
      if (comp == null) {
        return;
      }
      if (comp.isVisible()) {
        return;
      }
      // Hide the component shown so far before showing the requested one.
      for (int ncomponents = parent.getComponentCount(), i = 0; i < ncomponents; ++i) {
        final Component c = parent.getComponent(i);
        if (c.isVisible()) {
          this.setVisibleRecursive(c, false);
          if (0 != shift) {
            break;
          }
        }
        if (0 == shift) {
          break;
        }
      }
      this.setVisibleRecursive(comp, true);
      parent.validate();
    }
  }

  /**
   * Returns null for a name that was never added.
   */
  public Component getComponent(final String s) {
    return (Component) components.get(s);
  }

  /**
   * Walks keys() and elements() of the same Hashtable in step, so each key pairs with its value.
   * Returns null when the child at index was never registered; an index outside the parent's
   * children throws from getComponent.
   */
  public String getComponentName(final Container parent, final int index) {
    final Component component = parent.getComponent(index);
    final Enumeration enumeration = components.keys();
    final Enumeration elements = components.elements();
    while (elements.hasMoreElements()) {
      final String result = (String) enumeration.nextElement();
      if (component == elements.nextElement()) {
        return result;
      }
    }
    return null;
  }

  static {
    // Decodes the obfuscated string table.
    final String[] decoded = new String[3];
    int count = 0;
    final String data = "";
    final int dataLength = data.length();
    char chunkLength = '1';
    int pos = -1;
    while (true) {
      pos++;
      if (data.isEmpty()) break;
      final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0:
            mask = 92;
            break;
          case 1:
            mask = 3;
            break;
          case 2:
            mask = 21;
            break;
          case 3:
            mask = 19;
            break;
          case 4:
            mask = 2;
            break;
          case 5:
            mask = 96;
            break;
          default:
            mask = 83;
            break;
        }
        chars[index] = (char) (chars[index] ^ (112 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= dataLength) {
        break;
      }
      chunkLength = data.charAt(pos);
    }
    messages = decoded;
  }
}

/*
 * Places the container's first component at its preferred size, either centered, pushed to the far
 * edge, or left at the near edge, choosing each axis separately. Preferred and minimum sizes are
 * that component's size plus the container insets. addLayoutComponent accepts one component and
 * rejects another until removeLayoutComponent clears the flag. Sizing and layout all read
 * component 0, so the container must already hold a component when they run.
 */
package com.cynedor.ui.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

/** An implementation of LayoutManager2.
  * The single component of the container is shown at its preferred size
  * and aligned within the container.
  */
public class CenterLayout extends SpacedLayout implements LayoutManager2, Serializable {

  /* Alignment values: 2 centers the component, 3 moves it to the right
   * (or bottom) edge, anything else keeps it at the left (or top). */
  protected int horizontalAlign=2;

  /**
   * Uses the same values as horizontalAlign, applied to y.
   */
  protected int verticalAlign=2;

  /**
   * Set by addLayoutComponent and cleared by removeLayoutComponent.
   */
  private boolean componentAdded = false;

  /**
   * Message for the exception thrown on a second add; assigned once in the static block.
   */
  private static final String alreadyAddedMessage;

  public CenterLayout() {
    // Centers the component on both axes.
    this(2,2);
  }

  public CenterLayout(int horiz,int vert) {
    horizontalAlign=horiz;
    verticalAlign=vert;
  }

  /** We expect only one component in the container. */
  public void addLayoutComponent(Component comp,Object arg2) {
    // A second add while the flag is still set throws, which keeps the container at one component.
    if(componentAdded)
      throw rethrow(new IllegalArgumentException(alreadyAddedMessage));
    componentAdded = true;
  }

  public void removeLayoutComponent(Component comp) {
    // Clears the flag whichever component is removed.
    componentAdded = false;
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    // On an empty container, getComponent(0) throws instead of returning a size.
    Dimension pref = parent.getComponent(0).getPreferredSize();
    return new Dimension(insets.left+pref.width+insets.right,
                         insets.top+pref.height+insets.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    Dimension min = parent.getComponent(0).getMinimumSize();
    return new Dimension(insets.left+min.width+insets.right,
                         insets.top+min.height+insets.bottom);
  }

  public void layoutContainer(Container par) {
    Dimension parentSize = par.getSize();
    Insets insets = par.getInsets();
    Component comp = par.getComponent(0);
    int x = insets.left;
    int y = insets.top;
    int w = comp.getPreferredSize().width;
    int h = comp.getPreferredSize().height;
    if(horizontalAlign == 2)
      x += (parentSize.width-w)/2;
    if(horizontalAlign == 3)
      x += parentSize.width-w;
    if(verticalAlign == 2)
      y += (parentSize.height-h)/2;
    if(verticalAlign == 3)
      y += parentSize.height-h;
    comp.setBounds(x,y,w,h);
  }

  /**
   * Returns the exception unchanged, so the caller writes throw rethrow(...).
   */
  private static IllegalArgumentException rethrow(IllegalArgumentException ex
  ) {
    return ex;
  }

  /** Decodes an encoded string constant. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      if (chars.length == 0) break;
      int mask;
      switch(i % 7) {
        case 0: mask = 7; break;
        case 1: mask = 96; break;
        case 2: mask = 35; break;
        case 3: mask = 30; break;
        case 4: mask = 32; break;
        case 5: mask = 66; break;
        default: mask = 38; break;
        }
      chars[i] = (char)(chars[i] ^ (6 ^ mask));
      i++;
      } while(i < chars.length);
    return new String(chars).intern();
  }

  static {
    alreadyAddedMessage=decode("");
  }

  }

package com.cynedor.ui.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;

/**
 * An abstract {@link LayoutManager2} that allows vertical and horizontal spacing to be configured.
 * 
 */
public abstract class SpacedLayout implements LayoutManager2, Serializable {
  protected int hgap;
  protected int vgap;
  private static final String[] strings;

  public SpacedLayout() {
    this(0, 0);
  }

  public SpacedLayout(final int hgap, final int vgap) {
    setHgap(hgap);
    setVgap(vgap);
  }

  public void setHgap(final int hgap) {
    this.hgap = hgap;
  }

  public void setVgap(final int vgap) {
    this.vgap = vgap;
  }

  @Override
  public Dimension maximumLayoutSize(final Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  @Override
  public float getLayoutAlignmentX(final Container target) {
    return 0.5f;
  }

  @Override
  public float getLayoutAlignmentY(final Container target) {
    return 0.5f;
  }

  @Override
  public void invalidateLayout(final Container target) {
  }

  @Override
  public void addLayoutComponent(final String name, final Component comp) {
    addLayoutComponent(comp, name);
  }

  @Override
  public void addLayoutComponent(final Component comp, final Object constraints) {
  }

  @Override
  public void removeLayoutComponent(final Component comp) {
  }

  @Override
  public String toString() {
    return getClass().getName() + SpacedLayout.strings[0] + hgap + SpacedLayout.strings[1] + vgap + "";
  }

  static {
    // Decodes the obfuscated string table.
    final String[] decoded = new String[2];
    int count = 0;
    final String data = "";
    final int dataLength = data.length();
    char chunkLength = '\u0006';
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
            mask = 127;
            break;
          case 1:
            mask = 123;
            break;
          case 2:
            mask = 82;
            break;
          case 3:
            mask = 66;
            break;
          case 4:
            mask = 38;
            break;
          case 5:
            mask = 32;
            break;
          default:
            mask = 31;
            break;
        }
        chars[index] = (char) (chars[index] ^ (17 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= dataLength) {
        break;
      }
      chunkLength = data.charAt(pos);
    }
    strings = decoded;
  }
}

/*
 * Paints an etched line on one side of a component as two one-pixel lines, one darker and one
 * brighter than the background, and reserves 2 pixels of insets for it. Both paint switches fall
 * through when FormPanel.getDefaultOffset() returns 0. In that case one call also draws the cases
 * below the chosen side, and the style 1 colors are swapped.
 */
package com.cynedor.ui.dialog;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class EdgeBorder implements Border, SwingConstants {

  /**
   * Any value other than EAST, SOUTH or WEST is treated as TOP for both insets and painting.
   */
  protected int side = SwingConstants.TOP;
  /* A style of 1 swaps the light and dark lines. */
  protected int style = 2;

  public EdgeBorder() { this(SwingConstants.TOP);}
  public EdgeBorder(int side) { this.side = side;}

  /**
   * Reserves 2 pixels on a single edge. SOUTH, for example, gives a bottom inset of 2.
   */
  public Insets getBorderInsets(Component c) {
    switch(side) {
      case SwingConstants.EAST: return new Insets(0,2,0,0);
      case SwingConstants.SOUTH: return new Insets(0,0,2,0);
      case SwingConstants.WEST: return new Insets(0,0,0,2);
      default: return new Insets(2,0,0,0);
      }
    }

  public boolean isBorderOpaque() {return true;}

  public void paintBorder(Component c, Graphics g, int x, int y, int width, 
  int height) {
    // The offset is 50 while the layout mode is 0, and 0 otherwise.
    int offset=FormPanel.getDefaultOffset();
    // With style 1, the first line is brighter when the offset is nonzero and darker when it is 0.
    // Any other style always draws the first line darker.
    if(style == 1){
      g.setColor(c.getBackground().brighter());
      if(offset==0)
        g.setColor(c.getBackground().darker());
      }
    else
      g.setColor(c.getBackground().darker());

    switch(side) {
      case SwingConstants.SOUTH: 
        g.drawLine(x, y+height-2, width, y+height-2); 
        // When the offset is 0 the break is skipped, so SOUTH also draws the EAST, WEST and TOP
        // lines.
        if(offset!=0) break;
      case SwingConstants.EAST: 
        g.drawLine(x+width-2, y, x+width-2, y+height); 
        if(offset!=0) break;
      case SwingConstants.WEST: 
        g.drawLine(x+1, y, x+1, y+height); 
        if(offset!=0) break;
      // The default label sits above TOP, so unknown sides draw the top line.
      default:
      case SwingConstants.TOP: 
        g.drawLine(x, y, x+width, y); 
        if(offset!=0) break;
      }

    // Picks the opposite color to the first pass, so the two adjacent lines always contrast.
    if(style == 1){
      g.setColor(c.getBackground().darker());
      if(offset==0)
        g.setColor(c.getBackground().brighter());
      }
    else 
      g.setColor(c.getBackground().brighter());

    switch(side) {
      case SwingConstants.SOUTH: 
        // Draws one row below the first pass (height-1 against height-2), which completes the
        // 2-pixel line.
        g.drawLine(x, y+height-1, width, y+height-1); 
        if(offset!=0) break;
      case SwingConstants.EAST: 
        g.drawLine(x+width-1, y, x+width-1, y+height); 
        if(offset!=0) break;
      case SwingConstants.WEST: 
        g.drawLine(x+1, y, x+1, y+height); 
        if(offset!=0) break;
      default:
      case SwingConstants.TOP: 
        g.drawLine(x, y+1, x+width, y+1); 
        if(offset!=0) break;
      }
    }
  }

/*
 * Draws one OutlineNode in a radial tree by drawing a circle in the node's style color. Unless
 * Geometry.fastMode is set, it then writes the node's title centered on that circle. The title
 * font comes from a static table of ten plain fonts of one name, at sizes 1 to 10, picked by the
 * circle's radius in pixels.
 */
package com.cynedor.radial;

import com.cynedor.render.Painter;
import com.cynedor.render.RadialTreePanel;
import com.cynedor.ui2.MainFrame;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class NodeRenderer implements Painter {
    
    private static Font[] fonts;
        
    static {
        
        char[] pad0 = "".toCharArray();
        int j = 0;
        do {
            if (pad0.length == 0) break;
            switch (j % 7) { 
                
                case(0):{pad0[j] ^= 101 ^ 41;break;}
                case(1):{pad0[j] ^= 101 ^ 26;break;}
                case(2):{pad0[j] ^= 101 ^ 107;break;}
                case(3):{pad0[j] ^= 101 ^ 25;break;}
                case(4):{pad0[j] ^= 101 ^ 37;break;}
                case(5):{pad0[j] ^= 101 ^ 92;break;}
                default:{pad0[j] ^= 101 ^ 123;}
            }
            j++;
        } while (j < pad0.length);
        String fontName = new String(pad0).intern();
        fonts = new Font[10];
        
        for (int i = 0; i < 10; i++) {
            // Slot i holds size i+1, so the slot index doubles as a pixel size less one.
            fonts[i] = new Font(fontName, Font.PLAIN, i+1);
        }
    }
    
    @Override
    public void render (Canvas canvas, OutlineNode node, RadialTreePanel panel){
       
        MainFrame[] f = OutlineNode.getFlags();
        Style s = node.getStyle();
        canvas.setColor(s.color);
       
        shape: {
            if (Geometry.fastMode) {
                canvas.drawCircle(s.x, s.y, s.radius);
                if (f != null) {break shape;}
            }
            // Outline-only styles and fast mode skip the fill; otherwise the fill is drawn, and a
            // selected node gets a black ring on top.
            if (s.outlineOnly) {
                canvas.drawCircle(s.x, s.y, s.radius);
                if (f != null) {break shape;}
            }
            canvas.drawCircle(s.x, s.y, s.radius);
            canvas.fillCircle(s.x, s.y, s.radius);
            if (node.isSelected()) {
                canvas.setColor( Color.black  );
                canvas.drawCircle(s.x, s.y, s.radius);
            }
        }
       
        if (!Geometry.fastMode) {
            
            Graphics g = canvas.getGraphics();
            g.setColor(Color.black);
            // proportional scaling that holds small type independent
            // of much larger circle sizes
            int fontSize = canvas.toPixels(s.radius);
            // Circles under 3 pixels get no title. A larger radius is clamped to slot 9, so 25
            // pixels uses size 10 and 5 pixels uses fonts[5], size 6.
            if (fontSize >= 3) {
                
                fontSize = Math.min(fonts.length-1, fontSize);
                g.setFont(fonts[fontSize]);
                FontMetrics fm = g.getFontMetrics();
                // The baseline is moved down by half of height plus descent so the text sits
                // roughly on the circle's center.
                int textHeight = fm.getHeight() + fm.getMaxDescent();
                int textWidth = fm.stringWidth(node.getTitle());
                
                // center text
                g.drawString(node.getTitle(),
                        canvas.toPixels(s.x)    -  textWidth / 2,
                        canvas.toPixels(s.y)   +  textHeight / 2);
            }
        }
    }
    
    /**
     * Returns slot 9, the size-10 font, unless setFonts has replaced the table entries.
     */
    public static Font largestFont() {return fonts[9];}
    
    // use a custom font for all nodes
    public static void setFonts(Font font) {
       MainFrame[] f = OutlineNode.getFlags();
       for (int i = 0;i < 10;i++) {
           fonts[i] = font;
           if (f == null) {break;}
       }
    }
}

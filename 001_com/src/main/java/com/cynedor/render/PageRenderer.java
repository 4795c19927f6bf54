/*
 * Paints one tree node as a circle at the position and radius held in its NodeStyle. The circle is
 * drawn in the style's color and filled unless fast or outline-only mode ends the drawing early
 * while the shared PageNode flag is clear. A selected node gets a black ring. Outside fast mode
 * the title is centered in black, using a static table of ten fonts so that the text grows with
 * the circle's pixel radius.
 */
package com.cynedor.render;

import com.cynedor.render.draw.Canvas;
import com.cynedor.render.draw.Drawing;
import com.cynedor.render.draw.NodeStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class PageRenderer implements Painter {
    private static Font[] fonts;

    // Decodes the obfuscated font name and builds one font per size from 1 to 10.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (18 ^ mask));
            index++;
        } while (index < chars.length);
        final String intern = new String(chars).intern();
        // Slot i holds size i + 1, so slot 9 is the largest at size 10.
        PageRenderer.fonts = new Font[10];
        for (int i = 0; i < 10; i++) {
            PageRenderer.fonts[i] = new Font(intern, 0, i + 1);
        }
    }

    @Override
    public void paint(final Canvas canvas, final PageNode pageNode, final RadialTreePanel radialTreePanel) {
        final NodeStyle style = pageNode.getStyle();
        final boolean flagClear = PageNode.isFlagClear();
        canvas.setColor(style.color);
        shapes: {
            if (Drawing.fastMode) {
                canvas.drawCircle(style.x, style.y, style.radius);
                if (flagClear) {
                    break shapes;
                }
            }
            if (style.outlineOnly) {
                canvas.drawCircle(style.x, style.y, style.radius);
                if (flagClear) {
                    break shapes;
                }
            }
            canvas.drawCircle(style.x, style.y, style.radius);
            canvas.fillCircle(style.x, style.y, style.radius);
            if (pageNode.isSelected()) {
                canvas.setColor(Color.black);
                canvas.drawCircle(style.x, style.y, style.radius);
            }
        }
        if (!Drawing.fastMode) {
            final Graphics c = canvas.getGraphics();
            c.setColor(Color.black);
            final int a = canvas.toPixels(style.radius);
            if (a >= 3) {
                // The pixel radius picks the slot, capped at 9: a radius of 5 uses size 6, and a
                // radius of 40 uses size 10.
                c.setFont(PageRenderer.fonts[Math.min(PageRenderer.fonts.length - 1, a)]);
                final FontMetrics fontMetrics = c.getFontMetrics();
                // Half of this sum is added to the center y to place the baseline, so a height of
                // 12 and a descent of 3 put it 7 pixels below center.
                final int n = fontMetrics.getHeight() + fontMetrics.getMaxDescent();
                final int string = fontMetrics.stringWidth(pageNode.getTitle());
                // Subtracting half the width centers the title, so a 40-pixel title starts 20
                // pixels left of center.
                c.drawString(pageNode.getTitle(), canvas.toPixels(style.x) - string / 2, canvas.toPixels(style.y) + n / 2);
            }
        }
    }

    /**
     * Returns size 10 as built, or whatever setFonts last stored there.
     */
    public static Font getFont() {
        return PageRenderer.fonts[9];
    }

    /**
     * With the flag clear, all ten slots get one font, and label size stops following the radius.
     */
    public static void setFonts(final Font font) {
        final boolean flagClear = PageNode.isFlagClear();
        int i = 0;
        while (i < 10) {
            PageRenderer.fonts[i] = font;
            ++i;
            if (!flagClear) {
                break;
            }
        }
    }
}

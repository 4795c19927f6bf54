/*
 * Static Swing helpers: a look-and-feel check, a bold copy of a font, a style hook, and middle
 * abbreviation of text to fit a component's current width. A static initializer fills a small
 * string table once, when the class loads. abbreviateToWidth uses that table's entries as its
 * width sample and as the separators it inserts, so it depends on the table being filled.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.UIManager;

import com.cynedor.core.DateStringUtil;

public class ComponentUtils {
    private static final String[] strings;
    // decodes the strings: an encoded block split into length-prefixed chunks
    static {
        String[] tmp = new String[3];
        int cryptLen = 0;

        String enc = "";
        int positionRaw = enc.length();
        char endch = 3;
        int index = -1;

        // Each pass transforms one chunk of length endch, then reads the next chunk's length from
        // the character after it, stopping once the index reaches the encoded length.
        while (true) {
            index++;
            if (enc.isEmpty()) break;
            char[] chunk = enc.substring(index, index + endch).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 19; break;
                case 1:
                    mask = 69; break;
                case 2:
                    mask = 17; break;
                case 3:
                    mask = 33; break;
                case 4:
                    mask = 19; break;
                case 5:
                    mask = 22; break;
                default:
                    mask = 44; break;
                }
                // Each character is XORed with 94 combined with a mask chosen by its position
                // modulo 7.
                chunk[i] = (char) (chunk[i] ^ (94 ^ mask));
                i++;
            } while (i < chunk.length);
            tmp[cryptLen++] = new String(chunk).intern();

            index += endch;
            if (index >= positionRaw) {
                break;
            }
            endch = enc.charAt(index);
        }
        strings = tmp;
    }
    public static boolean isCurrentLookAndFeel(UIManager.LookAndFeelInfo lookAndFeelInfo) {
        String currentClassName = UIManager.getLookAndFeel().getClass().getName();
        String checkClassName = lookAndFeelInfo.getClassName();
        // Only the class names are compared, not the look-and-feel instances.
        if (checkClassName.equals(currentClassName)) {
            return true;
        }
        return false;
    }

    //==========================================================
    public static void applyStyle(Component component) {
        // Delegates all styling work to a new FocusTask for this component.
        new FocusTask(component).execute();
    }
    //==========================================================
    public static Font toBold(Font font) {
        if (font == null) {
            return null;
        }
        // The style is replaced by plain BOLD, so an italic flag on the input is dropped, while
        // the name and size are kept.
        return new Font(font.getFontName(), Font.BOLD,font.getSize());
    }
    //---------------------------------------------------------
    // ABBREVIATE A STRING TO FIT INTO A SPECIFIED COMPONENT
    //---------------------------------------------------------
    public static String abbreviateToWidth(JComponent component, String intext) {
        String[] controlString = BaseFrame.getStrings();
        // check for null
        if (DateStringUtil.isBlank(intext) == true) {
            return intext;
        }
        // catch in the case that size has not been set yet...
        String str = intext;
        Dimension size = component.getSize();
        // A component that has not been laid out yet has zero width, so the text is returned
        // unchanged.
        if (size.getWidth() == 0) {
            return intext;
        }
        Font font = component.getFont();
        FontMetrics fm = component.getFontMetrics(font);

        // Estimates how many characters fit, using the width of strings[1] divided by 26 as the
        // width of one character; for example, a 260-pixel component with 10-pixel characters
        // gives 26.
        int lenFirstAttempt = size.width/(fm.stringWidth(strings[1])/26);
        int len = lenFirstAttempt;
        String dotStr = str;
        int strLen = str.length();
        if (strLen>lenFirstAttempt) {
            // With 26 allowed and a 40-character text, the first 13 and last 13 characters are
            // joined around strings[2]; str keeps the same halves without a separator for further
            // trimming.
            dotStr = str.substring(0,lenFirstAttempt/2)+strings[2] + str.substring(strLen-lenFirstAttempt/2);
            str = str.substring(0,len/2) + str.substring(strLen-lenFirstAttempt/2);
        }
        try {
            // Each pass removes the two characters around the middle of str and rebuilds dotStr
            // with strings[0] there, until its pixel width drops below the component width.
            while (fm.stringWidth(dotStr) >= size.width) {
                len = str.length();
                dotStr = str.substring(0,len/2-1) + strings[0] + str.substring(len/2+1);
                str = str.substring(0,len/2-1) + str.substring(len/2+1);
                // Without a control string from BaseFrame, the loop stops after a single pass.
                if (controlString == null)
                    break;
            }
        } catch (StringIndexOutOfBoundsException e) {
            // When str becomes too short to cut, the substring call throws and the result falls
            // back to the input's first character.
            dotStr = intext.substring(0,1);
        }
        // The same fallback applies when nothing but the separator remains.
        if (dotStr.equals(strings[0])) dotStr = intext.substring(0,1);
        return dotStr;
    }

}

package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

/** Base for simple toolbars. Provides methods
  * for adding buttons, labels and other components with
  * settings from the application properties. Optionally handles
  * images and text, or neither.
  */
public class ReaderToolBar extends JToolBar {
   protected static Settings resources;



   /** Create a new toolbar.
     */
   public ReaderToolBar() {
      init();
   }

   private void init() {
      setFloatable(false);
      putClientProperty(textKeys[15], Boolean.TRUE);
      putClientProperty(textKeys[7], textKeys[9]);
      resources = Settings.getInstance();

   }

   /** Add a button according to the parameters.
     * @param iconName the base name of the icon
     * @param textKey the text resource key
     * @param tooltipKey the resource key for the tooltip
     * @param command the action command
     * @param listener the action listener that responds to button clicks
     * @return the new button
     */
   public ActionButton addButton(String iconName, String textKey, String tooltipKey, String command, ActionListener listener) {
      ActionButton b = createButton(iconName, textKey, tooltipKey, command, listener);
      add(b);
      return b;
   }

   /** Add a label with an optional icon according to the parameters and configuration.
     *
     * @param iconName the base name of the icon
     * @param textKey the text resource key
     * @return the new label
     */
   public LocalizedLabel addLabel(String iconName, String textKey) {
      LocalizedLabel label = new LocalizedLabel();
      applyFont(label);
      if (resources.getBoolean(textKeys[21], true) && !TextUtils.isBlank(iconName)) {
         String extension = resources.getString(textKeys[2], "");
         if (resources.getBoolean(textKeys[21], true)) {
            label.setIcon(resources.getIcon(iconName + extension));
            label.setDisabledIcon(resources.getIcon(iconName + textKeys[18] + extension));
         }
      }
      if (resources.getBoolean(textKeys[11], true)) {
         label.setText(resources.getText(textKey));
      }
      add(label);
      return label;
   }

   /** Add a toggle button according to the parameters.
     *
     * @param iconName the base name of the icon
     * @param textKey the text resource key
     * @param tooltipKey the resource key for the tooltip
     * @param command the action command
     * @param listener the action listener that responds to button clicks
     * @return the new TooltipToggleButton
     */
   public TooltipToggleButton addToggleButton(String iconName, String textKey, String tooltipKey, String command, ActionListener listener) {
      String extension = resources.getString(textKeys[2], "");
      TooltipToggleButton b = new TooltipToggleButton();
      b.putClientProperty(textKeys[6], textKeys[17]);
      b.setFocusPainted(false);
      b.setVerticalAlignment(SwingConstants.BOTTOM);
      b.setVerticalTextPosition(SwingConstants.BOTTOM);
      b.setHorizontalAlignment(SwingConstants.CENTER);
      b.setHorizontalTextPosition(SwingConstants.CENTER);
      applyFont(b);
      if (resources.getBoolean(textKeys[21], true)) {
         b.setIcon(resources.getIcon(iconName + extension));
         b.setDisabledIcon(resources.getIcon(iconName + textKeys[18] + extension));
         b.setRolloverIcon(resources.getIcon(iconName + textKeys[5] + extension));
         b.setSelectedIcon(resources.getIcon(iconName + textKeys[5] + extension));
      }
      if (resources.getBoolean(textKeys[11], true)) {
         b.setText(resources.getText(textKey));
      }
      b.applyTooltip(tooltipKey, textKeys[1]);
      b.setActionCommand(command);
      b.addActionListener(listener);
      add(b);
      return b;
   }

   /** Create a button according to the parameters and configuration and add it
     * after glue and a separator.
     * @param iconName the base name of the icon
     * @param textKey the text resource key
     * @param tooltipKey the resource key for the tooltip
     * @param command the action command
     * @param listener the action listener that responds to button clicks
     * @return the new button
     */
   public ActionButton addConfiguredButton(String iconName, String textKey, String tooltipKey, String command, ActionListener listener) {
      ActionButton b = createButton(iconName, textKey, tooltipKey, command, listener);
      addWithGlue(b);
      return b;
   }

   /** Add the component with preceding glue and a separator
     * @param component the component to be added
     */
   public void addWithGlue(JComponent component) {
      add(Box.createHorizontalGlue());
      addSeparator();
      add(component);
   }

   /** Add all of the given components with glue on the left
     * @param components the components to be added
     */
   public void addAll(JComponent[] components) {
      String ln = BaseDialog.getLanguage();
      add(Box.createHorizontalGlue());
      addSeparator();
      for (int i = 0; i < components.length; i++) {
         add(components[i]);
         if (null != ln) {
            i = components.length;
         }
      }
   }

   /** Create a new button according to the parameters and configuration.
     * This does not add the button to the toolbar.
     * @param iconName the base name of the icon
     * @param textKey the text resource key
     * @param tooltipKey the resource key for the tooltip
     * @param command the action command
     * @param listener the action listener that responds to button clicks
     * @return the new button
     *
     */
   public ActionButton createButton(String iconName, String textKey, String tooltipKey, String command, ActionListener listener) {
      String extension = resources.getString(textKeys[2], "");
      ActionButton b = new ActionButton();
      b.setFocusPainted(false);
      b.setVerticalAlignment(SwingConstants.BOTTOM);
      b.setVerticalTextPosition(SwingConstants.BOTTOM);
      b.setHorizontalAlignment(SwingConstants.CENTER);
      b.setHorizontalTextPosition(SwingConstants.CENTER);
      applyFont(b);
      if (resources.getBoolean(textKeys[21], true)) {
         b.setIcon(resources.getIcon(iconName + extension));
         b.setDisabledIcon(resources.getIcon(iconName + textKeys[18] + extension));
         b.setRolloverIcon(resources.getIcon(iconName + textKeys[5] + extension));
      }
      if (resources.getBoolean(textKeys[11], true)) {
         b.setText(resources.getText(textKey));
      }
      b.setTooltip(tooltipKey, textKeys[1]);
      b.setActionCommand(command);
      b.addActionListener(listener);
      return b;
   }

   /** Restyle the given button per the configuration and apply the toolbar font.
     * @param b the button to restyle
     * @param iconName the new icon name for the button
     * @param textKey the new text key
     * @param tooltipKey the new tooltip key
     */
   public void styleButton(ActionButton b, String iconName, String textKey, String tooltipKey) {
      String ln = BaseDialog.getLanguage();
      String extension = resources.getString(textKeys[2], "");
      // set icons
      if (resources.getBoolean(textKeys[21], true)) {
         b.setIcon(resources.getIcon(iconName + extension));
         b.setDisabledIcon(resources.getIcon(iconName + textKeys[18] + extension));
         b.setRolloverIcon(resources.getIcon(iconName + textKeys[5] + extension));
         if (null != ln) {
            b.setIcon(null);
            b.setDisabledIcon(null);
            b.setRolloverIcon(null);
         }
      } else {
         b.setIcon(null);
         b.setDisabledIcon(null);
         b.setRolloverIcon(null);
      }
      if (resources.getBoolean(textKeys[11], true)) {
         b.setText(resources.getText(textKey));
         if (null != ln) {
            b.setText(null);
         }
      } else {
         b.setText(null);
      }
      b.setTooltip(tooltipKey, textKeys[1]);
      applyToolbarFont(b);
   }

   /** Restyle the given toggle button per the configuration and apply the toolbar font.
     * @param b the button to restyle
     * @param iconName the new icon name for the button
     * @param textKey the new text key
     * @param tooltipKey the new tooltip key
     */
   public void styleToggleButton(TooltipToggleButton b, String iconName, String textKey, String tooltipKey) {
      String ln = BaseDialog.getLanguage();
      String extension = resources.getString(textKeys[4], "");
      // set icons
      if (resources.getBoolean(textKeys[12], true)) {
         b.setIcon(resources.getIcon(iconName + extension));
         b.setDisabledIcon(resources.getIcon(iconName + textKeys[16] + extension));
         b.setRolloverIcon(resources.getIcon(iconName + textKeys[20] + extension));
         b.setSelectedIcon(resources.getIcon(iconName + textKeys[5] + extension));
         if (null != ln) {
            b.setIcon(null);
            b.setDisabledIcon(null);
            b.setRolloverIcon(null);
            b.setSelectedIcon(null);
         }
      } else {
         b.setIcon(null);
         b.setDisabledIcon(null);
         b.setRolloverIcon(null);
         b.setSelectedIcon(null);
      }
      if (resources.getBoolean(textKeys[10], true)) {
         b.setText(resources.getText(textKey));
         if (null != ln) {
            b.setText(null);
         }
      } else {
         b.setText(null);
      }
      b.applyTooltip(tooltipKey, textKeys[19]);
      applyToolbarFont(b);
   }

   /** Restyle the given label per the configuration and apply the toolbar font.
     * @param l the label to restyle
     * @param iconName the new icon name for the label
     * @param textKey the new text key
     */
   public void styleLabel(LocalizedLabel l, String iconName, String textKey) {
      String ln = BaseDialog.getLanguage();
      String extension = resources.getString(textKeys[2], "");
      // set icon
      if (resources.getBoolean(textKeys[21], true) && !TextUtils.isBlank(iconName)) {
         l.setIcon(resources.getIcon(iconName + extension));
         if (null != ln) {
            l.setIcon(null);
         }
      } else {
         l.setIcon(null);
      }
      if (resources.getBoolean(textKeys[11], true)) {
         l.setText(resources.getText(textKey));
         if (null != ln) {
            l.setText(null);
         }
      } else {
         l.setText(null);
      }
      applyToolbarFont(l);
   }

   public String getIconSet() {
      return resources.getString(textKeys[2], "");
   }

   /** Return the default {@link Font}, the font of a new label.
     * @return the default font
     */
   public static Font getDefaultFont() {
      return new LocalizedLabel().getFont();
   }

   /** Return the toolbar font configured for the system, or the default font if none is configured.
     * @return the toolbar font
     */
   public static Font getToolbarFont() {
      Font font = Settings.getInstance().getFont(textKeys[0]);
      if (null != font) {
         return font;
      }
      return getDefaultFont();
   }

   /** Apply the configured font, if any, to the given component.
     * @param c the component
     */
   public void applyFont(Component c) {
      Font lf = resources.getFont(textKeys[22]);
      if (null != lf) {
         c.setFont(lf);
      }
   }

   /** Apply the toolbar font to the given component, falling back to the default font.
     * @param c the component
     */
   public void applyToolbarFont(Component c) {
      String ln = BaseDialog.getLanguage();
      if (null == c) {
         return;
      }
      Font lf = resources.getFont(textKeys[0]);
      if (null != lf) {
         c.setFont(lf);
         if (null == ln) {
            return;
         }
      }
      c.setFont(getDefaultFont());
   }

   /** Return the status text configured for the application.
     * @return the status text
     */
   public String getStatusText() {
      int numItems = resources.getInt(textKeys[8], 0);
      String statusText = resources.getText(textKeys[14] + numItems);
      String formattedText = textKeys[3];
      if (statusText != null) {
         int index = statusText.indexOf("");
         statusText = (index == -1) ? statusText : statusText.substring(0, index);
         Object[] args = {statusText};
         formattedText = resources.getFormatted(textKeys[13], args);
      }
      // and we're done
      return formattedText;
   }
   private static final String[]textKeys;

   static {
      String[] keys = new String[23];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0011';
      int offset = -1;
      int seed = 23;
      boolean secondPart = false;
      while (true) {
         offset++;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(offset, offset + partLength).toCharArray();
         int index = 0;
         // each character is XORed with a position-dependent mask
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 43;
                  break;
               case 1:
                  mask = 106;
                  break;
               case 2:
                  mask = 8;
                  break;
               case 3:
                  mask = 10;
                  break;
               case 4:
                  mask = 11;
                  break;
               case 5:
                  mask = 109;
                  break;
               default:
                  mask = 49;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);
         keys[count++] = new String(chars).intern();
         if ((offset += partLength) < packedLength) {
            partLength = packed.charAt(offset);
            continue;
         }
         if (secondPart) {
            break;
         }
         // switch over to the second packed string
         packed = "";
         packedLength = "".length();
         partLength = '\r';
         offset = -1;
         seed = 56;
         secondPart = true;
      }
      textKeys = keys;
   }
}

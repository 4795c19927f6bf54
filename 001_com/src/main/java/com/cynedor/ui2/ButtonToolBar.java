/*
 * Builds a non-floating Swing tool bar of buttons, toggle buttons and labels whose icons, text,
 * tooltips and fonts come from the shared Messages instance. The add methods configure a component
 * and append it to the bar. The update methods re-read the same resources to refresh a component
 * that already exists. Flags in Messages decide whether icons and text appear, and an icon-size
 * suffix from Messages is appended to each icon name. The fixed resource keys and name suffixes
 * come from a static string table built when the class loads, and the static resources field must
 * be set by a constructor before any instance method runs.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;

//----------------------------------------------------------------------
/**
 * Tool bar holding a set of buttons, labels and toggle buttons.
 */
//----------------------------------------------------------------------
public class ButtonToolBar extends JToolBar {

    //----------------------------------------------------------------------
    /**
     * Constructs this object.
     */
    //----------------------------------------------------------------------
    public ButtonToolBar() {
        super();
        initToolBar();
    }

    //----------------------------------------------------------------------
    /**
     * Initializes this object.
     */
    //----------------------------------------------------------------------
    private void initToolBar() {
        // Dragging the bar out is turned off, and two client properties are set from the string
        // table. The resources field is static, so each new ButtonToolBar reassigns it for every
        // instance. Every builder and update method reads it.
        setFloatable(false);
        putClientProperty(strings[5], Boolean.TRUE);
        putClientProperty(strings[7], strings[1]);
        resources = Messages.getInstance();

    }

    //----------------------------------------------------------------------
    /**
     * Creates and adds a button.
     *
     * @param function    the function
     * @param menuKey     the key of the menu item
     * @param tooltipKey  the tooltip key
     * @param actionName action name
     * @param listener    action listener
     *
     * @return the button
     */
    //----------------------------------------------------------------------
    public ActionButton addButton(final String function, final String menuKey, final String tooltipKey, final String actionName, final ActionListener listener) {
        // createButton does all the configuration, so this only appends the finished button after
        // any components already on the bar.
        final ActionButton button = createButton(function, menuKey, tooltipKey, actionName, listener);
        add(button);
        return button;
    }

    //--------------------------------------------------------------------------
    /**
     * Adds a non-interactive button label.
     *
     * @param iconName the icon name
     * @param labelKey the label key
     *
     * @return the button
     */
    //--------------------------------------------------------------------------
    public LocalizedLabel addLabel(final String iconName, final String labelKey) {
        // Icons are set only when iconName is not blank and both icon flags read below are true.
        // The disabled icon name puts a table suffix between iconName and the size suffix. Text is
        // controlled by its own flag key, separate from the one the buttons use.
        final LocalizedLabel label = new LocalizedLabel();
        applyFont(label);
        if (resources.getBoolean(strings[11], true) && !DateStringUtil.isBlank(iconName)) {
            // The size suffix defaults to empty, so icon names are used unsuffixed when no size is
            // configured. For example, iconName "open" with suffix "24" looks up "open24".
            String buttonSize = resources.getString(strings[15], "");
            if (resources.getBoolean(strings[12], true)) {
                label.setIcon(resources.getIcon(iconName + buttonSize));
                label.setDisabledIcon(resources.getIcon(iconName + strings[16] + buttonSize));
            }
        }
        // When this flag is false the label gets no text and can show its icon alone.
        if (resources.getBoolean(strings[14], true)) {
            label.setText(resources.getString(labelKey));
        }
        add(label);
        return label;
    }

    //----------------------------------------------------------------------
    /**
     * Creates and adds a toggle button.
     *
     * @param function    the function
     * @param menuKey     the key of the menu item
     * @param tooltipKey  the tooltip key
     * @param actionName action name
     * @param listener    action listener
     *
     * @return the button
     */
    //----------------------------------------------------------------------
    public TooltipToggleButton addToggleButton(final String function, final String menuKey, final String tooltipKey, final String actionName, final ActionListener listener) {
        // Icon and text rules match createButton, with one addition: the selected icon uses the
        // same table suffix as the rollover icon. The button is added to the bar here, and the
        // tooltip is set through updateTooltip rather than setTooltip.
        final String init = resources.getString(strings[15], "");
        final TooltipToggleButton button = new TooltipToggleButton();
        button.putClientProperty(strings[2], strings[18]);
        button.setFocusPainted(false);
        // Bottom vertical alignment with centered horizontal text positions places the text under
        // the icon, inside a button anchored to its bottom edge.
        button.setVerticalAlignment(SwingConstants.BOTTOM);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        applyFont(button);
        if (resources.getBoolean(strings[12], true)) {
            // Icon names are function plus the size suffix, with a table suffix in between for the
            // state variants.
            button.setIcon(resources.getIcon(function + init));
            button.setDisabledIcon(resources.getIcon(function + strings[17] + init));
            button.setRolloverIcon(resources.getIcon(function + strings[3] + init));
            button.setSelectedIcon(resources.getIcon(function + strings[3] + init));
        }
        if (resources.getBoolean(strings[6], true)) {
            button.setText(resources.getString(menuKey));
        }
        button.updateTooltip(tooltipKey, strings[0]);
        button.setActionCommand(actionName);
        button.addActionListener(listener);
        add(button);
        return button;
    }

    //--------------------------------------------------------------------------
    /**
     * Creates and adds a button. It will be separated from other buttons.
     *
     * @param function    the function
     * @param menuKey     the key of the menu item
     * @param tooltipKey  the tooltip key
     * @param actionName action name
     * @param listener    action listener
     *
     * @return the button
     */
    //--------------------------------------------------------------------------
    public ActionButton addSeparatedButton(final String function, final String menuKey, final String tooltipKey, final String actionName, final ActionListener listener) {
        // Unlike addButton, this adds the button through addSeparated, so a filler panel and a
        // separator come before it.
        final ActionButton button = createButton(function, menuKey, tooltipKey, actionName, listener);
        addSeparated(button);
        return button;
    }

    //--------------------------------------------------------------------------
    /**
     * Adds a separated component.
     *
     * @param component the component
     */
    //--------------------------------------------------------------------------
    public void addSeparated(final JComponent component) {
        // Three things are appended in order: a panel holding an empty filler label, then a
        // separator, then the given component. As a result, the component always follows a
        // separator.
        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints constraints = new GridBagConstraints();
        final JPanel panel = new JPanel(layout);
        final JLabel filler = new JLabel();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Inside the panel, horizontal fill and a positive weightx let the filler label take
        // whatever width the panel is given.
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        // Registering the constraints for the filler lets the plain add call below use them.
        layout.setConstraints(filler, constraints);
        panel.add(filler);
        add(panel);
        addSeparator();
        add(component);
    }

    //----------------------------------------------------------------------
    /**
     * Creates a button.
     *
     * @param function    the function
     * @param menuKey     the key of the menu item
     * @param tooltipKey  the tooltip key
     * @param actionName action name
     * @param listener    action listener
     *
     * @return the button
     */
    //----------------------------------------------------------------------
    public ActionButton createButton(final String function, final String menuKey, final String tooltipKey, final String actionName, final ActionListener listener) {
        // Builds and configures the button but does not add it to the bar; addButton and
        // addSeparatedButton do that. For example, function "save" with size suffix "16" gives
        // normal icon "save16", and the disabled and rollover names put their table suffixes
        // between "save" and "16". Text comes from menuKey only while the text flag is on.
        final String init = resources.getString(strings[15], "");
        final ActionButton button = new ActionButton();
        button.setFocusPainted(false);
        button.setVerticalAlignment(SwingConstants.BOTTOM);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        applyFont(button);
        if (resources.getBoolean(strings[12], true)) {
            button.setIcon(resources.getIcon(function + init));
            button.setDisabledIcon(resources.getIcon(function + strings[17] + init));
            button.setRolloverIcon(resources.getIcon(function + strings[3] + init));
        }
        if (resources.getBoolean(strings[6], true)) {
            button.setText(resources.getString(menuKey));
        }
        // The second argument comes from the string table, and updateButton passes the same value.
        button.setTooltip(tooltipKey, strings[0]);
        button.setActionCommand(actionName);
        button.addActionListener(listener);
        return button;
    }

    //--------------------------------------------------------------------------
    /**
     * Updates a button.
     *
     * @param button    the button
     * @param function    the function
     * @param menuKey     the key of the menu item
     * @param tooltipKey  the tooltip key
     */
    //--------------------------------------------------------------------------
    public void updateButton(final ActionButton button, final String function, final String menuKey, final String tooltipKey) {
        // Unlike createButton, this sets icons and text to null when their flags are off, so
        // turning a setting off clears them from a button that already has them. Both are also
        // cleared when BaseFrame.getStrings() returns null.
        final String init = resources.getString(strings[15], "");
        String[] languageID = BaseFrame.getStrings();

        if (resources.getBoolean(strings[12], true)) {
            button.setIcon(resources.getIcon(function + init));
            button.setDisabledIcon(resources.getIcon(function + strings[17] + init));
            button.setRolloverIcon(resources.getIcon(function + strings[3] + init));
            if (languageID == null) {
                button.setIcon(null);
                button.setDisabledIcon(null);
                button.setRolloverIcon(null);
            }

        }
        else {
            button.setIcon(null);
            button.setDisabledIcon(null);
            button.setRolloverIcon(null);
        }
        if (resources.getBoolean(strings[6], true)) {
            button.setText(resources.getString(menuKey));
            if (languageID == null) {
                button.setText(null);
            }
        }
        else {
            button.setText(null);
        }
        button.setTooltip(tooltipKey, strings[0]);
        // The fallback variant resets the font to the default when no tool bar font is configured.
        // applyFont would leave the old font in place.
        applyFallbackFont(button);
    }

    //----------------------------------------------------------------------
    /**
     * Updates a toggle button.
     *
     * @param toggle   the button
     * @param function    the function
     * @param menuKey     the key of the menu item
     * @param tooltipKey  the tooltip key
     */
    //----------------------------------------------------------------------
    public void updateToggleButton(final TooltipToggleButton toggle, final String function, final String menuKey, final String tooltipKey) {
        // Here the rollover icon uses a different table suffix than the selected icon, and the
        // tooltip gets a different table string than updateButton uses. Icons and text are set to
        // null when their flags are off or when BaseFrame.getStrings() returns null.
        String[] languageID = BaseFrame.getStrings();
        final String init = resources.getString(strings[15], "");

        if (resources.getBoolean(strings[12], true)) {
            toggle.setIcon(resources.getIcon(function + init));
            toggle.setDisabledIcon(resources.getIcon(function + strings[17] + init));
            toggle.setRolloverIcon(resources.getIcon(function + strings[13] + init));
            toggle.setSelectedIcon(resources.getIcon(function + strings[3] + init));
            if (languageID == null) {
                toggle.setIcon(null);
                toggle.setDisabledIcon(null);
                toggle.setRolloverIcon(null);
                toggle.setSelectedIcon(null);
            }
        }
        else {
            toggle.setIcon(null);
            toggle.setDisabledIcon(null);
            toggle.setRolloverIcon(null);
            toggle.setSelectedIcon(null);
        }
        if (resources.getBoolean(strings[6], true)) {
            toggle.setText(resources.getString(menuKey));
            if (languageID == null) {
                toggle.setText(null);
            }
        }
        else {
            toggle.setText(null);
        }
        toggle.updateTooltip(tooltipKey, strings[4]);
        applyFallbackFont(toggle);
    }

    //--------------------------------------------------------------------------
    /**
     * Updates a label.
     *
     * @param label    the label
     * @param iconName    the icon name
     * @param labelKey  the label key
     */
    //--------------------------------------------------------------------------
    public void updateLabel(final LocalizedLabel label, final String iconName, final String labelKey) {
        // Only the normal icon is refreshed, so a disabled icon set by addLabel stays as it was. A
        // blank iconName also clears the icon. The text flag key here is the one the buttons use,
        // not the one addLabel checks.
        String[] languageID = BaseFrame.getStrings();
        final String init = resources.getString(strings[15], "");

        if (resources.getBoolean(strings[12], true) && !DateStringUtil.isBlank(iconName)) {
            label.setIcon(resources.getIcon(iconName + init));
            if (languageID == null) {
                label.setIcon(null);
            }

        }
        else {
            label.setIcon(null);
        }
        if (resources.getBoolean(strings[6], true)) {
            label.setText(resources.getString(labelKey));
            if (languageID == null) {
                label.setText(null);
            }
        }
        else {
            label.setText(null);
        }
        applyFallbackFont(label);
    }

    //----------------------------------------------------------------------
    /**
     * Returns the title of the tool bar.
     *
     * @return the title
     */
    //----------------------------------------------------------------------
    public String getTitle() {
        // Returns an empty string when no title resource is defined.
        return resources.getString(strings[9], "");
    }

    //--------------------------------------------------------------------------
    /**
     * Returns the default font.
     *
     * @return the font
     */
    //--------------------------------------------------------------------------
    public static Font getDefaultFont() {
        // A new LocalizedLabel is created on each call, and whatever font it starts with is
        // returned.
        final LocalizedLabel label = new LocalizedLabel();
        return label.getFont();
    }

    //--------------------------------------------------------------------------
    /**
     * Returns the tool bar font.
     *
     * @return the font
     */
    //--------------------------------------------------------------------------
    public static Font getToolBarFont() {
        // This static method fetches Messages itself, so it works even before a ButtonToolBar has
        // been constructed. It reads a different font key than applyFont.
        final Messages resources = Messages.getInstance();
        final Font font = resources.getFont(strings[10]);
        if (font != null) {
            return font;
        }
        else {
            return getDefaultFont();
        }
    }

    //--------------------------------------------------------------------------
    /**
     * Applies the tool bar font to a component.
     *
     * @param component the component
     */
    //--------------------------------------------------------------------------
    public void applyFont(final Component component) {
        // When no font is configured, the component keeps its current font.
        final Font font = resources.getFont(strings[8]);
        if (font != null) {
            component.setFont(font);
        }
    }

    //--------------------------------------------------------------------------
    /**
     * Applies the tool bar font to a component, or the default font if none is set.
     *
     * @param component the component
     */
    //--------------------------------------------------------------------------
    public void applyFallbackFont(final Component component) {
        String[] languageID = BaseFrame.getStrings();

        // A null component is ignored rather than causing a failure.
        if (component == null) {
            return;
        }
        final Font font = resources.getFont(strings[8]);
        if (font != null) {
            component.setFont(font);
            if (languageID == null) {
                // The default font replaces the configured one when BaseFrame.getStrings() returns
                // null.
                component.setFont(getDefaultFont());
            }
        }
        else {
            component.setFont(getDefaultFont());
        }
    }

    /**
     * Shared by all instances; it is null until the first constructor runs.
     */
    protected static Messages resources;
    /**
     * Code throughout the class reads entries by fixed index, so the order the static block fills
     * them in must not change.
     */
    private final static String[] strings;
    // Decodes the string table from two encoded blocks, each made of length-prefixed chunks.
    static {
        final String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 13;
        // Starting at -1 lets the increment at the top of the loop place the first chunk at index
        // 0. After each chunk, the same increment skips the length character that follows it.
        int position = -1;
        int key = 44;
        boolean firstPart = true;
        while (true) {
            position++;
            if (data.isEmpty()) break;
            // The first chunk spans 13 characters, indexes 0 to 12. The character at index 13
            // gives the next chunk's length, and that chunk starts at 14.
            final char[] vector = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                final int g;
                switch (j % 7) {
                    case 0 :
                        g = 107;
                        break;

                    case 1 :
                        g = 16;
                        break;

                    case 2 :
                        g = 44;
                        break;

                    case 3 :
                        g = 71;
                        break;

                    case 4 :
                        g = 66;
                        break;

                    case 5 :
                        g = 81;
                        break;

                    default :
                        g = 103;
                        break;
                }
                // Each character is XORed with key ^ g. For the first block, key 44 and g 107 at j
                // = 0 give mask 71. The seven g values repeat, so j = 7 uses 107 again.
                vector[j] = (char) (vector[j] ^ (key ^ g));
                j++;
            } while (j < vector.length);
            // Each decoded chunk takes the next slot; more than 19 chunks in total would run past
            // the array.
            decoded[count++] = new String(vector).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // When the first block runs out, the variables are reset to read the second block with
            // its own starting length and key. Running out of the second block ends the loop.
            if (!firstPart) {
                break;
            }
            firstPart = false;
            data = "";
            dataLength = "".length();
            chunkLength = 2;
            position = -1;
            key = 52;
        }
        strings = decoded;
    }
}

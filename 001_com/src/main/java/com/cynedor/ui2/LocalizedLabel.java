package com.cynedor.ui2;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;

/**
 * Label which adds the methods needed for supporting localized strings.
 */
public class LocalizedLabel extends JLabel {

    /**
     * Resources for localizing strings.
     */
    private static Messages resources = Messages.getInstance();

//-------------------------------------------------------------------------
// Methods
//-------------------------------------------------------------------------

    /**
     * Empty constructor
     */
    public LocalizedLabel() {
        super();
        initialize();
    }

    /**
     * Constructor
     *
     * @param text key to a localized string
     */
    public LocalizedLabel(String text) {
        super(resources.getString(text, text));
        initialize();
    }

    /**
     * Constructor
     *
     * @param text      key to a localized string
     * @param alignment alignment of text
     */
    public LocalizedLabel(String text, int alignment) {
        super(resources.getString(text, text), alignment);
        initialize();
    }

    /**
     * Constructor
     *
     * @param image Icon to display
     */
    public LocalizedLabel(Icon image) {
        super(image);
        initialize();
    }

    /**
     * Do initialization.
     */
    private void initialize() {

    }

    /**
     * Assign the specified localized text to the component.
     *
     * @param text key to a localized string
     */
    public void setLocalizedText(String text) {
        super.setText(resources.getString(text, text));
    }

    /**
     * Assign the specified localized text to the component.
     *
     * @param text       key to a localized string
     * @param parameters array of parameter values
     */
    public void setFormattedText(String text, Object parameters[]) {
        super.setText(resources.getFormattedString(text, parameters));
    }

    /**
     * Update the tool tip.
     *
     * @param text        text of the tool tip
     * @param translation key checked before the tool tip is shown
     */
    public void updateToolTip(String text, String translation) {
        if (DateStringUtil.isBlank(text) || !resources.getBoolean(translation, true))
            setToolTipText(null);
        else
            setToolTipText(resources.getString(text, text));
    }
}

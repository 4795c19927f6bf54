/*
 * Gives formatted text fields one default formatter switched to insert mode, so typing inserts
 * characters instead of replacing those after the caret.
 */
package com.cynedor.ui2;

import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

class NonOverwritingFormatterFactory extends DefaultFormatterFactory {

    public NonOverwritingFormatterFactory() {
        DefaultFormatter defaultFormatter = new DefaultFormatter();
        defaultFormatter.setOverwriteMode(false);
        setDefaultFormatter(defaultFormatter);
    }

}

/*
 * Formatter factory whose default formatter inserts typed characters rather than replacing
 * existing ones, because overwrite mode is off.
 */
package com.cynedor.ui2;

import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

class NonOverwriteFormatterFactory extends DefaultFormatterFactory {
	
	public NonOverwriteFormatterFactory() {
		super();
		DefaultFormatter formatter = new DefaultFormatter();
		formatter.setOverwriteMode(false);
		setDefaultFormatter(formatter);
	}

}

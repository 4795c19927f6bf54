/*
 * Supplies shared panel colours and layout-dependent sizes, reading the layout number from the
 * shared Messages instance on every call.
 */
package com.cynedor.ui;

import java.awt.Color;

import com.cynedor.core.Messages;

/**
 * Contains display metrics common to layout-specific panels.
 */
public class DisplayMetrics {

	protected static Messages settings = Messages.getInstance();

	public final static Color panelColor = new Color(237,243,254);
	public final static Color accentColor = new Color(204,204,255);

	public static int getSpacing() {

		if (settings.getLayout()==3) {

			return (10);
		}

		else if (settings.getLayout()==2) {

			return (12);
		}

		return (15);
	}
	/**
	 * Layouts 2 and 3 both give 2; any other layout value, such as 1, gives 3.
	 */
	public static int getBorderWidth() {

		if (settings.getLayout()==3) {

			return (2);
		}

		else if (settings.getLayout()==2) {

			return (2);
		}

		return (3);
	}
}

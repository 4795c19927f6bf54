/*
 * Supplies fixed colors and spacing that depend on the size mode, which is read from the shared
 * Settings on every call.
 */
package com.cynedor.ui3;

import com.cynedor.util.Settings;

import java.awt.Color;

public class UiMetrics {
	protected static Settings prefs = Settings.getInstance();
	
	// colors
	public static final Color	
		ACCENT_COLOR				= new Color(204,204,255),
		BACKGROUND_COLOR			= new Color(237,243,254);
	
	/**
	 * Size mode 3 gives 10, mode 2 gives 12, and any other mode 15.
	 */
	public static int getPadding() {
		if (prefs.getSizeMode()==3) {
			return 10;
		}
		else if (prefs.getSizeMode()==2) {
			return 12;
		}
		
		return 15;
	}

	/**
	 * Modes 2 and 3 both give 2; any other mode gives 3.
	 */
	public static int getBorderWidth() {
		if (prefs.getSizeMode()==3) {
			return 2;
		}
		else if (prefs.getSizeMode() == 2) {
			return 2;
		}
		
		return 3;
	}
}

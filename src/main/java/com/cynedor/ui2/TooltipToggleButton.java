/*
 * Toggle button whose label, when built with a key, is looked up in Settings with the key itself
 * as fallback. Margins are set to 2 and 5 insets unless the look-and-feel type is 3.
 */
package com.cynedor.ui2;

import java.awt.Insets;

import javax.swing.JToggleButton;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

public class TooltipToggleButton extends JToggleButton {

	private static Settings resources = Settings.getInstance();

	public TooltipToggleButton() {
		super();
		initialize();
	}

	/** Constructor */
	public TooltipToggleButton(String key) {
		super(Settings.getInstance().getString(key, key));
		initialize();
	}
	
	private void initialize() {
		if (resources.getLookAndFeelType()==3) {
		} else {
			setMargin(new Insets(2, 5, 2, 5));
		}
	}
	
	/**
	 * The tooltip is set only when tooltipKey is non-blank and the resourceKey flag, default true,
	 * is on. Otherwise it is cleared.
	 */
	public void applyTooltip(String tooltipKey,String resourceKey) {
		if (!TextUtils.isBlank(tooltipKey) && resources.getBoolean(resourceKey, true)) {
			setToolTipText(resources.getString(tooltipKey,tooltipKey));
		} else {
			setToolTipText(null);
		}
	}	
}

package com.cynedor.ui2;

import javax.swing.JRadioButton;

import com.cynedor.util.Settings;

/**
 * A JRadioButton that obtains its text from the localization string resource.
 */
public class LocalizedRadioButton extends JRadioButton {
	// the message localizer for this application
	private static Settings localizer = Settings.getInstance();

	// the last selection state for this component
	private boolean lastSelected;

	/**
	 * Construct a LocalizedRadioButton for the given resource key.
	 */
	public LocalizedRadioButton(String key) {
		super(localizer.getString(key, key));
		syncState();
	}

	/**
	 * Construct a LocalizedRadioButton for the given resource key and selection state.
	 */
	public LocalizedRadioButton(String key, boolean selected) {
		super(localizer.getString(key, key), selected);
		syncState();
	}

	/**
	 * Construct a LocalizedRadioButton for the given resource key and option setting.
	 */
	public LocalizedRadioButton(String key, String optionName) {
		super(localizer.getString(key, key), localizer.getBoolean(optionName));
		syncState();
	}

	private void syncState() {
		lastSelected = isSelected();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		lastSelected = selected;
	}
}

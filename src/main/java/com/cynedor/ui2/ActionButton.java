package com.cynedor.ui2;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

import com.cynedor.util.TextUtils;
import com.cynedor.util.Settings;

/**
 * A JButton that obtains its text and tooltip from the localization string resource.
 */
public class ActionButton extends JButton {
	// the message localizer for this application
	protected static Settings localizer;

	/**
	 * Construct a ActionButton with no text, icon or action command.
	 */
	public ActionButton() {
		initialize();
	}

	/**
	 * Construct a ActionButton with the given localized text and no icon.
	 */
	public ActionButton(String key) {
		super(Settings.getInstance().getString(key, key));
		initialize();
	}

	/**
	 * Construct a ActionButton with the given icon but no text.
	 */
	public ActionButton(Icon icon) {
		super(icon);
		initialize();
	}

	/**
	 * Construct a ActionButton with the given icon and disabled icon but no text.
	 */
	public ActionButton(Icon icon, Icon disabledIcon) {
		super(icon);
		setDisabledIcon(disabledIcon);
		initialize();
	}

	/**
	 * Performs common initialization for all constructors.
	 */
	private void initialize() {
		localizer = Settings.getInstance();
		
	     int platform=localizer.getPlatform();
	        if (platform!=3) {
			this.setMargin(new Insets(2, 5, 2, 5));
	        }

	}

	/**
	 * Sets the tooltip text for this button, or clears it when the text is blank
	 * or the option is off.
	 */
	public void setTooltip(String resourceString, String optionName) {
		if (TextUtils.isBlank(resourceString) || !localizer.getOption(optionName, true))  {
			this.setToolTipText(null);
		} else {
			this.setToolTipText(localizer.getString(resourceString, resourceString));
		}
	}

	/**
	 * Sets the button text to the given localized string.
	 */
	public void setLocalizedText(String key) {
		super.setText(localizer.getString(key));
	}

	/**
	 * Sets the mnemonic character unless the platform setting is 3.
	 * 
	 * @param mnemonic the mnemonic
	 */
	@Override
	public void setMnemonic(int mnemonic) {
		int platform=localizer.getPlatform();
		if (platform==3) {
			return;
		}
		super.setMnemonic(mnemonic);
	}

	/**
	 * Sets the mnemonic character unless the platform setting is 3.
	 * 
	 * @param mnemonic the mnemonic
	 */
	@Override
	public void setMnemonic(char mnemonic) {
		 int platform=localizer.getPlatform();
	        if (platform==3) {
			return;
		}
		super.setMnemonic(mnemonic);
	}
	}

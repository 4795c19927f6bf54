package com.cynedor.ui2;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

public class ChangeTrackingComboBox extends JComboBox {
	protected static Settings resources;
	private Object lastSelected;

	private static final String[] uiKeys;

	static {
		String[] decoded = new String[4];
		int count = decode("", '\u001b', 6, decoded, 0);
		decode("", '\u0010', 15, decoded, count);
		uiKeys = decoded;
	}

	/**
	 * Decodes a run of length-prefixed, xor-masked strings into the target array.
	 * @return the next free index in the target array
	 */
	private static int decode(String packed, int firstLength, int key, String[] target, int index) {
		int pos = 0;
		int length = firstLength;
		while (true) {
			if (packed.isEmpty()) return index;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			}
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
		case 0:
			return 23;
		case 1:
			return 104;
		case 2:
			return 3;
		case 3:
			return 80;
		case 4:
			return 22;
		case 5:
			return 88;
		default:
			return 33;
		}
	}

	/**
	 * 
	 * Constructor
	 *
	 */
	public ChangeTrackingComboBox() {
		super();
		initialize();
	}
	
	/** Constructor */
	public ChangeTrackingComboBox(String[] items) {
		super(items);
		initialize();
	}

	/** Constructor */
	public ChangeTrackingComboBox(Vector vector) {
		super(vector);
		initialize();
	}

	/** Constructor */
	public ChangeTrackingComboBox(Object[] entries) {
		super(entries);
		initialize();
	}
	
	private void initialize() {
		resources = Settings.getInstance();
		this.setMaximumRowCount(12);
		this.lastSelected = "";
	}
	
	/**
	 * Sets the selected item in the combo box display area to the object in
	 * the argument.
	 * If item is in the list, the display area shows item selected.
	 * If item is not in the list, the selection is left unchanged.
	 *
	 * @param item the list object to select
	 * @see #getSelectedItem
	 */
	public void setSelectedItem(Object item) {
		//we need to first check to see if there is a matching item in the list befotre calling base implem
		boolean found = false;
		try {
			ComboBoxModel model = getModel();
			int count = model.getSize();
			for (int i=0; i<=count; i++) {
				Object obj = getItemAt(i);
				try {
					if (obj!=null && obj.equals(item)) {
						found = true;
					}
				} catch (Exception e) {
					throw e;
				}
				try {
					if (found) break;
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			//ignore
		}
		try {
			if (!found) return;
		} catch (Exception e) {
			throw e;
		}
		super.setSelectedItem(item);
		lastSelected = getSelectedItem();
	}
	
	/**
	 * Sets the selected item in the combo box display area to the item in
	 * the specified index. This method will also set changed to false.
	 */
	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);
		lastSelected = getSelectedItem();
	}

	
	public void applyTooltip(String tooltipKey,String resourceKey) {
		if (!TextUtils.isBlank(tooltipKey) && resources.getBoolean(resourceKey, true)) {
			setToolTipText(resources.getString(tooltipKey,tooltipKey));
		} else {
			setToolTipText(null);
		}
	}	
	
	public boolean isChanged() {
		Object currentSelected = super.getSelectedItem();
		if (currentSelected==null) { //note could be empty string
			if (TextUtils.isEmpty(lastSelected)) {
				return false;
			}
			return true;
		}
		return !currentSelected.equals(lastSelected);
	}
	
	public void storeSelection(boolean enabledyesno) {
		if(enabledyesno) {
			lastSelected = ""+enabledyesno;
		} else {
			lastSelected = super.getSelectedItem();	
		}
	}
	
	public void restoreSelection() {
		setSelectedItem(lastSelected);
	}
	
	public void applyEnabledState(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			UIManager.put(uiKeys[3], UIManager.get(uiKeys[2]));
		} else {
			UIManager.put(uiKeys[0], UIManager.get(uiKeys[1]));
		}
	}
}

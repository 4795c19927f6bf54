package com.cynedor.ui3;

import com.cynedor.layout.ValueStore;
import com.cynedor.ui2.SwingUtil;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

//---------------------------------------------------------------------------------------------------------------------
/**
 * This HierarchyBoundsListener updates the truncated and fitted text display.
 */
//---------------------------------------------------------------------------------------------------------------------
class HierarchyTextUpdater2 implements HierarchyBoundsListener {
	//-------------------------------------------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------------------------------------------
	HierarchyTextUpdater2(ValuePanel vp, ValueWizard vl) {
		owner = vp;
		source = vl;
	}    // end constructor
	//-------------------------------------------------------------------------------------------------------------
	// Interface: HierarchyBoundsListener
	//-------------------------------------------------------------------------------------------------------------

	/**
	 * Invoked as hierarchy containing this value panel is resized.
	 */
	@Override
	public void ancestorResized(HierarchyEvent e) {
		// Only if showing.
		if (ValuePanel.getValueField(owner).isShowing()) {
			ValueStore valueStore = ValueWizard.getProvider(owner.owner).getHandler();
			if (valueStore != null) {
				// Reset text.
				ValuePanel.getValueField(owner).setText(SwingUtil.truncateText(ValuePanel.getValueField(owner), (String) valueStore.get2(propertyKey)));
			}   // end if new value store
		}   // end if showing
	}    // end ancestorResized()

	/**
	 * Invoked as hierarchy containing this value panel is moved.
	 */
	@Override
	public void ancestorMoved(HierarchyEvent e) {
		// Ignore.
	}    // end ancestorMoved()
	//-------------------------------------------------------------------------------------------------------------
	// Instance Data
	//-------------------------------------------------------------------------------------------------------------
	final ValueWizard source;
	final ValuePanel owner;
	private static final String propertyKey;
	static {
		String key = "";
		char[] chars = key.toCharArray();
		for (int i = 0, j = chars.length; i < j; i++) {
			int o;
			switch (i % 7) {
				case 0:
					o = 100;
					break;
				case 1:
					o = 103;
					break;
				case 2:
					o = 49;
					break;
				case 3:
					o = 33;
					break;
				case 4:
					o = 93;
					break;
				case 5:
					o = 126;
					break;
				default:
					o = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ (82 ^ o));
		}
		propertyKey = new String(chars).intern();
	}
}    // end class HierarchyTextUpdater2

package com.cynedor.ui3;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui2.SwingUtil;

/**
 * hook class to update an InfoLabel's text when its panel is resized
 * 
 */
class BoundsLabelUpdater implements HierarchyBoundsListener {
	final OptionsDialog panel;
	final InfoLabel label;

	/** construct a hook */
	BoundsLabelUpdater(final InfoLabel label, final OptionsDialog panel) {
		this.label = label;
		this.panel = panel;
	}

	/**
	 * hook for truncating the label. to be called whenever a relevant change occurs--i.e., panel is resized, etc.
	 */
	@Override
	public void ancestorResized( final HierarchyEvent e) {
		if (InfoLabel.getTextLabel( label).isShowing())
			InfoLabel.getTextLabel( label).setText( SwingUtil.truncateText( InfoLabel.getTextLabel( label), label.entry.text));
	}

	/** hook for truncating the label */
	@Override
	public void ancestorMoved( final HierarchyEvent e) {}
}// END CLASS

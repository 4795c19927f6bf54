package com.cynedor.ui3;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.DetailsPanel;
import com.cynedor.ui2.SwingUtil;

/**
 * hook class to update an InfoLabel's text when its panel is resized
 * 
 */
public class BoundsLabelUpdater implements HierarchyBoundsListener {
	final OptionsDialog panel;
	final DetailsPanel label;

	/** construct a hook */
	public BoundsLabelUpdater(final DetailsPanel label, final OptionsDialog panel) {
		this.label = label;
		this.panel = panel;
	}

	/**
	 * hook for truncating the label. to be called whenever a relevant change occurs--i.e., panel is resized, etc.
	 */
	@Override
	public void ancestorResized( final HierarchyEvent e) {
		if (DetailsPanel.getNameField( label).isShowing())
			DetailsPanel.getNameField( label).setText( SwingUtil.truncateText( DetailsPanel.getNameField( label), panel.title));
	}

	/** hook for truncating the label */
	@Override
	public void ancestorMoved( final HierarchyEvent e) {}
}// END CLASS

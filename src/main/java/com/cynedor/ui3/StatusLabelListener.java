/*
 * Refits the first field of a DisplayInfoPanel to the host title, shortened by
 * SwingUtil.truncateText to the field's width, on each ancestor resize.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.SwingUtil;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Listener for updating the status label when the parent
 * dialog is resized.
 *
 */
class StatusLabelListener implements HierarchyBoundsListener
{
    final DisplayInfoPanel panel;
    final OptionsDialog owner;
    StatusLabelListener(final DisplayInfoPanel panel, final OptionsDialog owner) {
        this.panel = panel;
        this.owner = owner;
    }

    @Override
    public void ancestorResized(final HierarchyEvent hierarchyEvent) {
        // The field is updated only while it is showing, and moves are ignored.
        if(DisplayInfoPanel.getFirstField(this.panel).isShowing()) {
            DisplayInfoPanel.getFirstField(this.panel).setText(SwingUtil.truncateText(DisplayInfoPanel.getFirstField(this.panel), this.panel.host.title));
        }
    }
    @Override
    public void ancestorMoved(final HierarchyEvent e) {

    }
}

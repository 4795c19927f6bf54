package com.cynedor.ui;

import com.cynedor.ui2.ComponentUtils;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Refits the name field's text when an ancestor is resized.
 */
class AncestorResizeListener2 implements HierarchyBoundsListener
{
  final PreferencesDialog panel;
  final DetailsPanel owner;

  AncestorResizeListener2(final DetailsPanel owner,final PreferencesDialog panel)
  {
    this.owner=owner;
    this.panel = panel;
  }
  public void ancestorMoved(HierarchyEvent e)
  {
  }
  public void ancestorResized(HierarchyEvent e)
  {
    // Shorten the text to the field's width, if necessary
    if (DetailsPanel.getNameField(owner).isShowing())
      DetailsPanel.getNameField(owner).setText(ComponentUtils.abbreviateToWidth(DetailsPanel.getNameField(owner), owner.owner.fullText));
  }
}

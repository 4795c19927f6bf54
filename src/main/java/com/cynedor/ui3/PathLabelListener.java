/*
 * Keeps a DetailsPanel's path field fitted to its width whenever an ancestor is resized, taking
 * the path from the owning OptionsDialog.
 */
package com.cynedor.ui3;

import com.cynedor.ui.DetailsPanel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.SwingUtil;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.io.File;

/**
 * The listener class that updates the label when the
 * dialog is resized.
 *
 */
public class PathLabelListener implements HierarchyBoundsListener
{
    final DetailsPanel panel;
    final OptionsDialog dialog;
    public PathLabelListener(final DetailsPanel panel, final OptionsDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void ancestorResized(final HierarchyEvent e) {
        final MainFrame[] frames=AppContext.getFrames();
        // Nothing is changed while the field is hidden.
        if(DetailsPanel.getPathField(this.panel).isShowing()) {
            if(this.dialog.selectedTab==1){
                final String path=this.dialog.folderPath;
                final File f = new File(path);
                final String parentPath = f.getParent();
                DetailsPanel.getPathField(this.panel).setText(SwingUtil.truncateText(DetailsPanel.getPathField(this.panel), parentPath));
                if(frames==null)
                    return;
            }
            DetailsPanel.getPathField(this.panel).setText(SwingUtil.truncateText(DetailsPanel.getPathField(this.panel), this.dialog.folderPath));
        }
    }

    @Override
    public void ancestorMoved(final HierarchyEvent e) {

    }
}

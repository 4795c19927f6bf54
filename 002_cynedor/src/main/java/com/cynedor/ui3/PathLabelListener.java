package com.cynedor.ui3;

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
class PathLabelListener implements HierarchyBoundsListener
{
    final InfoLabel infoLabel;
    final OptionsDialog dialog;
    PathLabelListener(final InfoLabel infoLabel, final OptionsDialog dialog) {
        this.infoLabel = infoLabel;
        this.dialog = dialog;
    }

    @Override
    public void ancestorResized(final HierarchyEvent e) {
        final MainFrame[] frames=AppState.getFrames();
        if(InfoLabel.getPathLabel(this.infoLabel).isShowing()) {
            if(this.infoLabel.settings.locationMode.getSelection()==1){
                final String path=this.infoLabel.settings.path;
                final File f = new File(path);
                final String parentPath = f.getParent();
                InfoLabel.getPathLabel(this.infoLabel).setText(SwingUtil.truncateText(InfoLabel.getPathLabel(this.infoLabel), parentPath));
                if(frames==null)
                    return;
            }
            InfoLabel.getPathLabel(this.infoLabel).setText(SwingUtil.truncateText(InfoLabel.getPathLabel(this.infoLabel), this.infoLabel.settings.path));
        }
    }

    @Override
    public void ancestorMoved(final HierarchyEvent e) {

    }
}

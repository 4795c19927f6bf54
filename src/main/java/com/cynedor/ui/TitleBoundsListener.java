package com.cynedor.ui;

import com.cynedor.ui2.SwingUtil;
import com.cynedor.ui3.ImportDialog;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Fits the title label of the import wizard's summary page (BookDetailsPage) to its width again when
 * the dialog is resized; ui3.HeaderTitleListener does the same for the author label.
 */
class TitleBoundsListener implements HierarchyBoundsListener {
    final BookDetailsPage owner;
    final ImportDialog dialog;

    TitleBoundsListener(BookDetailsPage owner, ImportDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void ancestorResized(HierarchyEvent e) {
        if (BookDetailsPage.getTitleField(owner).isShowing()) {
            BookDetailsPage.getTitleField(owner).setText(SwingUtil.truncateText(BookDetailsPage.getTitleField(owner),
                    BookDetailsPage.getTitleText(owner)));
        }
    }

    @Override
    public void ancestorMoved(HierarchyEvent e) {
    }
}

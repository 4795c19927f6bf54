package com.cynedor.ui;

import com.cynedor.ui2.SwingUtil;
import com.cynedor.ui3.ImportDialog;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Fits the publisher label of the import wizard's summary page (BookDetailsPage) to its width again when
 * the dialog is resized; ui3.HeaderTitleListener does the same for the author label.
 */
class PublisherBoundsListener implements HierarchyBoundsListener {
    final BookDetailsPage owner;
    final ImportDialog dialog;

    PublisherBoundsListener(BookDetailsPage owner, ImportDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void ancestorResized(HierarchyEvent e) {
        if (BookDetailsPage.getPublisherField(owner).isShowing()) {
            BookDetailsPage.getPublisherField(owner).setText(SwingUtil.truncateText(BookDetailsPage.getPublisherField(owner),
                    BookDetailsPage.getPublisherText(owner)));
        }
    }

    @Override
    public void ancestorMoved(HierarchyEvent e) {
    }
}

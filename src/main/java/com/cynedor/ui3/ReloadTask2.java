package com.cynedor.ui3;

/**
 * Reads the list page's file into its list again when the page is shown.
 */
class ReloadTask2 extends ListModelTask {

    ReloadTask2(LibraryPanel page) {
        super(page.owner);
        setArgument(page.owner.filePath);
    }
}

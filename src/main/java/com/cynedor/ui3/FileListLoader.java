package com.cynedor.ui3;

/**
 * Reads the list file of a FileListPanel's dialog into its list again when the page is shown.
 */
class FileListLoader extends ListModelTask {

    FileListLoader(FileListPanel page) {
        super(page.owner);
        setArgument(page.owner.filePath);
    }
}

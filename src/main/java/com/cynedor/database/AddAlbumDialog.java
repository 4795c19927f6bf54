package com.cynedor.database;

import com.cynedor.ui3.TextFileEditor;

/**
 * The report window of the music window: the report templates of the user's folder, one of
 * them shown for editing.
 */
public class AddAlbumDialog extends TextFileEditor {

    public AddAlbumDialog(MainFrame frame) {
        super(frame);
    }

    /**
     * Would fill the chosen template with the albums of the results and write the report; the
     * markers of the album fields and the name of the report written are not in the code, so
     * no report is written.
     */
    @Override
    public void saveContents(boolean forceValidate) {
        setBusy(false);
    }

    /**
     * Puts the focus on the list of templates.
     */
    public void activate() {
        focusFileList();
    }
}

package com.cynedor.ui;

import com.cynedor.ui3.RecordSettings;

/**
 * A page of the list options of the preferences (the second of the group, beside the options
 * page and the print layout page of the same columns). Its source is not in either folder;
 * its title, texts and settings keys are not known, so it shows and stores nothing.
 */
public class TagAction extends RecordSettings {

    // the columns of the list the page is for
    private AbstractMediaTableModel columns;

    public TagAction(AbstractMediaTableModel columns) {
        super(null, null);
        this.columns = columns;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean validate2() {
        return checkInput();
    }
}

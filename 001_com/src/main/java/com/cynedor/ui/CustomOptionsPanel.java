package com.cynedor.ui;

import com.cynedor.ui3.RecordSettings;

/**
 * A page of the loan client's options, for the columns of its table of books, albums and videos
 * (the other windows give their pages of list options the table model of their columns the same
 * way). Its source is not in either folder; its title, texts and settings keys are not known, so
 * it shows and stores nothing.
 */
public class CustomOptionsPanel extends RecordSettings {

    // the columns of the table the page is for
    private AbstractMediaTableModel columns;

    public CustomOptionsPanel(AbstractMediaTableModel columns) {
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

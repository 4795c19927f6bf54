package com.cynedor.ui;

import com.cynedor.ui2.FormPanel;

/**
 * A page of the preferences that lists entries sorted by their names (see
 * SortKeyComparator). Its source is not in either folder; its title, texts and settings keys
 * are not known, so it shows and stores nothing.
 */
public class ProfileSettingsPanel extends FormPanel {

    public ProfileSettingsPanel() {
        super(null, null);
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

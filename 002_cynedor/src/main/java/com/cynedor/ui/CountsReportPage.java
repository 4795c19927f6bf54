package com.cynedor.ui;

import com.cynedor.ui2.FormPanel;

/**
 * A page of the books window's tools dialog, the first of its second group. Its source is not
 * in either folder; its title, texts and settings keys are not known, so it shows and stores
 * nothing.
 */
public class CountsReportPage extends FormPanel {

    public CountsReportPage() {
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

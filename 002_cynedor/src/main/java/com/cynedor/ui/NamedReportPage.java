package com.cynedor.ui;

import com.cynedor.ui2.FormPanel;

/**
 * A page of the books window's tools dialog, in its second group. Its source is not in either
 * folder; its title, texts and settings keys are not known, so it shows and stores nothing.
 */
public class NamedReportPage extends FormPanel {

    // the name the window gives the page
    private String name;

    public NamedReportPage(String name) {
        super(null, null);
        this.name = name;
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

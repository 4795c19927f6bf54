package com.cynedor.ui;

import com.cynedor.ui3.BaseField;
import com.cynedor.ui2.FormPanel;

/**
 * A page of the books window's tools dialog about its search form (the slot of the music
 * window's query page). Its source is not in either folder; its title, texts and settings keys
 * are not known, so it shows and stores nothing.
 */
public class ControllerStatusPage extends FormPanel {

    // the search form of the books window
    private BaseField controller;

    public ControllerStatusPage(BaseField controller) {
        super(null, null);
        this.controller = controller;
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

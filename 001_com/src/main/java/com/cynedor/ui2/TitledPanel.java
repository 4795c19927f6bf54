/*
 * A JPanel framed by a titled border whose caption is the given key passed through the shared
 * Messages translator; the two constructors differ only in whether a layout manager is supplied.
 */
package com.cynedor.ui2;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import com.cynedor.core.Messages;

public class TitledPanel extends JPanel {
    private static Messages translator = Messages.getInstance();

    public TitledPanel(String title) {
        super();
        setBorder(new TitledBorder(translator.translate(title)));
        initialize();
    }


    public TitledPanel(LayoutManager layoutManager, String title) {
        super(layoutManager);
        setBorder(new TitledBorder(translator.translate(title)));
        initialize();
    }

    private void initialize() {
    }
}

/*
 * Editor of the notes window. Saving marks the window busy and runs a SaveTask that gets the
 * encode flag as input. A click on the new button first shows a help page and then, outside
 * production, goes on to the superclass handler.
 */
package com.cynedor.episode;

import com.cynedor.help.HelpManager;
import com.cynedor.ui3.TextFileEditor;
import com.cynedor.util.Task;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class ScraperMenuItem extends TextFileEditor {

    public ScraperMenuItem(MainFrame mainFrame) {
        super(mainFrame);
    }

    @Override
    public void saveContents(boolean encode) {
        // SaveTask.finished clears the busy state, so each save must set it here before the task
        // starts.
        setBusy(true);
        Task task = new SaveTask(this);
        // The flag goes in boxed as a Boolean, because the task takes its input as an object.
        task.setInput(Boolean.valueOf(encode));
        task.start();
    }

    @Override
    public void actionPerformed(ActionEvent evt) { // ActionListener
        boolean production = VideoDatabase.isProduction();
        Component src = (Component) evt.getSource();
        final String cmd = evt.getActionCommand();

        // In production the new button only shows the help page. Otherwise the same event also
        // reaches the superclass handler below.
        if (src == newButton) {
            HelpManager.showPage(this, (ScraperMenuItem.actionName));
            if (production) {
                return;
            }
        }

        super.actionPerformed(evt);
    }

    /**
     * Set once in the static initializer and interned. It is used as the name of the help page.
     */
    private static final String actionName;

    // decoded once when the class loads
    static {
        char[] chars = "".toCharArray();
        int[] mask = {53, 72, 6, 97, 87, 8, 92};
        int index = 0;
        do {
            if (chars.length == 0) break;
            chars[index] = (char) (chars[index] ^ (45 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        actionName = new String(chars).intern();
    }
}

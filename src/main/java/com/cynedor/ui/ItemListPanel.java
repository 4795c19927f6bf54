/*
 * Wizard page that shows the owner window's items in a single-selection list with an Export
 * button, and installs a progress panel on the owner for a background load. When shown, it starts
 * that load unless a setting is already present. Status events from the loader are handed to the
 * Swing thread through a ResultPublisher, and errors open an error dialog. The Export button asks
 * for a destination file, stores the chosen folder and exports the list; an overriding move also
 * exports, to the owner's export path. Cancel asks for confirmation and stops the loader. Labels
 * and keys come from a string table built once in the static initializer.
 */
package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.Task;
import com.cynedor.util.Settings;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.layout.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class ItemListPanel extends WizardPage implements ActionListener,
        ViewListener
{
    private JScrollPane listScroll;
    private ItemList list;
    private ActionButton exportButton;
    private Task loader;
    final MainWindow owner;

    public ItemListPanel(MainWindow owner)
    {
        super(Settings.getInstance().getString(STRINGS[3]), Settings.getInstance()
                .getString(STRINGS[11]));
        this.owner = owner;
        //init UI items
        JPanel form = new JPanel();
        form.setLayout(new BorderLayout());
        // The progress panel is stored on the owner rather than on this page, so it is shared with
        // the owner and used again in onShow and canCancel.
        owner.progressPanel = new ProgressPanel2();
        owner.progressPanel.setMessage(STRINGS[5]);
        form.add(owner.progressPanel, STRINGS[16]);
        list = new ItemList(owner.mainList.getModel());
        list.setSelectionMode(0);
        list.setItems(owner.items);
        listScroll = new JScrollPane(list);
        form.add(listScroll, STRINGS[4]);
        // add the "Export" button
        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        actionPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        exportButton = new ActionButton(MainWindow.exportLabels().getString(STRINGS[14]));
        exportButton.addActionListener(this);
        actionPanel.add(exportButton);
        form.add(actionPanel, STRINGS[7]);
        add(form, STRINGS[13]);
        backEnabled = false;
        nextEnabled = false;
        // add help text
        MainWindow.helpOwner(owner).getHelpIndex().addEntry(STRINGS[6], STRINGS[12]);
    }

    @Override
    public void onShow()
    {
        // The model is read again on every showing, so the list follows whatever model the owner's
        // main list holds now, not the one it had in the constructor.
        list.setModel(owner.mainList.getModel());
        // If the setting keyed by STRINGS[1] already has a value, the page shows the list without
        // starting a new load.
        if (this.getSettings().getValue(STRINGS[1]) != null) return;
        // load the items in the background
        owner.progressPanel.setMaximum(owner.mainList.getModel().getSize());
        // The task is kept in loader so that canCancel can stop it, and the page listens to it for
        // status and error events.
        this.loader = new LoadTask2(this);
        this.loader.addListener(this);
        this.loader.start();
    }

    @Override
    public String getHelpTopic()
    {
        return STRINGS[8];
    }

    @Override
    public boolean canMove(boolean isOverride)
    {
        // With the override flag set, leaving the page exports the list to the owner's stored
        // export path; the move is allowed either way.
        if (isOverride) owner.exportItems(list, owner.exportPath);
        return true;
    }

    /* ViewListener implementation */
    @Override
    public void statusChanged(StatusEvent event)
    { // post to Swing thread
        // statusChanged may be called off the Swing thread, so the event is wrapped in a
        // ResultPublisher and run on the event dispatch thread, with invokeAndWait blocking the
        // caller until it has run.
        ResultPublisher receiver = new ResultPublisher(this, event);
        try
        {
            SwingUtilities.invokeAndWait(receiver);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void errorOccurred(StatusEvent event)
    {
        // The event's message is shown in an error dialog over the owner's dialog, titled from the
        // error-title resources.
        Dialogs.showError(owner.getDialog(), null, event.getMessage(), MainWindow.errorTitles()
                .getString(STRINGS[0]));
    }

    @Override
    public Component getComponent()
    {
        return owner.getDialog();
    }

    /* ActionListener implementation */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        final Component source = (Component) e.getSource();
        // The command id is read before the button check, and the export below runs only when it
        // is null.
        String cmdId = AppContext.getCommandId();
        if (source == exportButton)
        {
            FileListDialog dialog = owner.getDialog(); // let user
            // select the export destination
            FileChooser chooser = new FileChooser(dialog, MainWindow.chooserTitles()
                    .getString(STRINGS[2]), MainWindow.chooserDescriptions()
                    .getString(STRINGS[10]));
            chooser.applyPlatformMode(2);
            chooser.setDialogType(2);
            chooser.showDialog();
            // A null selected path means the chooser closed without a choice, so neither the
            // folder is stored nor the list exported.
            if (chooser.getSelectedPath() == null) return;
            String exportFile = chooser.getSelectedPath();
            // remember the chosen directory
            MainWindow.lastDirectoryStore().putString(STRINGS[15], chooser.getCurrentDirectory()
                            .getPath());
            // This export goes to the file just chosen, not to owner.exportPath.
            if (cmdId == null) owner.exportItems(list, exportFile);
            return;
        }
    }

    @Override
    public boolean canCancel()
    {
        // A nonzero firstProperty on the owner lets the wizard cancel at once, without asking and
        // without stopping the loader.
        if (owner.firstProperty != 0) return true;
        // Otherwise the user must confirm: on yes the progress message changes, the bar steps once
        // and any running load is cancelled before the cancel goes ahead.
        if (owner.confirmCancel())
        {
            owner.progressPanel.setMessage(STRINGS[9]);
            owner.progressPanel.increment();
            if (loader != null) loader.cancel();
            return true;
        }
        return false;
    }

    /**
     * Static accessor that lets other classes of the package reach the page's list.
     */
    static ItemList getList(ItemListPanel panel)
    {
        return panel.list;
    }

    /**
     * Static accessor that sets the page's modified flag and returns the value it set.
     */
    static boolean setModified(ItemListPanel panel, boolean modified)
    {
        panel.modified = modified;
        return modified;
    }

    /**
     * Seventeen strings used as titles, resource keys, layout constraints and help entries
     * throughout the page.
     */
    private static final String[] STRINGS;
    // decodes the string table
    static
    {
        // The table is filled from two data blocks in turn, each read as chunks; a block's first
        // chunk length is given, and each later length is the character that follows the previous
        // chunk, which the position then steps over.
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        // Each block has its own key, 123 for the first and 14 for the second, combined with a
        // mask that cycles every seven characters.
        int key = 123;
        boolean secondTable = false;
        while (true)
        {
            position++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do
            {
                int mask;
                switch (charIndex % 7)
                {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 48;
                    break;
                }
                // Each character is XORed with the block key XORed with its position mask; in the
                // first block, the first character of a chunk is XORed with 123 ^ 42 = 81.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            }
            while (charIndex < chars.length);
            // Strings are interned and stored in order, so the first block fills the low indices
            // and the second continues after them.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            // When the first block runs out, the state is reset for the second block with a first
            // length of 16 and key 14; when the second runs out, the loop stops.
            if (secondTable)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0010';
            position = -1;
            key = 14;
            secondTable = true;
        }
        STRINGS = decoded;
    }
}

package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

class TemplatePanel extends FormPanel implements ActionListener, TaskListener {

    /** Item list scroll pane. */
    private JScrollPane scrollPane;

    /** Item list. */
    private ItemList list;

    /** Browse button. */
    private LocalizedButton browseButton;

    /** Background task. */
    private BackgroundTask task;

    /** Sequence counter. */
    private int counter, step;

    /** Sequence prefix. */
    private String prefix, suffix;

    /** Format width. */
    private int width;

    /** Task running flag. */
    private boolean running;

    final MainFrame host;

    /**
     * Create data-entry form.
     */
    public TemplatePanel(MainFrame host) {
        super(Messages.getInstance().getString(strings[6]), Messages.getInstance().getString(strings[20]));
        this.host = host;

        String[] strings = TemplatePanel.strings;

        // Add progress panel.
        final JPanel progressPanelContainer = new JPanel();
        progressPanelContainer.setLayout(new BorderLayout());
        host.progressPanel = new ProgressPanel2();
        host.progressPanel.setMessage(strings[17]);
        progressPanelContainer.add(host.progressPanel,strings[18]);

        // Add item list.
        list = new ItemList(host.itemList.getModel());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setItems(host.items);
        scrollPane = new JScrollPane(list);
        progressPanelContainer.add(scrollPane, strings[11]);

        // Add browse button
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        browseButton = new LocalizedButton(MainFrame.getLocalizer().getString(strings[14]));
        browseButton.addActionListener(this);
        buttonPanel.add(browseButton);
        progressPanelContainer.add(buttonPanel, strings[7]);

        add(progressPanelContainer, strings[3]);
        valid = false;
        modified = false;
        MainFrame.getStatusBar(host).getBar().setText(strings[23], strings[1]);
    }

    /**
     * Update page.
     */
    @Override
    public void onActivated() {
        final String[] strings = TemplatePanel.strings;
        final String collectionType = Session.getCurrentPath();

        // Check for task.
        if (getSettings().get(strings[10]) != null) return;

        // Create new source list.
        final int sourceIndex = ((Integer) getSettings().get(strings[5])).intValue();
        switch (sourceIndex) {

            case 1:

                // Get checked-out items.
                host.itemList = new ItemList(Session.getDatabase().getAllLoans(), 1);
                if (collectionType == null) {
                    break;
                }
                // Falls through when a path is set.

            case 2:

                // Get items of the active session.
                host.itemList = new ItemList(((Session) MainFrame.getActiveSession(host)).getLibrary().getItems(), 1);
                if (collectionType == null) {
                    break;
                }
                // Falls through when a path is set.

            case 3:

                // Get search results.
                host.itemList = new ItemList(((Session) MainFrame.getDefaultSession(host)).getLibrary().getResults(), 1);
                break;
        }
        list.setModel(host.itemList.getModel());
        host.progressPanel.setMaximum(host.itemList.getModel().getSize());

        // Start background task.
        task = new BatchWorker(this, sourceIndex);
        running = false;
        task.addListener(this);
        task.start();
    }

    /**
     * Get help text.
     *
     * @return  text
     */
    @Override
    public String getHelpText() {
        return strings[16];
    }

    /**
     * Format field value.
     *
     * @param   itemId      item ID
     * @param   column      source column
     * @param   seq         text settings
     * @return  string
     */
    public String lookupValue(long itemId, String column, TextSettings seq) {
        final String[] strings = TemplatePanel.strings;

        // Check for a fixed value.
        final int seqKind = seq.getKind();
        if (seqKind == 1) return seq.getMessage();

        // Get value from database.
        String value = Session.getDatabase().readField(itemId, column);

        // Apply formatting filter.
        switch (seqKind) {
            case 2:
                if (value == null)
                    break;
                if (value.startsWith(strings[12]))
                    value = value.substring(4) + strings[8];
                else if (value.startsWith(strings[0]))
                    value = value.substring(4) + strings[19];
                break;
            case 3:
                if (value != null && value.startsWith(strings[22]))
                    value = value.substring(2) + strings[2];
                break;
            case 4:
                if (value != null)
                    value = value.toUpperCase();
                break;
        }
        return value;
    }

    /**
     * Returns the next sequence value.
     *
     * @param   seq     current sequence
     * @return  new sequence
     */
    public String formatSequence(SequenceSettings seq) {
        String value = null;
        String tempPath = Session.getCurrentPath();

        // Check for a fixed value.
        switch (seq.getSelectedMode()) {
            case 1:
                return seq.getSelectedKey();
        }

        // Initialize sequence from the template on first use.
        if (prefix == null) {
            try {
                counter = Integer.parseInt(seq.getFromPage());
            } catch (NumberFormatException nfe) {
                // Ignore exception and keep current value
            }
            counter = Math.max(counter, 1);
            try {
                step = Integer.parseInt(seq.getToPage());
            } catch (NumberFormatException nfe) {
                // Ignore exception and keep current value
            }
            step = Math.max(step, 1);
            final String template = seq.getSelectedKey();

            // Validate template.
            final int tokenOffset = template.indexOf("");
            if (tokenOffset == -1)
                return template;
            prefix = "";
            if (tokenOffset > 0)
                prefix = template.substring(0, tokenOffset);
            suffix = "";
            if (tokenOffset < template.length())
                suffix = template.substring(tokenOffset);

            // Remove all other tokens.
            final int x = suffix.lastIndexOf("");
            if (x < (suffix.length() - 1)) {
                suffix = suffix.substring(x + 1);
                if (tempPath != null) {
                    suffix = "";
                }
            }else {
                suffix = "";
            }

            // Format counter using template width.
            width = x + 1;
        }

        // Format counter.
        String value2 = "" + counter;
        while (value2.length() < width) {
            value2 = "" + value2;
            if (tempPath != null) {
                break;
            }
        }

        // Add sequence to template.
        value = prefix + value2 + suffix;
        counter += step;

        // Return new value.
        return value;
    }

    /**
     * Format amount field.
     *
     * @param   itemId      item ID
     * @param   column      source column
     * @param   sequence    mark-up factor
     * @return  formatted amount
     */
    public String formatCurrency(long itemId, String column, String sequence) {
        if (!sequence.endsWith("")) return sequence;

        // Get value from database.
        String value = Session.getDatabase().readField(itemId, column);
        double amt = host.parseAmount(value);

        // Apply mark-up factor.
        if (amt != 0) {
            final double factor = host.parseAmount(sequence);
            final NumberFormat formatter = NumberFormat.getCurrencyInstance();
            value = formatter.format(amt * factor / 100);
        }
        return value;
    }

    /**
     * Format quantity field.
     *
     * @param   itemId      item ID
     * @param   column      source column
     * @param   seq         sequence
     * @return  formatted quantity
     */
    public String formatQuantity(long itemId, String column, SpinnerChoicePanel2 seq) {
        String value = null;

        // Get mode from the sequence.
        final int mode = seq.getSelectedIndex();

        // Get factor value from sequence.
        int factor = 0;
        try {
            factor = Integer.parseInt(seq.getSelectedKey());
        } catch (NumberFormatException nfe) {
            // Use zero.
        }
        if (mode == 1)
            return "" + factor;

        // Get quantity value from database as an integer.
        value = Session.getDatabase().readField(itemId, column);
        int qty = 0;
        try {
            qty = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            // Use zero.
        }

        // Apply adjustment.
        if (mode == 2) {
            qty += factor;
        }
        if (mode == 3) {
            qty -= factor;
            if (qty < 0) qty = 0;
        }
        return "" + qty;
    }

    /**
     * Format other field.
     *
     * @param   bookId      book ID
     * @param   column      source column
     * @return  formatted value
     */
    public String formatText(long bookId, String column) {
        return Session.getDatabase().readField(bookId, column);
    }

    /**
     * Handle task start event.
     *
     * @param   evt     event
     */
    @Override
    public void onTaskStarted(TaskEvent evt) {

        // Run on the event dispatch thread.
        final PageCopier run = new PageCopier(this, evt);
        try {
            SwingUtilities.invokeAndWait(run);
        } catch (Exception exc) {
        }
    }

    /**
     * Show task message.
     *
     * @param   evt     event
     */
    @Override
    public void onTaskFinished(TaskEvent evt) {
        final String[] strings = TemplatePanel.strings;
        Dialogs.showError(host.getDialog(), null, evt.getMessage(),
                MainFrame.getResources().getString(strings[4]));
    }

    /**
     * Get containing dialog.
     *
     * @return  dialog
     */
    @Override
    public Component getComponent() {
        return host.getDialog();
    }

    /**
     * Handle button click.
     *
     * @param   evt     event
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        final String[] strings = TemplatePanel.strings;
        final String tempPath = Session.getCurrentPath();
        final Component button = (Component) evt.getSource();

        // Check for 'browse' button.
        if (button == browseButton) {

            // Display file chooser dialog.
            final FileListDialog parent = host.getDialog();
            final FileChooserDialog2 chooser = new FileChooserDialog2(parent, MainFrame.getMessages().getString(strings[21]), MainFrame.getLabels().getString(strings[15]));
            chooser.setFilterIndex(2);
            chooser.setDialogType(2);
            chooser.display();

            // Check if user accepted file; otherwise cancel.
            String filePath = null;
            if (chooser.getSelectedFilePath() == null)
                return;
            filePath = chooser.getSelectedFilePath();

            // Let's save user's preference.
            MainFrame.getSettings().setValue(strings[9],
                    chooser.getDirectory().getPath());

            // Pass the selected file to the host.
            if (tempPath != null)
                return;
            host.setListValue(list, filePath);
        }
    }

    /**
     * Check current processing state.
     *
     * @return  true if task is interruptable
     */
    @Override
    public boolean isCancellable() {

        // Check if modal processing going on.
        if (host.busyCount != 0) return true;

        // Ask the host whether to stop.
        if (!host.confirmCancel()) return false;

        final String[] strings = TemplatePanel.strings;

        // Stop list processing.
        host.progressPanel.setMessage(strings[13]);
        host.progressPanel.increment();
        if (task != null) {
            task.cancel();
            return true;
        }
        return true;
    }

    private static final String[] strings;

    static
    {
        final String[] decoded = new String[24];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0004';
        int offset = -1;
        int key = 95;
        boolean lastPart = false;
        while (true) {
            offset++;
            if (encoded.isEmpty()) break;
            final char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < length) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            // Switch to the second block of data.
            encoded = "";
            length = "".length();
            partLength = '\u0002';
            offset = -1;
            key = 92;
            lastPart = true;
        }
        strings = decoded;
    }
}

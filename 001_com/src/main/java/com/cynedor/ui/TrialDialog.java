/*
 * Builds a modal trial dialog that counts the days since a stored first-run date and shows that
 * count in a message and in a progress bar running from 1 to 30. The dialog offers buttons to
 * continue, buy, register, get help or close. The register command swaps the trial panel for a
 * key-entry panel, whose fields are filled by hand or from clipboard text, and saving passes the
 * joined key to the localizer for registration. Every button press reaches the single
 * actionPerformed, which dispatches on command strings from the static strings table. The
 * cancelled flag lets a caller tell, once the modal dialog closes, whether it was closed by the
 * cancel command.
 */
package com.cynedor.ui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

/**
 * Acts as the ActionListener of every button, so one handler sees all commands; labels, property
 * keys and command names all come from the strings table by index.
 */
public class TrialDialog extends BaseDialog implements ActionListener {
    /**
     * The button panel.
     */
    protected JPanel buttonPanel;
    /**
     * The trial panel.
     */
    private JPanel trialPanel;
    /**
     * The number of days progress bar.
     */
    protected JProgressBar progressBar;
    /**
     * The message area.
     */
    protected LocalizedLabel messageArea;
    /**
     * The startup checkbox.
     */
    protected CheckBox startupCheckBox;
    /**
     * The continue button.
     */
    protected LocalizedButton continueButton;
    /**
     * The buy button.
     */
    protected LocalizedButton buyButton;
    /**
     * The register button.
     */
    protected LocalizedButton registerButton;
    /**
     * The help button.
     */
    protected LocalizedButton helpButton;
    /**
     * The close button.
     */
    protected LocalizedButton closeButton;
    /**
     * The save button.
     */
    protected LocalizedButton saveButton;
    /**
     * The paste button.
     */
    protected LocalizedButton pasteButton;
    /**
     * The purchase button.
     */
    protected LocalizedButton purchaseButton;
    /**
     * The register panel.
     */
    private JPanel keyPanel;
    /**
     * The name field.
     */
    protected TextField nameField;
    /**
     * The key segment1 field.
     */
    protected TextField keySegment1;
    /**
     * The key segment2 field.
     */
    protected TextField keySegment2;
    /**
     * The key segment3 field.
     */
    protected TextField keySegment3;
    /**
     * The key segment4 field.
     */
    protected TextField keySegment4;
    /**
     * The key segment5 field.
     */
    protected TextField keySegment5;
    /**
     * The error label.
     */
    protected LocalizedLabel errorLabel;
    /**
     * The flag which indicates whether or not the dialog was cancelled.
     */
    protected boolean cancelled;
    /**
     * The flag which indicates whether or not key entry fields are displayed.
     */
    protected boolean keyMode;

    /**
     * Construct the modal dialog.
     *
     * @param context The frame.
     */
    public TrialDialog(AppContext3 context) {
        // Title comes from table entry 42; the true flag makes the dialog modal, so a caller
        // showing it blocks until dispose runs.
        super(context, strings[42], true);
        // Read once here; a non-null token changes several branches below.
        String token = AppContext3.getToken();
        this.addWindowListener(new TrialWindowListener(this));
        this.centerOnOwner(600, 500);
        // Defaults to now, so a first run with no stored timestamp counts as day one.
        Date firstDate = new Date();
        String timestamp = localizer.getProperty(strings[4], (String) null);
        // No stored timestamp means a first run: the first date (now, or the value parsed from
        // entry 15 when property entry 56 exists) is written as milliseconds under entry 10, and
        // entry 5 is set to an empty string.
        if (timestamp == null) {
            if (localizer.getProperty(strings[56], (String) null) != null) {
                firstDate = new Date(Long.parseLong(strings[15]));
            }
            localizer.setProperty(strings[10], "" + firstDate.getTime());
            localizer.setProperty(strings[5], "");
        }
        // A stored timestamp replaces the default first date.
        if (timestamp != null || token != null) {
            firstDate = new Date(Long.parseLong(timestamp));
        }
        Date lastDate = AppContext3.getInstance().getLastDate();
        // Clamp: a first date later than the last recorded date is replaced by that last date,
        // written back under entry 10 and read again, so the count cannot start after the last
        // recorded date.
        if (lastDate != null && firstDate.compareTo(lastDate) > 0) {
            localizer.setProperty(strings[10], "" + lastDate.getTime());
            timestamp = localizer.getProperty(strings[10], (String) null);
            firstDate = new Date(Long.parseLong(timestamp));
        }
        // Days since the first date, counting that day as day one.
        int days = (int) ((new Date().getTime() -
                firstDate.getTime()) / 86400000L) + 1;
        // Example: a first date 50 hours ago gives 180,000,000 / 86,400,000 = 2 whole days, plus
        // one, so days is 3 and both the message and the bar show day 3.
        Object[] args = new Object[]{context.getApplicationName(), new Integer(days)};
        String message = localizer.format(strings[59], args);
        // One layout and one constraints object are reused for every component; setConstraints
        // stores its own copy, so editing the shared constraints for the next row does not move
        // components already placed.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.trialPanel = new JPanel(layout);
        int row = 0;
        int column = 0;
        LocalizedLabel messageLabel = new LocalizedLabel(message,
                SwingConstants.CENTER);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.1d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(0, 10, 10, 10);
        layout.setConstraints(messageLabel, constraints);
        this.trialPanel.add(messageLabel, constraints);
        row++;
        column = 0;
        // The bar's model clamps values to the 1 to 30 range, so from day 31 on the bar simply
        // shows full.
        this.progressBar = new JProgressBar(1, 30);
        this.progressBar.setValue(days);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(0, 100, 5, 100);
        layout.setConstraints(this.progressBar, constraints);
        this.trialPanel.add(this.progressBar, constraints);
        row++;
        column = 0;
        // The hint label gets weighty 0.2, the largest in this panel, so it takes most of any
        // extra vertical space.
        LocalizedLabel hintLabel = new LocalizedLabel(strings[8]);
        hintLabel.setVerticalAlignment(SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.1;
        constraints.weighty = 0.2;
        constraints.insets = new Insets(5, 10, 0, 10);
        layout.setConstraints(hintLabel, constraints);
        this.trialPanel.add(hintLabel, constraints);
        row++;
        column = 0;
        // Starts empty; it gets text below only once the trial passes day 30.
        this.messageArea = new LocalizedLabel();
        this.messageArea.setVerticalAlignment(SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 10, 10, 10);
        layout.setConstraints(this.messageArea, constraints);
        this.trialPanel.add(this.messageArea, constraints);
        row++;
        column = 0;
        // Checked only when int property entry 51 equals 1; the default of 0 covers a missing
        // property.
        this.startupCheckBox =
                new CheckBox(strings[33], localizer.getIntProperty(strings[51], 0) == 1);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 20, 0, 0);
        layout.setConstraints(this.startupCheckBox, constraints);
        this.trialPanel.add(this.startupCheckBox, constraints);
        row++;
        column = 0;
        LocalizedLabel footerLabel = new LocalizedLabel(strings[29]);
        hintLabel.setVerticalAlignment(SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(0, 40, 15, 10);
        layout.setConstraints(footerLabel, constraints);
        this.trialPanel.add(footerLabel, constraints);
        // The trial panel and the button panel are placed in the content pane under the position
        // names from entries 27 and 48.
        Container contentPane = this.getContentPane();
        contentPane.add(this.trialPanel, strings[27]);
        this.buttonPanel = new JPanel();
        this.continueButton =
                new LocalizedButton(localizer.getString(strings[44]));
        // Default-capable so it can be made the root pane's default button at the end of the
        // constructor.
        this.continueButton.setDefaultCapable(true);
        this.continueButton.setActionCommand(strings[60]);
        this.continueButton.addActionListener(this);
        this.buyButton =
                new LocalizedButton(localizer.getString(strings[13]));
        this.buyButton.setActionCommand(strings[57]);
        this.buyButton.addActionListener(this);
        this.registerButton =
                new LocalizedButton(localizer.getString(strings[30]));
        this.registerButton.setActionCommand(strings[43]);
        this.registerButton.addActionListener(this);
        this.helpButton =
                new LocalizedButton(localizer.getString(strings[23]));
        this.helpButton.setActionCommand(strings[9]);
        this.helpButton.addActionListener(this);
        closeButton =
                new LocalizedButton(localizer.getString(strings[3]));
        this.closeButton.setActionCommand(strings[12]);
        this.closeButton.addActionListener(this);
        this.buttonPanel.add(this.continueButton);
        this.buttonPanel.add(this.buyButton);
        this.buttonPanel.add(this.registerButton);
        this.buttonPanel.add(this.helpButton);
        this.buttonPanel.add(this.closeButton);
        contentPane.add(this.buttonPanel, strings[48]);
        // Thresholds: days 31 to 40 show the entry 16 text; from day 41 the second test also runs,
        // overwrites it with entry 49 and disables Continue, leaving only the other buttons.
        // Example: day 35 gets only the first text, day 41 gets the second.
        if (days > 30) {
            this.messageArea.setLocalizedText(strings[16]);
        }
        if (days > 40) {
            this.messageArea.setLocalizedText(strings[49]);
            this.continueButton.setEnabled(false);
        }
        // The key panel is built now but shown only when the register command or setKeyMode(true)
        // swaps it in; it uses the same layout object as the trial panel.
        this.keyPanel = new JPanel(layout);
        row = 0;
        column = 0;
        LocalizedLabel titleLabel = new LocalizedLabel(strings[39],
                SwingConstants.CENTER);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.1d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(titleLabel, constraints);
        this.keyPanel.add(titleLabel, constraints);
        row++;
        column = 0;
        LocalizedLabel nameLabel = new LocalizedLabel(strings[21]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 10, 10, 5);
        layout.setConstraints(nameLabel, constraints);
        this.keyPanel.add(nameLabel, constraints);
        column++;
        // A gridwidth of 9 spans columns 1 through 9, exactly the key row's five fields and four
        // separator labels, so the name field lines up with the whole key.
        this.nameField = new TextField();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 9;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 5, 10, 10);
        layout.setConstraints(this.nameField, constraints);
        // Added without a constraints argument; the layout places it with the constraints
        // registered by setConstraints just before, as for the key fields below.
        this.keyPanel.add(nameField);
        row++;
        column = 0;
        LocalizedLabel numberLabel = new LocalizedLabel(strings[35]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 10, 10, 5);
        layout.setConstraints(numberLabel, constraints);
        this.keyPanel.add(numberLabel, constraints);
        column++;
        // The first segment is disabled and prefilled from localized entry 61; pasting never
        // writes it, yet saveKey still puts its text first in the joined key.
        this.keySegment1 = new TextField(2, 2);
        this.keySegment1.setEnabled(false);
        this.keySegment1.setText(localizer.getString(strings[61]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 10, 10, 1);
        layout.setConstraints(this.keySegment1, constraints);
        this.keyPanel.add(this.keySegment1);
        column++;
        // Separator labels sit at columns 2, 4, 6 and 8 with zero weight, while each key field has
        // weightx 0.1, so extra width goes to the fields.
        LocalizedLabel dashLabel1 = new LocalizedLabel(strings[45]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 1, 10, 1);
        layout.setConstraints(dashLabel1, constraints);
        this.keyPanel.add(dashLabel1, constraints);
        column++;
        this.keySegment2 = new TextField(6, 4);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 1, 10, 1);
        layout.setConstraints(this.keySegment2, constraints);
        this.keyPanel.add(this.keySegment2);
        column++;
        LocalizedLabel dashLabel2 = new LocalizedLabel(strings[47]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 1, 10, 1);
        layout.setConstraints(dashLabel2, constraints);
        this.keyPanel.add(dashLabel2, constraints);
        column++;
        this.keySegment3 = new TextField(6, 4);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 1, 10, 1);
        layout.setConstraints(this.keySegment3, constraints);
        this.keyPanel.add(this.keySegment3);
        column++;
        LocalizedLabel dashLabel3 = new LocalizedLabel(strings[47]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 1, 10, 1);
        layout.setConstraints(dashLabel3, constraints);
        this.keyPanel.add(dashLabel3, constraints);
        column++;
        this.keySegment4 = new TextField(6, 4);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 1, 10, 1);
        layout.setConstraints(this.keySegment4, constraints);
        this.keyPanel.add(this.keySegment4);
        column++;
        LocalizedLabel dashLabel4 = new LocalizedLabel(strings[47]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 1, 10, 1);
        layout.setConstraints(dashLabel4, constraints);
        this.keyPanel.add(dashLabel4, constraints);
        column++;
        this.keySegment5 = new TextField(6, 4);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0d;
        constraints.insets = new Insets(10, 1, 10, 10);
        layout.setConstraints(this.keySegment5, constraints);
        this.keyPanel.add(this.keySegment5);
        column++;
        // The empty spacer at column 10 has weightx 0.2 and absorbs leftover width to the right of
        // the key fields.
        LocalizedLabel spacerLabel = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.2d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(spacerLabel, constraints);
        this.keyPanel.add(spacerLabel, constraints);
        row++;
        column = 0;
        LocalizedLabel instructionLabel = new LocalizedLabel(strings[46]);
        instructionLabel.setVerticalAlignment(SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.2;
        constraints.weighty = 0.2d;
        constraints.insets = new Insets(0, 10, 10, 10);
        layout.setConstraints(instructionLabel, constraints);
        this.keyPanel.add(instructionLabel, constraints);
        row++;
        column = 0;
        this.errorLabel = new LocalizedLabel();
        this.errorLabel.setVerticalAlignment(SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        // A gridheight of 0 equals GridBagConstraints.REMAINDER, so the error label takes the last
        // row; both paste and save write their messages here.
        constraints.gridheight = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.2d;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 10, 10, 10);
        layout.setConstraints(this.errorLabel, constraints);
        this.keyPanel.add(this.errorLabel, constraints);
        // Save, paste and purchase are created now but only added to the button panel when key
        // entry is shown.
        this.saveButton =
                new LocalizedButton(strings[40]);
        this.saveButton.setDefaultCapable(true);
        saveButton.setActionCommand(strings[55]);
        this.saveButton.addActionListener(this);
        this.pasteButton =
                new LocalizedButton(localizer.getString(strings[54]));
        this.pasteButton.setActionCommand(strings[25]);
        this.pasteButton.addActionListener(this);
        this.purchaseButton =
                new LocalizedButton(strings[52]);
        this.purchaseButton.setActionCommand(strings[53]);
        purchaseButton.addActionListener(this);
        this.cancelled = false;
        this.keyMode = false;
        // Escape is bound on the root pane for whenever focus is anywhere inside the dialog, and
        // is routed to a DialogButtonListener given this dialog.
        DialogButtonListener escapeAction = new DialogButtonListener(this);
        this.getRootPane().registerKeyboardAction(escapeAction,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Focusing Continue and making it the default button lets Enter trigger it on the trial
        // panel.
        this.continueButton.requestFocus();
        this.getRootPane().setDefaultButton(this.continueButton);
        // In mode 0 the message from entry 50 is shown at the end of construction.
        if (Messages.getMode() == 0) {
            AppContext3.showMessage(strings[50]);
        }
    }

    public boolean isCancelled() {
        // True only after the command at entry 36 has disposed the dialog; callers read it once
        // the modal show call returns.
        return cancelled;
    }

    /**
     * Sets the keymode.
     *
     * @param keyMode True if key entry mode is desired.
     */
    public void setKeyMode(boolean keyMode) {
        // The flag is stored either way, but the swap only runs when entering key mode and the key
        // panel is not yet in the content pane, so repeat calls do nothing more. Setting it false
        // does not bring back the trial panel; it only changes what the back command at entry 20
        // does.
        this.keyMode = keyMode;
        if (this.keyMode && !getContentPane().isAncestorOf(keyPanel)) {
            // Same swap as the register command: replace the buttons, replace the panel, make Save
            // the default, then validate so the layout is recomputed after the remove and add,
            // repaint, and focus the name field.
            this.buttonPanel.removeAll();
            this.buttonPanel.add(this.saveButton);
            this.buttonPanel.add(this.pasteButton);
            this.buttonPanel.add(this.purchaseButton);
            Container contentPane = getContentPane();
            contentPane.remove(this.trialPanel);
            contentPane.add(this.keyPanel, strings[1]);
            this.getRootPane().setDefaultButton(this.saveButton);
            this.validate();
            this.repaint(0, 0, this.getSize().width, this.getSize().height);
            this.nameField.requestFocus();
        }
    }

    /**
     * Pastes the product key from the system clipboard.
     */
    public void pasteKeyFromClipboard() {
        /* try to retrieve the system clipboard */
        String token = AppContext3.getToken();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard systemClipboard = toolkit.getSystemClipboard();
        // Both an empty clipboard (null contents, logged here) and content without plain text end
        // in the else branch at the bottom, which shows the entry 22 error.
        Transferable transferable =
                systemClipboard.getContents((Object) this);
        if (transferable == null) {
            LogConfig.rootLogger.debug(strings[62]);
        }
        if (transferable != null
                && transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            String clipboard = null;
            try {
                // A failure while reading the text is logged at debug level and leaves clipboard
                // as null.
                clipboard =
                        (String) transferable.getTransferData(DataFlavor.stringFlavor);
                LogConfig.rootLogger.debug(strings[58] + clipboard);
            } catch (Exception exc) {
                LogConfig.rootLogger.debug(exc, exc);
            }
            String licensedTo = null;
            String productKey = null;
            // Name: finds the marker from entry 2 and takes the text from five characters after
            // the match's start up to the end of that line, trimmed. Example: a match at index 10
            // makes the name start at index 15 and stop before the next newline.
            int index = clipboard.indexOf(strings[2]);
            if (index != -1) {
                licensedTo = clipboard.substring(index + 5);
                index = licensedTo.indexOf("\n");
                if (index != -1) {
                    licensedTo = licensedTo.substring(0, index);
                }
                licensedTo = licensedTo.trim();
            }
            // The name is written only when non-blank, so text without a name keeps whatever the
            // user typed.
            if (!DateStringUtil.isBlank(licensedTo)) {
                this.nameField.setText(licensedTo);
            }
            // The key label is localized entry 18 followed by entry 11; when it is found, the rest
            // of that line after it, trimmed, becomes the key.
            String number =
                    localizer.getString(strings[18]) + strings[11];
            index = clipboard.indexOf(number);
            if (index != -1) {
                productKey = clipboard.substring(index + number.length());
                index = productKey.indexOf("\n");
                if (index != -1) {
                    productKey = productKey.substring(0, index);
                }
                productKey = productKey.trim();
            } else if ((index = clipboard.indexOf
                    (localizer.getString(strings[19]) + "")) !=
                    -1) {
                // Fallback without a label: start at the key prefix from localized entry 19
                // itself, then cut at the line end and at the first space, so text after the key
                // on the same line is dropped.
                productKey = clipboard.substring(index);
                index = productKey.indexOf("\n");
                if (index != -1) {
                    productKey = productKey.substring(0, index);
                }
                index = productKey.indexOf(" ");
                if (index != -1) {
                    productKey = productKey.substring(0, index);
                }
            }
            // A blank key or one without the prefix shows the entry 24 error and leaves every
            // field unchanged.
            if (DateStringUtil.isBlank(productKey)) {
                this.errorLabel.setLocalizedText(strings[24]);
                return;
            }
            if (!productKey.startsWith(localizer.getString(strings[19]) + "")) {
                this.errorLabel.setLocalizedText(strings[24]);
                return;
            }
            // Drops the first three characters before the remainder is split into pieces.
            productKey = productKey.substring(3);
            // Each stage splits off a leading piece and passes the rest on. A piece is written
            // only when it is non-blank and exactly four characters long, otherwise that field
            // keeps its text. The local names are shifted: local keySegment1 goes to field
            // keySegment2, local 3 to field 3, local 5 to field 4 and local 6 to field 5. With a
            // token set, the rest is emptied, so later fields are left alone.
            int segment1Index = productKey.indexOf("");
            String keySegment1 = productKey;
            String keySegment2 = "";
            if (segment1Index != -1) {
                keySegment1 = productKey.substring(0, segment1Index);
                keySegment2 = productKey.substring(segment1Index + 1);
                keySegment1 = keySegment1.trim();
                if (token != null) {
                    keySegment2 = "";
                }
            }
            if (!DateStringUtil.isBlank(keySegment1) &&
                    keySegment1.length() == 4) {
                this.keySegment2.setText(keySegment1);
            }
            int segment2Index = keySegment2.indexOf("");
            String keySegment3 = keySegment2;
            String keySegment4 = "";
            if (segment2Index != -1) {
                keySegment3 = keySegment2.substring(0, segment2Index);
                keySegment4 = keySegment2.substring(segment2Index + 1);
                keySegment3 = keySegment3.trim();
                if (token != null) {
                    keySegment4 = "";
                }
            }
            if (!DateStringUtil.isBlank(keySegment3) &&
                    keySegment3.length() == 4) {
                this.keySegment3.setText(keySegment3);
            }
            int segment3Index = keySegment4.indexOf("");
            String keySegment5 = keySegment4;
            String keySegment6 = "";
            if (segment3Index != -1) {
                keySegment5 = keySegment4.substring(0, segment3Index);
                keySegment6 = keySegment4.substring(segment3Index + 1);
                keySegment5 = keySegment5.trim();
                if (token != null) {
                    keySegment6 = "";
                }
            }
            if (!DateStringUtil.isBlank(keySegment5) &&
                    keySegment5.length() == 4) {
                this.keySegment4.setText(keySegment5);
            }
            if (!DateStringUtil.isBlank(keySegment6) &&
                    keySegment6.length() == 4) {
                this.keySegment5.setText(keySegment6);
            }
            // Reaching here clears the error label, even when some pieces were not four characters
            // long and their fields were left as they were.
            this.errorLabel.setLocalizedText("");
        } else {
            this.errorLabel.setLocalizedText(strings[22]);
        }
    }

    /**
     * Saves dialog with current product key
     *
     * @return true if successful
     */
    public boolean saveKey() {
        // Joins the text of all five fields in order, starting with the prefilled first field,
        // with nothing between them.
        String productKey = keySegment1.getText() + "" +
                keySegment2.getText() + "" +
                keySegment3.getText() + "" + keySegment4.getText();
        productKey += "" + keySegment5.getText();
        // Whether registration worked is decided by reading the localizer's state afterwards, not
        // by a return value.
        localizer.register(nameField.getText(), productKey, true);
        if (!localizer.isRegistered()) {
            // On failure the entry 17 error is shown and false is returned, so the save command
            // keeps the dialog open.
            this.errorLabel.setLocalizedText(strings[17]);
            return false;
        }
        // Name and key are stored, trimmed, only after a successful registration.
        localizer.setProperty(strings[31], nameField.getText().trim());
        localizer.setProperty(strings[26], productKey.trim());
        // A license key ending in entry 38 sets int property entry 32 to 1, the same property the
        // continue command writes from the startup checkbox.
        if (localizer.getLicenseKey().endsWith(strings[38])) {
            this.localizer.setIntProperty(strings[32], 1);
        }
        return true;
    }

    /**
     * Handles action performed events.
     *
     * @param event the action event encapsulating the event that occurred.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The token is read for each event and decides whether a handled command returns at once.
        String token = AppContext3.getToken();
        String command = event.getActionCommand();
        // Blank commands are ignored.
        if (DateStringUtil.isBlank(command)) {
            return;
        }
        // Each block tests one command; with no token each block returns after handling it,
        // otherwise control falls through to the remaining tests.
        if (command.equals(strings[0])) {
            // The checkbox state is saved as 1 or 0 under entry 32 before the dialog closes; with
            // a token set, 0 is written either way.
            if (this.startupCheckBox.isSelected()) {
                this.localizer.setIntProperty(strings[32], 1);
                if (token != null) {
                    this.localizer.setIntProperty(strings[32], 0);
                }
            } else {
                this.localizer.setIntProperty(strings[32], 0);
            }
            // Disposing ends the modal wait of the caller that showed the dialog.
            this.dispose();
            if (token == null) {
                return;
            }
        }
        if (command.equals(strings[6])) {
            HelpManager.openDocument(strings[28]);
            if (token == null) {
                return;
            }
        }
        if (command.equals(strings[7])) {
            // Repeats the swap done by setKeyMode but leaves keyMode false, so a later back
            // command returns to the trial panel instead of closing.
            this.buttonPanel.removeAll();
            this.buttonPanel.add(this.saveButton);
            this.buttonPanel.add(this.pasteButton);
            this.buttonPanel.add(this.purchaseButton);
            Container contentPane = getContentPane();
            contentPane.remove(this.trialPanel);
            contentPane.add(this.keyPanel, strings[1]);
            this.getRootPane().setDefaultButton(this.saveButton);
            this.validate();
            this.repaint(0, 0, this.getSize().width, this.getSize().height);
            this.nameField.requestFocus();
            if (token == null) {
                return;
            }
        }
        if (command.equals(strings[37])) {
            HelpManager.openDocument(strings[14]);
            if (token == null) {
                return;
            }
        }
        if (command.equals(strings[36])) {
            // Both steps run inside this handler, before the caller's modal show call can return,
            // so isCancelled already reads true there.
            this.dispose();
            this.cancelled = true;
            if (token == null) {
                return;
            }
        }
        if (command.equals(strings[34])) {
            // A failed save returns whatever the token, leaving the dialog open with the error
            // visible.
            if (!saveKey()) {
                return;
            }
            this.dispose();
            if (token == null) {
                return;
            }
        }
        if (command.equals(strings[41])) {
            pasteKeyFromClipboard();
            if (token == null) {
                return;
            }
        }
        if (command.equals(strings[20])) {
            // When key mode was entered through setKeyMode, back closes the dialog; otherwise it
            // restores the trial panel and the original five buttons.
            if (this.keyMode) {
                this.dispose();
                return;
            }
            this.buttonPanel.removeAll();
            this.buttonPanel.add(this.continueButton);
            this.buttonPanel.add(this.buyButton);
            this.buttonPanel.add(this.registerButton);
            this.buttonPanel.add(this.helpButton);
            this.buttonPanel.add(this.closeButton);
            Container contentPane = getContentPane();
            contentPane.remove(this.keyPanel);
            contentPane.add(this.trialPanel, strings[1]);
            // Focus and the default button go back to Continue, then the layout is recomputed and
            // the dialog repainted.
            this.continueButton.requestFocus();
            this.getRootPane().setDefaultButton(this.continueButton);
            this.validate();
            this.repaint(0, 0, this.getSize().width, this.getSize().height);
        }
    }

    static JPanel getKeyPanel(TrialDialog dialog) {
        // Static accessor that gives same-package code the private key panel of a given dialog.
        return dialog.keyPanel;
    }

    /**
     * Filled once by the static initializer; every index used above reads from this table.
     */
    private static final String[] strings;

    static {
        /*
         * Decodes the dialog's strings, stored as length-prefixed chunks
         * in two parts with different keys.
         */
        String[] decoded = new String[63];
        // Next free slot in the 63-entry table.
        int count = 0;
        String data = "";
        int length = data.length();
        // The first chunk's length is fixed at 8; each later length is read from the character
        // that follows a chunk.
        char chunkLength = 8;
        // Starts at -1 because the loop increments first. Example: the first chunk is at 0 to 7,
        // its successor's length is at index 8, and that chunk starts at 9.
        int position = -1;
        int key = 94;
        boolean secondPart = false;
        for (;;) {
            position++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask depends on index mod 7, so the same seven masks repeat along each
                // chunk; each character is XORed with key ^ mask, and the second part uses key 92
                // instead of 94.
                switch (index % 7) {
                    case 0:  mask = 107;
                             break;
                    case 1:  mask = 75;
                             break;
                    case 2:  mask = 118;
                             break;
                    case 3:  mask = 53;
                             break;
                    case 4:  mask = 68;
                             break;
                    case 5:  mask = 5;
                             break;
                    default: mask = 40;
                             break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal entries share one instance.
            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            // More data remains, so the next chunk length is read and the loop goes on.
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Stops after the second part; after the first part it switches data, resets position,
            // and sets the length to 16 and the key to 92.
            if (secondPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 16;
            position = -1;
            key = 92;
            secondPart = true;
        }

        strings = decoded;
    }

}

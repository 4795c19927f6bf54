/*
 * Runs a modal dialog that reads data from a device over an RXTX serial port, or collects text
 * pushed by the application's data listener, and writes the result to a temporary file. The
 * selected index of the mode combo drives everything: indices 0 to 3 show the result panel with a
 * text area, any other index shows the options panel with port, raw option, progress bar and
 * start/stop buttons, and index 4 also switches readPort and readPortAlt to 9600 baud and the fast
 * command set. readPort opens the chosen port, handshakes, reads bytes into the shared buffer and
 * closes the port; countRecords and saveRecordsToFile then parse that buffer, so they must run
 * after it. Progress is reported by setting statusMessage and progressValue just before each
 * synchronous hand-off of a ListenerNotifier to the Swing event thread.
 */
package com.cynedor.util;

import com.cynedor.device.DataEvent;
import com.cynedor.device.DataListener;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui3.AppContext;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that listens to its own combo and buttons through actionPerformed, and to
 * application data through the DataListener callbacks while setBusy(true) has it registered.
 */
@SuppressWarnings({"unchecked"})
public class SerialDownloadDialog extends ButtonDialog implements ActionListener, DataListener {
    // Command string of the event being handled by actionPerformed, compared against entries of
    // strings62 to pick the branch.
    private String actionCommand;
    // Holds the port chooser, raw option, progress bar and start/stop buttons; it and resultPanel
    // are swapped in and out of the content pane as the mode changes.
    protected JPanel optionsPanel;
    // Its selected index chooses panel, baud rate, command set and record layout, so the order of
    // the six items built in initUi must not change.
    protected ChangeTrackingComboBox modeCombo;
    // Items are the names of portList entries in the same order, so the selected index also
    // indexes portList.
    protected ChangeTrackingComboBox portCombo;
    // When selected, readPort sends the raw command after the data block has been read.
    protected TrackedCheckBox rawCheckBox;
    protected ProgressPanel2 progressBar;
    // Set right before each invokeAndWait of the notifier; readPort steps it through 10, 30, 40,
    // 70, 80 and 90 on a 0–100 bar.
    protected String statusMessage;
    protected int progressValue;
    protected ActionButton stopButton;
    protected ActionButton startButton;
    protected JPanel resultPanel;
    protected LocalizedLabel statusLabel;
    protected TextArea dataArea;
    // Only CommPortIdentifier entries whose type is PORT_SERIAL, kept parallel to the port combo
    // items.
    protected Vector portList;
    // Opened by readPort or readPortAlt and closed at the end of their successful path; sendBytes
    // and drainInput need these streams open.
    protected SerialPort serialPort;
    protected OutputStream outStream;
    protected InputStream inStream;
    // Filled by readPort with up to 8192 received bytes; reset to null at the start of each read,
    // and countRecords and saveRecordsToFile treat null as no data.
    protected byte[] buffer;
    // Canonical path of the last temp file created by saveRecordsToFile or saveTextToFile;
    // whichever ran last wins.
    protected String tempFilePath;

    // Fast command set, chosen wherever the mode combo index is 4.
    protected static byte[] initCmdFast;

    protected static byte[] dataCmdFast;

    protected static byte[] dataCmdFastEnd;

    protected static byte[] rawCmdFast;

    protected static byte[] finishCmdFast;

    protected static byte[] endCmdFast;

    // Standard command set used for every mode index other than 4.
    protected static byte[] initCmd;

    protected static byte[] dataCmd;

    protected static byte[] rawCmd;

    protected static byte[] finishCmd;

    protected static byte[] endCmd;

    // Shared settings singleton that supplies localized texts, formatting and the persisted
    // properties read and written here.
    private static Settings settings = Settings.getInstance();

    // Lookup table indexed by number throughout the class for setting keys, action commands, log
    // messages and text keys.
    private static final String[] strings62;

    static {
        // decode the string table: each segment is followed by the length of the next one
        String[] table = new String[101];
        // count is the next free slot of the 101-entry table, salt selects the block's XOR base
        // and segmentLength is the size of the first segment of that block.
        int count = 0;
        String blob = "";
        int salt = 100;
        int segmentLength = 18;
        int pos = 0;

        while (true) {
            // Stops at once when the current block has no text.
            if (blob.isEmpty()) break;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            // Each char of the segment is XORed with salt ^ mask, where mask cycles through seven
            // values by position; for example index 9 gives 9 % 7 = 2, mask 15, and with salt 100
            // the char is XORed with 100 ^ 15 = 107.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal entries share one String instance.
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blob.length()) {
                // The char right after a segment holds the length of the next segment, so one
                // segment can be up to 65535 chars long.
                segmentLength = blob.charAt(pos);
                pos++;
            }
            else if (salt == 100) {
                // second block of the string table
                blob = "";
                // The second block uses salt 43 and a first segment of 16 chars; once it is used
                // up the loop ends through the final else.
                salt = 43;
                segmentLength = 16;
                pos = 0;
            }
            else {
                break;
            }
        }
        strings62 = table;
        // Both command sets are assigned after the table is built; sendBytes writes them to the
        // port exactly as stored.
        initCmdFast = new byte[]{};
        dataCmdFast = new byte[]{};
        dataCmdFastEnd = new byte[]{};
        rawCmdFast = new byte[]{};
        finishCmdFast = new byte[]{};
        endCmdFast = new byte[]{};
        initCmd = new byte[]{};
        dataCmd = new byte[]{};
        rawCmd = new byte[]{};
        finishCmd = new byte[]{};
        endCmd = new byte[]{};
    }

    // The null is cast to MainFrame to pick that super overload; both constructors make the dialog
    // modal and build the whole UI at once.
    public SerialDownloadDialog() {
        super((MainFrame) null, true);
        initUi();
    }

    public SerialDownloadDialog(BaseDialog owner) {
        super(owner, true);
        initUi();
    }

    // Builds three panels with one shared GridBagConstraints object, which is why every block
    // resets anchor, grid, fill, weights and insets before each add; values not reset would carry
    // over from the previous component. It then puts either resultPanel or optionsPanel in the
    // content pane depending on the mode and wires the inherited OK, Cancel and Close buttons to
    // actionPerformed.
    private void initUi() {
        setTitle(settings.getText(strings62[82]));
        centerOnOwner(450, 500);

        // Top panel: a heading row spanning the width, then a row with the mode label and the mode
        // combo.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        int y = 0;
        int x = 0;
        JPanel panel1 = new JPanel(layout);

        {
            LocalizedLabel label = new LocalizedLabel(strings62[52]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weighty = 0;
            constraints.weightx = .1;
            constraints.insets = new Insets(10, 30, 5, 30);
            layout.setConstraints(label, constraints);
            panel1.add(label, constraints);
        }

        y++;

        {
            LocalizedLabel label = new LocalizedLabel(strings62[25]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.weighty = 0;
            constraints.weightx = 0;
            constraints.insets = new Insets(10, 10, 5, 10);
            layout.setConstraints(label, constraints);
            panel1.add(label, constraints);

            // The order of these six labels fixes the indices that every mode branch in this class
            // tests.
            String modes[] = {settings.getText(strings62[31]),
                              settings.getText(strings62[8]),
                              settings.getText(strings62[2]),
                              settings.getText(strings62[29]),
                              settings.getText(strings62[77]),
                              settings.getText(strings62[76])};
            x++;
            modeCombo = new ChangeTrackingComboBox(modes);
            modeCombo.setActionCommand(strings62[42]);
            modeCombo.addActionListener(this);
            // The last mode is restored by its display text; a non-editable JComboBox leaves its
            // selection unchanged if the text matches no item.
            String lastMode = settings.getProperty(strings62[4], null);
            if (lastMode != null) {
                modeCombo.setSelectedItem(lastMode);
            }
            else {
                modeCombo.setSelectedIndex(0);
            }
        }

        {
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.weighty = 0;
            constraints.weightx = 0.1;
            constraints.insets = new Insets(10, 10, 5, 10);
            layout.setConstraints(modeCombo, constraints);
            panel1.add(modeCombo);
        }

        getContentPane().add(panel1, strings62[70]);

        // Options panel: heading, port row, raw option, info label, progress bar, start/stop
        // buttons and a filler row.
        GridBagLayout layout2 = new GridBagLayout();
        y = 0;
        x = 0;
        optionsPanel = new JPanel(layout2);

        {
            LocalizedLabel label = new LocalizedLabel(strings62[54]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weighty = 0;
            constraints.weightx = .1;
            constraints.insets = new Insets(10, 30, 5, 30);
            layout2.setConstraints(label, constraints);
            optionsPanel.add(label, constraints);
        }

        y++;

        {
            LocalizedLabel label = new LocalizedLabel(strings62[73]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.weighty = 0;
            constraints.weightx = 0;
            constraints.insets = new Insets(0, 10, 5, 10);
            layout2.setConstraints(label, constraints);
            optionsPanel.add(label, constraints);

            // Find the serial ports
            portList = new Vector();

            Enumeration portIdentifiers = null;
            int defaultIndex = 0;
            String defaultPort = settings.getProperty(strings62[37], "");

            // Error is caught, not Exception, because a missing native serial library shows up as
            // a linkage error; portIdentifiers then stays null and the port list ends up empty.
            try {
                portIdentifiers = CommPortIdentifier.getPortIdentifiers();
            }
            catch (Error e) {
                LoggingConfig.rootLogger.debug(strings62[60]);
            }

            if (portIdentifiers != null) {
                try {
                    while (portIdentifiers.hasMoreElements()) {
                        CommPortIdentifier entry = (CommPortIdentifier) portIdentifiers.nextElement();

                        // defaultIndex counts within the filtered list: if the enumeration yields
                        // a parallel port, COM1 and COM2 and the saved name is COM2, then COM2
                        // sits at index 1 of portList and becomes the default.
                        if (entry.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                            portList.addElement(entry);

                            if (defaultPort.equals(entry.getName())) {
                                defaultIndex = portList.size() - 1;
                            }
                        }
                    }
                }
                catch (Error e) {
                    ErrorDialog.showError(settings.getText(strings62[0]), e);
                }
            }

            // Create a items array from portList

            String items[] = new String[portList.size()];

            // Builds the combo items from portList in the same order, keeping index-for-index
            // correspondence.
            for (int i = 0; i < items.length; i++) {
                items[i] = ((CommPortIdentifier) portList.elementAt(i)).getName();
            }

            x++;
            portCombo = new ChangeTrackingComboBox(items);
            // JComboBox rejects setSelectedIndex(0) on an empty model with
            // IllegalArgumentException, so the default is only applied when at least one port
            // exists.
            if (portCombo.getItemCount() > 0) {
                portCombo.setSelectedIndex(defaultIndex);
            }
        }

        {
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.weighty = 0;
            constraints.weightx = 0.1;
            constraints.insets = new Insets(0, 10, 1, 10);
            layout2.setConstraints(portCombo, constraints);
            optionsPanel.add(portCombo);
        }

        y++;

        {
            // Column 1 places the checkbox under the port combo instead of under its label.
            x = 1;
            rawCheckBox = new TrackedCheckBox(strings62[43], settings.getBoolean(strings62[23]));
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.weighty = 0;
            constraints.weightx = 0.1;
            constraints.insets = new Insets(0, 10, 5, 10);
            layout2.setConstraints(rawCheckBox, constraints);
            optionsPanel.add(rawCheckBox);
        }

        y++;

        {
            x = 1;
            LocalizedLabel label = new LocalizedLabel(strings62[5]);
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.weighty = 0;
            constraints.weightx = 0.1;
            constraints.insets = new Insets(0, 10, 5, 10);
            layout2.setConstraints(label, constraints);
            optionsPanel.add(label);
        }

        y++;

        {
            x = 1;
            // Range 0–100 matches the progressValue steps set in readPort and readPortAlt.
            progressBar = new ProgressPanel2(0, 100);
            progressBar.setMessage(strings62[84]);
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.weighty = 0;
            constraints.weightx = 0.1;
            constraints.insets = new Insets(0, 0, 5, 0);
            layout2.setConstraints(progressBar, constraints);
            optionsPanel.add(progressBar);
        }

        y++;

        {
            x = 0;
            startButton =
                    new ActionButton(settings.getText(strings62[92]));
            startButton.setActionCommand(strings62[47]);
            startButton.addActionListener(this);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.weighty = 0;
            constraints.weightx = 0;
            constraints.insets = new Insets(0, 10, 5, 10);
            layout2.setConstraints(startButton, constraints);
            optionsPanel.add(startButton);
        }

        {
            x = 1;
            stopButton =
                    new ActionButton(settings.getText(strings62[27]));
            stopButton.setActionCommand(strings62[15]);
            stopButton.addActionListener(this);
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.weighty = 0;
            constraints.weightx = 0;
            constraints.insets = new Insets(0, 10, 5, 10);
            layout2.setConstraints(stopButton, constraints);
            optionsPanel.add(stopButton);
        }

        y++;

        {
            x = 0;
            // Empty filler with weight 1.0 in both directions takes up the spare space and keeps
            // the rows above pushed to the top.
            LocalizedLabel label = new LocalizedLabel();
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weighty = 1.0;
            constraints.weightx = 1.0;
            constraints.insets = new Insets(0, 0, 0, 0);
            layout2.setConstraints(label, constraints);
            optionsPanel.add(label, constraints);
        }

        // Result panel: status label above a vertically scrolling text area that shows incoming
        // data.
        GridBagLayout layout3 = new GridBagLayout();
        y = 0;
        resultPanel = new JPanel(layout3);

        {
            x = 0;
            statusLabel = new LocalizedLabel();
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weighty = 0;
            constraints.weightx = .1;
            constraints.insets = new Insets(10, 30, 5, 30);
            layout3.setConstraints(statusLabel, constraints);
            resultPanel.add(statusLabel, constraints);
        }

        y++;

        {
            x = 0;
            dataArea = new TextArea();
            JScrollPane dataScroll = new JScrollPane(dataArea,
                                                     JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridy = y;
            constraints.gridx = x;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = GridBagConstraints.REMAINDER;
            constraints.weighty = 0.1;
            constraints.weightx = 0.1;
            constraints.insets = new Insets(0, 10, 1, 10);
            layout3.setConstraints(dataScroll, constraints);
            resultPanel.add(dataScroll);
        }

        // Always detaches first, so the dialog only listens for data when mode 0's conditions
        // below hold.
        setBusy(false);
        if (modeCombo.getSelectedIndex() == 0) {
            // Mode 0 needs both registration and a true setting; otherwise it shows a message and
            // stays detached from data events.
            if (!settings.isRegistered() || !settings.getBoolean(strings62[28], false)) {
                statusLabel.setLocalizedText(strings62[56]);
            }
            else {
                // The status text is formatted from the first StringLoader value and a stored
                // property, after which the dialog registers for data.
                statusLabel.setText(settings.format(strings62[12], new Object[]{StringLoader.getValues()[0], settings.getProperty(strings62[18], "")
                }));
                setBusy(true);
            }
            getContentPane().add(resultPanel, strings62[67]);
        }
        else if (modeCombo.getSelectedIndex() == 1) {
            statusLabel.setLocalizedText(strings62[98]);
            getContentPane().add(resultPanel, strings62[67]);
        }
        else if (modeCombo.getSelectedIndex() == 2) {
            statusLabel.setLocalizedText(strings62[46]);
            getContentPane().add(resultPanel, strings62[67]);
        }
        else if (modeCombo.getSelectedIndex() == 3) {
            statusLabel.setLocalizedText(strings62[44]);
            getContentPane().add(resultPanel, strings62[67]);
        }
        else {
            getContentPane().add(optionsPanel, strings62[67]);
        }
        // Only mode index 2 switches the text area to raw mode at start-up.
        if (modeCombo.getSelectedIndex() == 2) dataArea.setRawMode(true);

        // Routes the inherited OK, Cancel and Close buttons into actionPerformed through their own
        // command strings.
        okButton.setActionCommand(strings62[22]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(strings62[88]);
        cancelButton.addActionListener(this);
        closeButton.setActionCommand(strings62[64]);
        closeButton.addActionListener(this);
    }

    // The help dialog is launched before super.setVisible(true), which for this modal dialog
    // blocks until the dialog closes.
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            new ReadHelpDialog(this).launch();
        }
        super.setVisible(visible);
    }

    // Full download: report progress, open the selected port, set 8-O-1 at 9600 or 2400 baud,
    // handshake, send the data command, read into buffer, optionally send the raw command, send
    // the finish command and close. Returns false when there are no ports, the port is busy or the
    // device never answers. It must run off the event thread, since invokeAndWait throws an Error
    // when called from it.
    public boolean readPort() {
        ListenerNotifier task = new ListenerNotifier(this);

        try {
            statusMessage = strings62[51];
            progressValue = 10;
            // Progress updates are best-effort; a failed or interrupted invokeAndWait is ignored
            // and the transfer goes on.
            SwingUtilities.invokeAndWait(task);
        }
        catch (Exception e) {
            // ok
        }
        // Clearing the buffer first means a read that stops early leaves countRecords at 0 and
        // saveRecordsToFile returning false.
        buffer = null;
        if (portCombo.getItemCount() == 0) {
            LoggingConfig.rootLogger.debug(strings62[21]);
            Dialogs.showError(this,
                              null,
                              settings.getText(strings62[14]),
                              settings.getText(strings62[19]));
            return false;
        }
        // Valid only because portList and the combo items share the same order.
        CommPortIdentifier portId =
                (CommPortIdentifier) portList.elementAt(portCombo.getSelectedIndex()
                );

        LoggingConfig.rootLogger.debug(strings62[6] + portId.getName());

        try {
            // Waits up to 2000 ms for the port; a port held by another owner ends in
            // PortInUseException, handled below.
            serialPort = (SerialPort) portId.open(strings62[36], 2000); // Name of the application asking for the port
            // Timeout in milliseconds
        }
        catch (PortInUseException e) {
            LoggingConfig.rootLogger.debug(strings62[71] +
                                                      portId.getCurrentOwner());
            Dialogs.showError(this,
                              null,
                              settings.getText(strings62[58]),
                              settings.getText(strings62[9])
            );
            return false;
        }

        try {
            // A failure to get either stream is reported but does not stop the method.
            outStream = serialPort.getOutputStream();
        }
        catch (IOException e) {
            ErrorDialog.showError(settings.getText(strings62[48]), e);
        }

        try {
            inStream = serialPort.getInputStream();
        }
        catch (IOException e) {
            ErrorDialog.showError(settings.getText(strings62[16]), e);
        }

        try {
            // Mode index 4 runs at 9600 baud, all others at 2400; both use 8 data bits, 1 stop bit
            // and odd parity.
            if (modeCombo.getSelectedIndex() == 4) {
                serialPort.setSerialPortParams(9600, // Baud rate
                                               SerialPort.DATABITS_8,
                                               SerialPort.STOPBITS_1,
                                               SerialPort.PARITY_ODD);
            }
            else {
                serialPort.setSerialPortParams(2400, // Baud rate
                                               SerialPort.DATABITS_8,
                                               SerialPort.STOPBITS_1,
                                               SerialPort.PARITY_ODD);
            }
        }
        catch (UnsupportedCommOperationException e) {
            ErrorDialog.showError(settings.getText(strings62[16]), e);
        }

        try {
            statusMessage = strings62[45];
            progressValue = 30;
            SwingUtilities.invokeAndWait(task);
        }
        catch (Exception e) {
            // ok
        }
        // A first init command followed by a drain discards whatever the device sends before the
        // handshake proper.
        if (modeCombo.getSelectedIndex() == 4) {
            sendBytes(initCmdFast);
        }
        else {
            sendBytes(initCmd);
        }

        drainInput();
        boolean respond = false;

        // Up to five tries, each lasting at least the 2-second pause in sendBytes; setting i to 4
        // makes the next i++ reach 5 and ends the loop after the first attempt that finds input
        // waiting.
        for (int i = 0; i < 5; i++) {
            try {
                LoggingConfig.rootLogger.debug(strings62[17]);
                if (modeCombo.getSelectedIndex() == 4) {
                    sendBytes(initCmdFast);
                }
                else {
                    sendBytes(initCmd);
                }
                if (inStream.available() > 0) {
                    respond = true;
                    drainInput();
                    i = 4;
                }
            }
            catch (IOException e) {
                ErrorDialog.showError(settings.getText(strings62[16]), e);
            }
        }

        // Without any reply the port is closed and the user told, and buffer stays null.
        if (!respond) {
            Dialogs.showError(this, null, settings.getText(strings62[1]), settings.getText(strings62[9])
            );
            serialPort.close();
            return false;
        }

        try {
            statusMessage = strings62[59];
            progressValue = 40;
            SwingUtilities.invokeAndWait(task);
        }
        catch (Exception e) {
            // ok
        }
        LoggingConfig.rootLogger.debug(strings62[61]);
        // In fast mode the data command is sent in two parts, with any reply to the first part
        // discarded in between.
        if (modeCombo.getSelectedIndex() == 4) {
            sendBytes(dataCmdFast);
            drainInput();
            sendBytes(dataCmdFastEnd);
        }
        else {
            sendBytes(dataCmd);
        }

        try {
            // Prepare buffer for reading
            buffer = new byte[8192];

            // i counts the bytes stored before the terminating zero; the zero itself is not
            // counted.
            int i = 0;

            // a zero byte with at most two more bytes pending ends the transfer
            while (i < buffer.length) {
                // Each read() result is narrowed to a byte; the loop ends at 8192 bytes if no
                // terminator arrives.
                buffer[i] = (byte) inStream.read();

                if (buffer[i] == (byte) 0x0000 && inStream.available() <= 2) {
                    break;
                }
                i++;
            }

            // Writes the i received bytes to a debug file, but only in verbose logging.
            dumpBufferToFile(buffer, i);
            drainInput();
            // Runs only when the raw option is ticked, after the data block has been read and
            // leftover input drained.
            if (rawCheckBox.isSelected()) {
                LoggingConfig.rootLogger.debug(strings62[40]);
                try {
                    statusMessage = strings62[38];
                    progressValue = 70;
                    SwingUtilities.invokeAndWait(task);
                }
                catch (Exception e) {
                    // ok
                }
                if (modeCombo.getSelectedIndex() == 4) {
                    sendBytes(rawCmdFast);
                }
                else {
                    sendBytes(rawCmd);
                }
                drainInput();
            }

            LoggingConfig.rootLogger.debug(strings62[7]);
            try {
                statusMessage = strings62[91];
                progressValue = 80;
                SwingUtilities.invokeAndWait(task);
            }
            catch (Exception e) {
                // ok
            }
            if (modeCombo.getSelectedIndex() == 4) {
                sendBytes(finishCmdFast);
            }
            else {
                sendBytes(finishCmd);
            }

            drainInput();
            try {
                statusMessage = strings62[90];
                progressValue = 90;
                SwingUtilities.invokeAndWait(task);
            }
            catch (Exception e) {
                // ok
            }
            // Streams are closed before the port itself.
            try {
                outStream.close();
                inStream.close();
            }
            catch (IOException e) {
                ErrorDialog.showError(settings.getText(strings62[16]), e);
            }
            serialPort.close();
            return true;
        }
        catch (IOException e) {
            ErrorDialog.showError(settings.getText(strings62[16]), e);
        }

        return true;
    }

    // Counts records with the same parsing as saveRecordsToFile but writes nothing. In mode 4
    // records start at offset 10; the length byte L is followed after 2 bytes by L−5 payload bytes
    // and 4 skipped checksum bytes, so the next record starts at ptr+L+1. In other modes records
    // start at offset 14 with L−1 payload bytes and no checksum, again advancing to ptr+L+1.
    // Scanning stops at a zero length byte, at the end of the buffer or when hasRecord rejects the
    // record.
    public int countRecords() {
        LoggingConfig.rootLogger.debug(strings62[3]);
        int count = 0;

        if (buffer == null) return 0;

        if (modeCombo.getSelectedIndex() == 4) {
            int ptr = 10;

            while (ptr < buffer.length && buffer[ptr] != (byte) 0x0000) {
                // The length is read as a signed Java byte, so stored values of 0x80 and above
                // turn negative.
                int byteCount = buffer[ptr];
                // Example for mode 4: L = 12 at ptr 10 gives 7 payload bytes at 12..18, then ptr
                // 19 plus 4 checksum bytes lands on 23.
                if (!hasRecord(ptr, byteCount + 2, byteCount - 5)) {
                    break;
                }
                int i = 0;
                byte[] rawRecord = null;
                ptr += 2;

                rawRecord = new byte[byteCount + 2];

                while (i < byteCount - 5) {
                    rawRecord[i] = buffer[ptr];
                    i++;
                    ptr++;
                }

                ptr += 4;// skip checksum
                rawRecord[i++] = (byte) 0x0A;// newline

                if (rawRecord != null) {
                    count++;
                }
            }
        }
        else {
            int ptr = 14;

            while (ptr < buffer.length && buffer[ptr] != (byte) 0x0000) {
                int byteCount = buffer[ptr];
                // Example for other modes: L = 8 at ptr 14 gives 7 payload bytes at 16..22, and
                // the next length byte is read at 23.
                if (!hasRecord(ptr, byteCount, byteCount - 1)) {
                    break;
                }
                int i = 0;
                byte[] rawRecord = null;
                ptr += 2;

                rawRecord = new byte[byteCount];

                while (i < byteCount - 1) {
                    rawRecord[i] = buffer[ptr];
                    i++;
                    ptr++;
                }
                rawRecord[i++] = (byte) 0x0A;// newline

                if (rawRecord != null) {
                    count++;
                }
            }
        }
        return count;
    }

    // Accepts a record only if its length is positive and its payload, starting 2 bytes after ptr,
    // fits in the buffer; for example ptr 8180 with dataLength 10 ends exactly at 8192 and passes,
    // while dataLength 11 fails. A negative dataLength counts as 0.
    private boolean hasRecord(int ptr, int recordLength, int dataLength) {
        return recordLength > 0 && ptr + 2 + Math.max(dataLength, 0) <= buffer.length;
    }

    // Null until one of the save methods has created a temp file.
    public String getTempFilePath() {
        return tempFilePath;
    }

    // Writes each parsed record's payload plus a newline to a new temp file that is deleted when
    // the JVM exits. The path is recorded before the buffer check, so tempFilePath is set even
    // when false is returned for a null buffer. I/O failures are only logged, and the method then
    // returns true.
    public boolean saveRecordsToFile() {
        LoggingConfig.rootLogger.debug(strings62[53]);

        try {
            File outFile = File.createTempFile(strings62[63], strings62[89]);

            outFile.deleteOnExit();
            tempFilePath = outFile.getCanonicalPath();

            if (buffer == null) return false;

            // Open a filestream for output
            FileOutputStream outStream;

            outStream = new FileOutputStream(outFile);

            if (modeCombo.getSelectedIndex() == 4) {
                int ptr = 10;

                while (ptr < buffer.length && buffer[ptr] != (byte) 0x0000) {
                    int byteCount = buffer[ptr];
                    if (!hasRecord(ptr, byteCount + 2, byteCount - 5)) {
                        break;
                    }
                    int i = 0;
                    byte[] rawRecord = null;
                    ptr += 2;

                    rawRecord = new byte[byteCount + 2];

                    while (i < byteCount - 5) {
                        rawRecord[i] = buffer[ptr];
                        i++;
                        ptr++;
                    }

                    ptr += 4;// skip checksum
                    rawRecord[i++] = (byte) 0x0A;// newline

                    // Write raw record to the file
                    if (rawRecord != null) {
                        // i is payload plus newline: with L = 12, 7 payload bytes and the newline
                        // make i = 8, so 8 of the array's 14 bytes are written.
                        outStream.write(rawRecord, 0, i);
                    }
                }
            }
            else {
                int ptr = 14;

                while (ptr < buffer.length && buffer[ptr] != (byte) 0x0000) {
                    int byteCount = buffer[ptr];
                    if (!hasRecord(ptr, byteCount, byteCount - 1)) {
                        break;
                    }
                    int i = 0;
                    byte[] rawRecord = null;
                    ptr += 2;

                    rawRecord = new byte[byteCount];

                    while (i < byteCount - 1) {
                        rawRecord[i] = buffer[ptr];
                        i++;
                        ptr++;
                    }
                    rawRecord[i++] = (byte) 0x0A;// newline

                    // Write raw record to the file
                    if (rawRecord != null) {
                        // Here i equals L, so the whole record array, with the newline in its last
                        // slot, is written.
                        outStream.write(rawRecord, 0, i);
                    }
                }
            }

            // Close the output stream
            outStream.close();

        }
        catch (FileNotFoundException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        catch (IOException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return true;
    }

    // Writes the trimmed text area content to a new temp file deleted on JVM exit, encoding with
    // the platform default charset because getBytes() is called without one. The path is recorded
    // before the text check, and I/O failures are only logged before returning true.
    public boolean saveTextToFile() {
        LoggingConfig.rootLogger.debug(strings62[80]);

        try {
            File outFile = File.createTempFile(strings62[81], strings62[65]);

            outFile.deleteOnExit();
            tempFilePath = outFile.getCanonicalPath();

            // Open a filestream for output
            FileOutputStream outStream;

            outStream = new FileOutputStream(outFile);
            String text = dataArea.getText();

            if (text == null) return false;

            outStream.write(text.trim().getBytes());

            // Close the output stream
            outStream.close();

        }
        catch (FileNotFoundException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        catch (IOException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return true;
    }

    // Runs the same open, configure and handshake steps as readPort but sends the end command
    // instead of reading data, so buffer stays null afterward. It returns false in the same three
    // cases and must also be called off the event thread.
    public boolean readPortAlt() {
        ListenerNotifier notifier = new ListenerNotifier(this);

        try {
            statusMessage = strings62[68];
            progressValue = 10;
            SwingUtilities.invokeAndWait(notifier);
        }
        catch (Exception e) {
            // ok
        }
        buffer = null;
        if (portCombo.getItemCount() == 0) {
            LoggingConfig.rootLogger.debug(strings62[60]);
            Dialogs.showError(this, null, settings.getText(strings62[32]), settings.getText(strings62[9])
            );
            return false;
        }
        CommPortIdentifier portId =
                (CommPortIdentifier) portList.elementAt(portCombo.getSelectedIndex());

        LoggingConfig.rootLogger.debug(strings62[66] + portId.getName());

        try {
            serialPort = (SerialPort) portId.open(strings62[74], 2000); // Name of the application asking for the port
            // Timeout in milliseconds
        }
        catch (PortInUseException e) {
            LoggingConfig.rootLogger.debug(strings62[30] +
                                                      portId.getCurrentOwner());
            Dialogs.showError(this, null, settings.getText(strings62[78]), settings.getText(strings62[9])
            );
            return false;
        }

        try {
            outStream = serialPort.getOutputStream();
        }
        catch (IOException e) {
            ErrorDialog.showError(settings.getText(strings62[16]), e);
        }

        try {
            inStream = serialPort.getInputStream();
        }
        catch (IOException e) {
            ErrorDialog.showError(settings.getText(strings62[16]), e);
        }

        try {
            if (modeCombo.getSelectedIndex() == 4) {
                serialPort.setSerialPortParams(9600, // Baud rate
                                               SerialPort.DATABITS_8,
                                               SerialPort.STOPBITS_1,
                                               SerialPort.PARITY_ODD);
            }
            else {
                serialPort.setSerialPortParams(2400, // Baud rate
                                               SerialPort.DATABITS_8,
                                               SerialPort.STOPBITS_1,
                                               SerialPort.PARITY_ODD);
            }
        }
        catch (UnsupportedCommOperationException e) {
            ErrorDialog.showError(settings.getText(strings62[16]), e);
        }

        try {
            statusMessage = strings62[20];
            progressValue = 30;
            SwingUtilities.invokeAndWait(notifier);
        }
        catch (Exception e) {
            // ok
        }
        if (modeCombo.getSelectedIndex() == 4) {
            sendBytes(initCmdFast);
        }
        else {
            sendBytes(initCmd);
        }

        drainInput();
        boolean respond = false;

        for (int i = 0; i < 5; i++) {
            try {
                LoggingConfig.rootLogger.debug(strings62[96]);
                if (modeCombo.getSelectedIndex() == 4) {
                    sendBytes(initCmdFast);
                }
                else {
                    sendBytes(initCmd);
                }
                if (inStream.available() > 0) {
                    respond = true;
                    drainInput();
                    i = 4;
                }
            }
            catch (IOException e) {
                ErrorDialog.showError(settings.getText(strings62[16]), e);
            }
        }

        if (!respond) {
            Dialogs.showError(this, null, settings.getText(strings62[95]), settings.getText(strings62[9])
            );
            serialPort.close();
            return false;
        }

        try {
            statusMessage = strings62[97];
            progressValue = 40;
            SwingUtilities.invokeAndWait(notifier);
        }
        catch (Exception e) {
            // ok
        }
        LoggingConfig.rootLogger.debug(strings62[93]);
        // Both branches drain after the end command so its reply does not reach the finish step.
        if (modeCombo.getSelectedIndex() == 4) {
            sendBytes(endCmdFast);
            drainInput();
        }
        else {
            sendBytes(endCmd);
            drainInput();
        }

        LoggingConfig.rootLogger.debug(strings62[10]);
        try {
            statusMessage = strings62[100];
            progressValue = 80;
            SwingUtilities.invokeAndWait(notifier);
        }
        catch (Exception e) {
            // ok
        }
        if (modeCombo.getSelectedIndex() == 4) {
            sendBytes(finishCmdFast);
        }
        else {
            sendBytes(finishCmd);
        }

        drainInput();
        try {
            statusMessage = strings62[86];
            progressValue = 90;
            SwingUtilities.invokeAndWait(notifier);
        }
        catch (Exception e) {
            // ok
        }
        try {
            outStream.close();
            inStream.close();
        }
        catch (IOException e) {
            ErrorDialog.showError(settings.getText(strings62[16]), e);
        }

        serialPort.close();
        return true;
    }

    // Persists the mode's display text, the port name and the raw option; the mode and port are
    // skipped when nothing is selected.
    public void saveSettings() {
        if (modeCombo.getSelectedItem() != null) {
            settings.setProperty(strings62[35], (String) modeCombo.getSelectedItem());
        }
        if (portCombo.getSelectedItem() != null) {
            settings.setProperty(strings62[99], (String) portCombo.getSelectedItem());
        }
        settings.putBoolean(strings62[62], rawCheckBox.isSelected());
    }

    // Dispatches on the command string. A mode change swaps panels and sets the status text; other
    // commands open the save or open dialog, confirm (saving the text for modes 0–3, storing
    // settings and disposing), dispose without saving, or show help.
    @Override
    public void actionPerformed(ActionEvent event) {
        actionCommand = event.getActionCommand();
        if (actionCommand.equals(strings62[49])) {
            Container contentPane = getContentPane();

            // Detaching first means only the mode-0 path with registration and the enabled setting
            // reattaches the dialog as data listener.
            setBusy(false);
            if (modeCombo.getSelectedIndex() == 0) {
                if (resultPanel != null) {
                    // The isAncestorOf check keeps the result panel from being added twice when
                    // switching between modes 0–3, which all use it.
                    if (!contentPane.isAncestorOf(resultPanel)) {
                        contentPane.remove(optionsPanel);
                        contentPane.add(resultPanel, strings62[85]);
                        // validate and a full repaint are needed because the children of an
                        // already shown container changed.
                        contentPane.validate();
                        contentPane.repaint(0,
                                            0,
                                            contentPane.getSize().width,
                                            contentPane.getSize().height);

                    }
                    if (!settings.isRegistered() || !settings.getBoolean(strings62[87], false)) {
                        statusLabel.setLocalizedText(strings62[26]);
                    }
                    else {
                        statusLabel.setText(settings.format(strings62[39],
                                                                new Object[]{StringLoader.getValues()[0],
                                                                             settings.getProperty(strings62[94], "")
                                                                }));
                        dataArea.requestFocus();
                        dataArea.setRawMode(false);
                        setBusy(true);
                    }
                }
            }
            else if (modeCombo.getSelectedIndex() == 1) {
                if (resultPanel != null) {
                    if (!contentPane.isAncestorOf(resultPanel)) {
                        contentPane.remove(optionsPanel);
                        contentPane.add(resultPanel, strings62[67]);
                        contentPane.validate();
                        contentPane.repaint(0,
                                            0,
                                            contentPane.getSize().width,
                                            contentPane.getSize().height);

                    }
                    statusLabel.setLocalizedText(strings62[11]);
                    dataArea.requestFocus();
                    dataArea.setRawMode(false);
                }
            }
            else if (modeCombo.getSelectedIndex() == 2) {
                if (resultPanel != null) {
                    if (!contentPane.isAncestorOf(resultPanel)) {
                        contentPane.remove(optionsPanel);
                        contentPane.add(resultPanel, strings62[67]);
                        contentPane.validate();
                        contentPane.repaint(0,
                                            0,
                                            contentPane.getSize().width,
                                            contentPane.getSize().height);

                    }
                    statusLabel.setLocalizedText(strings62[72]);
                    dataArea.requestFocus();
                    dataArea.setRawMode(true);
                }
            }
            else if (modeCombo.getSelectedIndex() == 3) {
                if (resultPanel != null) {
                    if (!contentPane.isAncestorOf(resultPanel)) {
                        contentPane.remove(optionsPanel);
                        contentPane.add(resultPanel, strings62[67]);
                        contentPane.validate();
                        contentPane.repaint(0,
                                            0,
                                            contentPane.getSize().width,
                                            contentPane.getSize().height);

                    }
                    statusLabel.setLocalizedText(strings62[83]);
                    dataArea.requestFocus();
                    dataArea.setRawMode(false);
                }
            }
            else if (optionsPanel != null) {
                if (!contentPane.isAncestorOf(optionsPanel)) {
                    contentPane.remove(resultPanel);
                    contentPane.add(optionsPanel, strings62[67]);
                    contentPane.validate();
                    contentPane.repaint(0,
                                        0,
                                        contentPane.getSize().width,
                                        contentPane.getSize().height);

                }
                portCombo.requestFocus();
            }
            return;
        }
        if (actionCommand.equals(strings62[57])) {
            setWaitCursor(true);
            new SaveDialog(this).launch();
            return;
        }
        if (actionCommand.equals(strings62[55])) {
            setWaitCursor(true);
            new OpenDialog(this).launch();
            return;
        }
        if (actionCommand.equals(strings62[34])) {
            // Only modes 0–3 have text to save; for other modes OK stores settings and closes
            // without writing a file here.
            if (modeCombo.getSelectedIndex() <= 3) saveTextToFile();
            setBusy(false);
            saveSettings();
            accepted = true;
            dispose();
            return;
        }
        if (actionCommand.equals(strings62[50])) {
            setBusy(false);
            dispose();
            return;
        }
        if (actionCommand.equals(strings62[13])) {
            HelpManager.showWindow(this, strings62[41]);
        }
    }

    // true registers this dialog with the application context as its data listener; false passes
    // null to detach it.
    public void setBusy(boolean busy) {
        if (busy) {
            LoggingConfig.rootLogger.debug(strings62[79]);
            AppContext.instance.setDataListener(this);
            return;
        }
        LoggingConfig.rootLogger.debug(strings62[24]);
        AppContext.instance.setDataListener(null);
    }

    @Override
    public void onReady() {
    }

    // Events with a negative status and blank payloads are ignored; any other payload is cast to
    // String and replaces the whole text area content instead of being appended.
    @Override
    public void onDataEvent(DataEvent event) {
        if (event.getStatus() >= 0) {
            String dataString = (String) event.getData();
            if (!TextUtils.isBlank(dataString)) {
                dataString = dataString.replaceAll("", "\n");
                dataArea.setText(dataString);
            }
        }
    }

    @Override
    public void onIdle() {
    }

    // Every command write is followed by a fixed 2-second pause, even after a write error; this
    // pause is the only time the device gets to reply before callers check available() or drain
    // the input.
    private void sendBytes(byte[] cmdBytes) {
        try {
            outStream.write(cmdBytes);
        }
        catch (IOException e) {
            ErrorDialog.showError(settings.getText(strings62[16]), e);
        }
        try {
            Thread.sleep(2000);
        }
        catch (InterruptedException e) {
            // ok
        }
    }

    // Discards only bytes that are already available, so it never waits for more input; a byte
    // arriving just after the loop ends is left for later reads.
    private void drainInput() {
        try {
            while (inStream.available() > 0) {
                inStream.read();
            }
        }
        catch (IOException e) {
            ErrorDialog.showError(settings.getText(strings62[16]), e);
        }
    }

    // Debug aid that only acts in verbose logging: it overwrites a file with a fixed name from the
    // table with the first numBytes of the buffer, writing an empty file when the buffer is null.
    public void dumpBufferToFile(byte[] buffer, int numBytes) {
        if (!LoggingConfig.isVerbose()) return;
        LoggingConfig.rootLogger.debug(strings62[75] + numBytes + strings62[69]);
        try {
            File outFile = new File(strings62[33]);

            // Open a filestream for output
            FileOutputStream outStream;

            outStream = new FileOutputStream(outFile);
            if (buffer != null) {
                outStream.write(buffer, 0, numBytes);
            }
            // Close the output stream
            outStream.close();

        }
        catch (FileNotFoundException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        catch (IOException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
    }

    // Package-level access to the same settings singleton this dialog uses.
    static Settings getSettings() {
        return settings;
    }
}

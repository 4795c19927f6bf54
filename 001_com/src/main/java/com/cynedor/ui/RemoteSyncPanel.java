/*
 * Builds a form page with an option check box, a day-count spinner limited to 0 through 365, and a
 * titled connect area with status text, a log line and two buttons. All labels, the status text
 * and the resource keys come from the static `strings` array, which the static initializer fills
 * once by unpacking XOR-masked, length-prefixed chunks. Pressing connect reads a server URL from
 * resources and launches a `ConnectTask` built with this panel. The done button opens a
 * resource-named location in a browser. `isLoadable` stores the check box state and day count back
 * into resources once `isInputValid` passes.
 */
package com.cynedor.ui;

import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.LogConfig;
import com.cynedor.core.BackgroundTask;
import com.cynedor.http.HTTPConnection;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TitledPanel;

public class RemoteSyncPanel extends FormPanel implements ActionListener, ItemListener {
    static {
        // Two packed sources fill one array: the first `unpack` returns the next free slot, and
        // the second starts writing there, so the two calls must stay in this order and together
        // fit in 22 slots.
        String[] decoded = new String[22];
        int count = unpack("", 95, '\r', decoded, 0);
        unpack("", 20, '\r', decoded, count);
        strings = decoded;
    }
    
    /**
     * Kept from the constructor argument and also shown as the value beside the server label in
     * the connect area.
     */
    protected String title;
    protected LocalizedLabel statusLabel;
    protected LocalizedLabel logField;
    
    private CheckBox enableBox;
    private NumberSpinner daysSpinner;
    private LocalizedButton connectButton;
    private LocalizedButton doneButton;
    
    /**
     * Set by `connect` before the task is created, so a task built afterwards can read the URL
     * from this panel.
     */
    protected URL serverUrl;
    protected BackgroundTask task;
    protected HTTPConnection connection;

    /**
     * Creates RemoteSyncPanel
     */
    public RemoteSyncPanel(String title) {
        // The two decoded strings go to the `FormPanel` constructor; `strings` is already filled,
        // because the static initializer runs before any instance is built.
        super(strings[18], strings[4]);
        this.title = title;
        
        JPanel innerPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        innerPanel.setLayout(layout);

        // option row: enable box and days spinner
        int row = 0;
        int col = 0;
        enableBox = new CheckBox(strings[9], strings[14]);
        enableBox.addItemListener(this);
        // One `GridBagConstraints` object is reused for every component;
        // `GridBagLayout.setConstraints` stores a copy, so each field is set again before each add
        // to avoid carrying values over from the previous component.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        // REMAINDER makes the check box the last cell of row 0, so the label and spinner start a
        // new row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 10, 0, 10);
        layout.setConstraints(enableBox, constraints);
        innerPanel.add(enableBox);
        row++;
        int c = 0;
        LocalizedLabel daysLabel = new LocalizedLabel(strings[10]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        // The 30-pixel left inset indents the days row under the check box.
        constraints.insets = new Insets(0, 30, 10, 0);
        layout.setConstraints(daysLabel, constraints);
        innerPanel.add(daysLabel);
        c++;
        int maxDays = 365;
        int defaultDays = 0;
        // The model allows 0 to 365 in steps of 1, starting at 0; the next line then replaces that
        // start value with the one stored in resources.
        daysSpinner = new NumberSpinner(new SpinnerNumberModel(defaultDays, 0, maxDays, 1));
        daysSpinner.setBorderWidth(DisplayMetrics.getBorderWidth());
        daysSpinner.setValue(resources.getInteger(strings[20]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 2, 10, 2);
        layout.setConstraints(daysSpinner, constraints);
        innerPanel.add(daysSpinner);
        c++;
        LocalizedLabel dayUnitLabel = new LocalizedLabel(strings[2]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 10, 10);
        layout.setConstraints(dayUnitLabel, constraints);
        innerPanel.add(dayUnitLabel);
        // An empty label that takes the rest of row 1 with a small horizontal weight, so extra
        // width goes to it and not to the spinner.
        LocalizedLabel glue = new LocalizedLabel();
        c++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(glue, constraints);
        innerPanel.add(glue);
        
        // connect panel
        TitledPanel connectPanel = new TitledPanel(layout, strings[17]);
        // The connect panel is given the same `GridBagLayout` instance as `innerPanel`;
        // constraints are registered per component, so each container lays out only its own
        // children.
        int connectRow = 0;
        int connectCol = 0;
        LocalizedLabel serverLabel = new LocalizedLabel(strings[15]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = connectCol;
        constraints.gridy = connectRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(serverLabel, constraints);
        connectPanel.add(serverLabel);
        connectCol++;
        LocalizedLabel titleLabel = new LocalizedLabel(title);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = connectCol;
        constraints.gridy = connectRow;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(titleLabel, constraints);
        connectPanel.add(titleLabel);
        connectRow++;
        connectCol = 0;
        LocalizedLabel connectStatusLabel = new LocalizedLabel(strings[5]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = connectCol;
        constraints.gridy = connectRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 10, 10);
        layout.setConstraints(connectStatusLabel, constraints);
        connectPanel.add(connectStatusLabel);
        connectCol++;
        statusLabel = new LocalizedLabel(strings[19]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = connectCol;
        constraints.gridy = connectRow;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 10, 10);
        layout.setConstraints(statusLabel, constraints);
        connectPanel.add(statusLabel);
        connectRow++;
        connectCol = 0;
        logField = new LocalizedLabel();
        // The log line spans the full width and is centred, unlike the other rows, which are
        // anchored top-left.
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = connectCol;
        constraints.gridy = connectRow;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(logField, constraints);
        connectPanel.add(logField);

        // The buttons sit in their own `FlowLayout` panel, which then takes row 3 of the connect
        // panel as a single cell.
        JPanel buttonPanel = new JPanel(new FlowLayout());
        connectButton = new LocalizedButton(strings[11]);
        connectButton.addActionListener(this);
        connectButton.setDefaultCapable(true);
        buttonPanel.add(connectButton);
        doneButton = new LocalizedButton(strings[12]);
        doneButton.addActionListener(this);
        doneButton.setDefaultCapable(true);
        // Done starts disabled; nothing in this class turns it on, and `reset` turns it off again.
        doneButton.setEnabled(false);
        buttonPanel.add(doneButton);
        connectRow++;
        connectCol = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = connectCol;
        constraints.gridy = connectRow;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(buttonPanel, constraints);
        connectPanel.add(buttonPanel);
        
        // Row 2 of `innerPanel` holds the whole connect panel at full width.
        row++;
        col = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(connectPanel, constraints);
        innerPanel.add(connectPanel);
        
        //innerPanel filler
        glue = new LocalizedLabel();
        row++;
        col = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        // The only component with vertical weight, so spare height collects at the bottom and the
        // rows above stay packed at the top.
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(glue, constraints);
        innerPanel.add(glue);

        add(innerPanel, strings[6]);
        // Brings the spinner's enabled state in line with the check box's initial selection; after
        // this `itemStateChanged` keeps the two in step.
        if (!enableBox.isSelected()) {
            daysSpinner.setEnabled(false);
        }
    }
    
    public void connect() {
        // The log text is set before the URL is parsed, so it is already shown when parsing fails
        // and the method returns.
        logField.setLocalizedText(strings[1]);
        try {
            // A `MalformedURLException` is only logged at debug level; no task starts and
            // `serverUrl` keeps its earlier value.
            serverUrl = new URL(resources.getString(strings[0]));
        } catch (MalformedURLException e) {
            LogConfig.rootLogger.debug(e, e);
            return;
        }
        LogConfig.rootLogger.debug(strings[16] + serverUrl);
        // A new task replaces any earlier one in `task` each time connect is pressed.
        task = new ConnectTask(this);
        task.launch();
    }

    /**
     * Answer Title
     */
    @Override
    public String getTitle() {
        // Returns a fixed decoded string, not the `title` given to the constructor.
        return strings[8];
    }

    @Override
    public boolean isLoadable() {
        // Nothing is written to resources unless input is valid; on success the check box state
        // and the spinner's current Integer are stored under two separate keys.
        if (isInputValid()) {
            resources.putBoolean(strings[21], enableBox.isSelected());
            resources.put(strings[7], (Integer) daysSpinner.getValue());
            return true;
        }
        return false;
    }

    /**
     * Resets the status display and disables the done button.
     */
    @Override
    public void reset() {
        statusLabel.setLocalizedText(strings[13]);
        // Clears the log line that `connect` filled.
        logField.setText(null);
        doneButton.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Both buttons register this panel as their listener, so the event source tells which one
        // was pressed.
        Component source = (Component) event.getSource();
        try {
            if (source == connectButton) {
                connect();
            } else if (source == doneButton) {
                try {
                    // Any failure to open the browser is only logged at debug level, so pressing
                    // done never propagates an error from here.
                    BrowserLauncher.open(resources.getString(strings[3]));
                } catch (Exception e) {
                    LogConfig.rootLogger.debug(e, e);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        Component source = (Component) event.getSource();
        // Only the check box registers this listener; its selection decides whether the spinner
        // can be edited.
        if (source == enableBox) {
            if (enableBox.isSelected()) {
                daysSpinner.setEnabled(true);
            } else {
                daysSpinner.setEnabled(false);
            }
        }
    }
    
    /**
     * Declared after the static initializer but assigned there once; every lookup by index in this
     * class reads this array.
     */
    private static final java.lang.String[] strings;

    /**
     * Decodes the length-prefixed chunks of a packed string into target,
     * starting at index; returns the next free index.
     */
    private static int unpack(String packed, int mask, int firstLength, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            if (packed.isEmpty()) return index;
            // A chunk runs from `position` for `length` characters; with a first length of 13 the
            // first chunk is characters 0 to 12, and character 13 gives the next chunk's length.
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The key index `i` restarts at 0 for every chunk, so each chunk is decoded on its
                // own with `mask` combined with the cycling key.
                chars[i] = (char) (chars[i] ^ (mask ^ keyAt(i)));
            }
            // Interning makes equal decoded strings share one instance.
            target[index++] = new String(chars).intern();
            position += length;
            // Reaching the end exactly after a chunk ends decoding; otherwise the next character
            // is read as a length and skipped, e.g. a length character of code 5 after a chunk
            // ending at 12 selects characters 14 to 18.
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * Keys repeat every 7 characters, so positions 0 and 7 in a chunk use the same key.
     */
    private static int keyAt(int i) {
        switch (i % 7) {
            case 0:
                return 73;
            case 1:
                return 125;
            case 2:
                return 102;
            case 3:
                return 110;
            case 4:
                return 53;
            case 5:
                return 5;
            default:
                return 24;
        }
    }

    /**
     * Package-level static access to the private done button, so other classes in this package
     * that hold a panel can reach it.
     */
    static LocalizedButton getDoneButton(RemoteSyncPanel instance) {
        return instance.doneButton;
    }

}

/*
 * Builds a modal print-setup dialog for choosing the printer, orientation, font, sides, margins,
 * scaling and output options, and saves those choices into the inherited preferences object. The
 * constructor fills each control from preferences, using the labels table built in the static
 * initializer for both captions and preference keys. OK and Apply check the margins, write every
 * control back to preferences and close the dialog. Close reloads the stored values and discards
 * the edits. The printer combo and the properties button keep the PrinterJob's print service
 * matched to the combo's selection.
 */
package com.cynedor.print;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.FontChooserPanel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TitledPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Objects;

import javax.print.PrintService;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One object handles both the button and combo action events and the shrink-to-fit change events.
 * Each handler tells controls apart by comparing the event source with the stored component
 * fields.
 */
public class PrintSetupDialog extends ExtendedDialog implements ActionListener, ChangeListener {
    /**
     * This is the job whose print service the combo shows and changes. It must be non-null before
     * the constructor runs, because the constructor reads its service straight away.
     */
    protected PrinterJob printJob;
    // GUI Components
    private JPanel mainPanel;
    private TitledPanel printerPanel;
    private ChoiceComboBox printerCombo;
    private LocalizedButton propertiesButton;
    private TitledPanel orientationPanel;
    private LocalizedRadioButton portraitRadio;
    private LocalizedRadioButton landscapeRadio;
    private FontChooserPanel fontLabel;
    private TitledPanel marginPanel;
    private LocalizedRadioButton oneSidedRadio;
    private LocalizedRadioButton twoSidedRadio;
    private TitledPanel marginsPanel;
    private TextField bottomMarginField;
    private TextField leftMarginField;
    private TextField rightMarginField;
    private TextField topMarginField;
    private TitledPanel scalePanel;
    private CheckBox fitToPageCheck;
    private CheckBox shrinkToFitCheck;
    private CheckBox scaleCheck;
    private JSlider scaleSlider;
    private TitledPanel optionsPanel;
    private CheckBox collateCheck;
    private CheckBox grayscaleCheck;
    private CheckBox printBackgroundCheck;
    private LocalizedButton okButton;
    private LocalizedButton applyButton;
    /**
     * These hold the margin values parsed by OK or Apply. They are set only after all four fields
     * parse, so one bad field leaves all four at their previous values.
     */
    private double topMargin;
    private double bottomMargin;
    private double leftMargin;
    private double rightMargin;
    /**
     * This is set to true only by OK while a settings pool exists. Apply, or OK without a pool,
     * sets it to false.
     */
    private boolean confirmed;
    /**
     * All captions, message keys and preference keys in the class are read from this table by
     * index.
     */
    private static final String[] labels;

    // Decodes the packed label strings; the second block uses another key.
    static {
        // The table has 61 slots, and the highest index used in the class is 60.
        String[] decoded = new String[61];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk's length is given here, not read from the packed string. Each later
        // chunk's length is the character just before that chunk.
        char partLength = '\u0014';
        int offset = -1;
        int key = 66;
        boolean lastBlock = false;
        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            // On the first pass offset goes from -1 to 0. With a first length of 20, the chunk
            // covers positions 0 to 19, the length character sits at 20, and the next pass starts
            // at 21.
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                // The salt repeats every seven characters, so each character's mask depends on its
                // position within the chunk and on the current block's key.
                switch (pos % 7) {
                    case 0:
                        salt = 45;
                        break;
                    case 1:
                        salt = 36;
                        break;
                    case 2:
                        salt = 109;
                        break;
                    case 3:
                        salt = 13;
                        break;
                    case 4:
                        salt = 21;
                        break;
                    case 5:
                        salt = 66;
                        break;
                    default:
                        salt = 40;
                        break;
                }
                // XOR is its own inverse, so applying the same mask again gives back the packed
                // character.
                chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // If the length character still lies inside the packed string, the loop reads it and
            // continues. Otherwise the current block is finished.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block uses its own first length and key. The lastBlock flag makes the end
            // of that block stop the loop instead of starting a third block.
            packed = "";
            packedLength = ""
                    .length();
            partLength = '\u0010';
            offset = -1;
            key = 2;
            lastBlock = true;
        }
        labels = decoded;
    }

    public PrintSetupDialog(BaseFrame frame, PrinterJob job, String title) {
        super(frame, title, true);
        // A null pool affects which button texts are set and whether Apply starts enabled, as set
        // at the end of this constructor.
        final Messages[] settingsPool = PrintJobThread.getSettingsPool();
        centerOnScreen(500, 460);
        printJob = job;
        final GridBagLayout gridBagLayout = new GridBagLayout();
        final GridBagConstraints constraints = new GridBagConstraints();
        final int gridX = 0;
        final int gridY = 0;
        int gridY1 = gridY;
        int gridX1 = gridX;
        // Every panel below gets gridwidth REMAINDER, so each one takes a full row. The rows are:
        // printer 0, orientation 1, font 2, sides 3, margins 4, scaling 5 and options 6.
        mainPanel = new JPanel(gridBagLayout);

        // Printer Panel
        printerPanel = new TitledPanel(labels[16]);
        printerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // The combo lists every print service the PrinterJob lookup returns at build time.
        // Services added later appear only after the dialog is built again.
        printerCombo = new ChoiceComboBox(PrinterJob.lookupPrintServices());
        printerCombo.setRenderer(new PrintServiceComboRenderer(this));
        // The job's service is selected before the listener is added on the next line. JComboBox
        // fires an action event on setSelectedItem, and adding the listener first would run the
        // printer-change handler during construction.
        printerCombo.setSelectedItem(printJob.getPrintService());
        printerCombo.addActionListener(this);
        printerPanel.add(printerCombo);

        propertiesButton = new LocalizedButton(labels[0]);
        propertiesButton.addActionListener(this);
        printerPanel.add(propertiesButton);

        // The same constraints object is reused for every panel. Any field not set again for a
        // later panel keeps its earlier value.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridy = gridY1;
        constraints.gridx = gridX1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0.0;
        constraints.weightx = 0.1;
        constraints.insets = new Insets(5, 10, 0, 10);
        gridBagLayout.setConstraints(printerPanel, constraints);
        mainPanel.add(printerPanel);

        // Orientation panel

        PrintSetupDialog.this.orientationPanel = new TitledPanel(labels[9]);
        orientationPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        final int orientationRow = gridY1 + 1;
        // The two radio buttons are put in one ButtonGroup below, so selecting one clears the
        // other.
        PrintSetupDialog.this.portraitRadio = new LocalizedRadioButton(labels[28], PrintSetupDialog.this.preferences.getBoolean(labels[17]));
        PrintSetupDialog.this.landscapeRadio = new LocalizedRadioButton(labels[12], PrintSetupDialog.this.preferences.getBoolean(labels[7]) ? false : true);
        final ButtonGroup orientationGroup = new ButtonGroup();
        orientationGroup.add(portraitRadio);
        orientationGroup.add(landscapeRadio);
        orientationPanel.add(portraitRadio);
        orientationPanel.add(landscapeRadio);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridy = orientationRow;
        constraints.gridx = gridX1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0.0;
        constraints.weightx = 0.1;
        constraints.insets = new Insets(5, 10, 0, 10);
        gridBagLayout.setConstraints(orientationPanel, constraints);
        mainPanel.add(orientationPanel);

        // Each later panel raises row by one before it is placed, which keeps the row order listed
        // above.
        int row = orientationRow + 1;

        // fontLabel
        PrintSetupDialog.this.fontLabel = new FontChooserPanel(labels[30]);
        fontLabel.setSelectedFont(PrintSetupDialog.this.preferences.getFont(labels[38]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridy = row;
        constraints.gridx = gridX1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0.0;
        constraints.weightx = 0.1;
        constraints.insets = new Insets(5, 10, 0, 10);
        gridBagLayout.setConstraints(fontLabel, constraints);
        mainPanel.add(fontLabel);

        // Double-sided... Panel

        PrintSetupDialog.this.marginPanel = new TitledPanel(labels[25]);
        marginPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        PrintSetupDialog.this.oneSidedRadio = new LocalizedRadioButton(labels[18], PrintSetupDialog.this.preferences.getBoolean(labels[20]));
        PrintSetupDialog.this.twoSidedRadio = new LocalizedRadioButton(labels[53], PrintSetupDialog.this.preferences.getBoolean(labels[56]) ? false : true);
        final ButtonGroup sidesGroup = new ButtonGroup();
        sidesGroup.add(oneSidedRadio);
        sidesGroup.add(twoSidedRadio);
        marginPanel.add(oneSidedRadio);
        marginPanel.add(twoSidedRadio);
        row += 1;
        constraints.gridy = row;
        constraints.gridx = gridX1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.weightx = 0.1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(5, 10, 0, 10);
        gridBagLayout.setConstraints(marginPanel, constraints);
        mainPanel.add(marginPanel);

        // Margins panel

        PrintSetupDialog.this.marginsPanel = new TitledPanel(labels[60]);
        // The cells fill row by row, with four cells per row. Top and bottom therefore share the
        // first row, and left and right share the second, each label followed by its field.
        marginsPanel.setLayout(new GridLayout(2, 4));
        PrintSetupDialog.this.topMarginField = new TextField(5);
        topMarginField.setText("" + PrintSetupDialog.this.preferences.getString(labels[4]));
        marginsPanel.add(new LocalizedLabel(labels[13], 0));
        marginsPanel.add(topMarginField);
        PrintSetupDialog.this.bottomMarginField = new TextField(5);
        bottomMarginField.setText("" + PrintSetupDialog.this.preferences.getString(labels[15]));
        marginsPanel.add(new LocalizedLabel(labels[44], 0));
        marginsPanel.add(bottomMarginField);
        PrintSetupDialog.this.leftMarginField = new TextField(5);
        leftMarginField.setText("" + PrintSetupDialog.this.preferences.getString(labels[29]));
        marginsPanel.add(new LocalizedLabel(labels[57], 0));
        marginsPanel.add(leftMarginField);
        PrintSetupDialog.this.rightMarginField = new TextField(5);
        rightMarginField.setText("" + PrintSetupDialog.this.preferences.getString(labels[14]));
        marginsPanel.add(new LocalizedLabel(labels[45], 0));
        marginsPanel.add(rightMarginField);
        row += 1;
        constraints.gridy = row;
        constraints.gridx = gridX1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // This is the only panel with a nonzero weighty, so it takes all the extra vertical space
        // when the dialog is taller than its preferred size.
        constraints.weighty = 0.1;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(5, 10, 0, 10);
        gridBagLayout.setConstraints(marginsPanel, constraints);
        mainPanel.add(marginsPanel);

        // Scaling panel

        PrintSetupDialog.this.scalePanel = new TitledPanel(labels[6]);
        scalePanel.setLayout(new GridLayout(2, 1, 0, 0));
        final JPanel scaleRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // The three scaling boxes are plain check boxes, not a button group, so any mix of them
        // can be selected at once.
        PrintSetupDialog.this.fitToPageCheck = new CheckBox(labels[51], labels[43]);
        scaleRadioPanel.add(fitToPageCheck);
        PrintSetupDialog.this.shrinkToFitCheck = new CheckBox(labels[8], labels[21]);
        // Only shrink-to-fit has a change listener. Toggling it calls stateChanged, which changes
        // the OK caption and enables or disables Apply.
        shrinkToFitCheck.addChangeListener(this);
        scaleRadioPanel.add(shrinkToFitCheck);
        PrintSetupDialog.this.scaleCheck = new CheckBox(labels[41], labels[22]);
        scaleRadioPanel.add(scaleCheck);
        scalePanel.add(scaleRadioPanel);
        final JPanel scaleSliderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        scaleSliderPanel.add(new LocalizedLabel(labels[42]));
        // Orientation 0 is JSlider.HORIZONTAL, the range is 1 to 6, and the start value comes from
        // preferences. A stored value outside 1 to 6 makes the slider's range model throw
        // IllegalArgumentException here.
        PrintSetupDialog.this.scaleSlider = new JSlider(0, 1, 6, PrintSetupDialog.this.preferences.getInt(labels[23]));
        scaleSlider.setMajorTickSpacing(1);
        scaleSlider.setPaintTicks(false);
        scaleSlider.setPaintLabels(true);
        scaleSlider.setSnapToTicks(true);
        scaleSliderPanel.add(scaleSlider);
        scalePanel.add(scaleSliderPanel);
        row += 1;
        constraints.gridy = row;
        constraints.gridx = gridX1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0.0;
        constraints.weightx = 0.1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(5, 10, 0, 10);
        gridBagLayout.setConstraints(scalePanel, constraints);
        mainPanel.add(scalePanel);
        // Options panel
        optionsPanel = new TitledPanel(labels[52]);
        optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        collateCheck = new CheckBox(labels[40], labels[39]);
        optionsPanel.add(collateCheck);
        PrintSetupDialog.this.grayscaleCheck = new CheckBox(labels[26], labels[47]);
        optionsPanel.add(grayscaleCheck);
        PrintSetupDialog.this.printBackgroundCheck = new CheckBox(labels[5], labels[55]);
        optionsPanel.add(printBackgroundCheck);
        row += 1;
        constraints.gridy = row;
        constraints.gridx = gridX1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0.0;
        constraints.weightx = 0.1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(5, 10, 0, 10);
        gridBagLayout.setConstraints(optionsPanel, constraints);
        mainPanel.add(optionsPanel);

        // The OK button is the inherited default button. Setting its action listener here sends
        // its clicks through actionPerformed along with Apply, Close and the help button.
        getContentPane().add(mainPanel, labels[19]);
        okButton = defaultButton;
        okButton.addActionListener(this);
        okButton.setLocalizedText(labels[35]);
        applyButton = addButton(labels[58]);
        applyButton.addActionListener(this);
        // With shrink-to-fit selected and a pool present, OK gets one caption and Apply starts
        // enabled. Without a pool, the Messages count goes up by one and the buttons are reset to
        // the unchecked state.
        if (shrinkToFitCheck.isSelected()) {
            okButton.setLocalizedText(labels[1]);
            applyButton.setEnabled(true);
            if (settingsPool == null) {
                Messages.setCount(Messages.getCount() + 1);
                okButton.setLocalizedText(labels[33]);
                applyButton.setEnabled(false);
            }
        } else {
            okButton.setLocalizedText(labels[33]);
            applyButton.setEnabled(false);
        }
        closeButton.addActionListener(this);
        primaryButton.addActionListener(this);
    }

    /**
     * The dialog is packed each time it is shown, so its size follows the preferred sizes of its
     * components rather than the size given in the constructor.
     */
    public void setVisible(boolean b) {
        if (b == true) {
            pack();
        }
        super.setVisible(b);
    }

    /**
     * This returns the font in the font chooser right now, even if it has not been saved. OK and
     * Apply store it through this method.
     */
    public Font getLabelFont() {
        return fontLabel.getSelectedFont();
    }

    /**
     * The confirmed flag is reported only when the preference at labels[3] is true. Otherwise this
     * always returns false, whatever button was used.
     */
    public boolean isConfirmed() {
        if (preferences.getBoolean(labels[3])) {
            return confirmed;
        } else return false;
    }

    /**
     * This is called from Close. It copies every stored value back into its control, so edits that
     * were not saved are discarded before the dialog closes.
     */
    public void loadSettings() {
        this.dismissed = false;
        PrintSetupDialog.this.fontLabel.setSelectedFont(PrintSetupDialog.this.preferences.getFont(labels[59]));
        PrintSetupDialog.this.portraitRadio.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[7]));
        PrintSetupDialog.this.landscapeRadio.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[7]) ? false : true);
        PrintSetupDialog.this.oneSidedRadio.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[56]));
        PrintSetupDialog.this.twoSidedRadio.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[56]) ? false : true);

        PrintSetupDialog.this.topMarginField.setText("" + PrintSetupDialog.this.preferences.getString(labels[10]));
        PrintSetupDialog.this.bottomMarginField.setText("" + PrintSetupDialog.this.preferences.getString(labels[48]));
        PrintSetupDialog.this.leftMarginField.setText("" + PrintSetupDialog.this.preferences.getString(labels[46]));
        PrintSetupDialog.this.rightMarginField.setText("" + PrintSetupDialog.this.preferences.getString(labels[27]));
        PrintSetupDialog.this.fitToPageCheck.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[31]));
        PrintSetupDialog.this.shrinkToFitCheck.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[21]));
        PrintSetupDialog.this.scaleCheck.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[36]));
        PrintSetupDialog.this.scaleSlider.setValue(PrintSetupDialog.this.preferences.getInt(labels[2]));
        PrintSetupDialog.this.collateCheck.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[50]));
        PrintSetupDialog.this.grayscaleCheck.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[37]));
        PrintSetupDialog.this.printBackgroundCheck.setSelected(PrintSetupDialog.this.preferences.getBoolean(labels[54]));
        // Disposing here closes the dialog, so calling loadSettings on its own also hides it.
        dispose();
    }

    /**
     * Each source is checked in turn. A branch that does not return falls through to the next
     * checks, but no later check can match the same source, so nothing more runs.
     */
    public void actionPerformed(ActionEvent e) {
        final Messages[] settingsPool = PrintJobThread.getSettingsPool();
        Component source = (Component) e.getSource();
        if (source == okButton || source == applyButton) {

            // -- Check to make sure the values entered are numeric
            try {
                // The Double constructor throws NumberFormatException on text that is not a
                // number. For example, "0.5" parses to 0.5, while "abc" shows the error dialog and
                // returns with nothing saved, leaving the dialog open.
                topMargin = (new Double(topMarginField.getText())).doubleValue();
                bottomMargin = (new Double(bottomMarginField.getText())).doubleValue();
                leftMargin = (new Double(leftMarginField.getText())).doubleValue();
                rightMargin = (new Double(rightMarginField.getText())).doubleValue();
            } catch (Exception nfe) {
                Dialogs.showError(null, null, preferences.getMessage(labels[32]), preferences.getMessage(labels[24]));
                return;
            }

            // After the margins pass, the font, the raw margin texts, the scaling and option
            // boxes, the orientation and the sides are all written to preferences. The margins are
            // stored as text, not as the parsed doubles.
            dismissed = true;

            // Preferences

            preferences.setFont(labels[59], PrintSetupDialog.this.getLabelFont());

            preferences.setString(labels[10], topMarginField.getText());
            preferences.setString(labels[48], bottomMarginField.getText());
            preferences.setString(labels[46], leftMarginField.getText());
            preferences.setString(labels[27], rightMarginField.getText());
            preferences.setBoolean(labels[31], fitToPageCheck.isSelected());
            preferences.setBoolean(labels[21], shrinkToFitCheck.isSelected());
            preferences.setBoolean(labels[36], scaleCheck.isSelected());
            preferences.setInt(labels[2], scaleSlider.getValue());
            preferences.setBoolean(labels[50], collateCheck.isSelected());
            preferences.setBoolean(labels[37], grayscaleCheck.isSelected());
            preferences.setBoolean(labels[54], printBackgroundCheck.isSelected());
            preferences.setBoolean(labels[7], portraitRadio.isSelected());
            preferences.setBoolean(labels[56], oneSidedRadio.isSelected());

            // The flag is true only for OK while a pool exists. Apply always clears it.
            if (source == okButton && settingsPool != null) {
                confirmed = true;
            } else {
                confirmed = false;
            }

            dispose();
            // The dialog is already disposed at this point. The early return only skips the
            // remaining source checks, none of which can match this source.
            if (settingsPool != null) {
                return;
            }
        }
        // This branch also runs when setSelectedItem is called from code, such as the properties
        // branch below.
        if (source == printerCombo) {
            // The equality check stops a second setPrintService call when the combo merely echoes
            // the job's current service, for example after the properties dialog.
            if (Objects.equals(printJob.getPrintService(), (PrintService) printerCombo.getSelectedItem())) {
                return;
            }
            LogConfig.log.debug(labels[11] + (PrintService) printerCombo.getSelectedItem());
            // When the job accepts the service, the handler returns. When it throws
            // PrinterException, the stack trace is printed, the job keeps its old service, and the
            // combo still shows the rejected one.
            try {
                printJob.setPrintService((PrintService) printerCombo.getSelectedItem());
                return;
            } catch (PrinterException e2) {
                e2.printStackTrace();
            }
            if (settingsPool != null) {
                return;
            }
        }
        if (source == propertiesButton) {
            // PrinterJob.printDialog returns whether the user accepted, but that result is
            // ignored. The combo is synced to the job's service either way, whatever the user
            // chose.
            printJob.printDialog();
            // If the native dialog changed the printer, this selection fires the combo's action
            // event. That passes the equality check above and returns without changing anything.
            printerCombo.setSelectedItem(printJob.getPrintService());
            if (settingsPool != null) {
                return;
            }
        }
        // Close discards the edits by reloading stored values in loadSettings, which also disposes
        // the dialog.
        if (source == closeButton) {
            this.loadSettings();
            if (settingsPool != null) return;
        }
        // The inherited primary button opens help with the topic at labels[34] and leaves the
        // dialog open.
        if (source == primaryButton) {
            HelpManager.showDialog(this, labels[34]);
            return;
        }

    }

    /**
     * Swing sends check-box ChangeEvents on rollover, press and arm as well as on selection. This
     * method can therefore run many times per click, but it sets the same state each time.
     */
    public void stateChanged(ChangeEvent e) {
        final Messages[] settingsPool = PrintJobThread.getSettingsPool();
        Component source = (Component) e.getSource();
        // When the box is checked and a pool exists, OK gets the labels[49] caption and Apply is
        // enabled. When it is unchecked, or no pool exists, the code falls through to the reset
        // below.
        if (source == shrinkToFitCheck) {
            if (shrinkToFitCheck.isSelected()) {
                okButton.setLocalizedText(labels[49]);
                applyButton.setEnabled(true);
                if (settingsPool != null) {
                    return;
                }
            }
            // This matches the constructor's unchecked state, so the button captions agree whether
            // they were set at build time or after a toggle.
            okButton.setLocalizedText(labels[33]);
            applyButton.setEnabled(false);
        }
    }
}

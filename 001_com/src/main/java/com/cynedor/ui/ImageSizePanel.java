package com.cynedor.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TitledPanel;

public class ImageSizePanel extends FormPanel implements ActionListener, ItemListener {

    // components
    private CheckBox widthLimitBox;
    private NumberSpinner widthSpinner;
    private NumberSpinner heightSpinner;
    private Dimension defaultSize;
    protected LocalizedButton resetButton;
    private CheckBox heightLimitBox;
    private NumberSpinner otherWidthSpinner;
    private NumberSpinner otherHeightSpinner;
    private Dimension otherSize;
    protected LocalizedButton otherResetButton;

    /**
     * Constructor
     */
    public ImageSizePanel() {
        super(strings[14], strings[21]);
        JPanel pane2 = new JPanel();
        GridBagLayout layout2 = new GridBagLayout();
        GridBagConstraints constraints2 = new GridBagConstraints();
        pane2.setLayout(layout2);

        defaultSize = resources.getDimension(strings[22]);
        int row = 0;
        int col = 0;
        TitledPanel panel = new TitledPanel(layout2, strings[7]);
        widthLimitBox = new CheckBox(strings[19], strings[3]);
        widthLimitBox.addItemListener(this);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.NONE;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(10, 10, 0, 10);
        layout2.setConstraints(widthLimitBox, constraints2);
        panel.add(widthLimitBox);
        row++;
        col = 0;
        LocalizedLabel label1 = new LocalizedLabel(strings[23]);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = 1;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.VERTICAL;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 30, 10, 0);
        layout2.setConstraints(label1, constraints2);
        panel.add(label1);
        widthSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 750, 1));
        widthSpinner.addListener(ListenerFactory.getListener());
        widthSpinner.setValue(defaultSize.width);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = 1;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.NONE;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 2, 10, 2);
        layout2.setConstraints(widthSpinner, constraints2);
        panel.add(widthSpinner);
        LocalizedLabel label2 = new LocalizedLabel(strings[11]);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = 1;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.VERTICAL;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 30, 10, 0);
        layout2.setConstraints(label2, constraints2);
        panel.add(label2);
        heightSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 750, 1));
        heightSpinner.addListener(ListenerFactory.getListener());
        heightSpinner.setValue(defaultSize.height);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = 1;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.NONE;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 2, 10, 2);
        layout2.setConstraints(heightSpinner, constraints2);
        panel.add(heightSpinner);
        resetButton = new LocalizedButton(strings[2]);
        resetButton.setDefaultCapable(false);
        resetButton.addActionListener(this);
        constraints2.anchor = GridBagConstraints.EAST;
        constraints2.gridy = row;
        constraints2.gridx = col;
        col++;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.NONE;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 0, 0, 15);
        layout2.setConstraints(resetButton, constraints2);
        panel.add(resetButton);
        LocalizedLabel label3 = new LocalizedLabel();
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.HORIZONTAL;
        constraints2.weightx = 0.1D;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 0, 0, 0);
        layout2.setConstraints(label3, constraints2);
        panel.add(label3);

        otherSize = resources.getDimension(strings[20]);
        row = 0;
        col = 0;
        TitledPanel subsequentPanel = new TitledPanel(layout2, strings[9]);
        heightLimitBox = new CheckBox(strings[4], strings[12]);
        heightLimitBox.addItemListener(this);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.NONE;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(10, 10, 0, 10);
        layout2.setConstraints(heightLimitBox, constraints2);
        subsequentPanel.add(heightLimitBox);
        row++;
        col = 0;
        LocalizedLabel label4 = new LocalizedLabel(strings[5]);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = 1;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.VERTICAL;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 30, 10, 0);
        layout2.setConstraints(label4, constraints2);
        subsequentPanel.add(label4);
        otherWidthSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
        otherWidthSpinner.addListener(ListenerFactory.getListener());
        otherWidthSpinner.setValue(otherSize.width);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = 1;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.NONE;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 2, 10, 2);
        layout2.setConstraints(otherWidthSpinner, constraints2);
        subsequentPanel.add(otherWidthSpinner);
        LocalizedLabel label5 = new LocalizedLabel(strings[15]);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = 1;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.VERTICAL;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 30, 10, 0);
        layout2.setConstraints(label5, constraints2);
        subsequentPanel.add(label5);
        otherHeightSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
        otherHeightSpinner.addListener(ListenerFactory.getListener());
        otherHeightSpinner.setValue(otherSize.height);
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = 1;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.NONE;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 2, 10, 2);
        layout2.setConstraints(otherHeightSpinner, constraints2);
        subsequentPanel.add(otherHeightSpinner);
        otherResetButton = new LocalizedButton(strings[17]);
        otherResetButton.setDefaultCapable(false);
        otherResetButton.addActionListener(this);
        constraints2.anchor = GridBagConstraints.EAST;
        constraints2.gridy = row;
        constraints2.gridx = col;
        col++;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.NONE;
        constraints2.weightx = 0;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 0, 0, 15);
        layout2.setConstraints(otherResetButton, constraints2);
        subsequentPanel.add(otherResetButton);
        LocalizedLabel label6 = new LocalizedLabel();
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.HORIZONTAL;
        constraints2.weightx = 0.1D;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(0, 0, 0, 0);
        layout2.setConstraints(label6, constraints2);
        subsequentPanel.add(label6);

        // build the panel
        row = 0;
        col = 0;
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.HORIZONTAL;
        constraints2.weightx = 0.1D;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(10, 10, 10, 10);
        layout2.setConstraints(panel, constraints2);
        pane2.add(panel);
        row++;
        col = 0;
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = GridBagConstraints.HORIZONTAL;
        constraints2.weightx = 0.1D;
        constraints2.weighty = 0;
        constraints2.insets = new Insets(10, 10, 10, 10);
        layout2.setConstraints(subsequentPanel, constraints2);
        pane2.add(subsequentPanel);
        LocalizedLabel label0 = new LocalizedLabel();
        row++;
        col = 0;
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.gridx = col;
        col++;
        constraints2.gridy = row;
        constraints2.gridwidth = 1;
        constraints2.gridheight = GridBagConstraints.REMAINDER;
        constraints2.fill = GridBagConstraints.VERTICAL;
        constraints2.weightx = 0;
        constraints2.weighty = 0.1D;
        constraints2.insets = new Insets(0, 0, 0, 0);
        layout2.setConstraints(label0, constraints2);
        pane2.add(label0);
        super.add(pane2, strings[8]);
        if (!widthLimitBox.isSelected()) {       // check box not selected?
            widthSpinner.setEnabled(false);        // make sure the spinner fields are disabled
            heightSpinner.setEnabled(false);
        }
        if (!heightLimitBox.isSelected()) {       // check box not selected?
            otherWidthSpinner.setEnabled(false);        // make sure the spinner fields are disabled
            otherHeightSpinner.setEnabled(false);
        }
    } // constructor

    /**
     * Get the title of this panel
     */
    @Override
    public String getTitle() {
        return strings[18];
    } // getTitle

    /**
     * Can the data specified in this panel be loaded in the settings store?
     *
     * @return a boolean indicating whether the data specified in this pane can
     *         be loaded in the settings store. If the data is valid, the method
     *         stashes the entered information in the settings store and
     *         returns true
     */
    @Override
    public boolean isLoadable() {
        if (!isDataValid())                  // is the data valid?
            return false;
        resources.putBoolean(strings[6], widthLimitBox.isSelected());
        defaultSize.width = ((Integer) widthSpinner.getValue()).intValue();
        defaultSize.height = ((Integer) heightSpinner.getValue()).intValue();
        resources.putDimension(strings[0], defaultSize);
        resources.putBoolean(strings[1], heightLimitBox.isSelected());
        otherSize.width = ((Integer) otherWidthSpinner.getValue()).intValue();
        otherSize.height = ((Integer) otherHeightSpinner.getValue()).intValue();
        resources.putDimension(strings[10], otherSize);
        return true;
    } // isLoadable

    /**
     * Invoked when the item state changes.
     *
     * @param e ItemEvent object
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        String flag = Session.getControlFlag();
        Component source = (Component) e.getSource();
        if (source == widthLimitBox) {      // changing the check box state?
            if (widthLimitBox.isSelected()) {
                widthSpinner.setEnabled(true);
                heightSpinner.setEnabled(true);
                if (flag != null) {
                    widthSpinner.setEnabled(false);
                    heightSpinner.setEnabled(false);
                }
            }
            else {             // disable all the inputs related to this control
                widthSpinner.setEnabled(false);
                heightSpinner.setEnabled(false);
            }
        }
        if (source == heightLimitBox) {      // changing the check box state?
            if (heightLimitBox.isSelected()) {
                otherWidthSpinner.setEnabled(true);
                otherHeightSpinner.setEnabled(true);
                if (flag == null)
                    return;
            }
            // disable all the inputs related to this control
            otherWidthSpinner.setEnabled(false);
            otherHeightSpinner.setEnabled(false);
        }
    } // itemStateChanged

    /**
     * Invoked when an Action has been fired.
     *
     * @param event ActionEvent object
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String flag = Session.getControlFlag();
        Component source = (Component) event.getSource();
        if (source == resetButton) {
            defaultSize = resources.getDimension(strings[16]);
            widthSpinner.setValue(defaultSize.width);
            heightSpinner.setValue(defaultSize.height);
            widthSpinner.requestFocus();
            if (flag == null)
                return;
        }
        if (source == otherResetButton) {
            otherSize = resources.getDimension(strings[13]);
            otherWidthSpinner.setValue(otherSize.width);
            otherHeightSpinner.setValue(otherSize.height);
            otherWidthSpinner.requestFocus();
        }
    } // actionPerformed

    private static final String[] strings;

    // decodes the string table used by this class
    static {
        String[] decoded = new String[24];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        nextChunk:
        while (true) {
            int key = 13;
            position++;
            if (encoded.isEmpty()) { strings = decoded; break; }
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 40;
                            break;
                        case 1:
                            mask = 31;
                            break;
                        case 2:
                            mask = 2;
                            break;
                        case 3:
                            mask = 105;
                            break;
                        case 4:
                            mask = 13;
                            break;
                        case 5:
                            mask = 5;
                            break;
                        default:
                            mask = 50;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break nextChunk;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue nextChunk;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u000e';
                        position = -1;
                        break;
                }
                key = 62;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }

} // ImageSizePanel

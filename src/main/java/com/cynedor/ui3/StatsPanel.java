package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JPanel;

/**
 * Wizard page that shows two totals and a button that opens the log.
 */
class StatsPanel extends WizardPage implements ActionListener {
    private LocalizedLabel totalField;
    private LocalizedLabel countField;
    private ActionButton actionButton;
    final OptionsDialog owner;
    private static final String[] STRINGS;

    // Decodes the packed text keys once, when the class is loaded.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0007';
        int key = 84;
        boolean secondPart = false;
        int offset = 0;
        while (true) {
            if (data.isEmpty()) break;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                offset++;
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000e';
            key = 68;
            secondPart = true;
            offset = 0;
        }
        STRINGS = decoded;
    }

    /**
     * Construct the page.
     *
     * @param dialog the owning dialog
     */
    public StatsPanel(final OptionsDialog dialog) {

        super(Settings.getInstance().getString(STRINGS[3]), Settings.getInstance().getString(STRINGS[11]));
        owner = dialog;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel(layout);

        int row = 0;
        int column = 0;

        LocalizedLabel totalLabel = new LocalizedLabel(STRINGS[5]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(50, 0, 0, 10);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(totalLabel, c);
        panel.add(totalLabel);
        column++;

        totalField = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(50, 50, 0, 10);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(totalField, c);
        panel.add(totalField);
        row++;
        column = 0;

        LocalizedLabel countLabel = new LocalizedLabel(STRINGS[9]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(10, 0, 0, 10);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(countLabel, c);
        panel.add(countLabel);
        column++;

        countField = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(10, 50, 0, 10);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(countField, c);
        panel.add(countField);
        row++;
        column = 0;


        actionButton = new ActionButton(OptionsDialog.getTypes().getString(STRINGS[6]));
        actionButton.addActionListener(this);
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(50, 0, 0, 0);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(actionButton, c);
        panel.add(actionButton);
        row++;
        column = 0;


        LocalizedLabel spaceLabel = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 0.1;
        c.weighty = .1;
        layout.setConstraints(spaceLabel, c);
        panel.add(spaceLabel);

        add(STRINGS[2], panel);

        OptionsDialog.getTabSet(dialog).getProvider().bind(STRINGS[0], "");
    }


    @Override
    public void onShow() {
        MainFrame[] frames = AppContext.getFrames();
        if (owner.dirty) {
            totalField.setText(NumberFormat.getInstance().format(owner.entryCount));
            countField.setText(NumberFormat.getInstance().format(owner.currentIndex));
            if (frames == null) {
                return;
            }
        }
        setTitle(STRINGS[7]);
        setBody(STRINGS[10]);

        totalField.setText(STRINGS[8]);
        countField.setText(STRINGS[1]);
    }


    @Override
    public String getHelpTopic() {
        return STRINGS[12];
    }

    @Override
    public boolean canFinish() {
        OptionsDialog.getUnits().setDimension(STRINGS[4], OptionsDialog.getDialog(owner).getSize());
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == actionButton)
            LoggingConfig.openLogFile();
    }
}

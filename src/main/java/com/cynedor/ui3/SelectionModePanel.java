package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.Element;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * wizard panel for choosing the selection mode
 */
class SelectionModePanel extends WizardPage implements ActionListener {

    final ImportListDialog owner;
    protected LocalizedRadioButton option1Button;
    protected LocalizedRadioButton option2Button;
    protected LocalizedRadioButton option3Button;
    protected LocalizedRadioButton option4Button;

    /**
     * constructor
     */
    public SelectionModePanel(final ImportListDialog owner) {

        super(Settings.getInstance().getString(strings22[4]), Settings.getInstance().getString(strings22[5]));

        this.owner = owner;

        GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel(layout);
        GridBagConstraints c = new GridBagConstraints();
        ButtonGroup group = new ButtonGroup();
        int row = 0;
        option1Button = new LocalizedRadioButton(ImportListDialog.getFirstOptionTexts().getString(strings22[16]), ImportListDialog.getFirstOptionPrefs().getInt(strings22[10], 1) == 1);
        option1Button.addActionListener(this);
        group.add(option1Button);
        c.anchor = c.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER; /* end row */
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 20, 0, 10);
        c.weightx = 0.1;
        c.weighty = 0.0;
        layout.setConstraints(option1Button, c);
        panel.add(option1Button);
        row++;

        option2Button = new LocalizedRadioButton(ImportListDialog.getSecondOptionTexts().getString(strings22[3]), ImportListDialog.getSecondOptionPrefs().getInt(strings22[7]) == 2);
        option2Button.addActionListener(this);
        group.add(option2Button);
        c.anchor = c.NORTHWEST;

        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER; /* end row */
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 20, 0, 10);
        c.weightx = 0.1;
        c.weighty = 0.0;
        layout.setConstraints(option2Button, c);
        panel.add(option2Button);
        row++;

        option3Button = new LocalizedRadioButton(ImportListDialog.getThirdOptionTexts().getString(strings22[15]), ImportListDialog.getThirdOptionPrefs().getInt(strings22[7]) == 3);
        option3Button.addActionListener(this);
        group.add(option3Button);
        c.anchor = c.NORTHWEST;

        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER; /* end row */
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 20, 0, 10);
        c.weightx = 0.1;
        c.weighty = 0.0;
        layout.setConstraints(option3Button, c);
        panel.add(option3Button);
        row++;

        option4Button = new LocalizedRadioButton(ImportListDialog.getFourthOptionTexts().getString(strings22[11]), ImportListDialog.getFourthOptionPrefs().getInt(strings22[7]) == 4);
        option4Button.addActionListener(this);
        group.add(option4Button);
        c.anchor = c.NORTHWEST;

        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER; /* end row */
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 20, 0, 10);
        c.weightx = 0.1;
        c.weighty = 0.0;
        layout.setConstraints(option4Button, c);
        panel.add(option4Button);
        row++;

        /*
        * eat up any extra vertical space!
        */
        LocalizedLabel filler = new LocalizedLabel();
        c.anchor = c.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER; /* end row */
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 0.1;
        c.weighty = 0.1;
        layout.setConstraints(filler, c);
        panel.add(filler);

        add(strings22[19], panel);
        backEnabled = false;
        nextEnabled = true;
        ImportListDialog.getWizardOnInit(owner).getProvider().bind(strings22[6], strings22[17]);
    }

    /**
     * show this panel
     */
    @Override
    public void onShow() {
        ImportListDialog.getWizardOnShow(owner).getNavigationBar().setFinishEnabled(false);
        // ensure sane values for included components
        option1Button.setEnabled(false);
        option2Button.setEnabled(false);
        option3Button.setEnabled(false);
        option4Button.setEnabled(false);
        nextEnabled = false;
        Object args[] = new Object[1];
        owner.itemCount = AppContext.getCurrent().countRows();
        args[0] = owner.itemCount;
        option1Button.setText(ImportListDialog.getBufferCountTexts().format(strings22[12], args));
        if (owner.itemCount > 0) {
            option1Button.setEnabled(true);
            option4Button.setEnabled(true);
            nextEnabled = true;
        }
        ItemList items = (((AppContext) ImportListDialog.getContextOnShow(owner)).getItemList());
        if (items != null) {
            owner.markedCount = items.getSelectedCount();
            args[0] = owner.markedCount;
            option2Button.setText(ImportListDialog.getItemCountTexts().format(strings22[18], args));
            if (owner.markedCount > 0) {
                option2Button.setEnabled(true);
            }
            owner.listCount = items.getRowCount();
            args[0] = owner.listCount;
            option3Button.setText(ImportListDialog.getReplaceCountTexts().format(strings22[1], args));
            if (owner.listCount > 0) {
                option3Button.setEnabled(true);
            }
        }
    }

    /**
     * examine presence/'validity' of data
     *
     * @param forward true if action is 'forward' (or 'next' in wizard)
     * @return true if operation is allowed
     */
    @Override
    public boolean canMove(boolean forward) {
        Element[] elements = AppContext.getElements();
        if (((Integer) getStore().get2(strings22[9])).intValue() == 4) {
            ImportListDialog.getWizardOnLastOption(owner).getProvider().bind(strings22[2], strings22[0]);
            if (elements == null) {
                return true;
            }
        }
        ImportListDialog.getWizardOnMove(owner).getProvider().bind(strings22[6], strings22[8]);
        return true;
    }

    /**
     * get the help topic file corresponding to the current wizard panel
     *
     * @return the help topic 'id'
     */
    @Override
    public String getHelpTopic() {
        return strings22[13];
    }

    /**
     * listen to changes on attached components
     *
     * @param e the associated event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        nextEnabled = true;
        Object source = e.getSource();
        if (source == option1Button) {
            getStore().put2(strings22[14], Integer.valueOf(1));
        } else if (source == option2Button) {
            getStore().put2(strings22[14], Integer.valueOf(2));
        } else if (source == option3Button) {
            getStore().put2(strings22[14], Integer.valueOf(3));
        } else if (source == option4Button) {
            getStore().put2(strings22[14], Integer.valueOf(4));
        }
    }

    private static final String strings22[];

    /*
     * decode the string table
     */
    static {
        String[] decoded = new String[20];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char partLength = '\u0004';
        int pos = -1;
        outer: while (true) {
            int key = 23;
            pos++;
            if (source.isEmpty()) { strings22 = decoded; break; }
            String part = source.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checking;
                if (charCount <= 1) {
                    checking = 0;
                } else {
                    checking = 1;
                }
                while (true) {
                    if (checking != 0) {
                        if (limit <= index) {
                            String text = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((pos += partLength) < sourceLength) {
                                        partLength = source.charAt(pos);
                                        break;
                                    }
                                    strings22 = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((pos += partLength) < sourceLength) {
                                        partLength = source.charAt(pos);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    partLength = '\u0011';
                                    pos = -1;
                                    break;
                            }
                            key = 79;
                            pos++;
                            part = source.substring(pos, pos + partLength);
                            stage = 0;
                            break;
                        }
                        checking = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char ch = target[at];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 89;
                                break;
                            case 1:
                                mask = 46;
                                break;
                            case 2:
                                mask = 53;
                                break;
                            case 3:
                                mask = 26;
                                break;
                            case 4:
                                mask = 82;
                                break;
                            case 5:
                                mask = 1;
                                break;
                            default:
                                mask = 107;
                                break;
                        }
                        target[at] = (char) (ch ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checking = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        at = currentKey;
                    }
                }
            }
        }
    }
}

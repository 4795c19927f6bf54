package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ItemSelectDialog extends com.cynedor.ui.dialog.FormPanel implements ActionListener, ListSelectionListener {
    private Vector items;
    private com.cynedor.ui2.ToggleListPanel list;
    private com.cynedor.ui2.LocalizedRadioButton firstRadio;
    private com.cynedor.ui2.LocalizedRadioButton secondRadio;

    final AppContext2 owner;

    private static final String[] labels;

    static {
        // Decodes the string table from length-prefixed, XOR-masked chunks in two parts.
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 6;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            key = 120;
            lastPart = true;
        }
        labels = decoded;
    }

    public ItemSelectDialog(AppContext2 appContext2) {
        super(com.cynedor.core.Messages.getInstance().getString(labels[34]), com.cynedor.core.Messages.getInstance().getString(labels[8]));
        this.owner = appContext2;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        String state = AppContext3.getState();
        JPanel jPanel = new JPanel(layout);
        int row = 0;
        String currentState = state;
        int column = 0;
        this.items = new Vector();
        String[] keys = AppContext3.getCurrent().getKeys(false);
        int index = 0;
        while (index < keys.length) {
            String key = keys[index];
            String label = AppContext2.labelSource().getString(labels[28] + key);
            if (com.cynedor.core.DateStringUtil.isEmpty(label)) {
                com.cynedor.core.LogConfig.rootLogger.debug(labels[1] + key);
            }
            addEntry: {
                if (!key.equals(labels[6]) && (!key.equals(labels[23]) || currentState != null)) {
                    String value = AppContext2.valueSource().getString(labels[5] + key);
                    if (value != null) {
                        this.items.addElement(label + "" + key + "" + value + "" + labels[3]);
                        if (currentState == null) {
                            break addEntry;
                        }
                    }
                    this.items.addElement(label + "" + key + "" + "" + "" + labels[7]);
                }
            }
            index++;
            if (currentState != null) {
                break;
            }
        }
        String extraValue = AppContext2.extraValueSource().getString(labels[11]);
        addExtra: {
            if (extraValue != null) {
                this.items.addElement(AppContext2.extraLabelSource().getString(labels[31]) + "" + labels[14] + "" + extraValue + "" + labels[2]);
                if (currentState == null) {
                    break addExtra;
                }
            }
            this.items.addElement(AppContext2.extraFallbackSource().getString(labels[22]) + "" + labels[17] + "" + "" + "" + labels[18]);
        }
        addOptional: {
            if (AppContext3.getCurrent().getKind().equalsIgnoreCase(labels[13])) {
                String optionalValue = AppContext2.optionalValueSource().getString(labels[12]);
                if (optionalValue != null) {
                    this.items.addElement(AppContext2.optionalLabelSource().getString(labels[4]) + "" + labels[30] + "" + optionalValue + "" + labels[2]);
                    if (currentState == null) {
                        break addOptional;
                    }
                }
                this.items.addElement(AppContext2.optionalFallbackSource().getString(labels[19]) + "" + labels[32] + "" + "" + "" + labels[18]);
            }
        }
        Collections.sort(this.items, new ItemComparator(appContext2));
        this.list = new com.cynedor.ui2.ToggleListPanel(null, this.items);
        this.list.addSelectionListener(this);
        constraints.anchor = 18;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = 1;
        constraints.insets = new Insets(10, 10, 0, 0);
        constraints.weightx = 0.1d;
        constraints.weighty = 0.1d;
        layout.setConstraints(this.list, constraints);
        jPanel.add(this.list);
        row++;
        int radioColumn = 0;
        ButtonGroup buttonGroup = new ButtonGroup();
        this.firstRadio = new com.cynedor.ui2.LocalizedRadioButton(labels[15], false);
        this.firstRadio.addActionListener(this);
        buttonGroup.add(this.firstRadio);
        constraints.anchor = 18;
        constraints.gridx = radioColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = 0;
        constraints.insets = new Insets(3, 10, 0, 0);
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        layout.setConstraints(this.firstRadio, constraints);
        jPanel.add(this.firstRadio);
        radioColumn++;
        this.secondRadio = new com.cynedor.ui2.LocalizedRadioButton(labels[26], false);
        this.secondRadio.addActionListener(this);
        buttonGroup.add(this.secondRadio);
        constraints.anchor = 18;
        constraints.gridx = radioColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = 0;
        constraints.insets = new Insets(3, 10, 0, 0);
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        layout.setConstraints(this.secondRadio, constraints);
        jPanel.add(this.secondRadio);
        add(jPanel, labels[9]);
        AppContext2.setupHost(appContext2).getLabels().addLabel(labels[25], labels[27]);
        this.list.selectIndex(0);
    }

    @Override
    public void onActivated() {
        AppContext2.activateHost(this.owner).getController().setEnabled(false);
        String state = AppContext3.getState();
        if (this.list.countMarked() == 0) {
            this.modified = false;
            if (state == null) {
                return;
            }
        }
        this.modified = true;
    }

    @Override
    public boolean confirmClose(boolean force) {
        String state = AppContext3.getState();
        if (((Integer) getSettings().getValue(labels[21])).intValue() == 4) {
            AppContext2.finishHost(this.owner).getLabels().setLabel(labels[10], labels[20]);
            if (state == null) {
                return true;
            }
        }
        AppContext2.nextHost(this.owner).getLabels().setLabel(labels[10], labels[24]);
        return true;
    }

    @Override
    public String getHelpText() {
        return labels[16];
    }

    @Override
    public boolean isCancellable() {
        return this.owner.allowsCancel();
    }

    public Vector getItems() {
        return this.items;
    }

    public void saveItems() {
        String state = AppContext3.getState();
        int size = this.items.size();
        String suffix = labels[29];
        int i = 0;
        while (i < size) {
            String entry = (String) this.items.elementAt(i);
            String rest = entry.substring(entry.indexOf("") + 1);
            int indexOf = rest.indexOf("");
            String key = rest.substring(0, indexOf);
            store: {
                if (rest.endsWith(suffix)) {
                    AppContext2.storeTarget().setString(labels[33] + key, rest.substring(indexOf + 1, rest.length() - 5));
                    if (state == null) {
                        break store;
                    }
                }
                AppContext2.clearTarget().remove(labels[5] + key);
            }
            i++;
            if (state != null) {
                return;
            }
        }
    }

    public void setItem(int index, String value) {
        String entry = (String) this.items.elementAt(index);
        int indexOf = entry.indexOf("");
        String label = entry.substring(0, indexOf);
        String rest = entry.substring(indexOf + 1);
        int indexOf2 = rest.indexOf("");
        String key = rest.substring(0, indexOf2);
        String tail = rest.substring(indexOf2 + 1);
        int indexOf3 = tail.indexOf("");
        tail.substring(0, indexOf3);
        this.items.setElementAt(label + "" + key + "" + value + "" + tail.substring(indexOf3 + 1), index);
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        String state = AppContext3.getState();
        Component component = (Component) actionEvent.getSource();
        if (component == this.firstRadio) {
            setItem(this.list.getSelectedIndex(), "");
            if (state == null) {
                return;
            }
        }
        if (component == this.secondRadio) {
            setItem(this.list.getSelectedIndex(), "");
        }
    }

    @Override // javax.swing.event.ListSelectionListener
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        String state = AppContext3.getState();
        int selectedIndex = this.list.getSelectedIndex();
        if (selectedIndex != -1) {
            if (((String) this.items.elementAt(selectedIndex)).indexOf(labels[0]) != -1) {
                this.firstRadio.setSelected(true);
                if (state != null) {
                    this.secondRadio.setSelected(true);
                }
            } else {
                this.secondRadio.setSelected(true);
            }
            if (state != null) {
                this.firstRadio.setSelected(true);
            }
        }
        else {
            this.firstRadio.setSelected(true);
        }
        if (this.list.countMarked() == 0) {
            this.modified = false;
            if (state != null) {
                this.modified = true;
            }
        } else {
            this.modified = true;
        }
        AppContext2.selectionHost(this.owner).getController().refresh(labels[10]);
    }
}

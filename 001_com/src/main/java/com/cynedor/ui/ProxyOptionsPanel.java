package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

/**
 * Options panel with proxy server settings.
 */
public class ProxyOptionsPanel extends FormPanel implements ItemListener {

    private CheckBox useProxy;
    private TextField host;
    private TextField port;
    private TextField user;
    private TextField password;

    /**
     * Constructor
     */
    public ProxyOptionsPanel() {

        // call super
        super(strings[16], strings[2]);

        // Create the data entry panel
        JPanel entryPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        entryPanel.setLayout(gridbag);

        int gridx=0, gridy=0;

        useProxy = new CheckBox(strings[23], strings[14]);
        useProxy.addItemListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10,10,10,10);
        gridbag.setConstraints(useProxy, c);
        entryPanel.add(useProxy);

        gridy++; gridx = 1;
        LocalizedLabel proxyHostLb = new LocalizedLabel(strings[20],JLabel.CENTER);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10,0,5,0);
        gridbag.setConstraints(proxyHostLb, c);
        entryPanel.add(proxyHostLb);

        gridx++;
        LocalizedLabel proxyPortLb = new LocalizedLabel(strings[7],JLabel.CENTER);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx;c.gridy = gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10,0,5,0);
        gridbag.setConstraints(proxyPortLb, c);
        entryPanel.add(proxyPortLb);

        gridy++; gridx=0;
        LocalizedLabel proxyHostLabel = new LocalizedLabel(strings[8]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10,50,5,0);
        gridbag.setConstraints(proxyHostLabel, c);
        entryPanel.add(proxyHostLabel);

        gridx++;
        host = new TextField(AppContext.getString(strings[3]), 20);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10,5,5,10);
        gridbag.setConstraints(host, c);
        entryPanel.add(host);

        gridx++;
        port = new TextField(AppContext.getString(strings[0]), 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10,10,5,10);
        gridbag.setConstraints(port, c);
        entryPanel.add(port);

        gridx++;
        LocalizedLabel gap16 = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.2;
        c.weighty = 0;
        c.insets = new Insets(0,0,0,0);
        gridbag.setConstraints(gap16, c);
        entryPanel.add(gap16);

        gridy++; gridx = 0;

        LocalizedLabel proxyUserLabel = new LocalizedLabel(strings[9]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10,50,5,0);
        gridbag.setConstraints(proxyUserLabel, c);
        entryPanel.add(proxyUserLabel);

        gridx++;
        user = new TextField(AppContext.getString(strings[15]),20);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10,5,5,10);
        gridbag.setConstraints(user, c);
        entryPanel.add(user);

        gridx++;
        password = new TextField(AppContext.getString(strings[17]),5);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10,10,5,10);
        gridbag.setConstraints(password, c);
        entryPanel.add(password);

        gridy++; gridx = 0;
        LocalizedLabel gap14 = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx ; c.gridy = gridy;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0.1;
        c.insets = new Insets(0,0,0,0);
        gridbag.setConstraints(gap14, c);
        entryPanel.add(gap14);

        // add entry panel to form
        this.add(entryPanel, strings[13]);

        // set disabled defaults
        if (!useProxy.isSelected()) {
            host.setEnabled(false);
            port.setEnabled(false);
            user.setEnabled(false);
            password.setEnabled(false);
        }

    }

    /**
     * @see FormPanel
     */
    @Override
    public String getTitle() {
        return strings[22];
    }

    /**
     * @see FormPanel
     */
    @Override
    public boolean isLoadable() {

        String flag = HelpController2.getFlag();
        // panel not valid, return false
        if ( !validateInput() ) return false;

        messages.setBoolean(strings[19], useProxy.isSelected());
        messages.setString(strings[11], host.getText());
        messages.setString(strings[18], port.getText());
        messages.setString(strings[10], user.getText());
        messages.setString(strings[1], password.getText());
        if (useProxy.isSelected()) {
            System.setProperty(strings[4], messages.getString(strings[3]));
            System.setProperty(strings[24], messages.getString(strings[0]));
            System.setProperty(strings[12], messages.getString(strings[15]));
            System.setProperty(strings[5], messages.getString(strings[17]));
            if (flag == null) return true;
        }

        Properties props = System.getProperties();
        props.remove(strings[21]);
        props.remove(strings[6]);
        props.remove(strings[15]);
        props.remove(strings[17]);

        return true;


    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        Component source = (Component)e.getSource();
        String flag = HelpController2.getFlag();
        if (source == useProxy) {
            if (useProxy.isSelected()) {
                host.setEnabled(true);
                port.setEnabled(true);
                user.setEnabled(true);
                password.setEnabled(true);
                host.requestFocus();
                if (flag == null) return;
            }
            host.setEnabled(false);
            port.setEnabled(false);
            user.setEnabled(false);
            password.setEnabled(false);
        }

    }


    private static final String[] strings;
    static {
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0010';
        int pos = -1;
        outer:
        while (true) {
            int key = 23;
            pos++;
            if (data.isEmpty()) { strings = decoded; break; }
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int len = chars.length;
                int j = 0;
                // strings of length one or less are decoded once without a bounds check
                boolean check = len > 1;
                while (true) {
                    if (check && len <= j) {
                        break;
                    }
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 13;
                            break;
                        case 1:
                            mask = 16;
                            break;
                        case 2:
                            mask = 45;
                            break;
                        case 3:
                            mask = 51;
                            break;
                        case 4:
                            mask = 69;
                            break;
                        case 5:
                            mask = 126;
                            break;
                        default:
                            mask = 81;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                    check = true;
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        partLength = '\u000f';
                        pos = -1;
                        break;
                }
                key = 85;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }

}

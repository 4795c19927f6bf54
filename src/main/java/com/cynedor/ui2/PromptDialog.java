package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.cynedor.help.HelpManager;
import com.cynedor.layout.SideBevelBorder;
import com.cynedor.layout.SidebarPanel;

public class PromptDialog extends BaseDialog implements ActionListener {
    protected boolean confirmed;
    protected String title;
    protected LocalizedLabel messageLabel;
    protected String subtitle;
    protected String message;
    protected SidebarPanel header;
    protected JPanel centerPanel;
    protected GridBagLayout gridLayout;
    protected GridBagConstraints constraints;
    protected int column;
    protected int row;
    protected JPanel buttonPanel;
    protected ActionButton okButton;
    protected ActionButton helpButton;
    protected int extraButtonCount;
    protected int choice;
    protected LocalizedLabel spacer;
    private static final String[] strings;

    public PromptDialog(final MainFrame owner, final String title, final String message, final String subtitle, final boolean modal) {
        super(owner, title, modal);
        this.title = title;
        this.subtitle = subtitle;
        this.message = message;
        this.buildLayout();
    }

    public PromptDialog(final BaseDialog baseDialog, final String title, final String message, final String subtitle, final boolean modal) {
        super(baseDialog, title, modal);
        this.title = title;
        this.subtitle = subtitle;
        this.message = message;
        this.buildLayout();
    }

    private void buildLayout() {
        this.setLayout(new BorderLayout());
        if (this.subtitle != null) {
            this.header = new SidebarPanel(this.subtitle);
            this.add(this.header, PromptDialog.strings[2]);
        }
        this.gridLayout = new GridBagLayout();
        this.constraints = new GridBagConstraints();
        this.row = 0;
        this.column = 0;
        this.centerPanel = new JPanel(this.gridLayout);
        final LocalizedLabel label = new LocalizedLabel(this.title);
        label.setFont(new Font(PromptDialog.strings[5], Font.PLAIN, 24));
        label.setBorder(new SideBevelBorder(SideBevelBorder.SOUTH));
        this.constraints.anchor = GridBagConstraints.NORTH;
        this.constraints.gridx = 0;
        this.constraints.gridy = this.row;
        this.constraints.gridwidth = GridBagConstraints.REMAINDER;
        this.constraints.gridheight = 1;
        this.constraints.fill = GridBagConstraints.HORIZONTAL;
        this.constraints.weightx = 0.2;
        this.constraints.weighty = 0.0;
        this.constraints.insets = new Insets(10, 10, 0, 10);
        this.gridLayout.setConstraints(label, this.constraints);
        this.centerPanel.add(label);
        ++this.row;
        this.messageLabel = new LocalizedLabel(this.message);
        this.constraints.anchor = GridBagConstraints.NORTH;
        this.constraints.gridx = 0;
        this.constraints.gridy = this.row;
        this.constraints.gridwidth = GridBagConstraints.REMAINDER;
        this.constraints.gridheight = 1;
        this.constraints.fill = GridBagConstraints.HORIZONTAL;
        this.constraints.weightx = 0.2;
        this.constraints.weighty = 0.0;
        this.constraints.insets = new Insets(0, 10, 20, 10);
        this.gridLayout.setConstraints(this.messageLabel, this.constraints);
        this.centerPanel.add(this.messageLabel);
        ++this.row;
        final LocalizedLabel label2 = new LocalizedLabel();
        this.constraints.anchor = GridBagConstraints.NORTH;
        this.constraints.gridx = 0;
        this.constraints.gridy = this.row;
        this.constraints.gridwidth = 1;
        this.constraints.gridheight = 1;
        this.constraints.fill = GridBagConstraints.HORIZONTAL;
        this.constraints.weightx = 0.2;
        this.constraints.weighty = 0.0;
        this.constraints.insets = new Insets(0, 0, 0, 0);
        this.gridLayout.setConstraints(label2, this.constraints);
        this.centerPanel.add(label2);
        final LocalizedLabel label3 = new LocalizedLabel();
        this.constraints.anchor = GridBagConstraints.NORTH;
        this.constraints.gridx = 2;
        this.constraints.gridy = this.row;
        this.constraints.gridwidth = 1;
        this.constraints.gridheight = 1;
        this.constraints.fill = GridBagConstraints.HORIZONTAL;
        this.constraints.weightx = 0.2;
        this.constraints.weighty = 0.0;
        this.constraints.insets = new Insets(0, 0, 0, 0);
        this.gridLayout.setConstraints(label3, this.constraints);
        this.centerPanel.add(label3);
        this.spacer = new LocalizedLabel();
        this.constraints.anchor = GridBagConstraints.NORTH;
        this.constraints.gridx = this.column;
        this.constraints.gridy = this.row + 1;
        this.constraints.gridwidth = 1;
        this.constraints.gridheight = 1;
        this.constraints.fill = GridBagConstraints.VERTICAL;
        this.constraints.weightx = 0.0;
        this.constraints.weighty = 0.1;
        this.constraints.insets = new Insets(0, 0, 0, 0);
        this.gridLayout.setConstraints(this.spacer, this.constraints);
        this.centerPanel.add(this.spacer);
        this.add(this.centerPanel, PromptDialog.strings[1]);
        this.buttonPanel = new JPanel();
        this.buttonPanel.setBorder(new SideBevelBorder(SideBevelBorder.NORTH));
        (this.okButton = new ActionButton(PromptDialog.strings[6])).addActionListener(this);
        this.buttonPanel.add(this.okButton);
        (this.helpButton = new ActionButton(PromptDialog.strings[8])).addActionListener(this);
        this.buttonPanel.add(this.helpButton);
        this.add(this.buttonPanel, PromptDialog.strings[4]);
        this.getRootPane().registerKeyboardAction(new ProxyClickListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        this.confirmed = false;
        this.choice = -1;
        this.extraButtonCount = 0;
    }

    public ActionButton addButton(final String label) {
        this.centerPanel.remove(this.spacer);
        ++this.row;
        this.column = 1;
        final ActionButton actionButton = new ActionButton(label);
        actionButton.setActionCommand(PromptDialog.strings[0] + this.extraButtonCount);
        actionButton.addActionListener(this);
        ++this.row;
        this.column = 1;
        this.constraints.anchor = GridBagConstraints.NORTH;
        this.constraints.gridx = this.column;
        this.constraints.gridy = this.row;
        this.constraints.gridwidth = 1;
        this.constraints.gridheight = 1;
        this.constraints.fill = GridBagConstraints.HORIZONTAL;
        this.constraints.weightx = 0.1;
        this.constraints.weighty = 0.0;
        this.constraints.insets = new Insets(0, 10, 10, 10);
        this.gridLayout.setConstraints(actionButton, this.constraints);
        this.centerPanel.add(actionButton);
        this.constraints.anchor = GridBagConstraints.NORTH;
        this.constraints.gridx = this.column;
        this.constraints.gridy = this.row + 1;
        this.constraints.gridwidth = 1;
        this.constraints.gridheight = 1;
        this.constraints.fill = GridBagConstraints.VERTICAL;
        this.constraints.weightx = 0.0;
        this.constraints.weighty = 0.1;
        this.constraints.insets = new Insets(0, 0, 0, 0);
        this.gridLayout.setConstraints(this.spacer, this.constraints);
        this.centerPanel.add(this.spacer);
        ++this.extraButtonCount;
        return actionButton;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public int getChoice() {
        return this.choice;
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final String language = BaseDialog.getLanguage();
        final Component component = (Component)actionEvent.getSource();
        if (component == this.okButton) {
            this.dispose();
            this.confirmed = true;
            if (language == null) {
                return;
            }
        }
        if (component == this.helpButton) {
            HelpManager.showWindow(this, PromptDialog.strings[3]);
            if (language == null) {
                return;
            }
        }
        final String actionCommand = actionEvent.getActionCommand();
        if (actionCommand.startsWith(PromptDialog.strings[7])) {
            try {
                this.choice = Integer.parseInt(actionCommand.substring(7));
            }
            catch (NumberFormatException ex) {}
            this.dispose();
        }
    }

    // Decodes the XOR-masked strings; each packed string holds length-prefixed chunks.
    static {
        final String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        int key = 77;
        boolean lastPart = false;
        while (true) {
            ++offset;
            if (packed.isEmpty()) break;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 118;
                        break;
                    }
                    case 1: {
                        mask = 36;
                        break;
                    }
                    case 2: {
                        mask = 118;
                        break;
                    }
                    case 3: {
                        mask = 119;
                        break;
                    }
                    case 4: {
                        mask = 115;
                        break;
                    }
                    case 5: {
                        mask = 93;
                        break;
                    }
                    default: {
                        mask = 80;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second packed string is read the same way with another key
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 59;
        }
        strings = decoded;
    }
}

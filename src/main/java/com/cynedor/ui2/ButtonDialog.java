package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ButtonDialog extends BaseDialog
{
    protected JPanel rootPanel;
    protected JPanel buttonPanel;
    protected JPanel extraPanel;
    protected ActionButton okButton;
    protected ActionButton cancelButton;
    protected ActionButton applyButton;
    protected ActionButton closeButton;
    private Vector customButtons;
    protected boolean applyVisible;
    protected boolean accepted;
    protected ActionListener escapeListener;
    private static final String[] strings;

    public ButtonDialog(final MainFrame mainFrame, final boolean modal)
    {
        super(mainFrame, modal);
        this.buildButtons();
    }

    public ButtonDialog(final BaseDialog baseDialog, final boolean modal)
    {
        super(baseDialog, modal);
        this.buildButtons();
    }

    public ButtonDialog(final MainFrame mainFrame, final String title, final boolean modal)
    {
        super(mainFrame, title, modal);
        this.buildButtons();
    }

    public ButtonDialog(final BaseDialog baseDialog, final String title, final boolean modal)
    {
        super(baseDialog, title, modal);
        this.buildButtons();
    }

    private void buildButtons()
    {
        this.rootPanel = new JPanel(new BorderLayout());
        this.buttonPanel = new JPanel();
        this.extraPanel = new JPanel();
        this.okButton = new ActionButton(ButtonDialog.strings[6]);
        this.getRootPane().setDefaultButton(this.okButton);
        this.buttonPanel.add(this.okButton);
        this.cancelButton = new ActionButton(ButtonDialog.strings[2]);
        this.buttonPanel.add(this.cancelButton);
        this.applyButton = new ActionButton(ButtonDialog.strings[4]);
        this.closeButton = new ActionButton(ButtonDialog.strings[5]);
        this.extraPanel.add(this.closeButton);
        this.rootPanel.add(ButtonDialog.strings[1], this.buttonPanel);
        this.rootPanel.add(ButtonDialog.strings[0], this.extraPanel);
        this.getContentPane().add(this.rootPanel, ButtonDialog.strings[3]);
        this.applyVisible = false;
        this.accepted = false;
        this.escapeListener = new ResetActionListener(this);
        this.getRootPane().registerKeyboardAction(this.escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public void showButtons()
    {
        this.buttonPanel.removeAll();
        final String language = BaseDialog.getLanguage();
        this.buttonPanel.add(this.okButton);
        if (this.customButtons != null)
        {
            for (int i = 0; i < this.customButtons.size(); ++i)
            {
                this.buttonPanel.add((ActionButton)this.customButtons.elementAt(i));
                if (language != null)
                {
                    break;
                }
            }
        }
        this.buttonPanel.add(this.cancelButton);
        this.buttonPanel.add(this.applyButton);
        this.buttonPanel.add(this.closeButton);
        this.applyVisible = true;
    }

    public ActionButton addButton(final String key)
    {
        final String language = BaseDialog.getLanguage();
        final ActionButton actionButton = new ActionButton(resources.getString(key));
        if (this.customButtons == null)
        {
            this.customButtons = new Vector();
        }
        this.customButtons.addElement(actionButton);
        this.buttonPanel.removeAll();
        this.buttonPanel.add(this.okButton);
        for (int i = 0; i < this.customButtons.size(); ++i)
        {
            this.buttonPanel.add((ActionButton)this.customButtons.elementAt(i));
            if (language != null)
            {
                break;
            }
        }
        this.buttonPanel.add(this.cancelButton);
        if (this.applyVisible)
        {
            this.buttonPanel.add(this.applyButton);
        }
        this.buttonPanel.add(this.closeButton);
        return actionButton;
    }

    public boolean isAccepted()
    {
        return this.accepted;
    }

    public boolean isCancelled()
    {
        return !this.accepted;
    }

    // Decodes the XOR-masked strings; each packed string holds length-prefixed chunks.
    static {
        final String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 31;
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
                        mask = 105;
                        break;
                    }
                    case 1: {
                        mask = 70;
                        break;
                    }
                    case 2: {
                        mask = 29;
                        break;
                    }
                    case 3: {
                        mask = 9;
                        break;
                    }
                    case 4: {
                        mask = 115;
                        break;
                    }
                    case 5: {
                        mask = 81;
                        break;
                    }
                    default: {
                        mask = 30;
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
            chunkLength = '\u000b';
            offset = -1;
            key = 52;
        }
        strings = decoded;
    }
}

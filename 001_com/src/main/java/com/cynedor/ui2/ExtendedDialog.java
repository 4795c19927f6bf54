package com.cynedor.ui2;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ExtendedDialog extends BaseDialog {

    protected javax.swing.JPanel buttonPanel;
    protected ActionButton defaultButton;
    protected ActionButton primaryButton;
    protected ActionButton tertiaryButton;
    protected ActionButton closeButton;

    private Vector extraButtons;

    protected boolean extraShown;

    protected boolean dismissed;
    
    protected ActionListener escapeListener;
	private static final String[] labels;

    static {
        // Decodes the button labels from two packed sources of length-prefixed chunks.
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 15;
        boolean secondSource = false;
        while (true) {
            position++;
            if (source.isEmpty()) break;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 110;
            secondSource = true;
        }
        labels = decoded;
    }

    public ExtendedDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public ExtendedDialog(BaseDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public ExtendedDialog(MainFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        initComponents();
    }

    public ExtendedDialog(BaseDialog parent, String title, boolean modal) {
        super(parent, title, modal);
        initComponents();
    }

    private void initComponents() {
        buttonPanel = new javax.swing.JPanel();
        
        defaultButton = new ActionButton(labels[3]);
        getRootPane().setDefaultButton(defaultButton);
        buttonPanel.add(defaultButton);
        primaryButton = new ActionButton(labels[4]);
        buttonPanel.add(primaryButton);
        tertiaryButton = new ActionButton(labels[2]);
        
        closeButton = new ActionButton(labels[0]);
        buttonPanel.add(closeButton);
        getContentPane().add(buttonPanel, labels[1]);
        extraShown = false;
        dismissed = false;

    	escapeListener = new ResetActionListener(this);
        getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    	
    }

    public void showExtraButtons() {
        buttonPanel.removeAll();
        final String[] strings = MainFrame.getStrings();
        buttonPanel.add(defaultButton);
        if (extraButtons != null) {
            for (int i = 0; i < extraButtons.size(); i++)  {
                buttonPanel.add((ActionButton) extraButtons.elementAt(i));
                if (strings == null) {
                    break;
                }
            }
        }
        buttonPanel.add(primaryButton);
        buttonPanel.add(tertiaryButton);
        buttonPanel.add(closeButton);
        extraShown = true;
    }

    public ActionButton addButton(String nextButtonText) {
        ActionButton nextButton = new ActionButton(translator.translate(nextButtonText));
        final String[] strings = MainFrame.getStrings();
        if (extraButtons == null) {
            extraButtons = new Vector<ActionButton>();
        }
        extraButtons.addElement(nextButton);
        buttonPanel.removeAll();
        buttonPanel.add(defaultButton);
        int i = 0;
        for (; i < extraButtons.size(); i++)  {
            buttonPanel.add((ActionButton) extraButtons.elementAt(i));
            if (strings == null) {
                break;
            }
        }
        buttonPanel.add(primaryButton);
        if (extraShown) {
            buttonPanel.add(tertiaryButton);
        }
        buttonPanel.add(closeButton);
        return nextButton;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isOpen() {
        return !dismissed;
    }

}

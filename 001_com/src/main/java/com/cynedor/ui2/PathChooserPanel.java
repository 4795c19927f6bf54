/*
 * Builds a titled panel with a check box that switches a path entry row on or off. The row has a
 * text field, a browse button that opens a FileChooserDialog2 to fill the field, and a confirm
 * button that hands the path to an AudioPlayer. The panel listens to its own components: the check
 * box drives the enabled state of the row, and edits to the text enable confirm only when the
 * field is not blank. Callers read the result through isToggled and getPath, and restore it
 * through setState. Labels, the border title and the layout constraints all come from the strings2
 * table, which the static initializer fills.
 */
package com.cynedor.ui2;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.audio.AudioPlayer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PathChooserPanel extends JPanel implements ActionListener, DocumentListener, ItemListener {
    private TitledBorder border;

    private CheckBox enableToggle;
    private TextField pathField;
    private LocalizedButton confirmButton;
    private LocalizedButton browseButton;

    /**
     * Stays null when the audio classes cannot be loaded; confirm then does nothing.
     */
    private AudioPlayer helper = null;

    public PathChooserPanel() {
        // strings and strings2 are set in the static initializer, so they are ready before any
        // instance is built.
        border = new TitledBorder(strings.getString(strings2[0]));
        setBorder(border);

        buildLayout();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());

        enableToggle = new CheckBox(strings2[3], false);
        enableToggle.addItemListener(this);
        // The second argument is a BorderLayout constraint taken from the table, so the position
        // depends on that entry.
        add(enableToggle, strings2[4]);

        JPanel pathPanel = new JPanel(new FlowLayout());
        pathField = new TextField(30);
        pathField.getDocument().addDocumentListener(this);
        pathPanel.add(pathField);

        browseButton = new LocalizedButton(strings2[6]);
        browseButton.addActionListener(this);
        pathPanel.add(browseButton);

        confirmButton = new LocalizedButton(strings2[5]);
        // Starts disabled because the field is empty; the document listener enables it once text
        // is typed.
        confirmButton.setEnabled(false);
        confirmButton.addActionListener(this);
        pathPanel.add(confirmButton);

        add(pathPanel, strings2[2]);

        // NoClassDefFoundError is caught so that the panel still builds when AudioPlayer or its
        // dependencies are absent at runtime; only playback is lost.
        try {
            helper = new AudioPlayer();
        } catch (NoClassDefFoundError e) {
            helper = null;
        }
    }

    public boolean isToggled() {
        return enableToggle.isSelected();
    }

    public String getPath() {
        return pathField.getText();
    }

    /**
     * setText fires the document listener, which may enable confirm. The enable block below runs
     * afterwards, so the check box state decides in the end.
     */
    public void setState(boolean enabled, String path) {
        enableToggle.setSelected(enabled);
        pathField.setText(path);

        if (enableToggle.isSelected()) {
            pathField.setEnabled(true);
            browseButton.setEnabled(true);
            confirmButton.setEnabled(true);
        } else {
            pathField.setEnabled(false);
            browseButton.setEnabled(false);
            confirmButton.setEnabled(false);
        }
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == browseButton) {
            String s = pathField.getText();
            // A non-blank entry that is not an existing directory, such as a file path, is
            // replaced by its parent so that the chooser opens in that folder. A blank entry is
            // passed on unchanged.
            if (!DateStringUtil.isBlank(s)) {
                File file = new File(s);
                if (!file.isDirectory()) {
                    s = file.getParent();
                }
            }

            FileChooserDialog2 dialog = new FileChooserDialog2(null,
                    strings.getString(strings2[1]), s);
            dialog.setDialogType(1);
            dialog.display();
            s = dialog.getSelectedFilePath();
            // A null selection leaves the field as it was.
            if (s == null)
                return;
            pathField.setText(s);
        }

        if (source == confirmButton) {
            String s = pathField.getText();
            // Playback needs both a non-blank path and a loaded player.
            if (!DateStringUtil.isBlank(s) && helper != null) {
                helper.playFile(s);
            }
        }
    }

    /**
     * All three document callbacks route here, so any text change rechecks whether the field is
     * blank.
     */
    public void changedUpdate(DocumentEvent event) {
        if (DateStringUtil.isBlank(pathField.getText()))
            confirmButton.setEnabled(false);
        else
            confirmButton.setEnabled(true);
    }

    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void itemStateChanged(ItemEvent event) {
        // The cast assumes that only Components are registered, which holds here because only
        // enableToggle adds this listener.
        Component source = (Component) event.getSource();

        if (source == enableToggle) {
            if (enableToggle.isSelected()) {
                pathField.setEnabled(true);
                browseButton.setEnabled(true);
                confirmButton.setEnabled(true);
            } else {
                pathField.setEnabled(false);
                browseButton.setEnabled(false);
                confirmButton.setEnabled(false);
            }
        }
    }

    protected static Messages strings;

    private static final String[] strings2;

    // decode the packed string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 16;
        int position = -1;
        int key = 72;
        boolean secondPart = false;
        while (true) {
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                // Each character is XORed with the key combined with a mask chosen by its position
                // modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 11;
            position = -1;
            key = 116;
        }
        strings2 = decoded;
        // Assigned after the table, during the same class initialization.
        strings = Messages.getInstance();
    }
}

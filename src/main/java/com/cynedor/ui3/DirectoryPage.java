/*
 * Wizard page that collects a directory path and an option index. The user types a path or picks
 * one with a directory chooser kept on the owning dialog, and every text edit re-evaluates whether
 * Next is enabled. Moving forward checks the path and only then writes both values to the page
 * store. The constructor builds the controls and binds a help key through the owner's tab pane,
 * and onShow turns off Back and Finish. Labels, resource keys and store keys all come from the
 * texts table, which the static initializer fills before any instance code reads it.
 */
package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Wizard page for choosing a writable directory.
 */
class DirectoryPage extends WizardPage implements ActionListener, DocumentListener {
    // decodes the string table once when the class loads
    static {
        // Nineteen slots; the static final texts field is assigned from this array at the end of
        // the block, so every later texts[n] lookup indexes into it.
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 17;
        int position = -1;
        int key = 58;
        boolean lastPart = false;
        // Each pass decodes chunkLength characters starting at position into the next slot;
        // position starts at -1 because it is incremented at the top, and that increment also
        // steps over the length character that follows each chunk.
        while (true) {
            position++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character index, so index 7 uses the
                // same mask as index 0.
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                // Each character is XORed with key ^ mask; because XOR undoes itself, applying the
                // same pair again restores the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // The character right after a chunk gives the next chunk's length; when no data
            // remains, the loop switches to the second segment or stops.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second segment restarts with a fresh chunk length, position and key, and
            // lastPart makes the next time the data runs out end the loop, so at most two segments
            // are read.
            data = "";
            dataLength = data.length();
            chunkLength = 17;
            position = -1;
            key = 85;
            lastPart = true;
        }
        texts = decoded;
    }
    private static final String[] texts;
    final PreferencesDialog owner;
    protected TextField pathField;
    protected ActionButton browseButton;
    protected ChangeTrackingComboBox optionBox;
    public DirectoryPage(PreferencesDialog owner) {
        // Title and description are looked up in Settings through keys from the texts table.
        super(Settings.getInstance().getString(texts[ 14 ]), Settings.getInstance().getString(texts[ 5 ]));
        this.owner = owner;
        LocalizedLabel label;
        // Three-row grid: path label, field and browse button in row 0, option label and combo in
        // row 1, and an empty filler label in row 2.
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel(grid);
        label = new LocalizedLabel(texts[ 16 ] );
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets( 15, 10, 0, 10 );
        c.weightx = 0;
        c.weighty = 0;
        grid.setConstraints( label, c );
        panel.add( label );
        pathField = new TextField(20);
        // Listening on the document sends every edit through changedUpdate, which keeps
        // nextEnabled in step with the text.
        pathField.getDocument().addDocumentListener(this);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets( 15, 10, 0, 0 );
        c.weightx = 0.1;
        c.weighty = 0;
        grid.setConstraints( pathField, c );
        panel.add( pathField );
        browseButton = new ActionButton(PreferencesDialog.getBundle1().getString(texts[ 8 ]));
        browseButton.addActionListener(this);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 2;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets( 15, 5, 0, 10 );
        c.weightx = 0;
        c.weighty = 0;
        grid.setConstraints( browseButton, c );
        panel.add( browseButton );
        label = new LocalizedLabel(texts[ 4 ]);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets( 5, 10, 0, 10 );
        c.weightx = 0;
        c.weighty = 0;
        grid.setConstraints( label, c );
        panel.add( label );
        // Combo entries come from a resource bundle, and canMove stores their selected index.
        optionBox = new ChangeTrackingComboBox(PreferencesDialog.getBundle2().getItems(texts[ 9 ]));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets( 5, 10, 0, 0 );
        c.weightx = 0;
        c.weighty = 0;
        grid.setConstraints( optionBox, c );
        panel.add( optionBox );
        label = new LocalizedLabel();
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        // The filler takes the remaining height with weighty 0.1, so it soaks up extra vertical
        // space and keeps rows 0 and 1 pinned to the top.
        c.gridheight = GridBagConstraints.REMAINDER;
        c.insets = new Insets( 0, 0, 0, 0 );
        c.weightx = 0.0;
        c.weighty = 0.1;
        grid.setConstraints( label, c );
        panel.add( label );
        // The grid panel is wrapped in a BorderLayout panel before it is added to the page.
        JPanel glue = new JPanel(new BorderLayout());
        glue.add(panel, texts[ 7 ]);
        add(glue, texts[ 10 ]);
        PreferencesDialog.getTabPane1(owner).getProvider().bind(texts[ 13 ], texts[ 3 ]);
    }
    
    @Override
    public void onShow() {
        backEnabled = false;
        PreferencesDialog.getTabPane2(owner).getNavigationBar().setFinishEnabled(false);
    }
    
    @Override
    public String getHelpTopic() {
        return texts[ 18 ];
    }
    
    @Override
    public boolean canMove(boolean direction) {
        // A false direction skips all checks and always allows the move; only a true direction
        // validates and stores the values.
        if (!direction) {
            return true;
        }
        final String directory = pathField.getText();
        final File file = new File(directory);
        // A path that names a regular file, does not exist, or is blank shows the first error pair
        // and puts focus back on the field.
        if (!file.isDirectory() || !file.exists() || TextUtils.isBlank(directory) ) {
            Dialogs.showError(PreferencesDialog.getSelfView(owner),null,
            		PreferencesDialog.getBundle3().getString(texts[ 12 ]),
            		PreferencesDialog.getBundle4().getString(texts[ 0 ]));
            pathField.requestFocus();
            return false;
        }
        // Writability is checked only after the path is known to be an existing directory.
        if (!file.canWrite()) {
            Dialogs.showError(PreferencesDialog.getSelfView(owner),null,
            		PreferencesDialog.getBundle5().getString(texts[ 11 ]),
            		PreferencesDialog.getBundle6().getString(texts[ 17 ]));
            pathField.requestFocus();
            return false;
        } else {
            // Values are written only on success: the path text and the combo index, boxed as an
            // Integer.
            getStore().put2(texts[ 2 ], pathField.getText());
            getStore().put2(texts[ 6 ], Integer.valueOf(optionBox.getSelectedIndex()));
            return true;
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
		final Object[] flags = AppContext.getFrames();
        Object source = e.getSource();
        // Only the browse button is handled; other sources are ignored.
        if (source == browseButton) {
            // The chooser is created once and kept on the owner, so later clicks reuse it with the
            // same configuration.
            if (owner.directoryChooser == null) {
                owner.directoryChooser = new FileChooser(PreferencesDialog.getSelfView(owner),
                		PreferencesDialog.getBundle7().getString(texts[ 15 ]), null);
                owner.directoryChooser.setDialogType(javax.swing.JFileChooser.CUSTOM_DIALOG);
                owner.directoryChooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
                owner.directoryChooser.setCheckSelection(false);
            }
            // The current text is preselected so the chooser opens at the typed path.
            String directory = pathField.getText();
            if (TextUtils.isBlank(directory)) {
                owner.directoryChooser.setDirectory("");
                if (flags != null) {
                    owner.directoryChooser.setSelectedFile(new File(directory));
                }
            } else {
                owner.directoryChooser.setSelectedFile(new File(directory));
            }
            owner.directoryChooser.show();
            directory = owner.directoryChooser.getSelectedPath();
            // A null selection disables Next and leaves the field as it was.
            if (directory == null) {
                nextEnabled = false;
                return;
            }
            nextEnabled = true;
            // Setting the text fires the document listener, which updates nextEnabled and the
            // buttons; the buttons are then refreshed again.
            pathField.setText(directory);
            PreferencesDialog.getTabPane3(owner).getNavigationBar().updateButtons(texts[ 1 ]);
        }
    }
    
    @Override
    public void changedUpdate(DocumentEvent e) {
		final Object[] flags = AppContext.getFrames();
        Document document = e.getDocument();
        // Filters events to the path field's document.
        if (document == pathField.getDocument()) {
            // Empty text disables Next unless getFrames returned a non-null array; any non-empty
            // text enables it, and the real check waits for canMove.
            if (pathField.getText().equals("")) {
                nextEnabled = false;
                if (flags != null) {
                    nextEnabled = true;
                }
            } else {
                nextEnabled = true;
            }
            PreferencesDialog.getTabPane4(owner).getNavigationBar().updateButtons(texts[ 1 ]);
        }
    }
    
    @Override
    public void insertUpdate(DocumentEvent e) {
        // Insert events get the same handling as other changes.
        changedUpdate(e);
    }
    
    @Override
    public void removeUpdate(DocumentEvent e) {
        // Remove events get the same handling, so deleting the last character runs the empty-text
        // branch.
        changedUpdate(e);
    }
}

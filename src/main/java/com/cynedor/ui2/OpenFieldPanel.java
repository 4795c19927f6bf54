package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.cynedor.util.DesktopOpener;
import com.cynedor.util.TextUtils;
import com.cynedor.util.Settings;

/**
 * Panel with a text field and button to open the URL displayed in the field.
 */
public class OpenFieldPanel extends JPanel implements ActionListener, DocumentListener {
    //-------------------------------------------------------------------------
// Constants
//-------------------------------------------------------------------------

    private static final String[] labels;

    //-------------------------------------------------------------------------
// Shared resources
//-------------------------------------------------------------------------
    static {
        String[] values = new String[4];
        int index = 0;
        // two packed strings, each with its own first segment length and key
        int part = 0;
        String salt = "";
        int saltLength = salt.length();
        int splitSize = 14;
        int key = 44;
        int saltIndex = -1;

        while (true)
        {
            saltIndex++;
            if (salt.isEmpty()) break;
            String currentValue = salt.substring(saltIndex, saltIndex + splitSize);

            char[] letters = currentValue.toCharArray();
            int keyLength = letters.length;

            for (int index2 = 0; index2 < keyLength; index2++) {
                int mask;
                switch (index2 % 7) {
                    case 0: mask = 55; break;
                    case 1: mask = 99; break;
                    case 2: mask = 39; break;
                    case 3: mask = 7; break;
                    case 4: mask = 100; break;
                    case 5: mask = 93; break;
                    default: mask = 24; break;
                }
                letters[index2] = (char)(letters[index2] ^ (key ^ mask));
            }

            values[index++] = new String(letters).intern();

            saltIndex += splitSize;
            if (saltIndex < saltLength) {
                splitSize = (int)salt.charAt(saltIndex);
            } else if (part == 0) {
                // continue with the second packed string
                part = 1;
                salt = "";
                saltLength = salt.length();
                splitSize = 17;
                key = 47;
                saltIndex = -1;
            } else {
                break;
            }
        }

        labels = values;
        resources = Settings.getInstance();
    }

    protected static Settings resources;           // resources for localizing strings

    //-------------------------------------------------------------------------
// Attributes
//-------------------------------------------------------------------------

    /**
     * Text field. Content is set to the URL to be opened.
     */
    private TextField textField;

    /**
     * Button to open the URL.
     */
    private ActionButton button;

    //-------------------------------------------------------------------------
// Methods
//-------------------------------------------------------------------------

    /**
     * Empty constructor
     */
    public OpenFieldPanel() {
        super();
        initialize();
    }

    /**
     * Constructor
     *
     * @param columns number of columns in the text field
     */
    public OpenFieldPanel(final int columns, final int maxLength) {
        super();
        initialize();

        // set parameters specific to the caller
        textField.setColumns(columns);
        textField.setMaxLength(maxLength);
    }

    /**
     * Do initialization.
     */
    private void initialize() {

        GridBagLayout mainPanelLayout = new GridBagLayout();
        GridBagConstraints mainPanelConstraints = new GridBagConstraints();
        setLayout(mainPanelLayout);

        // open button
        mainPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
        mainPanelConstraints.gridx = 0;
        mainPanelConstraints.gridy = 0;
        mainPanelConstraints.gridwidth = 1;
        mainPanelConstraints.gridheight = 1;
        mainPanelConstraints.fill = GridBagConstraints.VERTICAL;
        mainPanelConstraints.weightx = 0.0;
        mainPanelConstraints.weighty = 0.0;
        mainPanelConstraints.insets = new Insets(0, 0, 0, 2);

        button = new ActionButton();

        button.setIcon(resources.getIcon(labels[3]));
        button.setDisabledIcon(resources.getIcon(labels[0]));

        button.setIconTextGap(0);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setDefaultCapable(false);
        button.setEnabled(false);
        button.addActionListener(this);
        mainPanelLayout.setConstraints(button, mainPanelConstraints);
        add(button);

        // text field
        mainPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
        mainPanelConstraints.gridx = 1;
        mainPanelConstraints.gridy = 0;
        mainPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
        mainPanelConstraints.gridheight = 1;
        mainPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanelConstraints.weightx = 0.1;
        mainPanelConstraints.weighty = 0.0;
        mainPanelConstraints.insets = new Insets(0, 0, 0, 0);
        textField = new TextField(30);
        textField.getDocument().addDocumentListener(this);
        mainPanelLayout.setConstraints(textField, mainPanelConstraints);
        add(textField);

    }

    /**
     * Get the text stored in the field.
     *
     * @return the text.
     */
    public String getFieldText() {
        return textField.getText();
    }

    /**
     * Assign the specified text to the field.
     *
     * @param text the text
     */
    public void setFieldText(String text) {
        textField.setText(text);
    }

    /**
     * Set the editable state of the component.
     *
     * @param active true if editable
     */
    public void setFieldEditable(boolean active) {
        textField.setEditable(active);
    }

    /**
     * Set the font.
     *
     * @param font font
     */
    public void setFont(Font font) {
        if (textField != null) {
            textField.setFont(font);
        }
    }

    /**
     * @return true if the text of the field is valid.
     */
    public boolean hasValidText() {
        return textField.isModified();
    }

    /**
     * Set the field to active
     *
     * @param active true if active
     */
    public void setFieldActive(boolean active) {
        textField.setModified(active);
    }

    /**
     * Set the tool tip for the component.
     *
     * @param text text the text
     */
    public void setToolTipText(String text) {
        textField.setToolTipText(text);
    }

    /**
     * Set the background for the edit field.
     *
     * @param c color
     */
    public void setBackground(Color c) {
        super.setBackground(c);
        if (textField != null) {
            textField.setBackground(c);
        }
    }

    /**
     * Handle action events. If the button selected is the open button and the text in the text field is
     * non-blank, attempt to open the URL. If it cannot be opened, show an error message indicating so.
     *
     * @param event eventInfo
     */
    public void actionPerformed(final ActionEvent event) {
        if (event.getSource() == button) {
            String urlText = textField.getText();

            // if the text is blank, just return w/o message
            if (!TextUtils.isBlank(urlText)) {

                // strip off additional text after the first space
                int position = urlText.indexOf(" ");
                if (position != -1)
                    urlText = urlText.substring(0, position);

                // open the URL
                try {
                    DesktopOpener.openPath(urlText);
                } catch (IOException e) {
                    Dialogs.showError(this, null, resources.getString(labels[1]), resources.getString(labels[2]));
                }
            }
        }
    }

    /**
     * Respond to field changes. If non-blank, enable the button. If the text is blank, disable the button.
     *
     * @param e document event
     */
    public void changedUpdate(DocumentEvent e) {
        String[] flags = MainFrame.getStrings();
        if (TextUtils.isBlank(textField.getText())) {
            button.setEnabled(false);
            if (flags != null)
                return;
        }
        button.setEnabled(true);
    }

    /**
     * Same as changed update.
     *
     * @param e document event
     */
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * Same as changed update.
     *
     * @param e document event
     */
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }
}

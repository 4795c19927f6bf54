package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

/**
 * A panel for selecting a Font.
 */
public class FontChooser extends JPanel implements ItemListener {
	protected static Settings messages;
	
    /** the list of font families (names) available on this system */
    private String [] fontFamilies;
    /** a panel to hold controls at the top */
    private JPanel controlsPanel;
    /** the titled border for this panel */
    private TitledBorder border;
    /** combobox for font family names */
    private ChangeTrackingComboBox familyCombo;
    /** combobox for font styles (plain, bold, italic, etc.) */
    private ChangeTrackingComboBox styleCombo;
    /** combobox for font sizes */
    private ChangeTrackingComboBox sizeCombo;

    /** a label used for previewing the font */
    private LocalizedLabel previewLabel;
    /**
     * Create the panel with the given title text.
     * @param title the title for this panel
     */
    public FontChooser(String title) {
        super();
        border = new TitledBorder(messages.localize(title));
        this.setBorder(border);
        initComponents();
    }

    /** Initialize components */
    private void initComponents() {
        this.setLayout(new BorderLayout());

        // store font families in an array
        fontFamilies = null;
        try {
            fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getAvailableFontFamilyNames();
        } catch (Exception ex) {
            ex.printStackTrace();
            fontFamilies = new String[0];
        }
        familyCombo = new ChangeTrackingComboBox(fontFamilies);
        familyCombo.addItemListener(this);

        // add style choices
        styleCombo = new ChangeTrackingComboBox(messages.getStringArray(labels[5]));
        styleCombo.addItemListener(this);

        // add choices for font sizes
        sizeCombo = new ChangeTrackingComboBox(messages.getStringArray(labels[4]));
        sizeCombo.setEditable(true);
        sizeCombo.addItemListener(this);

        // lay out combo menus in their own panel at the top of this panel
        controlsPanel = new JPanel();
        controlsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
        controlsPanel.add(familyCombo);
        controlsPanel.add(styleCombo);
        controlsPanel.add(sizeCombo);
        this.add(controlsPanel, labels[3]);
        previewLabel = new LocalizedLabel(labels[2]);
        previewLabel.setBackground(this.getBackground());
        this.add(previewLabel, labels[0]);
        updatePreview();
    }

    /**
     * Get the selected font (a new one will be created for each call).
     * @return the selected font
     */
    public Font getSelectedFont() {
        String family = (String) familyCombo.getSelectedItem();
        int style = styleCombo.getSelectedIndex();
        int size = 11;
        try {
            size = Integer.parseInt(sizeCombo.getSelectedItem().toString());
        } catch (Exception ex) {}
        return new Font(family, style, size);
    }

    /**
     * Set the selected font.
     * @param font the new font
     */
    public void setSelectedFont(Font font) {
        LoggingConfig.rootLogger.debug(labels[1]
            + font.getFamily() + "" + font.getStyle() + ""
                + font.getSize());
        
        // select the font's family name
        final String[] strings = MainFrame.getStrings();
        String fontFam = font.getFamily();
        for (int ii = 0; ii < fontFamilies.length; ii++) {
            if (fontFamilies[ii].equalsIgnoreCase(fontFam)) {
                familyCombo.setSelectedIndex(ii);
                if ( strings != null )
                    break;
            }
            if ( strings == null )
                break;
        }

        // select the style
        styleCombo.setSelectedIndex(font.getStyle());

        // select the size
        sizeCombo.setSelectedItem("" + font.getSize());
    }

    /**
     * Set the title text for this panel.
     * @param title the new title
     */
    public void setBorderTitle(String title) {
        border.setTitle(messages.localize(title));
        repaint();
    }

    /** Set the sample text preview to be consistent with the selected font */
    private void updatePreview() {
        if (previewLabel != null)
            previewLabel.setFont(this.getSelectedFont());
    }

    /**
     * Called when the font family or face (bold, italic, etc.) is changed.
     * @param event the item event
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        Component source = (Component) event.getSource();
        if (source == familyCombo || source == styleCombo
                || source == sizeCombo) {
            updatePreview();
        }
    }

    private static final String[] labels;

    // decode the packed label strings, then obtain the shared messages
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u0005';
        int pos = -1;
        int key = 106;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            decoded[count++] = decode(packed.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
            } else if (!lastPart) {
                packed = "";
                packedLength = packed.length();
                segmentLength = '\f';
                pos = -1;
                key = 96;
                lastPart = true;
            } else {
                break;
            }
        }
        labels = decoded;
        messages = Settings.getInstance();
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}

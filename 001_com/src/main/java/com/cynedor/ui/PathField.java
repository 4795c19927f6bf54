/*
 * Lays out an open button, a browse button and a path text field in one GridBag row, with the
 * field's text as the shared state. The browse button opens a directory chooser seeded from that
 * text, writes the chosen path back and records it through Messages. The open button is enabled
 * only while the field holds text, through the document listener, and passes the text to an
 * AudioPlayer or to BrowserLauncher depending on the ready flag. Files and text dropped on the
 * panel or the field replace the text, which in turn refreshes the open button.
 */
package com.cynedor.ui;

import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.audio.AudioPlayer;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.TextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Reader;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** This component contains a path field along with a browse button to choose a directory
 * from a file chooser dialog and a button that opens the entered path.
 * Files and text can also be dropped onto it.
 */
public class PathField extends JPanel implements ActionListener, DocumentListener, DropTargetListener {
    /**
     * Holds the path; this panel is its document listener, so every edit re-evaluates whether the
     * open button is enabled.
     */
    private TextField textField;
    private LocalizedButton browseButton;
    private LocalizedButton clearButton;
    /**
     * Chooses how the open button opens the path: true routes it to pathHelper, false to
     * BrowserLauncher.openFile; initComponents sets it to true.
     */
    private boolean ready;
    /**
     * Null when AudioPlayer's class cannot be loaded; then the open button does nothing while
     * ready is true.
     */
    private AudioPlayer pathHelper;
    protected static Messages messages;
    /**
     * Decoded button properties, icon names, tooltip keys, message keys, flavor names and log
     * prefixes, read by fixed index throughout the class.
     */
    private static final String[] STRINGS;

    // the stored strings are kept XOR-encoded and decoded once when the class loads
    static {
        String[] strings = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = '\b';
        // The packed string is read as consecutive parts: the first part is 8 chars long, and the
        // char right after each part gives the next part's length. Position starts at -1 because
        // ++position runs before the substring end is computed, so the first part spans 0 to 8 and
        // the next one starts at 9, past its length char.
        int position = -1;
        int key = 2;
        boolean secondPart = false;
        while (true) {
            // An empty packed string ends the loop at once, leaving the unfilled array slots null.
            if (packed.isEmpty()) break;
            String part = packed.substring(++position, position + partLength);
            strings[count++] = decode(part, key);
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // When the first packed string runs out, a second is read the same way with first part
            // length 10 and key 77; after that second pass the loop stops.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            partLength = '\n';
            position = -1;
            key = 77;
        }
        STRINGS = strings;
        messages = Messages.getInstance();
    }

    /**
     * Each char is XORed with key ^ mask, the mask cycling over seven values by index modulo 7;
     * the two packed groups use different keys, so identical text decodes differently in each.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /** Creates new PathField */
    public PathField() {
        initComponents();
    }
       
    /** Creates new PathField
    */
    public PathField(int columns, int length) {
        // Columns sets the field's preferred width in characters, and length is passed to the
        // field's setMaxLength.
        initComponents();  
        textField.setColumns(columns);
        textField.setMaxLength(length);     
    }
    
    private void initComponents() {
        if (messages.getOsType() == 3) setOpaque(true);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        // One constraints object serves all three children; GridBagLayout.setConstraints stores a
        // copy, so each block below resets every field before its add call.
        setLayout(gridbag);

        // button that opens the entered path
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0; // 1st column
        constraints.gridy = 0; // 1st row
        constraints.gridwidth = 1; // single-width
        constraints.gridheight = 1; // single-height
        constraints.fill = constraints.VERTICAL;
        constraints.weightx = 0.0; // stay same size if container is resized
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 2); // 2 pixel space
        clearButton = new LocalizedButton();
        clearButton.putClientProperty(STRINGS[20], STRINGS[6]);
        clearButton.setIcon(messages.getIcon(STRINGS[2]));
        clearButton.setDisabledIcon(messages.getIcon(STRINGS[18]));
        clearButton.setTooltip(STRINGS[4], STRINGS[8]);
        clearButton.setIconTextGap(0);
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.setFocusPainted(false);
        clearButton.setDefaultCapable(false);
        // Starts disabled because the field starts empty; changedUpdate enables it once text
        // appears.
        clearButton.setEnabled(false);
        clearButton.addActionListener(this);
        gridbag.setConstraints(clearButton, constraints);
        add(clearButton);

        // browse button
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1; // 2nd column
        constraints.gridy = 0; // 1st row
        constraints.gridwidth = 1; // single-width
        constraints.gridheight = 1; // single-height
        constraints.fill = constraints.VERTICAL;
        constraints.weightx = 0.0; // stay same size if container is resized
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 2); // 2 pixel space
        browseButton = new LocalizedButton(STRINGS[12]);
        browseButton.putClientProperty(STRINGS[17], STRINGS[9]);
        browseButton.setTooltip(STRINGS[5], STRINGS[11]);
        browseButton.setIconTextGap(0);
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setFocusPainted(false);
        browseButton.setDefaultCapable(false);
        browseButton.addActionListener(this);
        gridbag.setConstraints(browseButton, constraints);
        add(browseButton);

        // path text field
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 2; // 3rd column
        constraints.gridy = 0; // 1st row
        constraints.gridwidth = 0; // rest of the row
        constraints.gridheight = 1;
        constraints.fill = constraints.HORIZONTAL;
        // The field is the only child with a nonzero weightx, so it takes all extra width while
        // both buttons keep their preferred size.
        constraints.weightx = 0.1; // expand to fit container
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        textField = new TextField(30);
        textField.getDocument().addDocumentListener(this);
        gridbag.setConstraints(textField, constraints);
        add(textField);
        // If AudioPlayer's class cannot be loaded, the panel still builds and pathHelper stays
        // null.
        try {pathHelper = new AudioPlayer(); 
        }catch(NoClassDefFoundError e) {
            pathHelper = null;
        }
        ready = true;
        // Registering both the panel and the text field routes drops on either of them to the drop
        // methods below.
        new DropTarget(this, this);
        new DropTarget(textField, this);
    }

    public String getPath() {
        return textField.getText();
    }

    public void setPath(String path) {
       textField.setText(path);       
    }

    public void setEditable(boolean b) {
        textField.setEditable(b);
    }
    
    public void hideBorder(boolean b) {        
        textField.setBorder(null);
    }
    
    /**
     * Only the browse button is toggled; the open button keeps following whether the field has
     * text.
     */
    public void setInteractive(boolean b) {
        textField.setEditable(b);
        browseButton.setEnabled(b);
    }

    @Override
    public void setFont(Font font) {
        // The JPanel constructor installs the look-and-feel font and colors before initComponents
        // runs, so textField can still be null here; setBackground guards the same way.
        if (textField != null)
            textField.setFont(font);
    }

    public boolean hasText() {
        return textField.hasText();
    }
    
    public void setSelectAll(boolean b) {
        textField.setSelectAll(b);
    }    
    
    public void setReady(boolean ready) {
        this.ready = ready;
    }
    
     @Override
     public void setBackground(Color color) { 
        super.setBackground(color);
        if (textField != null) textField.setBackground(color);        
    }   
     
    //EVENT SUPPORT
    @Override
    public void actionPerformed(ActionEvent ae) {
      
        FileChooserDialog2 dialog;
        Object actor = ae.getSource();

        if (actor == browseButton) {
            String path = textField.getText();
            // An empty field falls back to a path stored in Messages. A path that is not an
            // existing directory is replaced by its parent, so /data/docs/a.txt starts the chooser
            // in /data/docs, while a bare name with no parent gives null.
            if (DateStringUtil.isEmpty(path)) path = messages.getString(STRINGS[15]);
            if (!DateStringUtil.isEmpty(path)) {
                File file = new File(path);
                if (!file.isDirectory()) {
                    path = file.getParent();
                }
            }
            dialog = new FileChooserDialog2(null,
                    messages.getString(STRINGS[21]),path);
            dialog.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            dialog.showDialog();
            path = dialog.getSelectedPath();
            // A null selection ends the handler with the field and the stored path unchanged.
            if (path == null) return;
            textField.setText(path);
            textField.setSelectAll(true);              // highlight the directory
            messages.setString(STRINGS[14],path);
           
        }

        if (actor == clearButton) {
            String path = textField.getText();
            if (DateStringUtil.isEmpty(path)) return;
            // With ready true the path goes to pathHelper, and nothing happens if it is null; with
            // ready false it goes to BrowserLauncher.openFile.
            if (ready){
                if (pathHelper == null) return;
                pathHelper.open(path);
            } else BrowserLauncher.openFile(path);
        }       
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        String path = textField.getText();
        // Also runs for inserts and removals, so setText from a browse or a drop refreshes the
        // open button too.
        if (DateStringUtil.isEmpty(path)) {
            clearButton.setEnabled(false);
        } else clearButton.setEnabled(true);

    }
    @Override
    public void insertUpdate(DocumentEvent ev) {
        changedUpdate(ev);
    }
    @Override
    public void removeUpdate(DocumentEvent ev) {
        changedUpdate(ev);
    }

    //DROP TARGET SUPPORT
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        LogConfig.rootLogger.debug(STRINGS[23]+dtde.getDropAction());
        DataFlavor[] dataFlavors = dtde.getCurrentDataFlavors();
        for (int i = 0; i < dataFlavors.length; i++) {
            DataFlavor flavor = dataFlavors[i];
            LogConfig.rootLogger.debug(STRINGS[3]+flavor.getHumanPresentableName());
        }
        // Every drag is accepted as a copy whatever its flavors; unsupported data is turned away
        // only in drop.
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void dragExit(DropTargetEvent DropTargetEvent) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void drop(final DropTargetDropEvent dtde) {
        LogConfig.rootLogger.debug(STRINGS[10]+dtde.getDropAction());        
        // Two passes over the flavors follow. The first takes a Java file list and uses only its
        // first file, as a canonical path. A failure on one flavor is logged, completes the drop
        // as failed and moves on to the next flavor.
        DataFlavor[] dataFlavors = dtde.getCurrentDataFlavors();
        LogConfig.rootLogger.debug(STRINGS[19]+dataFlavors.length);

        // file list flavor
        for (int i = 0; i < dataFlavors.length; i++) {
            DataFlavor flavor = dataFlavors[i];
            LogConfig.rootLogger.debug(STRINGS[13]+flavor.getHumanPresentableName());           
            try {
                if (flavor.isFlavorJavaFileListType()) {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    Transferable transferable = dtde.getTransferable();
                    List list = (List) transferable.getTransferData(flavor);
                    File file = (File) list.get(0);
                    String s = file.getCanonicalPath();
                    dtde.dropComplete(true);
                    LogConfig.rootLogger.debug(STRINGS[1] + s + "");
                    textField.setText(s);
                    return;
                }
            } catch (Exception ex) {               
                LogConfig.rootLogger.debug(ex, ex);                
                dtde.dropComplete(false);
            }        
        }
        
        // text flavors
        for (int i = 0; i < dataFlavors.length; i++) {
            // This second pass accepts text only from flavors whose presentable name equals one of
            // three stored names.
            DataFlavor flavor = dataFlavors[i];
            LogConfig.rootLogger.debug(STRINGS[13]+flavor.getHumanPresentableName());           
            try {
                String name = flavor.getHumanPresentableName();
                
                if (name.equals(STRINGS[7]) ||
                    name.equals(STRINGS[22]) ||
                    name.equals(STRINGS[16])) {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    Transferable tr = dtde.getTransferable();
                    Reader rd = flavor.getReaderForText(tr);
                    char[] buf = new char[1024];
                    rd.read(buf, 0, 1024);
                    String s = new String(buf).trim();
                    dtde.dropComplete(true);
                    LogConfig.rootLogger.debug(STRINGS[0] + s + "");
                    textField.setText(s);
                    return;
                }                
            } catch (Exception ex) {               
                LogConfig.rootLogger.debug(ex, ex);                
                dtde.dropComplete(false);
            }        
        }
        // Reached when neither pass returned.
        dtde.rejectDrop();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent DropTargetDragEvent) {
    }

}

/*
 * A Swing form for viewing, creating, editing and deleting one BookRecord: fourteen input
 * components laid out in a grid inside a scroll pane, filled from a record by loadRecord and
 * copied back by save. Text for labels, log prefixes, message keys, the scroll pane's layout
 * position and the delete statement prefix all come from the labels table, built once in the
 * static initializer. The record field is the shared state: loadRecord sets it, a null value makes
 * save insert a new row, and deleteRecord clears it after removing the row. After a write that
 * raises no SQLException, cache 24 is invalidated and the owner's list panel is flagged for
 * refresh. The text fields become read-only when the database access level is not zero.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  Record edit panel.
 */

public class RecordEditPanel extends JPanel {
    /**
     * Shared by all instances and reassigned by buildUi on each construction, so fonts and
     * messages read through it are available only once a panel has been built.
     */
    protected static Messages messages;
    /**
     * Session that owns this panel; it may be null, in which case save and deleteRecord skip the
     * list-refresh step, and it is the dialog parent for the second duplicate-code error.
     */
    protected Session owner;
    /**
     * Dialog used as parent for the blank-name error and the first duplicate-code error.
     */
    protected BaseDialog parent;
    /**
     * Record currently shown; null means nothing is loaded, so save creates and inserts a new
     * record while deleteRecord does nothing.
     */
    protected BookRecord record;
    /**
     * Despite its name this field carries the record title in both loadRecord and save; most
     * fields below are cross-mapped in the same way, so check those two methods before renaming
     * anything.
     */
    private TextField lastNameField;
    private TextField firstNameField;
    private TextField codeField;
    private ChoiceComboBox typeChoice;
    private TextField placeField;
    private TextField notesField;
    private TextField sourceField;
    private TextField publisherField;
    private TextField isbnField;
    private TextField editionField;
    private TextField volumeField;
    private TextField seriesField;
    private TextField keywordField;
    private TextField tagField;
    /**
     * Panel-level change flag, set to false by buildUi and clearFields; isDirty reports true
     * whenever it is set.
     */
    private boolean dirty;
    
    /**
     * Filled by the static initializer and read only by index; its entries serve as message keys,
     * log text, the delete statement prefix and the scroll pane's BorderLayout position.
     */
    private final static String[] labels;
    
    // Decodes the label table: two encoded blocks of length-prefixed chunks, XORed with a key per block
    static {
    	// Fixed capacity of 22; chunks from both blocks are stored in order at count, so together
    	// they may yield at most 22 chunks before an ArrayIndexOutOfBoundsException.
    	String[] decoded = new String[22];
    	int count = 0;
    	String encoded = "";
    	int length = encoded.length();
    	// Length of the first chunk of the first block; every later chunk length is read from the
    	// text itself.
    	char chunkLength = 12;
    	// Starts at -1 because the loop increments pos before reading, which puts the first chunk
    	// at index 0; for later chunks the same increment steps over the length character that
    	// precedes them.
    	int pos = -1;
    	int key = 121;
    	boolean secondBlock = false;
    	// Each pass decodes one chunk, then either reads the next chunk length, switches to the
    	// second block, or stops once the second block is used up.
    	while (true) {
    		pos++;
    		if (encoded.isEmpty()) break;
    		char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
    		int j = 0;
    		do {
    			int mask;
    			// The mask cycles through seven values by character position within the chunk and
    			// restarts at position 0 for every chunk.
    			switch (j % 7) {
    				case 0 : mask = 86; break;
    				case 1 : mask = 49; break;
    				case 2 : mask = 83; break;
    				case 3 : mask = 125; break;
    				case 4 : mask = 10; break;
    				case 5 : mask = 86; break;
    				default : mask = 55;
    			}
    			// Each character is XORed with the block key combined with the positional mask;
    			// XOR with the same value undoes itself, so one step serves for both directions.
    			chars[j] = (char) (chars[j] ^ (key ^ mask));
    			j++;
    		} while (j < chars.length);
    		// Interned, so equal decoded strings share one instance.
    		decoded[count++] = new String(chars).intern();
    		// If the advanced position still lies inside the block, the character there is the
    		// next chunk's length, and the loop's leading increment then moves past it.
    		if ((pos += chunkLength) < length) {
    			chunkLength = encoded.charAt(pos);
    			continue;
    		}
    		// The end of the second block ends decoding; the end of the first block falls through
    		// to load the second block with its own key and first chunk length.
    		if (secondBlock) break;
    		encoded = "";
    		length = encoded.length();
    		chunkLength = 19;
    		pos = -1;
    		key = 75;
    		secondBlock = true;
    	}
    	// Assigned once after decoding completes, as a static final field requires.
    	labels = decoded;
	}
	 
    /**
     * Builds the whole form at once; the panel starts empty with no record loaded, so a save on a
     * fresh panel inserts.
     */
    public RecordEditPanel(Session owner, BaseDialog parent) {
        this.owner = owner;
        this.parent = parent;
        buildUi();
    }
    /**
     * Lays out a GridBagLayout form row by row while reusing one GridBagConstraints object, so
     * each block resets all the constraint properties it relies on; values left over from the
     * previous component would otherwise carry over. Rows are: type, the two name fields, code,
     * isbn, a three-row group (edition, volume, then series with keyword and tag), notes with
     * source, place with publisher, and an empty filler.
     */
    private void buildUi() {
        messages = Messages.getInstance();
        // Modification is allowed only at access level 0; any other level makes the text fields
        // read-only, and the type combo box is not affected by this flag.
        boolean allowModify = true;
        if (Session.getDatabase().getAccessLevel()!=0) {
        	allowModify=false;
        }
        this.setLayout(new BorderLayout());
        JPanel jpanel = new JPanel();
        jpanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 5));
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        jpanel.setLayout(gridbaglayout);
        // y is the grid row and x the grid column; each row block resets x to 0, or to 1 for
        // continuation rows, before placing its components.
        int y = 0;
        int x = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.weightx = 0;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 10, 5);
        
        LocalizedLabel type = new LocalizedLabel(labels[2]);
        applyFont(type);
        gridbaglayout.setConstraints(type, gridbagconstraints);
        jpanel.add(type);
        
        x++;
        // The three choices are added in this order, so their indices 0, 1 and 2 are what
        // loadRecord selects from record.getType() and what save stores with setType.
        Vector vectorType = new Vector();
        vectorType.addElement(messages.getString(labels[13]));
        vectorType.addElement(messages.getString(labels[14]));
        vectorType.addElement(messages.getString(labels[9]));
        typeChoice = new ChoiceComboBox(vectorType);
        typeChoice.setEditable(false);
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        // REMAINDER makes the combo box span every column to its right, up to the widest row,
        // which has four columns in the series row.
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 10, 5);
        gridbaglayout.setConstraints(typeChoice, gridbagconstraints);
        jpanel.add(typeChoice);
        
        y++;
        x = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.weightx = 0;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        LocalizedLabel label1 = new LocalizedLabel(labels[16]);
        applyFont(label1);
        gridbaglayout.setConstraints(label1, gridbagconstraints);
        jpanel.add(label1);
        // First of two fields sharing one label on this row; the second one takes the remaining
        // columns.
        lastNameField = new TextField(20, 100);
        lastNameField.setEditable(allowModify);
        applyFont(lastNameField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        gridbaglayout.setConstraints(lastNameField, gridbagconstraints);

        jpanel.add(lastNameField);
        firstNameField = new TextField(20, 100);
        firstNameField.setEditable(allowModify);
        applyFont(firstNameField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        gridbaglayout.setConstraints(firstNameField, gridbagconstraints);
        jpanel.add(firstNameField);

        y++;
        x = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.weightx = 0; 
        gridbagconstraints.weighty = 0; 
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        LocalizedLabel label3 = new LocalizedLabel(labels[10]);
        applyFont(label3);
        gridbaglayout.setConstraints(label3, gridbagconstraints);
        jpanel.add(label3);
        // Shares its column count with the other fields that call
        // ListenerFactory.getFieldColumns().
        codeField = new TextField(ListenerFactory.getFieldColumns(),32);
        codeField.setEditable(allowModify);
        applyFont(codeField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        gridbaglayout.setConstraints(codeField, gridbagconstraints);
        jpanel.add(codeField);
        
        y++;
        x = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.weightx = 0; 
        gridbagconstraints.weighty = 0; 
        gridbagconstraints.insets = new Insets(7, 5, 0, 5);
        LocalizedLabel isbn = new LocalizedLabel(labels[3]);
        applyFont(isbn);
        gridbaglayout.setConstraints(isbn, gridbagconstraints);
        jpanel.add(isbn);
        isbnField = new TextField(ListenerFactory.getFieldColumns(),100);
        isbnField.setEditable(allowModify);
        applyFont(isbnField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(7, 5, 0, 5);
        gridbaglayout.setConstraints(isbnField, gridbagconstraints);
        jpanel.add(isbnField);
        
        y++;
        x = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        // The label spans three rows, so it sits beside the edition, volume and series fields
        // placed in rows y, y+1 and y+2.
        gridbagconstraints.gridheight = 3;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.weightx = 0; 
        gridbagconstraints.weighty = 0; 
        gridbagconstraints.insets = new Insets(7, 5, 0, 5);
        LocalizedLabel label2 = new LocalizedLabel(labels[17]);
        applyFont(label2);
        gridbaglayout.setConstraints(label2, gridbagconstraints);
        jpanel.add(label2);
        editionField = new TextField(ListenerFactory.getFieldColumns(),100);
        editionField.setEditable(allowModify);
        applyFont(editionField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(7, 5, 0, 5);
        gridbaglayout.setConstraints(editionField, gridbagconstraints);
        jpanel.add(editionField);
               
        y++;
        // Continuation row: no label is added, and the field starts in column 1 directly under the
        // edition field.
        x = 1;
        volumeField = new TextField(ListenerFactory.getFieldColumns(),100);
        volumeField.setEditable(allowModify);
        applyFont(volumeField);
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        gridbaglayout.setConstraints(volumeField, gridbagconstraints);
        jpanel.add(volumeField);

        y++;
        x = 1;
        seriesField = new TextField(ListenerFactory.getFieldColumns(),100);
        seriesField.setEditable(allowModify);
        applyFont(seriesField);
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        // Only one column wide here, unlike the fields above, so that the keyword and tag fields
        // fit to its right in columns 2 and 3.
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        gridbaglayout.setConstraints(seriesField, gridbagconstraints);
        jpanel.add(seriesField);
        
        keywordField = new TextField(3, 32);
        keywordField.setEditable(allowModify);
        applyFont(keywordField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        // fill NONE with zero weight keeps the two small fields at their preferred size instead of
        // stretching them.
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.weightx = 0;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        gridbaglayout.setConstraints(keywordField, gridbagconstraints);
        jpanel.add(keywordField);
        
        tagField = new TextField(10, 32);
        tagField.setEditable(allowModify);
        applyFont(tagField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.weightx = 0;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        gridbaglayout.setConstraints(tagField, gridbagconstraints);
        jpanel.add(tagField);
        
        y++;
        x = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.weightx = 0; 
        gridbagconstraints.weighty = 0; 
        gridbagconstraints.insets = new Insets(7, 5, 0, 5);
        LocalizedLabel label4 = new LocalizedLabel(labels[0]);
        applyFont(label4);
        gridbaglayout.setConstraints(label4, gridbagconstraints);
        jpanel.add(label4);
        notesField = new TextField(ListenerFactory.getFieldColumns(),32);
        notesField.setEditable(allowModify);
        applyFont(notesField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(7, 5, 0, 5);
        gridbaglayout.setConstraints(notesField, gridbagconstraints);
        jpanel.add(notesField);
        sourceField = new TextField(ListenerFactory.getFieldColumns(),32);
        sourceField.setEditable(allowModify);
        applyFont(sourceField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(7, 5, 0, 5);
        gridbaglayout.setConstraints(sourceField, gridbagconstraints);
        jpanel.add(sourceField);
               
        y++;
        x = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.weightx = 0; 
        gridbagconstraints.weighty = 0; 
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        LocalizedLabel label5 = new LocalizedLabel(labels[5]);
        applyFont(label5);
        gridbaglayout.setConstraints(label5, gridbagconstraints);
        jpanel.add(label5);
        placeField = new TextField(ListenerFactory.getFieldColumns(),100);
        placeField.setEditable(allowModify);
        applyFont(placeField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        gridbaglayout.setConstraints(placeField, gridbagconstraints);
        jpanel.add(placeField);
        publisherField = new TextField(ListenerFactory.getFieldColumns(),32);
        publisherField.setEditable(allowModify);
        applyFont(publisherField);
        x++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(2, 5, 0, 5);
        gridbaglayout.setConstraints(publisherField, gridbagconstraints);
        jpanel.add(publisherField);
        
        y++;
        x = 0;
        // Empty filler label across the whole width; its weighty of 0.1 is the only non-zero
        // vertical weight, so it takes up any extra height and keeps the form packed at the top.
        LocalizedLabel label6 = new LocalizedLabel();
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = x;
        gridbagconstraints.gridy = y;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.weightx = 0;
        gridbagconstraints.weighty = 0.1D;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        gridbaglayout.setConstraints(label6, gridbagconstraints);
        jpanel.add(label6);

        // The grid panel scrolls as one unit, with the per-step scroll amount set to 10 pixels in
        // both directions.
        JScrollPane scrollpane = new JScrollPane(jpanel);
        scrollpane.getHorizontalScrollBar().setUnitIncrement(10);
        scrollpane.getVerticalScrollBar().setUnitIncrement(10);
        add(scrollpane, labels[12]);
        // A freshly built form counts as unchanged.
        dirty = false;
    }


   /**
    * Returns null before a successful loadRecord, after a lookup that found nothing, and after
    * deleteRecord.
    */
   public BookRecord getRecord() {
        return record;
    }
    /**
     * Clears everything and then fills the name fields by splitting the text through setName; the
     * loaded record is not touched, so a later save still updates it if one was loaded.
     */
    public void showName(String s) {
        LogConfig.rootLogger.debug(labels[20] + s);
        clearFields();
        setName(s);
    }
    /**
     * Clearing first means a failed lookup leaves an empty form rather than the previous record's
     * text; record becomes null in that case, so a following save inserts instead of updating.
     */
    public void loadRecord(final long recordId) {
        clearFields();
        record = BookRecord.loadById(Session.getDatabase(), recordId);
        if (record==null) return;
        LogConfig.rootLogger.debug(new StringBuilder().append(labels[7]).append(record.getSubtitle()).append(labels[21]).append(record.getTitle()).toString());
        // The component-to-property mapping here is the exact inverse of the one in save; changing
        // one side without the other moves data between columns.
        lastNameField.setText(record.getTitle());
        firstNameField.setText(record.getSubtitle());
        codeField.setText(record.getVolume());
        // The stored type is used directly as a combo index, so it must be 0, 1 or 2 to match the
        // three entries.
        typeChoice.setSelectedIndex(record.getType());
        placeField.setText(record.getAuthor());
        notesField.setText(record.getPublisher());
        sourceField.setText(record.getSeries());
        publisherField.setText(record.getEdition());
        isbnField.setText(record.getLocation());
        editionField.setText(record.getCategory());
        volumeField.setText(record.getDescription());
        seriesField.setText(record.getRemarks());
        keywordField.setText(record.getShelf());
        tagField.setText(record.getRoom());
    }
    /**
     * Empties every component, resets the combo to its first entry and then clears each text
     * field's modified marker, so the form reads as unmodified afterwards; record is left as it
     * is.
     */
    public void clearFields() {
        lastNameField.setText(null);
        firstNameField.setText(null);
        codeField.setText(null);
        typeChoice.setSelectedIndex(0);
        placeField.setText(null);
        notesField.setText(null);
        sourceField.setText(null);
        publisherField.setText(null);
        isbnField.setText(null);
        editionField.setText(null);
        volumeField.setText(null);
        seriesField.setText(null);
        keywordField.setText(null);
        tagField.setText(null);
        // The markers are reset only after all the texts have changed, so nothing the setText
        // calls above did to them is reported as an edit.
        lastNameField.setModified(false);
        firstNameField.setModified(false);
        codeField.setModified(false);
        typeChoice.saveSelection(false);
        placeField.setModified(false);
        notesField.setModified(false);
        sourceField.setModified(false);
        publisherField.setModified(false);
        isbnField.setModified(false);
        editionField.setModified(false);
        volumeField.setModified(false);
        seriesField.setModified(false);
        keywordField.setModified(false);
        tagField.setModified(false);
        dirty = false;
    }
    
    /**
     * Overrides Component.setName without calling super, so the component's name property is not
     * set here; the text is split into the two name fields instead, and blank input leaves both
     * fields as they were.
     */
    @Override
    public void setName(String s) {
        if (DateStringUtil.isBlank(s)) return;
        int i = s.lastIndexOf("");
        // With no split position the whole trimmed text goes to the last-name field; otherwise the
        // part before the position goes to the first-name field and the part after it to the
        // last-name field, each trimmed.
        if (i == -1) {
            lastNameField.setText(s.trim());
            return;
        } else {
            firstNameField.setText(s.substring(0, i).trim());
            lastNameField.setText(s.substring(i + 1).trim());
           
            return;
        }
    }
    
    
    /**
     * Validates the form, copies it into record and writes it, returning false with focus on the
     * offending field when validation fails.
     */
    public boolean save() {
    	
    	// A null mode string limits new records to the first code check below; any non-null value
    	// adds the id-aware check as well.
    	String bar = Session.getModeString();
    	
    	// Only the concatenation is tested, so one of the two name fields may be blank as long as
    	// the other is not.
    	String fullName = lastNameField.getText() + firstNameField.getText();
    	
        if (DateStringUtil.isBlank(fullName)) {
            Dialogs.showError(parent, null, messages.getString(labels[8]), messages.getString(labels[6]));
            lastNameField.requestFocus();
            
            return false;
        }
        DatabaseSession db = Session.getDatabase();
        boolean newRecord = false;
        BookRecord bookRecord;
        // A new BookRecord is created before the duplicate-code lookup; if a record with the same
        // code exists, the error names its full title and the save stops.
        if (record == null) {
            newRecord = true;
            record = new BookRecord();
	        if ( (bookRecord = BookRecord.loadByCode(db, codeField.getText()))!=null) {
	            Dialogs.showError(parent, null, messages.format(labels[19], new Object[] {codeField.getText(), bookRecord.getFullTitle()} ), messages.getString(labels[15]));
	            codeField.requestFocus();
	            return false;
	        }
        }
        
        // a new record gets the second duplicate check only when a mode string is set
        if (!newRecord || bar != null) {
         	// This lookup passes the code together with the record's id; a match stops the save
         	// with an error shown over owner.
         	if ( (bookRecord = BookRecord.loadByCodeAndId(db, codeField.getText(),record.getRecordId()))!=null) {
	            Dialogs.showError(owner, null, messages.format(labels[1], new Object[] {codeField.getText(), bookRecord.getFullTitle()} ), messages.getString(labels[15]));
	            codeField.requestFocus();
	            return false;
	        }
        }
        record.setTitle(lastNameField.getText());
        record.setSubtitle(firstNameField.getText());
        record.setVolume(codeField.getText());
        // The combo index is stored as the type, keeping the 0 to 2 range that loadRecord expects.
        record.setType(typeChoice.getSelectedIndex());
        record.setAuthor(placeField.getText());
        record.setPublisher(notesField.getText());
        record.setSeries(sourceField.getText());
        record.setEdition(publisherField.getText());
        record.setLocation(isbnField.getText());
        record.setCategory(editionField.getText());
        record.setDescription(volumeField.getText());
        record.setRemarks(seriesField.getText());
        record.setShelf(keywordField.getText());
        record.setRoom(tagField.getText());
        PreparedStatement ps = null;
		try {
			// Insert statement for a new record, update statement otherwise.
			ps = (newRecord) ?  record.buildSaveStatement():record.buildUpdateStatement();
			
			ps.executeUpdate();
			if (newRecord) {
				// The generated key is fetched after executeUpdate and becomes the id that
				// deleteRecord later uses.
				record.setRecordId(db.insertAndGetKey(ps));
			}				
			// Cache 24 is invalidated and the list panel flagged only when the statement ran
			// without an SQLException.
			Session.getDatabase().getCache(24).invalidate();
			if(owner!=null) owner.getListPanel().setRefreshNeeded(true);
			
		} catch (SQLException e) {
			// SQL failures are reported through ErrorDialog with the text at labels[18].
			ErrorDialog.showError(labels[18],e);
		}
		return true;
    }
    
    /**
     * Deletes the current record's row by id and drops the reference, so the form's next save will
     * insert; with no record loaded it does nothing.
     */
    public void deleteRecord() {
        if (record ==null) return;
    	Statement s = null;
		try {
			DatabaseSession db = Session.getDatabase();
            s = db.newStatement();
            // The statement text is the labels[11] prefix followed by the record id.
            String sql = labels[11] + record.getRecordId() + "";
            db.update(s, sql);
            // Cleared only after the update succeeds; on an SQLException the record stays loaded
            // and the stack trace goes to standard error.
            record=null;
            Session.getDatabase().getCache(24).invalidate();
            if(owner!=null) owner.getListPanel().setRefreshNeeded(true);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// Closing sits in its own try, so a close failure is logged at debug level instead of
		// being propagated.
		try {
			s.close();
		} catch (SQLException sqle) {
			LogConfig.rootLogger.debug(sqle,sqle);
		}
    }
  
    
    /**
     * Raw text of the first-name field, which loadRecord fills from the subtitle.
     */
    public String getFirstName() {
        return firstNameField.getText();
    }
    
    /**
     * Only the last-name, first-name and code fields are checked; edits to the type or any other
     * field do not make the panel dirty unless the dirty flag is set.
     */
    public boolean isDirty() {
        if (dirty) return true;
        if (lastNameField.isModified() || firstNameField.isModified() || codeField.isModified() ) return true;
        return false;
    } 
    @Override
    public void requestFocus() {
        lastNameField.requestFocus();
    }
    
    /**
     * The font is read from the message bundle under labels[4]; when none is configured, the
     * component keeps its current font.
     */
    protected void applyFont(final Component component) {
    	Font callout = messages.getFont(labels[4]);
        if (callout!=null) component.setFont(callout);
    }

}

/*
 * An editable combo box over a lookup table of names, whose editor is a LookupEditorPanel holding
 * the text field and a button. The button opens a RecordDialog for the selected or typed entry,
 * and openLookup opens a CollectionEditDialog over the whole table. After that dialog closes, the
 * model is rebuilt and the selection restored by id. commitTypedId turns typed text into a record
 * id, adding an entry when no name matches. The dirty flag records changes made through the record
 * dialog.
 */
package com.cynedor.ui3;

import com.cynedor.ui.EnableEditorTask;
import com.cynedor.ui.RecordDialog;
import com.cynedor.ui2.LookupEditorPanel;
import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.LabelStore;
import com.cynedor.ui2.TextField;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.plaf.ComboBoxUI;


public class LookupComboBox extends EditableLookupComboBox implements ActionListener {
	protected AppContext context;
	protected int index;
	private LookupEditorPanel editorPanel = null;
	protected boolean dirty;
	/**
	 * Static, so one cached size is shared by every instance; setUI resets it.
	 */
	private static Dimension cachedPreferredSize;
	private static final String[] messages3;

	// decodes the obfuscated message strings, stored in two parts with different keys
	static {
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '.';
		int pos = -1;
		int key = 99;
		boolean secondPart = false;
		while ( true ) {
			pos++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring( pos, pos + chunkLength ).toCharArray();
			int i = 0;
			do {
				int mask;
				switch ( i % 7 ) {
					case 0: mask = 13; break;
					case 1: mask = 126; break;
					case 2: mask = 106; break;
					case 3: mask = 47; break;
					case 4: mask = 51; break;
					case 5: mask = 106; break;
					default: mask = 28; break;
				}
				chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
				i++;
			} while ( i < chars.length );
			decoded[count++] = new String( chars ).intern();
			// The next chunk's length is the character right after this chunk; when the first part
			// runs out, the second part is read with its own key and starting length.
			if ( ( pos += chunkLength ) < encodedLength ) {
				chunkLength = encoded.charAt( pos );
				continue;
			}
			if ( secondPart ) break;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u001d';
			pos = -1;
			key = 7;
			secondPart = true;
		}
		messages3 = decoded;
	} // static
	
	public LookupComboBox( AppContext context, LabelStore lookup, int index ){
		super(lookup);
		this.context = context;
		this.index = index;
		initEditor();
  	} // LookupComboBox
	
	private void initEditor() {
		// The panel wraps the superclass's text field, and the button's clicks are routed to
		// actionPerformed.
		editorPanel = new LookupEditorPanel( this, super.getTextField() );
		setEditor( editorPanel );
		setEditable(true);
		editorPanel.getButton().addActionListener( this );
	} // initEditor	
	
	public void openLookup(){
		com.cynedor.ui2.MainFrame[] frames = AppContext.getOpenFrames();
		long selectedId = -1L;
		Object obj = getSelectedItem();
		// For a SortableName the id is kept for reselecting and the label goes to the dialog; any
		// other selection must be a String or null, given the casts below.
		if ( obj instanceof SortableName ){
			selectedId = ((SortableName)obj).getItemId();
			obj = ((SortableName)obj).getLabel();
		}
		CollectionEditDialog dlg = null;
		Window frame = com.cynedor.ui2.MainFrame.windowOf( LookupComboBox.this );
		NameTable lookup = new NameTable();
		lookup.load( AppContext.getDatabase() );
		if ( frame instanceof com.cynedor.ui2.MainFrame ) {
			dlg = new CollectionEditDialog( 
			(com.cynedor.ui2.MainFrame)frame, lookup, (String)obj );
		} // main frame
		else dlg = new CollectionEditDialog( 
						(com.cynedor.ui2.BaseDialog)frame, lookup, (String)obj );
		dlg.setVisible( true );
		// The table may have changed in the dialog, so it is reloaded and a fresh model set before
		// the old selection is restored by id.
		this.lookup.reload();
		setModel( this.lookup.createModel() );
		if ( selectedId == -1L ){
			setSelectedItem(null);
			if (frames != null) {
			selectById( selectedId );
		}
		}
		else {
			selectById( selectedId );
		}
		if ( frame instanceof com.cynedor.ui2.MainFrame )
		((com.cynedor.ui2.MainFrame)frame).getHistoryList().setAllVisited( true );
	} // openLookup
	
	/**
	 * Resolves the current editor text to a record id, adding a new
	 * entry to the lookup if no match is found.
	 * @return long record id associated with the field value
	 */
	public long commitTypedId(){
		return resolveId( index );		
	} // commitTypedId
	protected long resolveId( int column ){
		String editorText = (String)getEditor().getItem();
		LoggingConfig.rootLogger.debug( messages3[7] + editorText );
		// Blank text and text equal to one fixed string both mean no record and give -1.
		if ( TextUtils.isBlank( editorText ))return -1L;
		if ( editorText.equals( messages3[4] ) ) return -1L;
		// index lookup
		NameTable indexedLookup = (NameTable)lookup;
		SortableName lookupName = (SortableName)indexedLookup.getItemByName( editorText );
		if ( lookupName != null ){
			LoggingConfig.rootLogger.debug( messages3[3] + editorText );
			return lookupName.getItemId(); 
		} // found a match in the index
		
		// With no exact match, the text is parsed into a SortableName and its label is looked up
		// as a sort name; a hit counts only if its name equals the typed text, ignoring case.
		SortableName creator = new SortableName( editorText );
		String sortName = creator.getLabel();
		LoggingConfig.rootLogger.debug( ( messages3[8] ) + sortName );
		// check for possible matches from sort name
		lookupName = (SortableName)indexedLookup.getItemByName( sortName );
		if ( lookupName != null ){
			LoggingConfig.rootLogger.debug( messages3[6] + sortName );
			if ( lookupName.getName().equalsIgnoreCase( editorText )){
				LoggingConfig.rootLogger.debug( messages3[5] );
				selectById( lookupName.getItemId() );
				return lookupName.getItemId(); 
			}
			LoggingConfig.rootLogger.debug( messages3[0]+ lookupName.getName() );
		}
		LoggingConfig.rootLogger.debug( messages3[1] );
		// Otherwise a new entry is added with the parsed name, the sort name and this column, then
		// selected so the box shows it.
		long id = indexedLookup.addWithSortName( creator.getName(), creator.getSortName(), column );
		selectById (id );
		return id;		
	}
	
	public TextField getTextField() {
		// Before initEditor has run, the superclass's own field is returned.
		if ( editorPanel == null ) return super.getTextField();
		return ((LookupEditorPanel)getEditor()).getTextField();		
	} // getTextField
	
	public void openEditDialog(){
		LoggingConfig.rootLogger.debug( messages3[2] + getEditor().getItem() );
		RecordDialog dlg = null;
		long pageId = getSelectedId();
		// With a selected id the dialog edits that record; with none it starts a new record from
		// the typed text.
		if ( pageId != -1L ){
			dlg = new RecordDialog( context, pageId, index );
		} // has selected page
		else {
			dlg = new RecordDialog( context, (String)getEditor().getItem(), index );
		} // no selected page
		dlg.setVisible(true);
		// the record dialog sets its accepted flag on OK (and on delete): take the record then
		if ( dlg.isAccepted() ){
			if ( pageId == -1L ){ // new item
				pageId = dlg.getRecordId();
			}
			selectById( pageId );
			// Only the dialog's pending changes set dirty; nothing here clears it.
			if ( dlg.hasPendingChanges() )dirty = true;
		}
	} // openEditDialog
	
	public void setEnabledAll( boolean flag ) {
		super.setEnabled( flag );
		com.cynedor.ui2.TextField textField = getTextField();
        if (textField != null) {
        	// The field stays enabled and only its editability follows the flag, so its text can
        	// still be selected while the box is off.
        	textField.setEnabled(true);
			textField.setEditable( flag );
        }		
	} // setEnabledAll
	
   public void setFont(java.awt.Font font) {
       super.setFont(font);
       TextField textField = getTextField();
       if (textField != null) {
 		textField.setFont(font);
       } // there is a text field
   } // setFont
 
	public Dimension getPreferredSize() {
		if (cachedPreferredSize == null) {
			cachedPreferredSize = super.getPreferredSize(); 
			// Computed once: the superclass's size minus the editor button's width.
			cachedPreferredSize.width -= editorPanel.getButton().getPreferredSize().width;
		}
		return cachedPreferredSize;
	} // getPreferredSize
	
	public void requestFocus(){
		com.cynedor.ui2.TextField text = getTextField();
		if ( text != null ){
			// All text is selected first so typing replaces the current entry.
			text.selectAll();
			text.requestFocus();
		} // has a text field
	} // request Focus

	public boolean isDirty(){
		if ( dirty ) return true;
		return false;	
	} // isDirty	
	public void setDirty( boolean dirty ){
		this.dirty = dirty;
		// Keeps the text field's modified mark in step with this flag.
		getTextField().setModified( dirty );
	} // setDirty	
	public void disableEditorButton(){
		EnableEditorTask locker = new EnableEditorTask( this );
		locker.execute();
		((LookupEditorPanel)getEditor()).getButton().setEnabled( false );
	} // disableEditorButton
	
	public void actionPerformed( ActionEvent e ) {
		com.cynedor.ui2.MainFrame[] frames = AppContext.getOpenFrames();
		if ( !( e.getSource() instanceof Component ) ) return;
		Component c = (Component)e.getSource();
		if ( c == ((LookupEditorPanel)getEditor()).getButton() ){
			openEditDialog();
			if (frames == null) return;
		}
		if ( c instanceof TextField ) {
			if ( e.getID() == ActionEvent.ACTION_PERFORMED ) {
				TextField input = (TextField)c;
				// When the field is empty, the selected entry's name is put back before the
				// superclass handles the event; the cast assumes the entry is a SortableName.
				if ( TextUtils.isBlank( input.getText() ) ) {
					Object item = getSelectedItem();
					if ( item != null ) input.setText( ((SortableName)item).getName() );
				}
			}
			super.actionPerformed( e );
			if (frames == null) return;
		}
		// Reached by other sources, and by the button and text-field cases whenever open frames
		// are reported.
		super.actionPerformed(e);
	} // actionPerformed
	public void setUI(ComboBoxUI ui) {
         // Clearing the shared size makes the next getPreferredSize measure again with the new UI.
         super.setUI(ui);
         // Clear cached size.
         cachedPreferredSize = null;
     }

} // LookupComboBox

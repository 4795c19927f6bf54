package com.cynedor.ui3;

import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.LabelStore;
import com.cynedor.ui.ListItem;
import com.cynedor.ui2.LookupEditorPanel;
import com.cynedor.ui2.TextField;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

public class SearchComboBox extends EditableLookupComboBox implements ActionListener {
	protected AppContext frame;
	private LookupEditorPanel editorPanel = null;
	private static final String[] messages2;

	// decodes the obfuscated message strings
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		while ( true ) {
			pos++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring( pos, pos + chunkLength ).toCharArray();
			int i = 0;
			do {
				int mask;
				switch ( i % 7 ) {
					case 0: mask = 8; break;
					case 1: mask = 34; break;
					case 2: mask = 51; break;
					case 3: mask = 73; break;
					case 4: mask = 14; break;
					case 5: mask = 2; break;
					default: mask = 34; break;
				}
				chars[i] = (char)( chars[i] ^ ( 61 ^ mask ) );
				i++;
			} while ( i < chars.length );
			decoded[count++] = new String( chars ).intern();
			if ( ( pos += chunkLength ) >= encodedLength ) break;
			chunkLength = encoded.charAt( pos );
		}
		messages2 = decoded;
	} // static

	public SearchComboBox( AppContext frame, LabelStore lookup){
		super(lookup);
		this.frame = frame;
		init();
	} // SearchComboBox
	private void init() {
		editorPanel = new LookupEditorPanel( this, super.getTextField() );
		setEditor( editorPanel );
		setEditable(true);
		editorPanel.getButton().addActionListener( this );
	} // init
	public long resolveId( String name ) {
		String editorText = (String)getEditor().getItem();
		if ( TextUtils.isBlank( editorText ))return -1L;
		if ( editorText.equals( messages2[0] ) ) return -1L;
		ListItem item = lookup.getItemByName( editorText );
		if ( item != null ) return item.getItemId();
		long id = ((ItemIndex)lookup).addEntry( editorText, name );
		selectById( id );
		return id;		
	} // resolveId
	
	public TextField getTextField() {
		if ( editorPanel == null ) return super.getTextField();
		return ((LookupEditorPanel)getEditor()).getTextField();		
	} // getTextField
	
	public void openDialog(){
		SelectionDialog dialog = new SelectionDialog( frame );
		com.cynedor.ui2.MainFrame[] frames = AppContext.getOpenFrames();
		long pageId = getSelectedId();
		if ( pageId != -1L ){
			LoggingConfig.rootLogger.debug( messages2[2] + getSelectedId() );
			dialog.setPageId( getSelectedId() );
			if (frames != null) {
			LoggingConfig.rootLogger.debug( messages2[1] + getEditor().getItem() );
			dialog.setValue( (String)getEditor().getItem());
		}
		} // has selected page
		else {
			LoggingConfig.rootLogger.debug( messages2[1] + getEditor().getItem() );
			dialog.setValue( (String)getEditor().getItem() );
		} // no selected page
		dialog.setVisible(true);
		// the selection dialog sets its accepted flag on OK: take the chosen record then
		if ( dialog.isAccepted() ){
			CatalogItem selection = dialog.getSelection();
			if ( selection != null ){
				selectById( selection.getRecordId() );
				fireItemStateChanged( new ItemEvent( this, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED ) );
				getTextField().requestFocus();
				if (frames != null) {
				getTextField().setText( "" );
				getTextField().requestFocus();
			}
			}
			else {
				getTextField().setText( "" );
				getTextField().requestFocus();
			}
			if (frames == null) return;
		}
		getTextField().requestFocus();		
	} // openDialog
	
	public void selectByName( String name ) {
		if (TextUtils.isBlank( name )) return;
		CatalogItem entry = CatalogItem.queryByKey( AppContext.getDatabase(), name );
		if ( entry == null ) return;
		selectById( entry.getRecordId() );
	} // selectByName
	
	
   public void setFont(java.awt.Font font) {
       super.setFont(font);
       TextField textField = getTextField();
       if (textField != null) {
 		textField.setFont(font);
       } // there is a text field
   } // setFont
   
   public Dimension getPreferredSize() {
	Dimension size = super.getPreferredSize(); 
	size.width -= editorPanel.getButton().getPreferredSize().width;
	return size;
   } // getPreferredSize
   public void actionPerformed( ActionEvent e ) {
   	com.cynedor.ui2.MainFrame[] frames = AppContext.getOpenFrames();
	if ( !( e.getSource() instanceof Component )) return;
	Component c = (Component)e.getSource();
	if ( c == ((LookupEditorPanel)getEditor()).getButton() ){
		openDialog();
		if (frames == null) return;
	}
	super.actionPerformed(e);
  } // actionPerformed	

} // SearchComboBox

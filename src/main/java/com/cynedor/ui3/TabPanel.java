package com.cynedor.ui3;

import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.LabelStore;
import com.cynedor.ui.MixedCellEditor;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class TabPanel extends JPanel {
	protected static Settings settings;
	protected AppContext owner;
	protected boolean editable;
	protected JTabbedPane tabs;
	protected int tabIndex;
	protected ReaderTable contentPane;
	protected JScrollPane scrollPane;
	
	public TabPanel( AppContext owner, JTabbedPane tabs, int tabIndex) {
		this.owner = owner;
		this.tabs = tabs;
		this.tabIndex = tabIndex;
		init();
	} // constructor
	
	private void init(){
		settings = Settings.getInstance();
		editable = true;
			if ( AppContext.getInstance().getAccessMode() != 0 ) {
			editable = false;
		}
		setLayout( new BorderLayout() );
	} // init	

	public void addTab( int column, LabelStore lookup ){
		EditableLookupComboBox combo = new EditableLookupComboBox( lookup );
		MixedCellEditor editor = new MixedCellEditor( combo );
		contentPane.setColumnEditor( column, editor );
	} // addTab
	
  /**
     * Installs a lookup combo box editor for the given table column.
     * @param column the index of the column to be edited.
     * @param lookup the lookup backing the combo box.
     * @param index the index passed to the combo box.
     */
	public void addEditorTab( int column, LabelStore lookup, int index ){
		LookupComboBox combo = new LookupComboBox( owner, lookup, index );
		ComboBoxCellEditor editor = new ComboBoxCellEditor( combo );
		contentPane.setColumnEditor( column, editor );
	} // addEditorTab
	
	
	public void requestFocus(){
		super.requestFocus();
		contentPane.requestFocus();
	}
	

}

package com.cynedor.db;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.ui2.ChoiceComboBox;

import javax.swing.DefaultComboBoxModel;

/** An EntityComboBox is a dropdown fed by a LookupModel which provides entries.
 * The contents of the combo may be reloaded from the model by public method.
 *
 */
public class EntityComboBox extends ChoiceComboBox implements EntryListener {
	
	protected LookupModel source;
	
	/** Creates a combo box using the model supplied by the source.*/  
	public EntityComboBox(LookupModel source) {
		this.source = source;
		setModel(this.source.getComboModel());
		this.source.setSource(this);
	}
	
	/** Creates a combo box using the given model.*/  
	public EntityComboBox(LookupModel source, final DefaultComboBoxModel model) {
		this.source = source;
		setModel(model);
		this.source.setSource(this);
	}
	     
	public long getSelectedId() {
		LookupEntry entry = (LookupEntry)getSelectedItem();
		final long NONE = -1L;
		return entry == null ? NONE : entry.getId();
	}
	
	public void selectById(long id) {
		final long NONE = -1L;
		if (id == NONE) {
			setSelectedIndex(-1);
			return;
			
		}
		
		LookupEntry match = source.fetchEntryById(id);
		if (match == null) { 
			setSelectedIndex(-1);
			return;
			
		}
		
		else {
			setSelectedItem(match);
			return;
			
		}
		
	}
	
	public void selectByName(String findName) {
		if (DateStringUtil.isBlank(findName)) setSelectedIndex(-1);
		else {
			LookupEntry match = source.findEntryByName(findName);
			if (match == null) setSelectedIndex(-1);
			else setSelectedItem(match);
			
		}
		
	}
	
	/** Implement EntryListener -- reloads the combo model from the source and
	* restores the previous selection when it is still present.
	*/
	@Override
	public void entryChanged(SelectionEvent event) {
		Object saveSelection = getSelectedItem();
		Messages[] states = StateHolder.getStates();
		setModel(source.getComboModel());
		
		if (saveSelection == null) {
			setSelectedIndex(-1);
			return;
			
		}
		
		boolean found = false;
		
		try {
			for (int i = 0, size = this.getModel().getSize(); i <= size; i++) {
				Object element = getItemAt(i);
				
				if ((element != null || states != null)
									&& element.equals(saveSelection)) {
					
					found = true;
					if (states == null) break;
					
				}
				
				if (states != null) break;
				
			}
			
		}
		
		catch (Exception ex) {
		}
		
		if (found == true) {
			setSelectedItem(saveSelection);
			if (states == null) return;
		}
		setSelectedIndex(-1);
		
	}
	
};

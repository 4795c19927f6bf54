package com.cynedor.pagecache.task;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.IsbnUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.db.EntityComboBox;
import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupEntry;
import com.cynedor.ui.AppContext;
import com.cynedor.ui.DocumentPanel;
import com.cynedor.ui.ItemEditor;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.DatePicker;
import com.cynedor.ui2.TextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ItemEditPanel extends DocumentPanel implements ActionListener, DocumentListener {
	
	private TextField searchField;
	private LookupComboBox authorBox;
	private TextField titleField;
	private ChoiceComboBox formatBox;
	private DatePicker dateField;
	private LookupComboBox publisherBox;
	private LookupComboBox seriesBox;
	private LookupComboBox editionBox;
	private LookupComboBox languageBox;
	private TextField isbnField;
	private LookupComboBox primaryBox;
	private LookupComboBox secondaryBox;
	private TextField notesField;
	private TextField locationField;
	private TextField tagsField;
	
	public ItemEditPanel(MainFrame dbObservable)
	{
		super(dbObservable);
		buildFields();
	}
	/**
	 * build our fields
	 */
	private void buildFields()
	{
		Database database = (Database) AppContext.getDatabase();
		
		//lookup
		searchField=new TextField(20); 
		searchField.addActionListener(this);
		searchField.setSelectOnFocus(true);
		searchField.getDocument().addDocumentListener(this);
		searchField.setHelpKeys(strings[85], strings[90]);
		
		//field for author
		authorBox=new ItemEditor(frame,LibraryDatabase.getInstance(),5);
		addInput(authorBox);
		authorBox.addActionListener(this);
		authorBox.setEditable(true);
		authorBox.setHelpKeys(strings[70], strings[14]);
		authorBox.setAllowNew(allowNewEntries);
		authorBox.setSelectedIndex(-1);
		
		//field for title
		titleField=new TextField(20);
		addInput(titleField);
		titleField.addActionListener(this);
		titleField.setSelectOnFocus(true);
		titleField.getDocument().addDocumentListener(this);
		titleField.setHelpKeys(strings[70], strings[14]);
		
		//field for format
		String[] comboItems={
				Messages.getString(strings[57]),
				Messages.getString(strings[64]),
				Messages.getString(strings[69]),
				Messages.getString(strings[21])
			};
		formatBox=new ChoiceComboBox(comboItems);
		addInput(formatBox);
		formatBox.setSelectedIndex(0);
		formatBox.setHelpKeys(strings[70], strings[14]);
		
		//field for date
		dateField=new DatePicker(true);
		addInput(dateField);
		dateField.setHelpKeys(strings[70], strings[14]);
		
		publisherBox=new ItemEditor(frame,LibraryDatabase.getInstance(),6);
		addInput(publisherBox);
		publisherBox.addActionListener(this);
		publisherBox.setEditable(true);
		publisherBox.setHelpKeys(strings[70], strings[14]);
		publisherBox.setAllowNew(allowNewEntries);
		publisherBox.setSelectedIndex(-1);
		
		seriesBox=new ItemEditor(frame,LibraryDatabase.getInstance(),7);
		addInput(seriesBox);
		seriesBox.addActionListener(this);
		seriesBox.setEditable(true);
		seriesBox.setHelpKeys(strings[70], strings[14]);
		seriesBox.setAllowNew(allowNewEntries);
		seriesBox.setSelectedIndex(-1);
		
		editionBox=new ItemEditor(frame,LibraryDatabase.getInstance(),9);
		addInput(editionBox);
		editionBox.addActionListener(this);
		editionBox.setEditable(true);
		editionBox.setHelpKeys(strings[70], strings[14]);
		editionBox.setAllowNew(allowNewEntries);
		editionBox.setSelectedIndex(-1);

		languageBox=new ItemEditor(frame,LibraryDatabase.getInstance(),8);
		addInput(languageBox);
		languageBox.addActionListener(this);
		languageBox.setEditable(true);
		languageBox.setHelpKeys(strings[70], strings[14]);
		languageBox.setAllowNew(allowNewEntries);
		languageBox.setSelectedIndex(-1);
		
		//isbn field
		isbnField=new TextField(20);
		addInput(isbnField);
		isbnField.addActionListener(this);
		isbnField.setSelectOnFocus(true);
		isbnField.getDocument().addDocumentListener(this);
		isbnField.setHelpKeys(strings[70], strings[14]);
		
		//primary and secondary reviews
		primaryBox=new LookupComboBox(database.getLookupList(2));
		addInput(primaryBox);
		primaryBox.addActionListener(this);
		primaryBox.setEditable(true);
		primaryBox.setHelpKeys(strings[70], strings[14]);
		primaryBox.setAllowNew(allowNewEntries);
		
		secondaryBox=new LookupComboBox(database.getLookupList(1));
		addInput(secondaryBox);
		secondaryBox.addActionListener(this);
		secondaryBox.setEditable(true);
		secondaryBox.setHelpKeys(strings[70], strings[14]);
		secondaryBox.setAllowNew(allowNewEntries);
		
		//notes field
		notesField=new TextField(20);
		addInput(notesField);
		notesField.addActionListener(this);
		notesField.setSelectOnFocus(true);
		notesField.getDocument().addDocumentListener(this);
		notesField.setHelpKeys(strings[70], strings[14]);
		
		//location field
		locationField=new TextField(20);
		addInput(locationField);
		locationField.addActionListener(this);
		locationField.setSelectOnFocus(true);
		locationField.getDocument().addDocumentListener(this);
		locationField.setHelpKeys(strings[70], strings[14]);
		
		//tags field
		tagsField=new TextField(20);
		addInput(tagsField);
		tagsField.addActionListener(this);
		tagsField.setSelectOnFocus(true);
		tagsField.getDocument().addDocumentListener(this);
		tagsField.setHelpKeys(strings[70], strings[14]);
		
		selectField(51);
		
	}
	@Override
	public void setEnabled(boolean b)
	{
		fieldSelector.setEnabled(b);
		activeInput.setEnabled(b);
		applyButton.setEnabled(b);
	}
	
	@Override
	public void selectField(int field)
	{
		int index=fieldIds.indexOf(""+field);
		if (index==-1) return;
		if (currentField==field) return;
		currentField=field;
		switch(currentField)
		{
			case 0:
				searchField.selectAll();
				focusComponent=searchField;
				refreshState(searchField);
				fieldSelector.setSelectedIndex(index);
				break;
			
			case 51:
			case 63:
				focusComponent=authorBox;
				applyButton.setEnabled(true);
				fieldSelector.setSelectedIndex(index);
				break;
			
			case 52:
				titleField.selectAll();
				focusComponent=titleField;
				refreshState(titleField);
				fieldSelector.setSelectedIndex(index);
				break;
			
			case 40:
				keywordField.selectAll();
				focusComponent=keywordField;
				refreshState(keywordField);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 47:
				numberField.selectAll();
				focusComponent=numberField;
				refreshState(numberField);
				fieldSelector.setSelectedIndex(index);
				break;
			
			case 61:
				focusComponent=formatBox;
				formatBox.setSelectedIndex(0);
				applyButton.setEnabled(true);
				fieldSelector.setSelectedIndex(index);
				break;
			
			case 62:
				focusComponent=dateField;
				applyButton.setEnabled(true);
				fieldSelector.setSelectedIndex(index);
				break;
			
			case 54:
				focusComponent=publisherBox;
				applyButton.setEnabled(true);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 55:
				focusComponent=seriesBox;
				applyButton.setEnabled(true);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 56:
				focusComponent=editionBox;
				applyButton.setEnabled(true);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 57:
				focusComponent=languageBox;
				applyButton.setEnabled(true);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 58:
				isbnField.selectAll();
				focusComponent=isbnField;
				refreshState(isbnField);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 59:
				focusComponent=primaryBox;
				applyButton.setEnabled(true);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 60:
				focusComponent=secondaryBox;
				applyButton.setEnabled(true);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 53:
				notesField.selectAll();
				focusComponent=notesField;
				refreshState(notesField);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 64:
				locationField.selectAll();
				focusComponent=locationField;
				refreshState(locationField);
				fieldSelector.setSelectedIndex(index);
				break;
				
			case 65:
				tagsField.selectAll();
				focusComponent=tagsField;
				refreshState(tagsField);
				fieldSelector.setSelectedIndex(index);
				break;
		}
		
		super.selectField(currentField);
	}
	/**
	 * Return the current user input
	 */
	@Override
	public String getInputValue()
	{
		String value=null;
		
		if (activeInput==searchField)
		{
			value=searchField.getText().trim();
			searchField.selectAll();
			//13 characters: drop the leading digit
			if (value.length()==13)
			{
				try{
					int firstDigit=Integer.parseInt(value.substring(0,1));
					if (firstDigit<0 || firstDigit>9) return value;
					value=value.substring(1);
				}catch(Exception e){}
			}
		}
		else if (activeInput instanceof TextField)
		{
			value=((TextField)activeInput).getText().trim();
			((TextField)activeInput).selectAll();
			
		}
		else if (activeInput instanceof LookupComboBox)
		{
			LookupComboBox l=(LookupComboBox)activeInput;
			if (l.isEntrySelected())
			{
				LookupEntry entry=(LookupEntry)l.getSelectedItem();
				value=entry.getName();
			}
			else
			{
				value=l.getEditorField().getText().trim();
			}
		}
		else if (activeInput instanceof ChoiceComboBox)
		{
			ChoiceComboBox l=(ChoiceComboBox)activeInput;
			Object object=l.getSelectedItem();
			if (object instanceof LookupEntry)
			{
				LookupEntry entry=(LookupEntry)object;
				value=entry.getName();
			}
			else
			{
				value=(String)object;
			}
		}
		else if (activeInput instanceof DatePicker)
		{
			DatePicker d=(DatePicker)activeInput;
			value=d.getDateText();
		}
		return value;
	}
	/**
	 * Set the value of a particular field in the panel UI based on a string
	 */
	@Override
	public void setValue(String value)
	{
		if (activeInput instanceof TextField)
		{
			TextField tf=(TextField)activeInput;
			tf.setText(value);
		}
		else if (activeInput instanceof LookupComboBox)
		{
			LookupComboBox cb=(LookupComboBox)activeInput;
			cb.selectText(value);
		}
		else if (activeInput instanceof ChoiceComboBox)
		{
			ChoiceComboBox c=(ChoiceComboBox)activeInput;
			c.setSelectedItem(value);
		}
	}
	/**
	 * Set the value of a particular field in the panel UI based on the list index
	 */
	@Override
	public void setIndex(int i)
	{
		if (activeInput instanceof LookupComboBox)
		{
			LookupComboBox l=(LookupComboBox)activeInput;
			l.setSelectedIndex(i);;
		}
		else if (activeInput instanceof EntityComboBox)
		{
			EntityComboBox e=(EntityComboBox)activeInput;
			e.setSelectedIndex(i);
		}
	}
	/**
	 * Return the current value displayed in the UI
	 */
	@Override
	public String getDisplayText()
	{
		if (activeInput instanceof TextField)
		{
			TextField t=(TextField)activeInput;
			return formatFieldWith(currentField,t.getText(),null);
		}
		else if (activeInput instanceof LookupComboBox)
		{
			LookupComboBox lookup=(LookupComboBox)activeInput;
			return formatFieldWith(currentField,null,lookup);
		}
		else if (activeInput instanceof ChoiceComboBox) 
		{
			ChoiceComboBox choice=(ChoiceComboBox)activeInput;
			return formatFieldWith(currentField,choice.getSelectedItem().toString(),null);
		}
		else if (activeInput instanceof DatePicker) 
		{
			return formatFieldWith(currentField,null,null);
		}
		else
		{
			LogConfig.logger.debug(strings[29]+activeInput.getClass().getName());
		}
		
		return "";
	}
	@Override
	public String formatField(int field, String value)
	{
		return formatFieldWith(field,value,null);
	}
	/**
	 * format an individual field
	 */
	@Override
	protected String formatFieldWith(int field, String value,LookupComboBox lookup)
	{
		String optional=null;
		String formatted=super.formatFieldWith(field,value,lookup);
		if (!DateStringUtil.isBlank(formatted))
		{
			//fields 40 and 47 keep the inherited clause as an extra alternative
			if (field!=40 && field!=47)
			{
				return formatted;
			}
			optional=formatted;
			formatted="";
		}
		switch(field)
		{
			case 0:
				value=Database.normalizeValue(value);
								
				if (!DateStringUtil.isBlank(value))
				{
					formatted=strings[42]+value+strings[25];
					break;
				}
			
				formatted=strings[33];
				break;
				
			case 51:
				if (lookup==null)
				{
					LookupEntry authorEntry=LibraryDatabase.getInstance().findEntry(value);
					formatted=strings[82]+authorEntry.getId()+
						strings[40]+strings[58]+strings[62]+authorEntry.getId()+
						"";
				}
				else
				{
					formatted=joinLookupFields(authorBox,
						new String[]{strings[16],strings[49]},
						Messages.getSeparator(strings[45]));
				}
				break;
			
			case 63:
				if (lookup==null)
				{
					LookupEntry authorEntry=LibraryDatabase.getInstance().findEntry(value);
					formatted=strings[41]+authorEntry.getId()+"";
				}
				else
				{
					formatted=joinLookupFields(authorBox,
						new String[]{strings[50]},
						Messages.getSeparator(strings[93]));
				}
				break;
			
			case 52:
				value=Database.normalizeValue(value);
				
				if (Database.containsWildcard(value))
				{
					formatted=strings[60]+value;
					if (value.equals(""))
					{
						formatted=formatted+strings[48];
					}
					else
					{
						formatted=formatted+strings[65]+strings[26]+
							strings[76]+value+strings[48];
					}
				}
				else
				{
					formatted=strings[10]+value+strings[39]+strings[43]+
						strings[71]+value+strings[67];
				}
				break;
				
			case 61:
				switch(formatBox.getSelectedIndex())
				{
					case 0:
						formatted=strings[36];
						break;
						
					case 1:
						formatted=strings[0];
						break;
					
					case 2:
						formatted=strings[1];
						break;
						
					case 3:
						formatted=strings[92];
						break;
				}
				break;
				
			case 62:
				Date selectedDate=dateField.getDate();
				if (selectedDate!=null)
				{
					formatted=strings[22]+Database.formatDate(selectedDate)+"";
				}
				else
				{
					formatted=strings[95];
				}
				break;
			
			case 54:
				if (lookup==null)
				{
					LookupEntry publisherEntry=LibraryDatabase.getInstance().findEntry(value);
					formatted=strings[84]+publisherEntry.getId()+strings[87]+strings[38]+
						strings[94]+publisherEntry.getId()+"";
				}
				else
				{
					formatted=joinLookupFields(publisherBox,
							new String[]{strings[98],strings[19]},
							Messages.getSeparator(strings[93]));
				}
				break;
				
			case 55:
				if (lookup==null)
				{
					LookupEntry seriesEntry=LibraryDatabase.getInstance().findEntry(value);
					formatted=strings[59]+seriesEntry.getId()+strings[87]+strings[30]+
						strings[94]+seriesEntry.getId()+"";
				}
				else
				{
					formatted=joinLookupFields(seriesBox,
						new String[]{strings[75],strings[81]},
						Messages.getSeparator(strings[93]));
				}
				break;
				
			case 56:
				if (lookup==null)
				{
					LookupEntry editionEntry=LibraryDatabase.getInstance().findEntry(value);
					formatted=strings[34]+editionEntry.getId()+strings[87]+strings[4]+
						strings[94]+editionEntry.getId()+"";
				}
				else
				{
					formatted=joinLookupFields(editionBox,
							new String[]{strings[31],strings[13]},
							Messages.getSeparator(strings[93]));
				}
				break;
				
			case 57:
				if (lookup==null)
				{
					LookupEntry languageEntry=LibraryDatabase.getInstance().findEntry(value);
					formatted=strings[63]+languageEntry.getId()+strings[87]+strings[32]+
						strings[94]+languageEntry.getId()+"";
				}
				else
				{
					formatted=joinLookupFields(languageBox,
						new String[]{strings[17],strings[77]},
						Messages.getSeparator(strings[93]));
				}
				break;
				
			case 58:
				value=Database.normalizeValue(value);
				
				if (Database.containsWildcard(value))
				{
					formatted=strings[66]+value+strings[54]+strings[3]+
						strings[61]+value+strings[48];
				}
				else
				{
					formatted=strings[72]+value+strings[89]+strings[97]+
						strings[83]+value+strings[79];
				}
				break;
				
			case 59:
				if (lookup==null)
				{
					LookupEntry primaryEntry=AppContext.getDatabase().getLookupList(2).findEntry(value);
					formatted=strings[53]+primaryEntry.getId()+"";
				}
				else
				{
					formatted=matchLookupFields(primaryBox,new String[]{strings[46]});
				}
				break;
				
			case 60:
				if (lookup==null)
				{
					LookupEntry secondaryEntry=AppContext.getDatabase().getLookupList(1).findEntry(value);
					formatted=strings[55]+secondaryEntry.getId()+"";
				}
				else
				{
					formatted=matchLookupFields(secondaryBox,new String[]{strings[56]});
				}
				break;
				
			case 53:
				value=Database.normalizeValue(value);
				
				if (Database.containsWildcard(value))
				{
					formatted=strings[12]+value+strings[48];
				}
				else
				{
					formatted=strings[91]+value+strings[79];
				}
				break;
			
			case 38:
				if (value.equalsIgnoreCase(strings[73]))
				{
					formatted=strings[6];
				}
				else if (value.equalsIgnoreCase(strings[37]))
				{
					formatted=strings[88];
				}
				else
				{
					switch(matchSelector.getSelectedIndex())
					{
						case 0:
							formatted=strings[2];
							break;
							
						case 1:
							formatted=strings[96];
							break;
						
						case 2:
							formatted=strings[74];
							break;
					}
				}
				break;
				
			case 40:
			{
				value=Database.normalizeValue(value);
				String match;
				if (Database.containsWildcard(value))
				{
					match=strings[61]+value+"";
				}
				else
				{
					match=strings[83]+value+strings[15];
				}
				
				String combined=strings[24]+match+strings[87]+strings[78]+match+
					strings[87]+strings[27]+match+strings[87]+strings[51]+
					match+strings[87]+strings[44]+match;
				String lookupClause=matchValueFields(authorBox,value,
					new String[]{strings[50],strings[52],strings[47],strings[8],strings[23],strings[49]});
				if (!DateStringUtil.isBlank(lookupClause))
				{
					combined=combined+strings[87]+lookupClause;
				}
				if (!DateStringUtil.isBlank(optional))
				{
					combined=combined+strings[87]+optional;
				}
				formatted=combined+"";
				break;
			}
				
			case 47:
			{
				value=IsbnUtils.stripSeparators(Database.normalizeValue(value));
				String match=strings[86]+value+"";
				String combined=strings[68]+match+strings[87]+strings[5]+match;
				if (!DateStringUtil.isBlank(optional))
				{
					combined=combined+strings[87]+optional;
				}
				formatted=combined+"";
				break;
			}
				
			case 42:
				if (lookup==null)
				{
					LookupEntry entry=LibraryDatabase.getInstance().findEntry(value);
					formatted=strings[41]+entry.getId()+strings[87]+strings[52]+strings[94]+
						entry.getId()+strings[87]+strings[47]+strings[94]+entry.getId()+
						strings[87]+strings[8]+strings[94]+entry.getId()+strings[87]+
						strings[23]+strings[94]+entry.getId()+strings[87]+strings[49]+
						strings[94]+entry.getId()+"";
				}
				else
				{
					formatted=joinLookupFields(lookupBox,
							new String[]{strings[50],strings[52],strings[47],
									strings[8],strings[23],strings[49]},
									Messages.getSeparator(strings[93]));
				}
				break;
				
			case 64:
				value=Database.normalizeValue(value);
				
				if (Database.containsWildcard(value))
				{
					formatted=strings[20]+value+strings[48];
				}
				else
				{
					formatted=strings[11]+value+strings[48];
				}
				break;
				
			case 65:
				value=Database.normalizeValue(value);
				
				if (Database.containsWildcard(value))
				{
					formatted=strings[7]+value+strings[48];
				}
				else
				{
					formatted=strings[80]+value+strings[79];
				}
				break;
				
			default:
				LogConfig.logger.debug(strings[9]+field);
				break;
		}
		LogConfig.logger.debug(strings[35]+formatted);
		return formatted;
	}
	/**
	 * reset the panel to its empty state
	 */
	@Override
	public void clearFields()
	{
		resetInput(searchField,strings[70]);
		resetInput(authorBox,strings[70]);
		resetInput(titleField,strings[70]);
		resetInput(formatBox,strings[70]);
		resetInput(dateField,strings[70]);
		resetInput(publisherBox,strings[70]);
		resetInput(seriesBox,strings[70]);
		resetInput(editionBox,strings[70]);
		resetInput(languageBox,strings[70]);
		resetInput(isbnField,strings[70]);
		resetInput(primaryBox,strings[70]);
		resetInput(secondaryBox,strings[70]);
		resetInput(notesField,strings[70]);
		resetInput(locationField,strings[70]);
		resetInput(tagsField,strings[70]);
		
		
		refreshInput(searchField);
		refreshInput(authorBox);
		refreshInput(titleField);
		refreshInput(formatBox);
		refreshInput(dateField);
		refreshInput(publisherBox);
		refreshInput(seriesBox);
		refreshInput(editionBox);
		refreshInput(languageBox);
		refreshInput(isbnField);
		refreshInput(primaryBox);
		refreshInput(secondaryBox);
		refreshInput(notesField);
		refreshInput(locationField);
		refreshInput(tagsField);
		
		super.clearFields();
	}
	/**
	 * on selection
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Component source=(Component)e.getSource();
		if (source==fieldSelector)
		{
			int selected=fieldSelector.getSelectedIndex();
			if (selected!=-1)
			{
				String index=(String) fieldIds.elementAt(selected);
				try{
					int field=Integer.parseInt(index);
					selectField(field);
				}catch(Exception ex)
				{
					LogConfig.logger.debug(ex,ex);
				}
			}
		}
		else if (source instanceof ChoiceComboBox)
		{
			if (e.getActionCommand().equals(strings[28]))
			{
				if (applyButton.isEnabled()) applyCondition();
			}
			else if (e.getActionCommand().equals(strings[18]))
			{
				applyCondition();
			}
		}
		else if (source==activeInput || source==applyButton)
		{
			if (activeInput==searchField)
			{
				String value=searchField.getText();
				value=IsbnUtils.verifyIsbn(frame,value);
				if (value==null)
				{
					searchField.selectAll();
					performLookup();
					return;
				}
				else
				{
					searchField.setText(value);
					performLookup();
				}
			}
			
			if (applyButton.isEnabled()) applyCondition();
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		if (activeInput instanceof TextField)
		{
			refreshState((TextField)activeInput);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		//refresh selection frame on event
		if (activeInput instanceof TextField)
		{
			
			refreshState((TextField)activeInput);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		if (activeInput instanceof TextField)
		{
			refreshState((TextField)activeInput);
		}
	}

	private void refreshState(TextField f)
	{
		if (currentField==52 || currentField==53
			|| currentField==40 || currentField==47)
		{
			if (f.isEnabled())
			{
				applyButton.setEnabled(
						!DateStringUtil.isBlank(f.getText()));
			}
			
		}
		else
		{
			applyButton.setEnabled(true);
		}
	}
	/**
	 * @see com.cynedor.ui.DocumentPanel#updateEditMode()
	 */
	@Override
    public void updateEditMode() {
		allowNewEntries=true;
		
		if (AppContext.getDatabase().getAccessMode()!=0)
		{
			allowNewEntries=false;
		}
		authorBox.setAllowNew(allowNewEntries);
		publisherBox.setAllowNew(allowNewEntries);
		seriesBox.setAllowNew(allowNewEntries);
		editionBox.setAllowNew(allowNewEntries);
		languageBox.setAllowNew(allowNewEntries);
		primaryBox.setAllowNew(allowNewEntries);
		secondaryBox.setAllowNew(allowNewEntries);
		
		super.updateEditMode();
	}
	private static final String[] strings;
	//decodes the string table
	static {
		String[] table=new String[99];
		int count=0;
		String encoded="";
		int encodedLength="".length();
		int chunkLength='\u0012';
		int position=-1;
		int key=107;
		boolean secondPart=false;
		while (true)
		{
			position++;
			if (encoded.isEmpty()) break;
			char[] chars=encoded.substring(position,position+chunkLength).toCharArray();
			int i=0;
			do
			{
				int mask;
				switch (i%7)
				{
					case 0:
						mask=10;
						break;
					case 1:
						mask=21;
						break;
					case 2:
						mask=108;
						break;
					case 3:
						mask=52;
						break;
					case 4:
						mask=83;
						break;
					case 5:
						mask=7;
						break;
					default:
						mask=83;
						break;
				}
				chars[i]=(char)(chars[i]^(key^mask));
				i++;
			}
			while (i<chars.length);
			table[count++]=new String(chars).intern();
			position+=chunkLength;
			if (position<encodedLength)
			{
				chunkLength=encoded.charAt(position);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			encoded="";
			encodedLength="".length();
			chunkLength='\u000e';
			position=-1;
			key=18;
			secondPart=true;
		}
		strings=table;
	}

}

package com.cynedor.db;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseComboBox;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TextField;

import java.awt.Window;

/**
 * Implements a combo control which references a lookup list.
 * 
 * The item can come from the drop-down list or be text typed into the combo box. Typed text is matched against the
 * table's entries by name; text without a matching entry is resolved through the table to a new id.
 */
public class LookupComboBox extends BaseComboBox implements EntryListener {

	protected LookupModel table;

	private String lookupName;

	private int mode=-1;

	/**
	 * Constructor.
	 * 
	 * @param table The lookup table model with which this component is associated.
	 */
	public LookupComboBox(LookupModel table) {
		setMaxLength(table.getMaxLength());
		setTextEditable(true);
		this.table = table;
		this.lookupName = table.getLabel();
		setModel(table.getComboModel());
		table.setSource(this);
	}

	/**
	 * Set the editor dialog mode. With -1 the edit dialog opened by openEditDialog is a TagEditorDialog2, otherwise a
	 * TagEditorDialog for this mode.
	 */
	public void setMode(int f_) {
		mode=f_;
	}
	/**
	 * Accept text typed into the combo. Text longer than the maximum length is truncated. If an entry with that name
	 * already exists an error is shown and null is returned; otherwise the id for the name is selected.
	 * 
	 * @param item The text to accept.
	 * @return The selected item, or null if the text was rejected.
	 */
	@Override
	public Object acceptText(Object item) {
		String text = (String) item;
		if (text.length() > maxLength) {
			text = text.substring(0, maxLength).trim();
			LogConfig.rootLogger.debug(messages[3] + lookupName + messages[6] + maxLength);
		}
		LookupEntry entry = table.findEntryByName(text);
		if (entry != null) {
			Dialogs.showError(
					null ,
					null ,
					resources.getString(messages[11]),
					resources.getString(messages[7]));
			return null;
		}
		selectId(table.getIdByName(text));
		return getSelectedItem();
	}

	/**
	 * Validate whether the selected item is acceptable.
	 * 
	 * @param item The lookup entry being validated.
	 * @return true if the table accepts the entry; otherwise an error is shown and false is returned.
	 */
	@Override
	public boolean validateSelection(Object item) {
		if (item == null) {return false;}
		if (table.isValidEntry((LookupEntry) item)) {return true;}
		Dialogs.showError(null ,
				null ,
				resources.getString(messages[2]) ,
				resources.getString(messages[13]));
		return false;
	}

	/**
	 * Apply the edited text to the given lookup entry. Nothing is done if the item is null or the text is empty. Text
	 * longer than the maximum length is truncated. An error is shown if the table cannot update the entry. The entry is
	 * selected again afterwards.
	 * 
	 * @param item The lookup entry to update.
	 * @param value The edited text.
	 */
	@Override
	public void applyTextEdit(Object item, Object value) {
		LogConfig.rootLogger.debug(messages[10] + item + "" + value + "");
		if (item == null) {return;}
		if (DateStringUtil.isEmpty(value)) {return;}
		String text = (String) value;
		if (text.length() > maxLength) {
			text = text.substring(0, maxLength).trim();
			LogConfig.rootLogger.debug(messages[9] + lookupName + messages[0] + maxLength);
		}
		LookupEntry entry = (LookupEntry) item;
		if (!table.updateEntry(entry.getId(), text)) {Dialogs.showError(
				null ,
				null ,
				resources.getString(messages[4]),
				resources.getString(messages[8]));}
		selectId(entry.getId());
	}

	/**
	 * Get the table model associated with this combo box.
	 */
	public LookupModel getTable() {
		return table;
	}

	/**
	 * Open a dialog window to edit the lookup entries, starting with the current combo item. Afterwards the previous
	 * selection is restored and the owner frame's model is marked as changed.
	 */
	@Override
	public void openEditDialog() {
		long id = -1;
		Messages session[] = DatabaseSession.getSettingsArray();
		Object obj = getSelectedItem();
		if (obj instanceof LookupEntry) {
			id = ((LookupEntry) obj).getId();
			obj = ((LookupEntry) obj).getName();
		}
		Window window=BaseFrame.findOwnerWindow(this);
		if(mode==-1) {
			TagEditorDialog2 dialog;
			if(window instanceof BaseFrame) dialog=new TagEditorDialog2((BaseFrame)window,table,(String)obj);
			else dialog=new TagEditorDialog2((BaseDialog)window,table,(String)obj);
			dialog.setVisible(true);
			if(id==-1) {
				setSelectedItem(null);
				if(session!=null) selectId(id);
			}
			else selectId(id);
			if(session==null) {
				if(window instanceof BaseFrame) ((BaseFrame)window).getModel().setChanged(true);
				return;
			}
		}
		TagEditorDialog dialog;
		if(window instanceof BaseFrame) dialog=new TagEditorDialog((BaseFrame)window,table,mode,(String)obj);
		else dialog=new TagEditorDialog((BaseDialog)window,table,mode,(String)obj);
		dialog.setVisible(true);
		if(id==-1) {
			setSelectedItem(null);
			if(session!=null) selectId(id);
		}
		else selectId(id);
		if(window instanceof BaseFrame) ((BaseFrame)window).getModel().setChanged(true);
	}

	/**
	 * Find the id associated with this combo's text. Return -1 if the text is empty or no matching entry exists.
	 */
	public long getSelectedId() {
		String name = (String) (getEditor()).getItem();
		if (name == null || name.equals("") || name.equals(messages[12])) {return -1;}
		LookupEntry entry = table.findEntryByName(name);
		if (entry == null) {return -1;}
		return entry.getId();
	}

	/**
	 * Similar to getSelectedId but return a valid id for text which has no matching entry: the id is obtained from the
	 * table by name and then selected.
	 */
	public long resolveEditorId() {
		String name = (String) (getEditor()).getItem();
		if (DateStringUtil.isBlank(name)) {return -1;}
		if (name.equals(messages[1])) {return -1;}
		LookupEntry entry = table.findEntryByName(name);
		if (entry != null) {return entry.getId();}
		long id = table.getIdByName(name);
		selectId(id);
		return id;
	}

	/**
	 * Select the entry with the given id. An id of -1 clears the selection; an id without an entry clears the editor
	 * text.
	 * 
	 * @param id The entry unique id.
	 */
	public void selectId(long id) {
		if (id == -1) {
			setSelectedIndex(-1);
			return;
		}
		LookupEntry entry = table.fetchEntryById(id);
		if (entry == null) {
			getEditor().setItem(""); // can't select any matching item, so clear the editor text
			return;
		}
		setSelectedItem(entry);
	}

	/**
	 * Select the given text in the component. If the text does not match an existing entry, just show it in the editor.
	 */
	public void selectText(String text) {
		if (text == null || text.equals("")) {
			setSelectedIndex(-1);
		}else {
			LookupEntry entry = table.findEntryByName(text);
			if (entry == null) {getEditor().setItem(text);
			}else {setSelectedItem(entry);
			}
		}
	}

	/**
	 * Enable or disable the combo and make its text field editable accordingly. The text field itself stays enabled.
	 * 
	 * @param enable The control permission value for text input.
	 */
	@Override
	public void applyEditable(boolean enable) {
		super.setEnabled(enable);
		TextField field = getTextField();
		if (field != null) {
			field.setEnabled(true);
			field.setEditable(enable);
		}
	}

	/**
	 * Implement the EntryListener interface so that the combo box is updated when the LookupModel changes. Replace the
	 * list model of the combo box with the new one; if the old selection is still in the list, select it again and
	 * restore the editor text, otherwise clear the selection and restore the typed text.
	 */
	@Override
	public void entryChanged(SelectionEvent e) {
		Object selection = getSelectedItem();
		String text = (String) (getEditor()).getItem();
		lookupName = table.getLabel();
		Messages messages[] = DatabaseSession.getSettingsArray();
		setModel(table.getComboModel());
		if (selection == null) {
			setSelectedIndex(-1);
			if (!DateStringUtil.isBlank(text)) {getEditor().setItem(text);}
			return;
		}
		boolean selected = false;
		try {
			int size = getModel().getSize();
			for (int i = 0; i <= size; ++i) {
				Object obj = getItemAt(i);
				if ((obj != null || messages != null) && obj.equals(selection)) {selected = true;}
				if (messages != null) {break;}
			}
		} catch (Exception ignored) {
		}
		if (selected == true) {
			setSelectedItem(selection);
			getEditor().setItem(text);
			if (messages == null) {return;}
		}
		setSelectedIndex(-1);
		if (DateStringUtil.isBlank(text)) {return;}
		getEditor().setItem(text);
	}

	/**
	 * Only fire action events for one specific action command.
	 */
	@Override
	protected void fireActionEvent() {
		if (getActionCommand().equals(messages[5])) {super.fireActionEvent();}
	}

	private static final String messages[];

	// decodes the message strings of this class
	static {
		String[] decoded = new String[14];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0005';
		int position = -1;
		outer: while (true) {
			int key = 53;
			position++;
			if (encoded.isEmpty()) { messages = decoded; break; }
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyValue = key;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = keyValue;
						limit = limitCopy;
						if (limitCopy <= charIndex) {
							String text = new String(buffer).intern();
							int limitSnapshot = limit;
							switch (currentStage) {
								case 0:
									decoded[count++] = text;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									messages = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0004';
									position = -1;
									break;
							}
							key = 110;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int xorKey = keyValue;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] output = target;
						int outputIndex = targetIndex;
						int keyPart = xorKey;
						char current = target[targetIndex];
						int mask;
						switch (charIndex % 7) {
							case 0:
								mask = 7;
								break;
							case 1:
								mask = 51;
								break;
							case 2:
								mask = 48;
								break;
							case 3:
								mask = 72;
								break;
							case 4:
								mask = 46;
								break;
							case 5:
								mask = 100;
								break;
							default:
								mask = 99;
								break;
						}
						output[outputIndex] = (char) (current ^ (keyPart ^ mask));
						charIndex++;
						if (keyValue != 0) {
							checkDone = 1;
							break;
						}
						xorKey = keyValue;
						target = buffer;
						targetIndex = keyValue;
					}
				}
			}
		}
	}
}

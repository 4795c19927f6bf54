package com.cynedor.ui;

import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseEditableComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.Window;

/**
 * Generic combo box backed by a LabelStore.
 */
public class EditableLookupComboBox extends BaseEditableComboBox implements ResultListener {

	protected LabelStore lookup;
	private String lastText;
	private int editingId = -1;
	private static final String[] messages;

	static {
		// Decodes the packed message strings.
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0017';
		int position = -1;
		int key = 88;
		boolean lastBlock = false;
		while (true) {
			position++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 104;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0004';
			position = -1;
			key = 15;
			lastBlock = true;
		}
		messages = decoded;
	}

	public EditableLookupComboBox(LabelStore lookup) {
		setMaxLength(lookup.getMaxLength());
		setListEditable(true);
		this.lookup = lookup;
		this.lastText = this.lookup.getSortKey();
		setModel(this.lookup.createModel());
		this.lookup.addListener(this);
	}

	public void setEditingId(int editingId) {
		this.editingId = editingId;
	}

	@Override
	public Object acceptText(Object text) {
		String s = (String) text;
		if (s.length() > this.maxLength) {
			s = s.substring(0, this.maxLength).trim();
			LoggingConfig.rootLogger.debug(messages[14] + this.lastText + messages[8] + this.maxLength);
		}
		if (this.lookup.getItemByName(s) != null) {
			Dialogs.showError(null, null, this.settings.getString(messages[6]), this.settings.getString(messages[9]));
			return null;
		}
		selectById(this.lookup.addItem(s));
		return getSelectedItem();
	}

	@Override
	public boolean validateSelection(Object object) {
		if (object == null) {
			return false;
		}
		if (!this.lookup.deleteItem((ListItem) object)) {
			Dialogs.showError(null, null, this.settings.getString(messages[2]), this.settings.getString(messages[12]));
			return false;
		}
		return true;
	}

	@Override
	public void applyTextEdit(Object item, Object newText) {
		LoggingConfig.rootLogger.debug(messages[11] + item + "" + newText + "");
		if (item == null) {
			return;
		}
		if (TextUtils.isEmpty(newText)) {
			return;
		}
		String str = (String) newText;
		if (str.length() > this.maxLength) {
			str = str.substring(0, this.maxLength).trim();
			LoggingConfig.rootLogger.debug(messages[4] + this.lastText + messages[5] + this.maxLength);
		}
		ListItem listItem = (ListItem) item;
		if (!this.lookup.renameItem(listItem.getItemId(), str)) {
			Dialogs.showError(null, null, this.settings.getString(messages[1]), this.settings.getString(messages[0]));
		}
		selectById(listItem.getItemId());
	}

	public LabelStore getLookup() {
		return this.lookup;
	}

	@Override
	public void openEditDialog() {
		boolean dbOpen = DatabaseSession.getCurrentClass() != null;
		long selectedId = -1;
		Object selectedItem = getSelectedItem();
		if (selectedItem instanceof ListItem) {
			selectedId = ((ListItem) selectedItem).getItemId();
			selectedItem = ((ListItem) selectedItem).getLabel();
		}
		Window windowOf = MainFrame.windowOf(this);
		if (this.editingId == -1) {
			LabelEditorDialog labelEditorDialog = windowOf instanceof MainFrame ? new LabelEditorDialog((MainFrame)windowOf, this.lookup, (String) selectedItem) : new LabelEditorDialog((BaseDialog)windowOf, this.lookup, (String) selectedItem);
			labelEditorDialog.setVisible(true);
			if (selectedId == -1) {
				setSelectedItem(null);
				if (!dbOpen) {
					selectById(selectedId);
				}
			} else {
				selectById(selectedId);
			}
			if (dbOpen) {
				if (windowOf instanceof MainFrame) {
					((MainFrame) windowOf).getHistoryList().setAllVisited(true);
				}
				return;
			}
		}
		ItemListDialog itemListDialog = windowOf instanceof MainFrame ? new ItemListDialog((MainFrame)windowOf, this.lookup, this.editingId, (String) selectedItem) : new ItemListDialog((BaseDialog)windowOf, this.lookup, this.editingId, (String) selectedItem);
		itemListDialog.setVisible(true);
		if (selectedId == -1) {
			setSelectedItem(null);
			if (!dbOpen) {
				selectById(selectedId);
			}
		} else {
			selectById(selectedId);
		}
		if (windowOf instanceof MainFrame) {
			((MainFrame) windowOf).getHistoryList().setAllVisited(true);
		}
	}

	public long getSelectedId() {
		String str = (String) getEditor().getItem();
		if (str == null || str.equals("") || str.equals(messages[13])) {
			return -1;
		}
		ListItem item = this.lookup.getItemByName(str);
		if (item == null) {
			return -1;
		}
		return item.getItemId();
	}

	public long commitTypedId() {
		String str = (String) getEditor().getItem();
		if (TextUtils.isBlank(str) || str.equals(messages[7])) {
			return -1;
		}
		ListItem item = this.lookup.getItemByName(str);
		if (item != null) {
			return item.getItemId();
		}
		long id = this.lookup.addItem(str);
		selectById(id);
		return id;
	}

	public void selectById(long id) {
		if (id == -1) {
			setSelectedIndex(-1);
			return;
		}
		ListItem item = this.lookup.getItem(id);
		if (item == null) {
			getEditor().setItem("");
		} else {
			setSelectedItem(item);
		}
	}

	public void selectByText(String text) {
		if (text == null || text.equals("")) {
			setSelectedIndex(-1);
			return;
		}
		ListItem item = this.lookup.getItemByName(text);
		if (item == null) {
			getEditor().setItem(text);
		} else {
			setSelectedItem(item);
		}
	}

	@Override
	public void applyEditable(boolean enabled) {
		super.setEnabled(enabled);
		TextField textField = getTextField();
		if (textField != null) {
			textField.setEnabled(true);
			textField.setEditable(enabled);
		}
	}

	@Override
	public void onResult(ResultEvent resultEvent) {
		Object selectedItem = getSelectedItem();
		boolean dbOpen = DatabaseSession.getCurrentClass() != null;
		String s = (String) getEditor().getItem();
		this.lastText = this.lookup.getSortKey();
		LoggingConfig.rootLogger.debug(messages[3] + this.lastText);
		setModel(this.lookup.createModel());
		if (selectedItem == null) {
			setSelectedIndex(-1);
			if (!TextUtils.isBlank(s)) {
				getEditor().setItem(s);
				return;
			}
			return;
		}
		boolean found = false;
		try {
			int size = getModel().getSize();
			for (int i = 0; i <= size; i++) {
				Object itemAt = getItemAt(i);
				if ((itemAt != null || !dbOpen) && itemAt.equals(selectedItem)) {
					found = true;
				}
				if (!dbOpen) {
					break;
				}
			}
		} catch (Exception e) {
			// a failed scan leaves the previous selection unmatched
		}
		if (found) {
			setSelectedItem(selectedItem);
			getEditor().setItem(s);
			if (dbOpen) {
				return;
			}
		}
		setSelectedIndex(-1);
		if (!TextUtils.isBlank(s)) {
			getEditor().setItem(s);
		}
	}

	@Override
	protected void fireActionEvent() {
		if (getActionCommand().equals(messages[10])) {
			super.fireActionEvent();
		}
	}

}

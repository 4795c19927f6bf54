/*
 * Shows a two-column key/value table in a settings panel and saves it back to resources. Cells in
 * the value column are edited with a combo box filled from a Messages value list. When saving,
 * isLoadable first calls validateInput so that an open cell edit is either committed to the model
 * or stops the save, then writes every row as one string setting.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import com.cynedor.core.Messages;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.ReaderTable;

public class KeyValueSettingsPanel extends FormPanel {

	@Override
	public String getTitle() {
		return keys[5];
	}

	public KeyValueSettingsPanel() {
		super(
				keys[0],
				keys[6]);
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);

		JPanel propertiesPanel = new JPanel();
		propertiesPanel.setLayout(new BorderLayout());

		model = new KeyValueTableModel(this);
		table = new ReaderTable(model);
		table.setSelectionBackground(DisplayMetrics.accentColor);
		table.getTableHeader().setReorderingAllowed(false);
		// Only the last (value) column absorbs width changes, so the key column keeps its 75-pixel
		// preferred width when the dialog is resized.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(75);
		TableColumn valueColumn = table.getColumnModel().getColumn(1);
		// This editor is set on column 1 only, so value cells are picked from the list while
		// column 0 keeps the table's own editor.
		ChoiceComboBox comboBox = new ChoiceComboBox(Messages.getInstance().getValues(keys[1]));
		DefaultCellEditor editor = new DefaultCellEditor(comboBox);
		valueColumn.setCellEditor(editor);
		JScrollPane scrollPane = new JScrollPane(table);
		propertiesPanel.add(scrollPane, keys[3]);
		int x = 0;
		int y = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		// The pre-increment puts the properties panel in grid row 1, leaving row 0 empty.
		constraints.gridy = ++y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(25, 10, 10, 10);
		constraints.fill = GridBagConstraints.BOTH;
		// Non-zero weights together with fill BOTH let the scroll pane grow with the dialog in
		// both directions.
		constraints.weightx = .1d;
		constraints.weighty = .1d;
		layout.setConstraints(propertiesPanel, constraints);
		panel.add(propertiesPanel);
		this.add(panel, keys[2]);

	}

	@Override
	public boolean validateInput() {
		// stopCellEditing pushes the combo box choice into the model; if the editor refuses,
		// returning false keeps a half-edited value from being saved.
		if (table.isEditing()) {
			if (!table.getCellEditor().stopCellEditing()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isLoadable() {
		if (!validateInput()) {
			return false;
		}
		// Each row sets one resource named keys[4] plus the column-0 key; if two rows share a key,
		// the later row's value wins.
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String key = (String) model.getValueAt(i, 0);
			String value = (String) model.getValueAt(i, 1);
			resources.setString(keys[4] + key, value);
		}
		return true;
	}

	private ReaderTable table;
	private KeyValueTableModel model;

	private static final String[] keys;
	// decodes the string table
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0010';
		int xorKey = 117;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 71;
						break;
					case 1:
						mask = 99;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 109;
						break;
					case 4:
						mask = 72;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 104;
						break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				chunkLength = '\t';
				pos = -1;
				xorKey = 72;
				lastBlock = true;
			}
		}
		keys = decoded;
	}
}

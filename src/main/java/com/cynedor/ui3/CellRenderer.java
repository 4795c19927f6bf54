package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer that shows cell values in a
 * <code>FilePathPanel</code>.
 * 
 */
public class CellRenderer implements TableCellRenderer {

	/**
	 * A reference to our settings manager
	 */
	protected static Settings settings;

	/**
	 * Our label to display the cell value
	 */
	private FilePathPanel label;

	/**
	 * Constructor. Takes the label object to use
	 * 
	 * @param label
	 *            the label to display cell values
	 */
	public CellRenderer(FilePathPanel label) {
		// save the label
		this.label = label;
		initSettings();
	}

	/**
	 * initialize the settings
	 */
	private void initSettings() {
		settings = Settings.getInstance();
	}

	/**
	 * Get the component to use for rendering a table cell
	 * 
	 * @param table
	 *            the table the component is to be rendered in
	 * @param value
	 *            the current cell's value
	 * @param isSelected
	 *            true if the current cell is selected
	 * @param hasFocus
	 *            true if the cell has focus
	 * @param row
	 *            our current row
	 * @param column
	 *            our current column
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		MainFrame[] frames = AppContext.getMainFrames();
		// configure the label text
		label.setPath((String) value);
		// configure the label font
		Font font = ((ReaderTable) table).getTableFont();
		if (font != null)
			label.setFont(font);
		if (isSelected) {
			label.setBackground(table.getSelectionBackground());
			if (frames == null)
				return label;
		}
		label.setBackground(table.getBackground());

		// when enabled on the table, shade the first and every 2nd row
		if (((ReaderTable) table).isStriped()) {
			if (row == 0) {
				label.setBackground(UiMetrics.BACKGROUND_COLOR);
				if (frames == null)
					return label;
			}
			// turn every 2nd row into a background row.
			if (row % 2 == 0)
				label.setBackground(UiMetrics.BACKGROUND_COLOR);
		}

		// return the label
		return label;
	}
}

package com.cynedor.i.summary;

import com.cynedor.ui3.ItemRegistry;
import com.cynedor.ui2.NavigableTable;
import com.cynedor.ui2.SortedTableModel2;

import java.awt.Font;

/**
 * Table that keeps its owner's selection when it is reloaded.
 */
class SelectableTable extends NavigableTable {
	final ItemListPanel owner;
	
	public SelectableTable(ItemListPanel owner, ItemRegistry registry, SortedTableModel2 model) {
		super(registry, model);
		this.owner = owner;
	}
	
	@Override
	public void applySort() {
		// save the selection, row zero too: the sort may put another item there
		long selectedId = -1L;
		if (getSelectedRow() >= 0) {
			selectedId = owner.getSelectedKey();
		}
		super.applySort();

		// restore the selection if we have one
		if (selectedId !=-1L) {
			owner.selectByKey(selectedId,true);
		}					
	}

	/**
	 * Reloads without restoring the owner's selection.
	 */
	public void reloadAll() {
		super.applySort();
	}

	// the display settings and the row header link, by the names the owner calls them; the four
	// display settings are those ui3.ItemTablePanel gives its RecordTable in the same order
	public void setGridEnabled(boolean on) { setShowGrid(on); }

	public void setVerticalLinesShown(boolean on) { setShowVerticalLines(on); }

	public void setHorizontalLinesShown(boolean on) { setShowHorizontalLines(on); }

	public void setRowShading(boolean on) { setStriped(on); }

	public void setSortAscending(boolean on) { setAscending(on); }

	public void setSortIgnoresCase(boolean on) { setIgnoreCase(on); }

	public void setSortIgnoresAccents(boolean on) { setIgnoreAccents(on); }

	public void setLayoutKey(String key) { setRegistryKey(key); }

	public String getLayoutKey() { return getRegistryKey(); }

	public void saveLayout() { saveColumnLayout(); }

	public void restoreLayout() { restoreColumnLayout(); }

	public void setEnterKeyIgnored(boolean on) { setEnterIgnored(on); }

	public void setRowHeader(NavigableTable header, int column) { setSourceTable(header, column); }

	public void applyFont(Font font) { setTableFont(font); }

	public void scrollToRow(int row, boolean center) { scrollRowToVisible(row, center); }

	public void setCurrentRow(int row) { markRow(row); }

	public void applySettings() { refreshHeaders(); }

}

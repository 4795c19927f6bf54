/*
 * Table model for albums that adds one column, index 90, after the inherited fields. That column's
 * value is whatever the owning panel's combo-box cell editor for the row has selected. The table
 * may edit only column 90, but setValueAt also handles column 54 and writes a changed value to the
 * album store at once. setAlbums resizes the owner's per-row editor and combo arrays before
 * handing the list to the superclass.
 */
package com.cynedor.pagecache.task;

import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.RecordTableModel;
import com.cynedor.database.AlbumFieldSet;
import com.cynedor.database.AlbumObject;
import com.cynedor.database.AlbumStore;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class AlbumTableModel extends AlbumFieldSet {
	/**
	 * Panel whose column table, editors and combos are read and reset through AlbumTablePanel's
	 * static accessors.
	 */
	final AlbumTablePanel	owner;
	private static final String[] msg;
	// string table decoded at class load
	static {
		// Three entries, used below as a settings flag key, the text passed to ErrorDialog, and a
		// settings string key.
		String[] s=new String[3];
		int i=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\r';
		int pos=-1;
		while (true) {
			pos++;
			if (packed.isEmpty()) break;
			char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
			int k=0;
			do {
				int key;
				switch (k%7) {
				case 0:
					key=110;
					break;
				case 1:
					key=109;
					break;
				case 2:
					key=61;
					break;
				case 3:
					key=104;
					break;
				case 4:
					key=62;
					break;
				case 5:
					key=6;
					break;
				default:
					key=81;
					break;
				}
				// Each char is XORed with 48 combined with one of seven keys, chosen by its
				// position modulo 7.
				chars[k]=(char)(chars[k]^(48^key));
				k++;
			} while (k<chars.length);
			s[i++]=new String(chars).intern();
			// The char right after a chunk gives the next chunk's length, and the loop stops once
			// the position reaches the packed length.
			if ((pos+=chunkLength)<packedLength) {
				chunkLength=packed.charAt(pos);
				continue;
			}
			break;
		}
		msg=s;
	}
	public AlbumTableModel(AlbumTablePanel owner) {
		super();
		this.owner=owner;
	}
	@Override
	public int getColumnCount() {
		// Inherited columns 0 to 89, plus the combo column at index 90.
		return 90+1;
	}
	public Object getValueAt(int row, int col) {
		// With no records loaded, every cell reads as an empty string.
		if (records==null) return "";
		else if (col==90){		
			// getCellEditor takes a view index, so the model index is converted first and the
			// right editor is still found after columns are reordered.
			int cix=AlbumTablePanel.getColumnTable(owner).convertColumnIndexToView(col);
			DefaultCellEditor e=(DefaultCellEditor)AlbumTablePanel.getColumnTable(owner).getCellEditor(row,cix);		
			if (e!=null) 
				return ((JComboBox)e.getComponent()).getSelectedItem();
			return "";
		}
		else 
			return super.getValueAt(row, col);
	}
	@Override
	public String getHeaderText(int col) {
		// Headers are null when the msg[0] flag is off; the flag defaults to on.
		if (!settings.getFlag(msg[0], true))
			return null;
		else
			return getColumnName(col);
	}
	@Override
	public String getColumnName(int colIndex) {
		if (colIndex==90) 
			return Settings.instance().getString(msg[2]);
		else
			return super.getColumnName(colIndex);
	}
	@Override
	public int getColumnMaxLength(int colNbr) {
		return -1;
	}
	@Override
	public boolean isCellEditable(int rowIndex, int colNbr) {
		// Column 54 is not editable here, even though setValueAt below handles it.
		if (colNbr==90)
			return true;
		return false;
	}
	@Override
	public void setValueAt(Object aValue, int rowIndex, int colIndex) {
		// Column 90's value lives in the combo editor, so nothing is stored; listeners are only
		// told the cell changed.
		if (colIndex==90) {
			((RecordTableModel)AlbumTablePanel.getColumnTable(owner).getModel()).fireTableCellUpdated(rowIndex, colIndex);
		}
		else if (colIndex==54) { //on over-write of status column save the value to db immediately
			AlbumObject a= (AlbumObject) records.elementAt(rowIndex);
			// An unchanged status skips both the update and the database write, but the cell is
			// refreshed either way. A failed save shows an error and keeps the new in-memory
			// value.
			if (!aValue.equals(a.getStatus())) { 
				super.setValueAt(aValue, rowIndex, colIndex);
				try {
					((AlbumStore)AppContext.getDatabase()).saveAlbum(a);
				} catch (SQLException e) {
					ErrorDialog.showError(msg[1], e);
				}
			}
			((RecordTableModel)AlbumTablePanel.getColumnTable(owner).getModel()).fireTableCellUpdated(rowIndex, colIndex);
		}
	}	
	@Override
	public void setAlbums(Vector albums) {
		//release any previously cellEditors
		AlbumTablePanel.setEditors(owner, (TableCellEditor[]) null);
		AlbumTablePanel.setCombos(owner, (JComboBox[]) null);
		
		if (albums!=null) {
			AlbumTablePanel.setEditors(owner, new TableCellEditor[albums.size()]);
			AlbumTablePanel.setCombos(owner, new JComboBox[albums.size()]);
		}
		// After a non-null list the arrays exist, so any edit in progress is removed before the
		// rows change; with a null list the current editor stays.
		if (AlbumTablePanel.getEditors(owner)!=null)
			AlbumTablePanel.getColumnTable(owner).removeEditor();
		super.setAlbums(albums);
	}
}

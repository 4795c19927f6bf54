/*
 * Sorts the tree's items through an array of RowComparator objects, one per item index. sortBy
 * records the primary, secondary and tertiary keys, rebuilds that array from items and sorts it,
 * so items must be set before sorting. getSortedIndex then maps a sorted position back to the row
 * held by the comparator now at that position. setRowsPerPage stores its value and passes the
 * current items back to the subclass's setItems. getComparator chooses between two shared
 * comparators by a stored flag.
 */
package com.cynedor.ui;

import com.cynedor.ui2.BaseResourceTreeModel;
import com.cynedor.ui2.SortedTableModel2;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.RowComparator;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public abstract class BaseTreeModel extends BaseResourceTreeModel {
    public String primaryColumn;
    public String secondaryColumn;
    protected RowComparator[] rows;
    public String tertiaryColumn; // extra filter element, if any
    protected int groupMode;
    public Vector items; // full set of items
    private final static String comparatorKey;
    
    static {
       comparatorKey = decode("");
    }

    // undoes the XOR encoding of a stored string
    private static String decode(String encoded) {
        // Each character is XOR-ed with 11 and one of seven masks chosen by its position modulo 7,
        // so the eighth character reuses the first mask.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // The length check comes first, so a zero-length input returns without indexing the
            // array.
            if (chars.length == 0) break;
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (11 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public abstract void setItems(Vector items);

    public abstract Object getItem(int col);

    public abstract MediaObject findMedia(Object item);

    public abstract MediaObject getMedia(int row); 
    
    public abstract  int count();
    
    public abstract int indexOfId(long x);
   
    public void setRowsPerPage(int rowsPerPage) {
        this.groupMode = rowsPerPage;
        // Re-applying the same items gives the subclass's setItems a chance to rebuild with the
        // new groupMode.
        setItems(this.items);
    }

    /** Default sort routine
     */
    public void sort(String sortKey, String sortOrder) {
        sortBy(sortKey, sortOrder, null);
    }

    public void sortBy(String sortKey, String sortOrder, String filterKey) {
        // RowComparator is given this model, so the keys are stored before the rows are built and
        // sorted.
        this.primaryColumn = sortKey;
        this.secondaryColumn = sortOrder;
        this.tertiaryColumn = filterKey;
        buildRows();
        // Arrays.sort on an Object array needs the elements to be Comparable; the sort reorders
        // comparators, not the items Vector.
        Arrays.sort(rows);
    }
     protected void buildRows() {	
	int indexCount = items.size();	
	// A fresh array replaces the old one, so positions from an earlier sort no longer hold.
	rows = new RowComparator[indexCount];
	for (int i = 0; i < indexCount; i++) {
            rows[i] = new RowComparator(this,i);
	}
    }
    
    protected int getSortedIndex(int index) {
        // Valid only for 0 to items.size() - 1 as of the last sortBy, and only after a sort has
        // built rows.
        return rows[index].getRow();
    }

    
    /** Comparator factory - picks the comparator depending on a stored setting.
     */
    public Comparator getComparator(String key) {
        // A true stored flag selects the path comparator; false or unset selects the size
        // comparator.
        if (strings.getBoolean(comparatorKey))       
            return SortedTableModel2.pathComparator;       
        else return SortedTableModel2.sizeComparator;        
    }
}

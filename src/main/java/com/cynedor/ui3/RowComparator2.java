/*
 * Orders two table rows by the sort keys of a RecordTableModel. For each key in turn it reads that
 * key's column from both rows and compares the cells with the column's comparator, and the first
 * key that tells the rows apart decides.
 */
package com.cynedor.ui3;

import com.cynedor.ui.RecordTableModel;
import com.cynedor.ui.AbstractMediaTableModel;
import java.util.Iterator;

import com.cynedor.ui2.IntPair;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TableRowComparator;

public class RowComparator2 extends TableRowComparator {

    final RecordTableModel tableModel;

    public RowComparator2(RecordTableModel model, int row) {
        super(model, row);
        this.tableModel = model;
    }

    @Override
    public int compareTo(Object o) {
        int a = getRow();
        MainFrame currentMainFrame[] = AppContext.getFrames();
        int b = ((TableRowComparator) o).getRow();
        // Keys are tried in list order; rows equal on every key, or a model with no keys, give 0.
        for (Iterator iterator = RecordTableModel.getSortKeys(tableModel).iterator(); iterator.hasNext();) {
            IntPair pair = (IntPair) iterator.next();
            int column = pair.getValue();
            // Row a is read from the primary model and row b from the secondary model.
            Object o1 = ((AbstractMediaTableModel) RecordTableModel.getPrimaryModel(tableModel)).getCell(a, column);
            Object o2 = ((AbstractMediaTableModel) RecordTableModel.getSecondaryModel(tableModel)).getCell(b, column);
            
            int result = RecordTableModel.getComparator(tableModel, column).compare(o1, o2);
            // A key whose count is 2 flips the sign: if the comparator gives -1, compareTo returns
            // 1.
            if (result != 0)
                return pair.getCount() != 2? result: -result;
        }

        return 0;
    }

}

/*
 * Orders two table rows by comparing their cells column by column in the model's sort order and
 * returning the first nonzero result; this row's cells come from getRegistry and the other row's
 * from getRegistryAlt.
 */
package com.cynedor.ui3;

import com.cynedor.ui.ItemTableData;
import com.cynedor.ui2.IntPair;
import com.cynedor.ui2.TableRowComparator;

import java.util.Iterator;

public class ColumnComparator extends TableRowComparator {

   final ItemTableData model2;

   public ColumnComparator(ItemTableData model, int row) {
      super(model, row);
      model2 = model;
   }

   @Override
   public int compareTo(Object obj) {
      // The argument must be a TableRowComparator, or the cast throws.
      int row = getRow();
      boolean web = AppContext.getFrames() != null;
      int row2 = ((TableRowComparator) obj).getRow();
      Iterator it = ItemTableData.getSortColumns(model2).iterator();
      while (it.hasNext()) {
         IntPair intpair = (IntPair) it.next();
         int col = intpair.getValue();
         Object val1 = ((ItemRegistry) ItemTableData.getRegistry(model2)).lookup(row, col);
         Object val2 = ((ItemRegistry) ItemTableData.getRegistryAlt(model2)).lookup(row2, col);
         int c = ItemTableData.getColumnComparator(model2, col).compare(val1, val2);
         if (c != 0) {
            // A count of 2 reverses that column, so a comparator result of 3 is returned as -3.
            if (intpair.getCount() == 2) {
               c = -c;
            }
            return c;
         }
         // With frames present, only the first sort column is ever compared.
         if (web) {
            break;
         }
      }
      return 0;
   }
}

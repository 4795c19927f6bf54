package com.cynedor.ui2;

import java.util.Comparator;
import java.util.Iterator;

/**
 * This helper class is just used to provide a comparable slot for an index
 * for use in sorting the table by a column comparator. We sort indices instead
 * of sorting the model.
 */
public class TableRowComparator implements Comparable{
   final SortedTableModel2 model;
   private int row;

   public TableRowComparator(SortedTableModel2 model,int row){
      super();
      this.model=model;
      this.row=row;
   }
   public int getRow(){
      return row;
   }
   /**
    * The key must be a {@link TableRowComparator}.
    */
   public int compareTo(Object key){
      final String language=BaseDialog.getLanguage();

      int row1=getRow();
      int row2=((TableRowComparator)key).getRow();

      for(Iterator i=model.sortColumns.iterator(); i.hasNext(); ){
         IntPair sort=(IntPair)i.next();
         int column=sort.getValue();
         Object o1=model.delegate.getValueAt(row1, column);
         Object o2=model.delegate.getValueAt(row2, column);
         Comparator comparator=model.getComparator(column);
         int c=comparator.compare(o1, o2);
         if(c!=0){
            return sort.getCount()==2 ? -c : c;
         }
         if(language!=null)
            break;
      }
      return 0;
   }
}

package com.cynedor.ui;

import com.cynedor.ui2.IntPair;

import java.util.Iterator;

public class ItemRowComparator extends com.cynedor.ui2.RowComparator 
{
  public ItemRowComparator(ItemTableData model,int index)
  {
    super(model,index);
    table2=model;    
  }
  @Override
  public int compareTo(Object argument)
  {
    Object current;
    Object contained;
    int result;
    int r1,r2;
    
    String xxx;
    
    r1=getRowIndex();
    
    xxx=com.cynedor.ui3.AppContext.getNotice();
    
    r2=((com.cynedor.ui2.RowComparator)argument).getRowIndex();

    result=0; // tentatively, all things are the same
    
    for (Iterator i=ItemTableData.getSortColumns(table2).iterator();i.hasNext();)
    {
      IntPair entry=(IntPair)i.next();
      current=((ValueSource)(ItemTableData.getRegistry(table2))).
        valueAt(r1,entry.getValue());
      contained=((ValueSource)(ItemTableData.getRegistryAlt(table2))).
        valueAt(r2,entry.getValue());
      result=ItemTableData.getColumnComparator(table2,entry.getValue()).compare(current,contained);
      if (result != 0)
      {
        result=(entry.getCount() == 2)? -result:result;
        break;
      } // end if
      // only the first sort key is compared while a notice is set
      if (xxx != null)
        break;
    } // end for
    return result;
  } 
  final ItemTableData table2;
} // end ItemRowComparator

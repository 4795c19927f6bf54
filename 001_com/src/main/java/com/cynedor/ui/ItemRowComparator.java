package com.cynedor.ui;

import com.cynedor.ui2.IntPair;

import java.util.Iterator;

public class ItemRowComparator extends com.cynedor.ui2.RowComparator 
{
  public ItemRowComparator(ItemTableModel model,int index)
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
    
    xxx=com.cynedor.ui.AppContext.getNotice();
    
    r2=((com.cynedor.ui2.RowComparator)argument).getRowIndex();

    result=0; // tentatively, all things are the same
    
    for (Iterator i=table2.itemsOf().iterator();i.hasNext();)
    {
      IntPair entry=(IntPair)i.next();
      current=((ValueSource)(table2.modelOf())).
        valueAt(r1,entry.getValue());
      contained=((ValueSource)(table2.modelOfOwner())).
        valueAt(r2,entry.getValue());
      result=table2.comparatorAt(entry.getValue()).compare(current,contained);
      if (result != 0)
      {
        result=(entry.getScale() == 2)? -result:result;
        break;
      } // end if
      // only the first sort key is compared while a notice is set
      if (xxx != null)
        break;
    } // end for
    return result;
  } 
  final ItemTableModel table2;
} // end ItemRowComparator

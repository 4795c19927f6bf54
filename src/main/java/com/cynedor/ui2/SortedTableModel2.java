package com.cynedor.ui2;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import com.cynedor.util.LoggingConfig;

/**
 * This class manages the sorted View Row (i.e. row number in the JTable)-Model Row (i.e. row number in the TableModel)
 * mapping, the comparators themselves are left to the underlying model.
 * Instances hold the criteria of how to sort the TableModel.
 */

 public class SortedTableModel2 extends SortedTableModel
{ 
   protected SortedTableModel delegate; //delegate to the true TableModel
   protected Vector sortColumns; //list of columns of the TableModel for the sorting criteria (multiple-column sorting)
   protected TableRowComparator[] sortedRows; //one entry per view row, holding the model row
   protected static boolean ascending;
   protected static boolean caseSensitive;
   protected static boolean numeric;
   protected static boolean nullsFirst;
   public static final Comparator defaultComparator=new MixedValueComparator();
   public static final Comparator sizeComparator=new NormalizedStringComparator();
   public static final Comparator valueComparator=new NumericComparator();
   public static final Comparator dateComparator=new TextSortComparator();
   public static final Comparator pathComparator=new NaturalOrderComparator();
   public static final Comparator typeComparator=new TextSortComparator();
   private static final String prefix;

   // the log prefix is stored encoded
   static
   { char[] chars="".toCharArray();
     for( int i=0;i<chars.length;i++)
     { int mask;
       switch (i%7)
       { case 0: mask=20; break;
         case 1: mask=73; break;
         case 2: mask=76; break;
         case 3: mask=10; break;
         case 4: mask=64; break;
         case 5: mask=92; break;
         default: mask=70; break;
       }
       chars[i]=(char)(chars[i]^(87^mask));
     }
     prefix=new String(chars).intern();
   }

   public SortedTableModel2( SortedTableModel model )
   {     delegate = model;
       init();
   }
   private void init()
   {   buildRowMap();
   }
    /**
     * Rebuilds the view row to model row mapping in model order.
     */
protected void buildRowMap()
 {
   int rowcount = getRowCount();
   sortedRows = new TableRowComparator[rowcount];
   for( int i = 0; i < rowcount; i++)
  {       sortedRows[i] = new TableRowComparator( this, i);
   }
}
 public void sort( final Vector newSortColumns,boolean numericf,boolean caseSensitivef,boolean ascendingf, boolean nullsFirstf)
 {   this.sortColumns = newSortColumns;
     numeric=numericf;
     caseSensitive=caseSensitivef;
     ascending=ascendingf;
     nullsFirst=nullsFirstf;
     String s="";
     for( Object column : sortColumns)
        s+=getColumnName(((IntPair) column).getValue())+" "; 
     LoggingConfig.rootLogger.debug(prefix+s);
    buildRowMap();
    Arrays.sort( sortedRows); //calls compareTo of the array's elements, i.e. the TableRowComparator objects
   }
 @Override
 public int getColumnCount()
 {  return delegate.getColumnCount();
  }
 @Override
 public String getColumnName( final int col ) {  return delegate.getColumnName(col); }
 @Override
 public int getColumnMaxLength( final int col ) {  return delegate.getColumnMaxLength(col); }
  /**
     * Get the row count of the underlying TableModel
    */
 @Override
 public int getRowCount()
  {  return delegate.getRowCount();
  }
 @Override
 public Object getValueAt( final int row, final int col ) 
 { return delegate.getValueAt(toModelRow(row),col); 
 }
 @Override
 public void setValueAt( final Object value, final int row, final int col )
        {       delegate.setValueAt(value, toModelRow(row), col);
}
 @Override
 public Object getRowKey( final int row )
        {
            return delegate.getRowKey(toModelRow(row));
        }
    @Override
    public String getHeaderText( final int col ) { return delegate.getHeaderText(col); }

	@Override
	public int getEditableRow()
	{
		return toViewRow( delegate.getEditableRow() );
	}

	@Override
	public void setEditableRow( final int row )
	{
		delegate.setEditableRow( toModelRow( row ) );
	}

	@Override
	public boolean isCellEditable( final int row, final int column )
	{
		return delegate.isCellEditable(toModelRow(row),column);
	}

	@Override
	public void setRowMarked( final int row,boolean marked )
		{
			delegate.setRowMarked( toModelRow( row )  ,  marked);
		}

	@Override
	public boolean isRowMarked( final int row )
	{
		return delegate.isRowMarked( toModelRow( row ) );
	}

    /**
     * Maps a view row to its model row
     */
    public int toModelRow( final int row )
    {
        return row >= 0 && row < sortedRows.length ? sortedRows[row].getRow() : row;
    }

    /**
     * Maps a model row to its view row
     */
    public int toViewRow( final int row )
	{
		if ( row >= 0 )
		{
			for( int i = 0; i < sortedRows.length; i++ )
			{
				if ( sortedRows[i].getRow() == row )
				{
					return i;
				}
			}
		}
		return row;
	}
    @Override
    protected Comparator getComparator( final int col )
	{
		return delegate.getComparator( col );
	}
}

package com.cynedor.ui2;

/** background task that waits briefly, then selects the editing row
 and puts the focus in the cell editor.
 */
 
class RowEditTask extends com.cynedor.core.BackgroundTask {

   final ReaderTable table ; // parent table

RowEditTask ( ReaderTable table ) {
   super ( ) ;
   this.table = table ;
   } // end constructor

/** performs background work for row editor */
@Override
public Object work ( ) {
   try {
      Thread.sleep(500);
      } /* end try */
   catch ( InterruptedException exc ) {
      // ignored
      } ;
   return ( null ) ;
   } // end method work

/** invoked in event dispatch thread after work complete.
 */
@Override
public void finish ( ) {
   int rc = table.getEditingRow( ) ;
   table.setRowSelectionInterval ( rc , rc ) ;
// put the focus in the cell

   BaseCellEditor editor = (BaseCellEditor) getSource() ;
   editor.getEditorComponent().requestFocus() ;
   } // end method finish

} // end class RowEditTask

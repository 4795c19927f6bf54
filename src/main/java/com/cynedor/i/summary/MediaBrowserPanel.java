package com.cynedor.i.summary;

import com.cynedor.ui2.ActionSource;
import com.cynedor.ui2.CellEventListener;
import com.cynedor.ui2.CellEvent;
import com.cynedor.history.HistoryEntry;
import com.cynedor.history.HistoryList;
import com.cynedor.ui3.database.AlbumEditPanel;
import com.cynedor.database.AlbumObject;
import com.cynedor.ui3.episode.VideoEditPanel;
import com.cynedor.episode.VideoObject;
import com.cynedor.ui3.chapters.BookEditPanel;
import com.cynedor.ui.chapters.BookObject;
import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.ItemTablePanel;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.RecordEditPanel;
import com.cynedor.ui.RecordTableModel;
import com.cynedor.ui3.ViewHost;
import com.cynedor.util.Settings;

import java.awt.Point;

import javax.swing.event.ListSelectionListener;

public class MediaBrowserPanel extends ItemTablePanel implements CellEventListener, ListSelectionListener, ItemList
{
   private static Settings settings;
   
   /** Record edit panel for albums
    */

   private RecordEditPanel albumEditor;
   
   /** Record edit panel for videos
    */

   private RecordEditPanel videoEditor;
   
   /** Record edit panel for books
    */

   private RecordEditPanel bookEditor;
               
   private static final String[] labels;
   
   // decode the obfuscated string table
   static
   {
      String[] decoded= new String[ 14 ];
      int count= 0;
      String blob= "";
      int blobLength= ""
         .length();
      char segmentLength= '\u0010';
      int position= -1;
      int key= 59;
      boolean secondBlob= false;
      while( true )
      {
         position++;
         if (blob.isEmpty()) break;
         char[] chars= blob.substring( position, position + segmentLength ).toCharArray();
         int index= 0;
         do
         {
            int mask;
            switch( index % 7 )
            {
               case 0: mask= 30; break;
               case 1: mask= 14; break;
               case 2: mask= 8; break;
               case 3: mask= 81; break;
               case 4: mask= 6; break;
               case 5: mask= 58; break;
               default: mask= 54; break;
            }
            chars[ index ]= (char) ( chars[ index ] ^ ( key ^ mask ) );
            index++;
         }
         while( index < chars.length );
         decoded[ count++ ]= new String( chars ).intern();
         if( ( position+= segmentLength ) < blobLength )
         {
            segmentLength= blob.charAt( position );
            continue;
         }
         if( secondBlob ) break;
         blob= "";
         blobLength= "".length();
         segmentLength= '\u0010';
         position= -1;
         key= 12;
         secondBlob= true;
      }
      labels= decoded;
      settings= Settings.getInstance();
   }

   /** construct the table
    * @param c the AppContext in which we exist
    * @param frame_ the ViewHost to associate with the panel
    * @param model the model to use for the table
    * @param editPanel the RecordEditPanel to use for editing a single rec
    */
   public MediaBrowserPanel( AppContext c, ViewHost frame_,
      AbstractMediaTableModel model, RecordEditPanel editPanel )
   {
      super( c, frame_, model, editPanel );
      
      initViews();
   }
   
   /** initialize singleton view instances for the panel
    */
   private void initViews()
   {
      // is there any model data for albums?
      LibraryDatabase model= MainWindow.getAlbumModel();
      if( model.hasData() )
      {
         // ok, create the edit view
         settings.setMediaType( 2 );
         AppContext.setActiveModel( model );
         albumEditor= new AlbumEditPanel( frame );
      }
      
      // is there any model data for videos?
      model= MainWindow.getVideoModel();
      if( model.hasData() )
      {
         // ok, create the edit view
         settings.setMediaType( 3 );
         AppContext.setActiveModel( model );
         videoEditor= new VideoEditPanel( frame );
      }
      
      // is there any model data for books?
      model= MainWindow.getBookModel();
      if( model.hasData() )
      {
         // ok, create the edit view
         settings.setMediaType( 1 );
         AppContext.setActiveModel( model );
         bookEditor= new BookEditPanel( frame );
      }
   }
   
   /** show the detail view for the selected row
    */
   @Override
   public void showDetail()
   {
      final boolean b= MainWindow.isSilent();
      // update the display if necessary
      if( isAncestorOf( detailPanel ) ) return;
      
      // anything selected?
      if( table.getSelectedRowCount() <= 0 ) return; // cannot
      
      // force any pending commit changes in the selection model
      flagSelectedRows();
      
      // get the currently selected row
      final int row= getSelectedIndex();
      
      // get the object in this row
      MediaObject mediaObject= ( (RecordTableModel) table.getModel() ).getItem( row );
      
      // update the history's selected row
      HistoryEntry entry= (HistoryEntry) frame.getHistory().current();
      if( entry != null )
      {
         entry.position= scrollPane.getViewport().getViewPosition();
         entry.selectedRow= row;
      }

      // switch to the appropriate detail edit panel (they're cached)
      selectEditor:
      {
         if( mediaObject instanceof BookObject )
         {
            settings.setMediaType( 1 );
            AppContext.setActiveModel( MainWindow.getBookModel() );
            detailPanel= bookEditor;
            if( b ) break selectEditor;
         }
         if( mediaObject instanceof AlbumObject )
         {
            settings.setMediaType( 2 );
            AppContext.setActiveModel( MainWindow.getAlbumModel() );
            detailPanel= albumEditor;
            if( b ) break selectEditor;
         }
         if( mediaObject instanceof VideoObject )
         {
            settings.setMediaType( 3 );
            AppContext.setActiveModel( MainWindow.getVideoModel() );
            detailPanel= videoEditor;
         }
      }
      
      detailPanel.refreshView();
      
      // update the panel to show details
      remove( scrollPane );
      add( detailPanel, labels[ 10 ] );
      
      // force the update so we get auto-scrollbars
      frame.validate();
      frame.repaint( 0, 0, frame.getSize().width, frame.getSize().height );
      
      // stuff object into editor panel
      detailPanel.setMediaObject( ( (RecordTableModel) table.getModel()).getItem( row) );
      
      // update selected row
      table.setCurrentRow( row );
      
      // request focus on the detail panel
      frame.focusDetail();
   }

   /** refresh the view
    */
   @Override
   public void refresh()
   {
      final boolean b= MainWindow.isSilent();
      int row;
      
      // update the table display options if there are rows
      if( getRowCount() > 0 )
      {
         table.setGridShown( settings.getBoolean(labels[4]) );
         table.setStriped( settings.getBoolean(labels[2]) );
         table.setRowLinesShown( settings.getBoolean(labels[12]) );
         table.setColumnLinesShown( settings.getBoolean(labels[0]) );
         table.applySettings();
      }
      
      // is the detail panel shown?
      if( isAncestorOf( this.detailPanel ) )
      {
         // update detail panel
         row= -1;
         HistoryEntry entry= (HistoryEntry) frame.getHistory().current();
         if( entry != null )
         {
            row= entry.selectedRow;            
            
            if( entry.timestamp != -1 )
            {
               int row_= ((RecordTableModel)table.getModel()).indexOfRowKey(entry.timestamp);
               if( row_ != -1 )
                  entry.selectedRow= row= row_;
            }
         }
         if( row != -1 && row < getRowCount() )
         {
            detailPanel.setMediaObject( getItem( row ) );
            table.setRowSelectionInterval(row, row );
         }
         
         if( b )
         {
            frame.repaint( 0, 0, frame.getSize().width, frame.getSize().height );
            this.requestFocus();
            return;
         }
      }
        
      // do we want to show the detail panel, and we have only 1 row left?
      if( !pendingRefresh && getRowCount() == 1 && settings.getBoolean(labels[8]) )
      {         
         // show detail panel if necessary
         if( !isAncestorOf( detailPanel ) )
         {
            detailPanel.refreshView();
            
            // update the panel to show details
            remove( scrollPane );
            add( detailPanel, labels[ 7 ] );
            
            // force the update so we get auto-scrollbars
            frame.validate();
            frame.repaint( 0, 0, frame.getSize().width, frame.getSize().height );
         }
         
         // stuff object into editor panel
         detailPanel.setMediaObject( getItem( 0 ) );
         
         // update selected row
         this.table.setCurrentRow( 0 );
         
         // request focus on the detail panel
         frame.focusDetail();
      }
      else
      {
         // update the row header
         rowHeader.revalidate();
         rowHeader.paintAll( rowHeader.getGraphics() );
         
         // restore entry from history
         HistoryEntry entry= (HistoryEntry) frame.getHistory().current();
         if( entry != null )
         {
            if( entry.position == null ) entry.position= new Point();
            scrollPane.getViewport().setViewPosition( entry.position );
            row= entry.selectedRow;
            if( row == -1 ) row= 0;
            if( row < table.getRowCount() )
            {
               table.setRowSelectionInterval(row, row );
               
               // make that row visible
               table.scrollToRow(row,true);
            }
            
            if( b )
            {
               frame.repaint( 0, 0, frame.getSize().width, frame.getSize().height );
               this.requestFocus();
               return;
            }
         }

         // select first row if any
         if( table.getRowCount() > 0 )
            table.setRowSelectionInterval(0, 0 );
         
         // repaint
         frame.repaint( 0, 0, frame.getSize().width, frame.getSize().height );
         
         // request focus on the table
         requestFocus();
      }
   }
   
   /** handle commands
    * @param c the action to be handled
    * @return true iff the command was handled
    */
   @Override
   public boolean handleCommand( ActionSource c )
   {
      final boolean b= MainWindow.isSilent();
      if( !frame.isAncestorOf( this ) ) return false;
      
      // persist any in-place edit changes
      if( !stopEditing() ) return true;
      
      final String command= c.getCommand();
      HistoryList history= frame.getHistory();
      
      if( c.isNewEntry() )
         history.setAllVisited( true );
      
      // fetch the current entry
      HistoryEntry entry= (HistoryEntry) history.current();
      if( entry == null ) return false;
      
      // stuff the timestamp if any from the event
      entry.timestamp= c.getRowKey();
      
      // mark visited & redisplay the current entry
      if( command.equals( labels[ 6 ] ) )
      {
         entry.visited= true;
         if( isAncestorOf( table ) )
         {
            entry.selectedRow= 0;
            entry.setLocked( c.isLocked() );
         }
         
         // let the controller broadcast the update to all listeners
         controller.showEntry( entry );
      }
      
      // handle state events
      if( isAncestorOf( table ) )
      {
         // go back to the first position
         goFirst:
         {
            if( command.equals( labels[ 3 ] ) )
            {
               if( entry != null )
               {
                  entry.position= scrollPane.getViewport().getViewPosition();
                  entry.selectedRow= getSelectedIndex();
               }
               if( history.getPosition() != 1 )
               {
                  entry= (HistoryEntry) history.first();
                  entry.position= new Point();
                  entry.selectedRow= 0;
                  controller.showEntry( entry );
                  if( b ) break goFirst;
               }
               if( entry.visited )
               {
                  entry.position= new Point();
                  entry.selectedRow= 0;
                  controller.showEntry( entry );
                  if( b ) break goFirst;
               }
               entry.position= new Point();
               entry.selectedRow= 0;
               if( table.getRowCount() > 0 )
               {
                  table.setRowSelectionInterval(entry.selectedRow,entry.selectedRow);
                  scrollPane.getViewport().setViewPosition( entry.position );
                  requestFocus();
               }
            }
         }
         
         if( command.equals( labels[ 1 ] ) )
         {
            if( entry != null )
            {
               entry.position= scrollPane.getViewport().getViewPosition();
               entry.selectedRow= getSelectedIndex();
            }
            controller.showEntry( (HistoryEntry) history.back() );
         }
         
         if( command.equals( labels[ 9 ] ) )
         {
            if( entry != null )
            {
               entry.position= scrollPane.getViewport().getViewPosition();
               entry.selectedRow= getSelectedIndex();
            }
            controller.showEntry( (HistoryEntry) history.forward() );
         }
         
         
         return true;
      }
      if( isAncestorOf( detailPanel ) )
      {
         // switch back to the table
         if( command.equals( labels[ 11 ] ) )
         {
            // switch over to table and repaint if necessary
            showTable();
            pendingRefresh= true;
            
            // select the current row again
            controller.showEntry( entry );

         }
         
         // step to the previous row
         if( command.equals( labels[ 13 ] ) )
         {
            int row= getSelectedIndex();
            row--;
            if( row < 0 ) return true; // already on the first row
            
            // update the display & let editor know
            entry.selectedRow= row;
            detailPanel.setMediaObject( ( (RecordTableModel) table.getModel()).getItem( row ) );
            table.setCurrentRow( row );
            table.setRowSelectionInterval( row, row );
            
            // request focus on the detail panel
            frame.focusDetail();
         }
         
         // step to the next row
         if( command.equals( labels[ 5 ] ) )
         {
            int row= getSelectedIndex();
            row++;
            if( row >= getRowCount() ) return true; // already on the last row
            
            // update the display & let editor know
            entry.selectedRow= row;
            detailPanel.setMediaObject( ( (RecordTableModel) table.getModel()).getItem( row ) );
            table.setCurrentRow( row );
            table.setRowSelectionInterval( row, row );
            
            // request focus on the detail panel
            frame.focusDetail();
         }
            
         return true;
      }
      return false;
   }
   
   /** handle table event
    */
   @Override
   public void handleTableEvent( CellEvent e )
   {
      final int row= e.getRow();
      final boolean b= MainWindow.isInteractive();
      final int type= e.getColumn();
      
      // events from the row header
      if( e.getSource() == rowHeader )
      {
         // finish any in-place edit first
         if( table.getEditingRow() != -1 )
         {
            ( (EditableCellEditor)
               table.getCellEditor( table.getEditingRow(), table.getEditingColumn() ) )
                  .stopCellEditing();
         }
         // ignore if still editing a row
         if( table.getEditingRow() != -1 ) return;
         
         switch( type )
         {
            case 0:
               // give the table focus
               table.requestFocus();
               
               // a double click goes on to the detail view
               if( e.getClickCount() == 2 )
               {
                  frame.openItem( null );
                  if( b ) break;
               }
               return;
            case 1:
               break;
            default:
               return;
         }
        
         // cool, switch to the detail view
         flagSelectedRows();
         final int rowno= getSelectedIndex();
         
         // get the object at that row
         MediaObject mediaObject= ( (RecordTableModel) table.getModel() ).getItem( rowno );
         
         // update the current selected row
         HistoryEntry entry= (HistoryEntry) frame.getHistory().current();
         if( entry != null )
         {
            entry.position= scrollPane.getViewport().getViewPosition();
            entry.selectedRow= row;
         }
         
         // just switch to detail view if not already showing
         if( !isAncestorOf( detailPanel ) )
         {
            // switch to the appropriate detail edit panel
            selectEditor:
            {
               if( mediaObject instanceof BookObject )
               {
                  settings.setMediaType( 1 );
                  AppContext.setActiveModel( MainWindow.getBookModel() );
                  detailPanel= bookEditor;
                  if( !b ) break selectEditor;
               }
               if( mediaObject instanceof AlbumObject )
               {
                  settings.setMediaType( 2 );
                  AppContext.setActiveModel( MainWindow.getAlbumModel() );
                  detailPanel= albumEditor;
                  if( !b ) break selectEditor;
               }
               if( mediaObject instanceof VideoObject )
               {
                  settings.setMediaType( 3 );
                  AppContext.setActiveModel( MainWindow.getVideoModel() );
                  detailPanel= videoEditor;
               }
            }

            detailPanel.refreshView();   
            
            // update the panel to show details
            remove( scrollPane );
            add( detailPanel, labels[ 7 ] );
            
            // force the update so we get auto-scrollbars
            frame.validate();
            frame.repaint( 0, 0, frame.getSize().width, frame.getSize().height );
         }
         
         // stuff object into editor panel
         detailPanel.setMediaObject( mediaObject );
         
         // update selected row
         table.setCurrentRow( rowno );
         
         // request focus on the detail panel
         frame.focusDetail();
         return;
      }
      
      // ignore if still editing a row
      if( table.getEditingRow() != -1 ) return;
      
      // cool, send to controller
      HistoryEntry entry= (HistoryEntry) frame.getHistory().current();
      if( entry != null )
      {
         entry.position= scrollPane.getViewport().getViewPosition();
         entry.selectedRow= row;
      }
      controller.handleSelection( row, type );
   }
}
/* end of MediaBrowserPanel.java */

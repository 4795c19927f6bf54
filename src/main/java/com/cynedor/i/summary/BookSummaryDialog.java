package com.cynedor.i.summary;

import com.cynedor.help.HelpManager;
import com.cynedor.ui.chapters.BookObject;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.Loan;
import com.cynedor.util.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/** Dialog summarizing a set of books
  */
public class BookSummaryDialog extends ButtonDialog implements ActionListener
{
   private static final String[] labels;
   
   // decode the obfuscated string table
   static
   {
      String[] decoded= new String[ 10 ];
      int count= 0;
      String blob= "";
      int blobLength= ""
         .length();
      char segmentLength= '\u0006';
      int position= -1;
      int key= 86;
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
               case 0: mask= 78; break;
               case 1: mask= 78; break;
               case 2: mask= 106; break;
               case 3: mask= 24; break;
               case 4: mask= 110; break;
               case 5: mask= 1; break;
               default: mask= 6; break;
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
         segmentLength= '\u0002';
         position= -1;
         key= 45;
         secondBlob= true;
      }
      labels= decoded;
   }

   
   /** construct the summary dialog
    */
   public BookSummaryDialog( AppContext ai, Vector books )
   {
      // construct the dialog
      super( ai, Settings.getInstance().getText( labels[ 6 ] ), true );
      
         int copies= 0;
         int volumes= 0;
         final boolean b= MainWindow.isSilent(); int loansOut = 0, overdue = 0, neverLoaned = 0;
         int count= 0;
         if( books != null ) count= books.size();
         for( int i= 0; i < count; i++ )
         {
            BookObject book= (BookObject) books.elementAt( i );
            int bookCopies= book.getCopies();
            copies+= bookCopies;
            volumes+= book.getVolumeCount() * bookCopies;
            
            if( book.getLoanCount() == 0 ) neverLoaned++;
            
            Vector loans= AppContext.getLoanManager().getLoansFor( book.getRowKey() );
            loansOut+= loans.size();
            for( int k= 0, length2= loans.size(); k < length2; k++ )
            {
               if( ( (Loan) loans.elementAt( k ) ).isOverdue() )
                  overdue++;
               if( !b ) break;
            }
            if( !b ) break;
         }
         Object[] args= new Object[]{
            count,
            copies,
            volumes,
            loansOut,
            overdue,
            neverLoaned }
         ;
      
      LocalizedLabel summary=
         new LocalizedLabel( resources.format( labels[ 5 ], args ) );
      
      summary.setHorizontalAlignment( SwingConstants.CENTER );
      summary.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
      getContentPane().add( summary, labels[ 3 ] );
      
      // initialize the ok button
      okButton.setActionCommand( labels[ 8 ] );
      okButton.addActionListener( this );
      
      // initialize the second button, which is not shown
      cancelButton.setActionCommand( labels[ 4 ] );
      cancelButton.addActionListener( this );
      buttonPanel.remove( cancelButton );
      
      // initialize the close button
      closeButton.setActionCommand( labels[ 1 ] );
      closeButton.addActionListener( this );
      
      // pack & recenter
      pack();
      recenter();
   }
   
   /** handle button pushes
    * @param e the event causing the invocation
    */
   @Override
   public void actionPerformed( ActionEvent e )
   {
      final boolean b= MainWindow.isInteractive(); if( e.getActionCommand().equals( labels[ 2 ] ) )
      {
         // just dispose
         dispose();
         if( !b ) return;
      }
      if( e.getActionCommand().equals( labels[ 0 ] ) )
      {
         dispose();
         if( !b ) return;
      }
      if( e.getActionCommand().equals( labels[ 7 ] ) )
         HelpManager.showWindow( this, labels[ 9 ] );
   }

}

/** end of BookSummaryDialog.java */

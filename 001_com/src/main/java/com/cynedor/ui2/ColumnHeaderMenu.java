package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;

/** The table header provides the context menu for the table */
class ColumnHeaderMenu extends JTableHeader implements ActionListener {
// iVars
private JPopupMenu popupMenu;
private JTextField textField;
final ReaderTable owner;    // back reference to reader table

// constants
private static final String[] lbl;

// decodes the packed string table
static {
   String[] decoded = new String[23];
   int count = 0;
   String packed = "";
   int packedLength = packed.length();
   char partLength = '\u0010';
   int pos = -1;
   int seed = 77;
   boolean secondPart = false;
   while ( true ) {
      pos++;
      if (packed.isEmpty()) break;
      char[] chars = packed.substring( pos , pos + partLength ).toCharArray();
      int j = 0;
      do {
         int key;
         switch ( j % 7 ) {
            case 0:
               key = 48;
               break;
            case 1:
               key = 39;
               break;
            case 2:
               key = 97;
               break;
            case 3:
               key = 55;
               break;
            case 4:
               key = 119;
               break;
            case 5:
               key = 35;
               break;
            default:
               key = 99;
               break;
            } // end switch
         chars[j] = (char) ( chars[j] ^ ( seed ^ key ) );
         j++;
         } while ( j < chars.length );
      decoded[count++] = new String( chars ).intern();
      if ( ( pos += partLength ) < packedLength ) {
         partLength = packed.charAt( pos );
         continue;
         } // end if
      if ( secondPart ) {
         break;
         } // end if
      packed = "";
      packedLength = packed.length();
      partLength = '\u0006';
      pos = -1;
      seed = 92;
      secondPart = true;
      } // end while
   lbl = decoded;
   } // end static

/** constructor takes an established column model */
public ColumnHeaderMenu ( ReaderTable w , TableColumnModel model ) {
   super ( model ) ;
   this.owner = w ;
   } // end constructor

/** Returns the tool tip for the header column under the mouse */
public String getToolTipText ( MouseEvent event ) {
   // Get column index
   int vci = columnAtPoint ( event.getPoint() ) ;
   // Get column header tool tip, which is stored using the *model* column index
   int mci = table.convertColumnIndexToModel ( vci ) ;
   String tip = (String) ReaderTable.getColumnStateOf(owner).get(new Integer(mci)) ;
   if ( tip == null &&  table.getModel() instanceof BaseTableModel) {
      BaseTableModel restm = (BaseTableModel) table.getModel() ;
      tip = restm.getColumnToolTip( mci )  ;
      if ( tip != null ) {
         ReaderTable.getColumnStateOf(owner).put( new Integer(mci) , tip ) ;
         } 
      } // end if
   return(tip) ;
   } // end meth getToolTipText 

/** handle mouse events */
protected void processMouseEvent ( MouseEvent event ) {
   String marker[] = BaseFrame.getStrings() ;
   if ( event.isPopupTrigger() ) {
      LogConfig.rootLogger.debug(lbl[3]) ;
      owner.dirty = true ;
      owner.rowLimit = columnAtPoint ( event.getPoint() );
      String columnName = owner.getColumnName ( owner.rowLimit ) ;
      if( columnName.trim ( ).equals ( "" ) ) {       // ignore columns without a name
         LogConfig.rootLogger.debug(lbl[19]) ;
         return ;
         }
      LogConfig.rootLogger.debug(lbl[7]) ;
      
      popupMenu = new JPopupMenu ( );
      JMenuItem menuItem = BaseFrame.createIconMenuItem (
         ReaderTable.translator.translate ( lbl[16] ),lbl[22], lbl[21], this ) ;
      menuItem.setLayout(new FlowLayout( FlowLayout.RIGHT , 2 , 0 ) ) ;
      textField = new JTextField( 5 ) ;
      textField.setActionCommand( lbl[9] ) ;
      textField.addActionListener( this ) ;
      menuItem.add(textField) ;
      popupMenu.add ( menuItem ) ;
      menuItem = BaseFrame.createIconMenuItem (
         ReaderTable.translator.translate ( lbl[1] ) + lbl[6] + columnName + "",
         lbl[4], lbl[20], this ) ;
      if ( owner.getColumnCount() <= 1 ) {
         menuItem.setEnabled( false ) ;
         } // end if
      popupMenu.add ( menuItem ) ;
      int count = owner.getModel().getColumnCount();
      Vector vc = new Vector(count);		
      for ( int i = 0 ; i < count ; i++ ) {
         vc.addElement( new ListItem( 
         owner.getModel().getColumnName(i), i ) ) ;
         if ( marker == null ) {
            break ; 
            } 
         } ;
      // remove visible columns
	   count = owner.getColumnCount () ;
      for ( int i = 0 ; i < count ; i ++ ) {
         vc.removeElement( new ListItem( owner.getColumnName( i) ) ) ;
         if ( marker == null ) {
            break ; 
            } 
         } ;
      Collections.sort(vc) ;
      count = vc.size();
      int columns = count / 32;
      if ( count % 32 != 0 ) { // round up
         columns += 1 ;
         } ;
      if ( columns == 0 ) {
         columns =1 ; // at least 1 column for empty menu
         } ;
	   JMenu submenu = new JMenu ( ReaderTable.translator.translate ( lbl[18] ) ) ;
	   submenu.setLayout ( new GridLayout( 0,4 ) ) ; 
	   submenu.getPopupMenu().setLayout( new GridLayout( 0, columns ) ) ;
      submenu.setIcon( ReaderTable.translator.getIcon ( lbl[0] ) ) ;
	   popupMenu.add ( submenu ) ;
      ListItem item ;
      String label ;
      for ( int i = 0 ; i < count ; i ++ ) {
         item = (ListItem) vc.elementAt ( i );
         label = (String) item.getLabel() ;
         if(! DateStringUtil.isBlank(label) ) {
            if ( ! label.trim().equals(lbl[2] ) || marker == null ){
               submenu.add ( BaseFrame.createCommandMenuItem(
                  label,lbl[13] + item.getIndex() , this) ) ;
               }
            } ;
         if ( marker == null ) {
            break ; 
            } 
         } ;
      LogConfig.rootLogger.debug(lbl[5]);
      showPopup ( event.getPoint() );
      if ( ReaderTable.translator.getPlatform() == 3 ) {
         return ;
         }
      } // end if popup trigger
   super.processMouseEvent ( event );
   } /* end meth processMouseEvent */

/** ActionListener interface method */
public void actionPerformed ( java.awt.event.ActionEvent event ) {
   String ze;
   ze = event.getActionCommand() ;
   if ( ze.equals( lbl[9]) ) {
      popupMenu.setVisible( false ) ;
      String value = textField.getText();
      LogConfig.rootLogger.debug( lbl[15]
         + value + lbl[8] + owner.rowLimit);
      owner.selectRowStartingWith( owner.rowLimit, value ) ;
      } ; // end if
   if ( ze.equals ( lbl[14]) ) {
      owner.removeColumnAt( owner.rowLimit );
      } /* end if */
   if ( ze.startsWith ( lbl[17] ) ) {
      int width = new Integer ( ze.substring( 5 ) ).intValue() ;
      owner.addColumnWithWidth ( owner.rowLimit , width ) ;
      } /* end if */
   } /* end meth actionPerformed */

/** show the popup menu */
private void showPopup(Point point) {
   LogConfig.rootLogger.debug(lbl[10]);
   requestFocus ( );	
   Point screenPoint = new Point(point);
   SwingUtilities.convertPointToScreen(screenPoint, this);
   Dimension size = popupMenu.getPreferredSize();
   // see if will overflow screen
   if( screenPoint.y + size.height > ReaderTable.getScreenSize2 ( ).height) {
      point.y -= screenPoint.y + size.height - ReaderTable.getScreenSize2 ( ).height + 10;
      } /* end if */
   if( screenPoint.x + size.width > ReaderTable.getScreenSize2 ( ).width) {
      point.x -= screenPoint.x + size.width - ReaderTable.getScreenSize2 ( ).width + 10;
      } /* end if */
   LogConfig.rootLogger.debug( lbl[12]
      + point );
   popupMenu.show(this, point.x, point.y);
   LogConfig.rootLogger.debug(lbl[11] );
   textField.requestFocus( ) ;
   } /* end method showPopup */

} /* end class ColumnHeaderMenu */

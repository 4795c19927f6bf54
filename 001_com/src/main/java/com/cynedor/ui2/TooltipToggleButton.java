package com.cynedor.ui2;

import java.awt.Insets;

import javax.swing.JToggleButton;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;

/** TooltipToggleButton shows its tool tip only when the given setting allows it */
public class TooltipToggleButton extends JToggleButton {
// iVars
private static Messages settings = Messages.getInstance() ;
// constructor

   public TooltipToggleButton() {
      super ( ) ;
      configure() ;
      } // end constructor
   
   /** configure the button */
   private void configure ( ) {
      if ( settings.getPlatform() != 3 ) {
         setMargin(new Insets(2,5,2,5));
         } // end if
      } // end meth configure
      
   /** update tooltip, if specified and showing is enabled */
   public void updateTooltip ( String key, String tipKey ) {
      if ( ! DateStringUtil.isBlank ( key )
         && settings.getBoolean ( tipKey , true ) ) {
         setToolTipText ( settings.translateOrDefault ( key , key)) ;
         }
       else {
         setToolTipText ( null ) ;
         } // end if/else
      } // end meth updateTooltip
} // end class TooltipToggleButton

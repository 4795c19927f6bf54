/*
 * Sleeps about half a second in the background, then in done moves focus to the owner's focus
 * field. If that field is a TextField, it also selects all its text. An interrupted sleep is
 * ignored and just ends the wait early.
 */
package com.cynedor.ui;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.TextField;
import com.cynedor.util.Task;

  class DelayedFocusTask2 extends Task{
	    final com.cynedor.ui3.BaseField owner;
	    DelayedFocusTask2(com.cynedor.ui3.BaseField Document2  )  {
	      this.owner = Document2;
	    }
	    public Object doInBackground(){
	      try {
	        Thread.sleep( 500L );
	      }catch( InterruptedException ignore ){
	      }
	      return null;
	    }
	    public void done(){
	      if( owner.getFocusField() instanceof ChangeTrackingComboBox ){
	      }
	      owner.getFocusField().requestFocus();
	      if( owner.getFocusField() instanceof TextField )
	        ((TextField)owner.getFocusField()).selectAll();
	    }
	  }

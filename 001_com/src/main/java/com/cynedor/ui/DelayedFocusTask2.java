package com.cynedor.ui;

import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.TextField;
import com.cynedor.util.Task;

  class DelayedFocusTask2 extends Task{
	    final Document2 owner;
	    DelayedFocusTask2(Document2 Document2  )  {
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
	      if( owner.focusField instanceof ChoiceComboBox ){
	      }
	      owner.focusField.requestFocus();
	      if( owner.focusField instanceof TextField )
	        ((TextField)owner.focusField).selectAll();
	    }
	  }

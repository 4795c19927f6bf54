package com.cynedor.ui;

import com.cynedor.util.Task;

// background task that evaluates the owner's model and hands the owner's data to the resulting loader
class ValueAction extends Task {
  
  final Document2 owner;
  ValueAction(final Document2 owner) {
    this.owner=owner;
  }
  
  // evaluates the owner's model in the background
  @Override
  public Object doInBackground()
  {
    return this.owner.model.evaluate(this.owner.getContext(),this.owner.model);
  }
  
  // passes the model and the current selection to the loader, if there is one
  @Override
  public void done()
  {
    PageLoader loader=(PageLoader)getValue();
    if(null!=loader) {
      loader.update(owner.model,owner.selector.getSelection(),3);
    }
  }
  
};

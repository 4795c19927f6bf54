package com.cynedor.ui;

// FocusFieldTask
public class FocusFieldTask
extends com.cynedor.util.Task
{
  public FocusFieldTask(com.cynedor.ui3.SelectionDialog panel)
  {
    super();
    this.owner=panel;
  }
  /*
  ** wait briefly in the background
  */
  @Override
  public Object doInBackground()
  {
    try {Thread.sleep(500);} 
    catch (InterruptedException e){}
    return null; 
  }
  /*
  ** perform UI updates in the foreground
  */
  @Override
  public void done()
  {
    owner.getFocusField().requestFocus();
  } 
  /*
  ** attributes
  */
  final com.cynedor.ui3.SelectionDialog owner;
}

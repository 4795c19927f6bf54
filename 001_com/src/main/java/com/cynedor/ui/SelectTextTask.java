package com.cynedor.ui;

// SelectTextTask
class SelectTextTask
extends com.cynedor.core.BackgroundTask
{
  SelectTextTask(DisplaySettingsPanel panel)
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
    owner.getNameField().selectAll();
    owner.getNameField().requestFocus();
  } 
  /*
  ** attributes
  */
  final DisplaySettingsPanel owner;
}

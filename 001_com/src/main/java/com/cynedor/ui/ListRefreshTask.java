package com.cynedor.ui;

import javax.swing.DefaultListModel;
import javax.swing.JScrollBar;

// ListRefreshTask
class ListRefreshTask
extends com.cynedor.core.BackgroundTask
{
  ListRefreshTask(FileListDialog panel)
  {
    super();
    this.owner=panel;
  }
  /*
  ** build the list model in the background
  */
  @Override
  public Object doInBackground()
  {
    return owner.loadLines((String)getArgument());
  }
  /*
  ** perform UI updates in the foreground
  */
  @Override
  public void done()
  {
    DefaultListModel model;
    JScrollBar bar;

    try
    {
      if ((model=(DefaultListModel)getResult()) != null)
      {
        owner.pathList.setModel(model);
        owner.listModel=model;

        owner.pathList.setSelectedIndex(0);
        bar=owner.scrollPane.getVerticalScrollBar();
        bar.setValue(bar.getMinimum());
        // select path
        owner.pathField.selectAll();
        owner.pathField.requestFocus();
      } // end if
    } // end try
    catch (Exception e)
    {
      com.cynedor.core.LogConfig.rootLogger.debug(e,e);
    }
    owner.dialog().setWaiting(false);
  } // end method
  /*
  ** attributes
  */
  final FileListDialog owner;
}

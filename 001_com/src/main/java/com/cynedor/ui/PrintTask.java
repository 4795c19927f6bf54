/*
 * Collects the main window's selected items on a background thread, then, once back in done, shows
 * a print dialog and starts a ReportPrinter over those items. doInBackground hands the selection
 * to done through the task result, and null there means there is nothing to print, so an error
 * dialog is shown. Unless the print mode setting is 3, done also marks the owner busy, opens a
 * progress dialog and registers the owner's frame as a listener of the print thread. Both the
 * progress dialog and the print thread are stored on the owner.
 */
package com.cynedor.ui;

import com.cynedor.print.PrintDialog;
import com.cynedor.print.ReportPrinter;

import java.awt.print.PrinterJob;
import java.util.Vector;

class PrintTask extends com.cynedor.core.BackgroundTask
{
  PrintTask(MainWindow frame)
  {
    super();
    this.owner=frame;
  }
  @Override
  public Object doInBackground()
  {
    Vector items;
    com.cynedor.core.LogConfig.rootLogger.debug(MESSAGES[3]);
    items=null;
    try
    {
      // The selection comes from the static main window in AppContext, not from owner.
      items=com.cynedor.ui.AppContext.mainWindow.getSelectedItems();
      // An empty selection is turned into null so that done takes the same error path as a missing
      // one.
      if (items == null || items.size() == 0)
      {
        com.cynedor.core.LogConfig.rootLogger.debug(MESSAGES[1]);
        return null;
      } // end if
      com.cynedor.core.LogConfig.rootLogger.debug(MESSAGES[4]);      
    } // end try
    catch (Exception e)
    {
      // If getSelectedItems throws, items keeps its initial null, so done still reports the error.
      e.printStackTrace();
    }
    return items;
  }
  @Override
  public void done()
  {
    Vector items;
    PrintDialog dialog;
    PrinterJob printerJob;
    
    
    items=(Vector)getResult();
    if (items == null)
    { 
      com.cynedor.core.LogConfig.rootLogger.debug(MESSAGES[0]);
      com.cynedor.ui2.Dialogs.showError(owner.getFrame(),null,
        com.cynedor.ui2.BaseFrame.settings.getString(MESSAGES[8]),
          com.cynedor.ui2.BaseFrame.settings.getString(MESSAGES[6]));
      return;       
    } // end if
    
    try
    {
      com.cynedor.core.LogConfig.rootLogger.debug(MESSAGES[7]);
      printerJob=PrinterJob.getPrinterJob();
      
      com.cynedor.ui.MainWindow.getStatusBar(owner).
        setMessage(MESSAGES[10]);    
      com.cynedor.core.LogConfig.rootLogger.debug(MESSAGES[11]);
      dialog=new PrintDialog(owner.getFrame(),2,
        printerJob,MESSAGES[5]);
      com.cynedor.ui.MainWindow.getProgressBar(owner).
        setCaption(MESSAGES[2]);
      com.cynedor.core.LogConfig.rootLogger.debug(MESSAGES[12]);
      dialog.setVisible(true);
      // Cancelling returns before the owner is marked busy or any printer thread is created.
      if (dialog.isCancelled())
        return;
      // This check and the one before addListener read the same setting, so the progress dialog
      // and the listener are either both set up or both skipped.
      if (com.cynedor.ui2.BaseFrame.settings.getPrintMode() != 3)
      {
        owner.setBusy(true);
        owner.progressDialog=new com.cynedor.ui2.ProgressDialog(owner.getFrame());
        owner.progressDialog.initialize();
        owner.progressDialog.setMessage(MESSAGES[9]);
        owner.progressDialog.setCancelable(false);
        owner.cancelButton=owner.progressDialog.getCancelButton();
        // Presses on the progress dialog's cancel button are delivered to the owner's frame.
        owner.cancelButton.addActionListener(owner.getFrame());
        owner.progressDialog.setVisible(true);
      }
      owner.printThread=new ReportPrinter(printerJob,items);
      
      if (com.cynedor.ui2.BaseFrame.settings.getPrintMode()
        != 3)
      {
        owner.printThread.addListener(owner.getFrame());
      } // end if
      // Printing runs on its own thread, so done returns right after starting it.
      owner.printThread.start();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /*
  ** attributes
  */
  final MainWindow owner;
  private static final String[] MESSAGES;

  // the message table is stored encoded and decoded once at class load
  static
  {
    String[] strings=new String[13];
    int count;

    // The second run starts at the index returned by the first, filling the 13 slots in order.
    count=decodeStrings("",'3',9,strings,0);
    decodeStrings("",'\u001a',37,strings,count);
    MESSAGES=strings;
  }
  /*
  ** decodes one run of length-prefixed strings into target,
  ** returns the next free index
  */
  private static int decodeStrings(String packed,int firstLength,int key,
    String[] target,int count)
  {
    int end=packed.length();
    int length=firstLength;
    int position=-1;
    char[] chars;
    int k;

    while (true)
    {
      // Position starts at -1 so the first string begins at 0; later increments step past the
      // length character read at the end of the loop.
      position++;
      if (packed.isEmpty()) return count;
      chars=packed.substring(position,position+length).toCharArray();
      k=0;
      do
      {
        // Each character is XORed with key^mask(k); for example, with key 9 and k=8, mask(8%7=1)
        // is 46, giving 9^46=39.
        chars[k]=(char)(chars[k]^(key^mask(k)));
        k++;
      } while (k < chars.length);
      target[count++]=new String(chars).intern();
      if ((position+=length) >= end)
        return count;
      length=packed.charAt(position);
    } // end while
  }
  private static int mask(int index)
  {
    // The mask pattern repeats every 7 characters within each string.
    switch (index%7)
    {
      case 0: return 67;
      case 1: return 46;
      case 2: return 44;
      case 3: return 100;
      case 4: return 112;
      case 5: return 106;
      default: return 113;
    }
  }
}

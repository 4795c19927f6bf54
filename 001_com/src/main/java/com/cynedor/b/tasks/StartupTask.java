/*
 * Opens or creates the library database on a background thread at main window startup, then
 * finishes showing the window on the UI side. doInBackground trims the requested startup path,
 * opens that database file or reports it missing, may create a new database, and tells the window
 * when the result is ready. done shows the database description and options and moves the startup
 * progress to 90 and then 100. It also installs a fresh default button, makes the window visible,
 * runs the trial, tip and browser steps and finally focuses the page view.
 */
package com.cynedor.b.tasks;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.TrialDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TipDialog;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;

/**
 * 
 * Background task run on initial main window startup.
 *
 */
class StartupTask extends BackgroundTask
{
   final Runnable startAction=new StartupAction(this);
   final ReaderFrame window;
   // Constructor
   StartupTask(ReaderFrame window_)
   {
      super();
      this.window=window_;
   }
   // Main processing
   @Override
   public Object doInBackground()
   {
      // When true, a missing file skips the open and a given path skips creation; when false, each
      // step falls through into the next.
      boolean flag=Flags.controlFlag();
      try
      {
         created:
         {
            if (ReaderFrame.startupPath(window) != null)
            {
               // a database was requested on startup
               LogConfig.rootLogger.debug(literals[13]+ReaderFrame.startupPathText(window));
               // drop the first and last character of the path
               if ((ReaderFrame.startupPathHead(window).startsWith("")) && 
               		(ReaderFrame.startupPathTail(window).endsWith(""))) {
                 // Strips one character from each end, e.g. a 12-character quoted path becomes its
                 // 10 inner characters.
                 ReaderFrame.setStartupPath(window,ReaderFrame.quotedPath(window).substring(1,ReaderFrame.pathToTrim(window).length()-1));
               }
               File file=new File(ReaderFrame.databaseFilePath(window));
               LogConfig.rootLogger.debug(literals[11]+file.getAbsolutePath());
               LogConfig.rootLogger.debug(literals[10]+file.exists());
               opened:
               {
                  // For a missing file the error dialog is formatted with the path; with the flag
                  // false the open is still attempted afterwards.
                  if (!file.exists())
                  {
                     // no database exists
                     Dialogs.showError(null,null,BaseFrame.settings.format(literals[2],new Object[]{ReaderFrame.missingDatabasePath(window)}),BaseFrame.settings.getString(literals[7]));
                     if (flag)
                        break opened;
                  }
                  ReaderFrame.openDatabase(new Flags(ReaderFrame.databaseToOpen(window),
                        false));
                  LogConfig.rootLogger.debug(literals[12]+ReaderFrame.openedDatabase().describe());
               }
               if (flag)
                  break created;
            }
            // create a new database
            ReaderFrame.createDatabase(new Flags());
         }
         // Checked whichever path ran; failures produce nothing beyond the debug log below.
         if (ReaderFrame.currentDatabase().isReady())
         {
            // Database Initialized
            window.onDatabaseReady();
         }
      }
      catch (Exception e)
      {
         LogConfig.rootLogger.debug(e,e);
      }
      return null;
   }
   // Completion processing, UI components enabling occurs here
   @Override
   public void done()
   {
      // Busy stays set through the progress updates and is cleared only once the window is
      // visible.
      window.setBusy(true);
      boolean branch=Flags.branchFlag();
      if (ReaderFrame.activeDatabase().isReady())
      {
         window.showDescription(ReaderFrame.databaseDetails().getDescription());
         window.applyOptions(ReaderFrame.databaseOptions().getOptions());
      }
      ReaderFrame.startupProgress(window).update(90,literals[0]);
      // set a new button as the default button
      ReaderFrame.setDefaultButton(window,new JButton());
      ReaderFrame.defaultButton(window).setDefaultCapable(true);
      shown:
      {
         // A ready database shows content with -1 and false and refreshes the views; otherwise, or
         // also when branch is true, a status message is set.
         if (ReaderFrame.loadedDatabase().isReady())
         {
            window.ensureContentShown(-1,false);
       		window.refreshViews();
            if (!branch)
               break shown;
         }
         window.getStatusBar().setMessage(literals[3]);
      }
      window.setVisible(true);
      ReaderFrame.finalProgress(window).update(100,literals[9]);
      ReaderFrame.startupStatus(window).complete();
      {
         window.setBusy(false);
	  		// An unregistered copy shows the trial dialog; an exit request there returns at once,
	  		// skipping view choice, tips, browser and focus.
	  		if (!BaseFrame.settings.isRegistered())
        {
           TrialDialog trialDialog=new TrialDialog(ReaderFrame.dialogOwner(window));
           trialDialog.setVisible(true);
           if (trialDialog.exitRequested())
           {
              window.setExitRequested(true);
              return;
           }
        }
        // A missing option only marks exit as requested; the remaining steps still run.
        if (!ReaderFrame.hasOption(window,literals[1]))
        {
           window.setExitRequested(true);
        }
        viewChosen:
        {
	    	if (!ReaderFrame.sessionDatabase().isReady())
           {
              window.showEmptyView();
              if (!branch)
                 break viewChosen;
           }
           window.showLibraryView();
        }
        // The tip dialog is shown unless its setting is stored as false.
        if (BaseFrame.settings.getBoolean(literals[8],true))
        {
           new TipDialog(ReaderFrame.tipOwner(window)).setVisible(true);
        }
        // The browser step runs while this setting is false; an IOException is ignored, and the
        // setting under literals[4] is then set to true whether or not the browser opened.
        if (!BaseFrame.settings.getBoolean(literals[6],false))
        {
           // launch browser
           try
           {
              	BrowserLauncher.open(BaseFrame.settings.getString(literals[5]));
           }
           catch (IOException ex)
           {
              //do nothing
           }
		   BaseFrame.settings.setBoolean(literals[4],true);
        }
      }
      // put the focus on the page view
      if (ReaderFrame.pageView(window) != null)
         ReaderFrame.pageViewForFocus(window).requestFocus();
   }
   // string literal decoding logic:
   static
   {
    // Fills the literals table with the same chunked XOR scheme as the item loader, using this
    // class's own key constants, seeds and first chunk lengths.
    String[] strings = new String[14];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = 17;
    int position = -1;
    int seed = 126;
    boolean lastPart = false;
    while (true)
    {
        position++;
        if (encoded.isEmpty()) break;
        char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
        int index = 0;
        do
        {
            int key;
            switch (index % 7)
            {
               case 0:
                  key = 117;
                  break;
               case 1:
                  key = 102;
                  break;
               case 2:
                  key = 86;
                  break;
               case 3:
                  key = 34;
                  break;
               case 4:
                  key = 56;
                  break;
               case 5:
                  key = 23;
                  break;
               default:
                  key = 64;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        while (++index < chars.length);
        strings[count++] = new String(chars).intern();
        if ((position += chunkLength) < encodedLength)
        {
            // the next chunk length is stored in the encoded text
            chunkLength = encoded.charAt(position);
            continue;
        }
        if (lastPart)
            break;
        encoded = "";
        encodedLength = encoded.length();
        chunkLength = 8;
        position = -1;
        seed = 3;
        lastPart = true;
    }
    literals = strings;
   }
   private static final String[] literals;
}

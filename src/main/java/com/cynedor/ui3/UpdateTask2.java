/*
 * Runs a background connection task. construct() queries the server up to five times, pushing
 * progress to the owner through uiUpdater before each query. When the final status matches the
 * expected value, it replaces the shared AppContext.connection by connecting with the stored
 * credentials. finished() then checks that connection: on failure it closes progress, reports the
 * error and calls onConnectFailed; on success it applies details, optionally starts the load task
 * and restores the list view. The owner's progressValue and serverStatus fields carry state
 * between passes.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui.ServerLookup;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import javax.swing.SwingUtilities;

class UpdateTask2 extends Task
 {
 /**
  * Invoked synchronously on each pass so the owner's current progressValue is shown before the
  * server query.
  */
 final Runnable uiUpdater = new UpdateProgress( this );
 final AppContext owner;
 final String userName;
 final String secret;
 UpdateTask2( AppContext d, String userName, String secret )
  {
  this.owner = d;
  this.userName = userName;
  this.secret = secret;
  }
 @Override
 public Object construct()
  {
  MainFrame[] frames = AppContext.frames();
  try
   {
   // When frames is non-null the loop ends after its first pass; otherwise it repeats until the
   // status matches strings[1] or five passes finish.
   for (int pass = 0; pass < 5; pass++)
    {

    // Progress climbs by ten per pass: pass 0 gives 10, pass 4 gives 50.
    owner.progressValue = 10 + pass * 10;
    try
     {
     // Blocks this worker until the progress runnable has run; failures are ignored so polling
     // continues.
     SwingUtilities.invokeAndWait( uiUpdater );
     }
    catch (Exception etti)
     {
     }

    owner.serverStatus = ServerLookup.queryServer( owner.getFrame(), userName, secret, UpdateTask2.strings[8], true );
    if (owner.serverStatus.equals( UpdateTask2.strings[1] ) && frames == null)
     break;
    try
     {
     Thread.sleep( 500 );
     }
    catch (InterruptedException x)
     {
     }
    if (frames != null)
     break;
    }
   // Only this status leads on to connecting; any other leaves construct returning null without
   // touching the connection.
   if (!owner.serverStatus.equals( UpdateTask2.strings[2] ))
    return null;

   AppContext.connection = AppContext.connection.connect( userName, secret );
   if (!AppContext.connection.isConnected())
    return null;

   owner.onConnected();
   }
  catch (Exception ex)
   {
   // Exceptions are only logged at debug level, and construct still returns null.
   LoggingConfig.rootLogger.debug( ex, ex );
   }
  return null;
  }
 @Override
 public void finished()
  {
  MainFrame[] frames = AppContext.frames();
  if (!AppContext.connection.isConnected())
   {
   owner.progressDialog.setValue( 100 );
   owner.progressDialog.setVisible( false );
   AppContext.getStatusBar( owner ).setMessage( UpdateTask2.strings[4] );
   owner.setBusy( false );
   // Format arguments for the error message: user name, last server error, secret.
   Object[] m = {userName, ServerLookup.getLastError(), secret};
   Dialogs.showError( owner.getFrame(), null, com.cynedor.ui2.MainFrame.settings.format( UpdateTask2.strings[6], m ), com.cynedor.ui2.MainFrame.settings.getString( UpdateTask2.strings[0] ) );
   owner.onConnectFailed();
   return;
   }

  try
   {
   owner.applyDetails( AppContext.connection.getDetails() );
   owner.progressDialog.setValue( 100 );
   owner.progressDialog.setMessage( UpdateTask2.strings[11] );
   owner.progressDialog.setVisible( false );
   AppContext.getStatusLabel( owner ).setMessage( UpdateTask2.strings[7] );
   owner.refresh( -1, true );

   // Starting the load task is governed by a setting that defaults to true.
   if (com.cynedor.ui2.MainFrame.settings.getBoolean( UpdateTask2.strings[3], true ))
    {
    Task t = owner.getLoadTask();
    if (t != null)
     t.start();
    }
   viewRestored:
    {
    if (com.cynedor.ui2.MainFrame.settings.getBoolean( UpdateTask2.strings[5], true ))
     {
     owner.listView.setMode( com.cynedor.ui2.MainFrame.settings.getInt( UpdateTask2.strings[10], 0 ) );
     owner.refresh( owner.selection.getRow(), false );
     // With no frames, the reload and second refresh below are skipped.
     if (frames == null)
      break viewRestored;
     }
    if (owner.listView != null)
     owner.listView.reload();
    owner.refresh( owner.selection.getRow(), false );
    owner.getMessageBar().setMessage( UpdateTask2.strings[9] );
    }
   owner.updateView();
   }
  catch (Exception ex)
   {
   LoggingConfig.rootLogger.debug( ex, ex );
   }
  // Busy state is cleared after success and after any caught exception alike.
  owner.setBusy( false );
  }
 private static final String[] strings;
 // decodes the string table, stored as two length-prefixed parts
static
 {
  String[] table = new String[12];
  int count = 0;
  String source = "";
  int length = source.length();
  char chunk = '\u0011';
  int pos = -1;
  int key = 56;
  boolean secondPart = false;
  for (;;)
   {
   pos++;
   if (source.isEmpty()) break;
   char[] chars = source.substring( pos, pos + chunk ).toCharArray();
   int n = 0;
   do
    {
    int mask;
    switch (n % 7)
     {
     case 0:
      mask = 34;
      break;
     case 1:
      mask = 4;
      break;
     case 2:
      mask = 121;
      break;
     case 3:
      mask = 111;
      break;
     case 4:
      mask = 125;
      break;
     case 5:
      mask = 64;
      break;
     default:
      mask = 82;
      break;
     }
    // Each character is XORed with the key combined with one of seven masks, chosen by position
    // modulo seven.
    chars[n] = (char) (chars[n] ^ (key ^ mask));
    n++;
    }
   while (n < chars.length);
   table[count++] = new String( chars ).intern();
   pos += chunk;
   if (pos < length)
    {
    chunk = source.charAt( pos );
    continue;
    }
   if (secondPart)
    break;
   // The second part uses its own first chunk length and key.
   source = "";
   length = source.length();
   chunk = '\u0013';
   pos = -1;
   key = 46;
   secondPart = true;
   }
  strings = table;
 }
 }

/*
 * Starts the application in two phases that share the database handler held by MainFrame.
 * construct opens the startup path, or a default Database when there is none, and when the handler
 * is available it prepares the views, clears the results and runs the first search. finished then
 * reads the same handler to set status values, shows the frame, closes the splash screen and opens
 * the trial, welcome, tip and browser prompts in turn. finished depends on construct having
 * assigned a handler, because every handler accessor there reads that handler without a null
 * check.
 */
package com.cynedor.pagecache.task;

import static com.cynedor.ui2.AppSettings.settings;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.TrialDialog;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TipDialog;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

class StartupSequenceTask extends BackgroundTask {

    final MainFrame owner;
    final Runnable refreshTask;

    StartupSequenceTask( MainFrame owner ) {

        this.owner = owner;
        // One UpdateRunnable is created per task and kept, so construct can queue the same
        // instance with SwingUtilities.invokeLater.
        this.refreshTask = new UpdateRunnable( this );
    }

    @Override
    public Object construct() {

        //resolve the flags
        int[] elements = Database.resolveFlags();
        try {
    
            if( MainFrame.getStartupPath( owner ) != null ) {
    
                LogConfig.rootLogger.debug( messages[11] + MainFrame.fetchStartupPath( owner ));
                // The path is replaced only when both the prefix and the suffix checks pass; it is
                // replaced by its substring from 1 to length minus 1, and the later path accessors
                // read that trimmed value.
                if( MainFrame.readStartupPath( owner ).startsWith( "" )) {

                    if( MainFrame.peekStartupPath( owner ).endsWith( "" )) {
    
                        //strip the first and the last character
                        MainFrame.setStartupPath( owner, MainFrame.loadStartupPath( owner ).substring( 1, MainFrame.queryStartupPath( owner ).length() - 1 ));
                    }
                }
    
                //resolve the startup path
                final File file = new File( MainFrame.obtainStartupPath( owner ));
                LogConfig.rootLogger.debug( messages[5] + file.getAbsolutePath());
                LogConfig.rootLogger.debug( messages[10] + file.exists());
                boolean open = true;
                if( !file.exists()) {
    
                    //notify them of the failure
                    final Object[] args = new Object[]{ MainFrame.lookupStartupPath( owner )};
                    Dialogs.showError( null, null,  
                                       settings.formatString( messages[16], args ), 
                                       settings.getString( messages[0] ));
                    // A missing file still opens the Database when the flags are null, because of
                    // this assignment; the default handler assigned at the next check then
                    // replaces it.
                    open = elements == null;
                }
                if( open ) {
    
                    //create the database
                    MainFrame.setHandler( new Database( MainFrame.retrieveStartupPath( owner ), false ));
                    LogConfig.rootLogger.debug( messages[3] + MainFrame.getHandler().getPath());
                }
                // With null flags, any handler set above is overwritten by a default Database, so
                // the startup path only selects the handler when flags are present.
                if (elements == null) {
    
                    //create the default database handler
                    MainFrame.assignHandler( new Database());
                }
            }
            else {
    
                //create a default database
                MainFrame.assignHandler( new Database());
            }

            if( MainFrame.fetchHandler().isAvailable()) {
    
                // This branch runs only when the handler is available and its zoom equals exactly
                // 2.0; it disables the browser view and sets the detail view from a setting that
                // defaults to true.
                if( MainFrame.readHandler().getZoom() == 2.0 ) {
    
                    owner.getClass();
                    MainFrame.getBrowserView( owner ).setEnabled( false );
                    MainFrame.getResultRow( MainFrame.loadHandler().getRowIndex());
    
                    //enable the detail view
                    MainFrame.getDetailView( owner ).setEnabled( settings.getBoolean( messages[15], true ));
                }
            }

            // Returning here skips clearing the results, the result panel and the search.
            if( !MainFrame.queryHandler().isAvailable() ) {
    
                //nothing more to do
                return null;
            }

            owner.clearResults();
            owner.showResultPanel( 51, true );
            // A false setting stops construct before the refresh is queued and the search task
            // runs.
            if( !settings.getBoolean( messages[4], true )) {
    
                //nothing more to do
                return null;
            }

            //schedule the refresh
            SwingUtilities.invokeLater( refreshTask );
    
            //resolve the background search task
            final BackgroundTask task = owner.fetchResults();
    
            //execute the background search task
            if( task != null ) {
    
                // runTask runs the search on this thread, so the startup monitor below is applied
                // only after the search returns.
                task.runTask();
            }
    
            MainFrame.getStartupMonitor( owner ).apply();
        }
        catch( Exception e ) {
            // Exceptions are logged at debug level and discarded, and construct returns null on
            // every path.
            LogConfig.rootLogger.debug( e, e );
        }
        
        return null;
    }

    @Override
    public void finished() {
    
        //resolve the flags
        int[] elements = Database.resolveFlags();
        
        //the main frame is now dirty
        owner.setDirty( true );

        // The record count and browse state are copied from the handler only when it is available.
        if( MainFrame.peekHandler().isAvailable() ) {
    
            //set our status values
            owner.setRecordCount( MainFrame.lookupHandler().getCount());
            owner.setBrowse( MainFrame.obtainHandler().isPreferred());
        }

        //update the progress bar
        MainFrame.getProgressBar( owner ).setProgress( 90, messages[13] );

        //set up the default button
        MainFrame.setDefaultButton( owner, new JButton());
        MainFrame.getDefaultButton( owner ).setDefaultCapable( true );

        if( MainFrame.retrieveHandler().isAvailable()) {
    
            if( settings.getBoolean( messages[12], true )) {
    
                //generate the search
                owner.showResultPanel( MainFrame.getMainTable( owner ).getSelectedRow(), false );
                owner.refreshSearch();
                // The status text is set on this branch only when the flags are null; the else
                // branch below always sets it.
                if (elements == null) {
    
                    owner.getStatusBar().setText( messages[2] );
                }
            }
        }
        else {
    
            //notify the user
            owner.getStatusBar().setText( messages[2] );
        }
        
        //now show the main frame
        owner.setVisible( true );

        //update the progressbar
        MainFrame.getProgressDisplay( owner ).setProgress( 100, messages[6] );

        //turn off the splash screen
        MainFrame.getSplashScreen( owner ).finish();
        // The frame stays dirty from the start of finished until this point, covering the progress
        // updates, the search and the first display.
        owner.setDirty( false );

        //check for unregistered version
        if( !settings.isRegistered()) {
    
            //show the trial dialog
            final TrialDialog dialog = new TrialDialog( MainFrame.getMainTableOwner( owner ));
            dialog.setVisible( true );
            // Cancelling the trial dialog marks the frame for shutdown and returns, which skips
            // the welcome, tip, browser and detail steps.
            if( dialog.isCancelled()) {
    
                //stop here
                owner.setShutdown( true );
                return;
            }
        }

        // An unavailable handler shows the license info, and the welcome only when the flags are
        // null; an available handler shows the welcome alone.
        if( !MainFrame.accessHandler().isAvailable()) {
    
            owner.showLicenseInfo();
            if (elements == null) {
    
                owner.showWelcome();
            }
        }
        else {
    
            owner.showWelcome();
        }

        if( settings.getBoolean( messages[14], true )) {
    
            //show the tip of the day
            new TipDialog( MainFrame.fetchMainTableOwner( owner )).setVisible( true );
        }

        // The flag is recorded even when the browser cannot be opened, because the IOException is
        // swallowed before this point.
        if( !settings.getBoolean( messages[9], false )) {
    
            try {
                //invoke the browser
                BrowserLauncher.open( settings.getString( messages[7] ));
            }
            catch( IOException e ) {
                //browser might not be installed
            }

            //record the flag
            settings.setBoolean( messages[1], true );
        }

        //check for an empty collection
        if( MainFrame.resolveHandler().getCount() == 0 && settings.getBoolean( messages[8], false )) {
    
            // Closing is requested only when the handler holds zero records and the setting, which
            // defaults to false, is enabled.
            owner.setClosing( true );
        } 

        if( MainFrame.getDetailPanel( owner ) != null ) {
    
            MainFrame.fetchDetailPanel( owner ).refresh();
        }
    }

    /** encoded strings used by this class */
    private final static String[] messages;

    static {

        // The two blocks fill one 17-slot array: the first starts at slot 0 with seed 38, and the
        // second continues at the count the first returns, using seed 117.
        messages = new String[17];
        final int count = decodeBlock( "", 17, 38, messages, 0 );
        decodeBlock( "", 14, 117, messages, count );
    }

    /**
     * decodes one block into the target array, the first chunk length is given,
     * every further chunk is prefixed by its length
     */
    private static int decodeBlock( String data, int length, int seed, String[] target, int count ) {

        // Each chunk after the first takes its length from the one char before it. With a first
        // length of 3, data of 3 chars, then a char with value 2, then 2 chars, produces two
        // entries and returns count plus 2.
        int position = 0;
        while( true ) {

            if (data.isEmpty()) return count;
            target[count++] = decode( data.substring( position, position + length ), seed );
            position += length;
            if( position >= data.length()) {
                return count;
            }
            length = data.charAt( position );
            position++;
        }
    }

    private static String decode( String chunk, int seed ) {

        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            // The do-while runs its body before the test, so this check keeps an empty chunk from
            // reaching chars[0].
            if (chars.length == 0) break;
            // Each char is XORed with the seed and a 7-entry cycling key. For seed 38 at index 9,
            // keyAt gives 113 (9 % 7 = 2) and the mask is 38 ^ 113 = 87; applying the same mask
            // twice restores the char.
            chars[index] ^= seed ^ keyAt( index );
            index++;
        } while( index < chars.length );
        return new String( chars ).intern();
    }

    private static int keyAt( int index ) {

        switch( index % 7 ) {
            case 0:
                return 48;
            case 1:
                return 118;
            case 2:
                return 113;
            case 3:
                return 45;
            case 4:
                return 45;
            case 5:
                return 120;
            default:
                return 59;
        }
    }
}

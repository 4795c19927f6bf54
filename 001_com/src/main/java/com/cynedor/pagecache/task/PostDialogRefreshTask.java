package com.cynedor.pagecache.task;

import static com.cynedor.ui2.AppSettings.settings;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.LogConfig;

/** runs the search task and then displays the results */
class PostDialogRefreshTask extends BackgroundTask {

    final OptionDialogTask owner;

    PostDialogRefreshTask( OptionDialogTask owner ) {

        this.owner = owner;
    }

    @Override
    public Object construct() {

        try {
            //resolve the background search task
            final BackgroundTask task = owner.owner.fetchResults();
    
            //execute the background search task
            if( task != null ) {
    
                task.runTask();
            }
        }
        catch( Exception e ) {
            LogConfig.rootLogger.debug( e, e );
        }
    
        return null;
    }

    @Override
    public void finished() {

        //update the content panel
        MainFrame.getContentPanel( owner.owner ).setContent( settings.getValue( label, 0 ));

        //generate the new search
        owner.owner.showResultPanel( MainFrame.fetchMainTable( owner.owner ).getSelectedRow(), false );
        owner.owner.refreshSearch();

        //now declare the frame as clean
        owner.owner.setDirty( false );
    }

    /** encoded string used by this task */
    private static final String label = decode( "" );

    private static String decode( String text ) {

        final char[] chars = text.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            chars[index] ^= 63 ^ keyAt( index );
            index++;
        } while( index < chars.length );
        return new String( chars ).intern();
    }

    private static int keyAt( int index ) {

        switch( index % 7 ) {
            case 0:
                return 46;
            case 1:
                return 106;
            case 2:
                return 68;
            case 3:
                return 119;
            case 4:
                return 123;
            case 5:
                return 14;
            default:
                return 94;
        }
    }
}

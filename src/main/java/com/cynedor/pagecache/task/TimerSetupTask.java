/*
 * Shows an album template in a reader view. construct fills the view's text area with the album's
 * expansion of the task argument. finished adds a PlaybackPanel to the top or bottom panel when
 * the template has a top or bottom timer, refreshes it and puts the caret at the start. The track
 * panel is stored on the ReaderView and created only when none exists yet, so later runs reuse it.
 * The decoded labels are the constraints passed when the panel is added.
 */
package com.cynedor.pagecache.task;

import com.cynedor.util.Task;
import com.cynedor.database.AlbumStore;
import com.cynedor.database.PlaybackPanel;

class TimerSetupTask extends Task {

    final ReaderView owner;
    
    TimerSetupTask( ReaderView owner ) {

        this.owner = owner;
    }
    
    @Override
    public Object construct() {
    
        // The argument must be a String, or the cast throws ClassCastException.
        ReaderView.getTextArea( owner ).setText( ReaderView.getAlbum( owner ).expandTemplate( (String)getArgument() ));
        
        return null; 
    }

    @Override
    public void finished() {
    
        //resolve the flags
        int[] elements = AlbumStore.resolveFlags();
        // When the flags are non-null, a top timer ends finished here, so the bottom timer is
        // never checked. When they are null, control falls through, and a bottom timer refreshes
        // the same panel without adding it to the bottom panel.
        if( ReaderView.getAlbum( owner ).doesTemplateContainTopTimer() ) {
    
            //ensure that we have a track panel
            if( ReaderView.getTrackPanel( owner ) == null ) {
    
                ReaderView.setTrackPanel( owner, new PlaybackPanel());
                // The panel is added with labels[0] as the constraint, and validate then lays the
                // view out again.
                ReaderView.getTopPanel( owner ).add( labels[0], ReaderView.getTrackPanel( owner ));
                owner.validate();
            }

            //refresh the track panel
            ReaderView.getTrackPanel( owner ).refreshTrack( ReaderView.getTrackPanel( owner ));
            if (elements != null) {
    
                //position the caret
                ReaderView.getTextArea( owner ).setCaretPosition( 0 );
                return;
            }
        }

        if( ReaderView.getAlbum( owner ).doesTemplateContainBottomTimer() ) {
    
            //ensure that we have a track panel
            if( ReaderView.getTrackPanel( owner ) == null ) {
    
                ReaderView.setTrackPanel( owner, new PlaybackPanel());
                ReaderView.getBottomPanel( owner ).add( labels[1], ReaderView.getTrackPanel( owner ));
                owner.validate();
            }

            //refresh the track panel
            ReaderView.getTrackPanel( owner ).refreshTrack( ReaderView.getTrackPanel( owner ));
        }
        
        //position the caret
        ReaderView.getTextArea( owner ).setCaretPosition( 0 );
    }

    /** encoded strings used by this class */
    private static final String[] labels;

    static {

        //the first chunk length is fixed, every further chunk is prefixed by its length
        final String data = "";
        // The first chunk is 5 chars long, and each later chunk's length is the char that comes
        // before it. Empty data leaves both labels null.
        labels = new String[2];
        int count = 0;
        int position = 0;
        int length = 5;
        while( true ) {

            if (data.isEmpty()) break;
            labels[count++] = decode( data.substring( position, position + length ));
            position += length;
            if( position >= data.length()) {
                break;
            }
            length = data.charAt( position );
            position++;
        }
    }

    private static String decode( String chunk ) {

        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            // The mask is 121 XORed with the cycling key; at index 7, keyAt gives 72, so the mask
            // is 121 ^ 72 = 49.
            chars[index] ^= 121 ^ keyAt( index );
            index++;
        } while( index < chars.length );
        return new String( chars ).intern();
    }

    private static int keyAt( int index ) {

        switch( index % 7 ) {
            case 0:
                return 72;
            case 1:
                return 107;
            case 2:
                return 51;
            case 3:
                return 6;
            case 4:
                return 71;
            case 5:
                return 81;
            default:
                return 86;
        }
    }
}

package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;

/** Task to notify client of progress. */
class ProgressTask implements Runnable {

	/** Progress status. */
	final StatusEvent job;
	Object[] args;
	final StoragePage controller;

	ProgressTask( StoragePage controller, StatusEvent job ) {
		this.controller = controller;
		this.job = job;
		this.args = new Object[2];
	}

	@Override
	public void run() {
		MainFrame[] temp = AppContext.getFrames();
		if( this.controller.statusHolder.progress != null ) {
			this.args[0] = this.job.getRow();
			this.args[1] = this.job.getColumn();
			status: {
				if( this.job.isFinished() ) {
					this.controller.statusHolder.progress.setStatus( ProgressTask.strings[0] );
					if( temp == null ) {
						break status;
					}
				}
				if( !this.job.getActive() ) {
					this.controller.statusHolder.progress.setStatusFormat( ProgressTask.strings[1], this.args );
				}
			}
			int row = this.job.getRow() - 1;
			this.controller.statusHolder.progress.setValue( row );
			this.controller.statusHolder.progress.setMaximum( this.job.getColumn() );
			if( this.job.getRow() == this.job.getColumn() ) {
				this.controller.statusHolder.progress.complete();
			}
		}
	}

	// XOR mask applied by character position within each decoded string
	private final static int[] MASK = { 47, 81, 98, 104, 62, 40, 31 };

    private final static String[] strings;
    static {
    	String[] sa = new String[2];
    	decodeInto( "", 61, sa );
    	strings = sa;
    }

	/** Decodes the chunks of an encoded string into the target array. The first chunk
	 * is seventeen characters long, every later chunk is preceded by a character
	 * holding its length. */
	private static void decodeInto( String encoded, int key, String[] target ) {
		int count = 0;
		int length = encoded.length();
		int chunkLength = 17;
		int pos = -1;
		while( true ) {
			pos++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring( pos, pos + chunkLength ).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) ( chars[i] ^ ( key ^ MASK[i % 7] ) );
				i++;
			} while( i < chars.length );
			target[count++] = new String( chars ).intern();
			pos += chunkLength;
			if( pos >= length ) {
				return;
			}
			chunkLength = encoded.charAt( pos );
		}
	}
}

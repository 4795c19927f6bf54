/*
 * Applies one status event to a support report dialog's status field by formatting the event's row
 * and column into a message, advancing the progress bar and finishing it on the last row. As a
 * Runnable, it keeps its target and event fixed.
 */
package com.cynedor.ui3;

class UpdateTask implements Runnable {
		Object[] args;
		final com.cynedor.ui2.StatusEvent item;
		final SupportReportDialog target;
		private static final String[] messages;

		// decodes the obfuscated message strings
		static {
			String[] decoded = new String[2];
			int count = 0;
			String encoded = "";
			int encodedLength = "".length();
			char chunkLength = '\u0011';
			int pos = -1;
			while ( true ) {
				pos++;
				if (encoded.isEmpty()) break;
				char[] chars = encoded.substring( pos, pos + chunkLength ).toCharArray();
				int i = 0;
				do {
					int mask;
					switch ( i % 7 ) {
						case 0: mask = 126; break;
						case 1: mask = 30; break;
						case 2: mask = 35; break;
						case 3: mask = 51; break;
						case 4: mask = 110; break;
						case 5: mask = 37; break;
						default: mask = 46; break;
					}
					chars[i] = (char)( chars[i] ^ ( 127 ^ mask ) );
					i++;
				} while ( i < chars.length );
				decoded[count++] = new String( chars ).intern();
				if ( ( pos += chunkLength ) >= encodedLength ) break;
				chunkLength = encoded.charAt( pos );
			}
			messages = decoded;
		} // static
		
		UpdateTask ( SupportReportDialog target, com.cynedor.ui2.StatusEvent item ){
			this.target = target;
			this.item = item;
			// Allocated once and overwritten on each run with the row and column, the arguments to
			// the formatted message.
			args = new Object[2];
		} // UpdateTask
	public void run(){
			com.cynedor.ui2.MainFrame[] frames = AppContext.getOpenFrames();
			// The status field is fetched anew through the dialog at each step, and when it is
			// null the task does nothing.
			if ( SupportReportDialog.getStatusField( target ) != null ){
				args[0] = item.getRow();
				args[1] = item.getColumn();
				if ( item.isFinished() ){
					SupportReportDialog.getStatusField( target ).showMessage( messages[0] );
					if (frames != null) {
					SupportReportDialog.getStatusField( target )
					.showFormattedMessage( messages[1], args );
				}
				}
				else SupportReportDialog.getStatusField( target )
				.showFormattedMessage( messages[1], args );
				// Progress runs one behind the row: row 3 of 10 sets progress 2 and maximum 10,
				// and row 10 of 10 also finishes the field.
				int currentStatus = item.getRow() - 1;
				SupportReportDialog.getStatusField( target ).setProgress( currentStatus );
				SupportReportDialog.getStatusField( target ).setMaximum( item.getColumn() );
				if ( item.getRow() == item.getColumn() ){
					SupportReportDialog.getStatusField( target ).finish();
				}
			}
		} // run
	} // UpdateTask

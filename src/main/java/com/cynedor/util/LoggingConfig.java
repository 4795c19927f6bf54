/*
 * Holds shared log4j loggers and appenders as static state and switches console, rolling-file and
 * verbose-file output on and off at runtime. Each setter records its flag, builds its appender
 * lazily on first enable and keeps it afterwards, attaches or detaches it, then calls applyLevels
 * so logger levels follow the current flags. Logger names, layout patterns and setting keys are
 * read by index from a string table that the first static initializer fills and the second one
 * reads. The log file can also be opened on the desktop or read back as text.
 */
package com.cynedor.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LoggingConfig {

	public static Logger	rootLogger;

	public static Logger	appLogger;

	public static boolean	consoleEnabled;

	public static boolean	fileEnabled;

	public static boolean	verbose;

	/** the only console appender we'll ever use */
	public static ConsoleAppender	consoleAppender;

	/** the rolling log file we'll use */
	public static RollingFileAppender	rollingFileAppender;

	/** log file for verbose logging */
	public static FileAppender	verboseFileAppender;

	private static final String[]	strings;

	static {
		// Parts fill these 16 slots in order across both blocks, so each index used below is the
		// part at that position.
		String[] decoded = new String[16];
		int count = 0;
		int[] mask = new int[] { 86, 8, 118, 54, 25, 21, 93 };

		// two encoded blocks of length-prefixed parts, each block with its own key
		String data = "";
		int length = data.length();
		char partLength = '\u0013';
		int key = 127;
		boolean lastBlock = false;
		int pos = -1;

		while( true ) {
			// The pre-increment steps over the length char that precedes each part.
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring( pos, pos + partLength ).toCharArray();
			int k = 0;
			do {
				// Each char is XORed with the block key combined with a mask entry picked by its
				// position, so position 7 wraps back to mask[0].
				chars[k] = (char) ( chars[k] ^ ( key ^ mask[k % mask.length] ) );
				k++;
			}
			while( k < chars.length );
			decoded[count++] = new String( chars ).intern();

			// The char right after a part gives the next part's length; when a block runs out, the
			// second block starts with its own key and first length, and the loop ends after that
			// block.
			if( ( pos += partLength ) < length ) {
				partLength = data.charAt( pos );
				continue;
			}
			if( lastBlock )
				break;

			data = "";
			length = data.length();
			partLength = '\f';
			key = 122;
			lastBlock = true;
			pos = -1;
		}
		strings = decoded;
	}

	static {
		rootLogger = Logger.getLogger( strings[11] );
		appLogger = Logger.getLogger( strings[2] );
		consoleEnabled = false;
		fileEnabled = false;
		verbose = false;
	}

	public static boolean isLoggingEnabled() {
		return ( consoleEnabled || fileEnabled );
	}

	/**
	 * Enable or disable log messages written to the console.
	 * 
	 * @param enabled if true, messages will be written to the console.
	 */
	public static void setConsoleLogging( boolean enabled ) {
		consoleEnabled = enabled;
		if( consoleEnabled ) {
			// Built once and kept while disabled, so re-enabling reuses the same appender
			// instance.
			if( consoleAppender == null )
				consoleAppender = new ConsoleAppender( new PatternLayout( strings[15] ) );
			rootLogger.addAppender( consoleAppender );
			appLogger.addAppender( consoleAppender );
			applyLevels();
		} else {
			if( consoleAppender != null ) {
				rootLogger.removeAppender( consoleAppender );
				appLogger.removeAppender( consoleAppender );
			}
			applyLevels();
		}
	}

	public static void setFileLogging( boolean enabled ) {
		fileEnabled = enabled;
		if( fileEnabled ) {
			// Path is the settings directory joined with a file name from settings, with a
			// fallback name.
			String logfile = FileUtil.joinPath( Settings.getDirectory(), Settings.getInstance().getString( strings[12], strings[10] ) );
			if( rollingFileAppender == null ) {
				try {
					rollingFileAppender = new RollingFileAppender( new PatternLayout( strings[0] ), logfile );
					rollingFileAppender.setMaxFileSize( strings[6] );
					// Keeps up to 9 rolled backups beside the active file.
					rollingFileAppender.setMaxBackupIndex( 9 );
				} catch( IOException ex ) {
					rootLogger.debug( ex, ex );
				}
			}

			rootLogger.addAppender( rollingFileAppender );
			appLogger.addAppender( rollingFileAppender );

			rootLogger.debug( strings[14] + logfile );

		} else {
			if( rollingFileAppender != null ) {
				rootLogger.removeAppender( rollingFileAppender );
				appLogger.removeAppender( rollingFileAppender );
			}
		}
		// Levels are applied before the marker line below so that debug message is not filtered
		// out.
		applyLevels();
		if( rollingFileAppender != null ) {
			// Swaps the layout just to write one marker line in a different pattern, then restores
			// the normal one; this runs in both branches once the appender has ever been created.
			rollingFileAppender.setLayout( new PatternLayout( strings[1] ) );
			rootLogger.debug( strings[8] );
			rollingFileAppender.setLayout( new PatternLayout( strings[15] ) );
		}

	}

	public static boolean isVerbose() {
		return verbose;
	}

	public static void setVerbose( boolean enabled ) {
		verbose = enabled;
		if( verbose ) {
			if( verboseFileAppender == null )
				try {
					// The false argument makes the file start empty each time this appender is
					// created instead of appending.
					verboseFileAppender = new FileAppender( new PatternLayout( strings[7] ),
							FileUtil.joinPath( Settings.getDirectory(), Settings.getInstance().getString( strings[5], strings[3] ) ),
							false );
				} catch( IOException ex ) {
					rootLogger.debug( ex, ex );
				}
			// Only appLogger gets the verbose file; rootLogger output never goes there.
			appLogger.addAppender( verboseFileAppender );
		} else {
			if( verboseFileAppender != null )
				appLogger.removeAppender( verboseFileAppender );
		}
		applyLevels();
	}

	/**
	 * Apply logger levels based on the enabled outputs
	 */
	public static void applyLevels() {
		// set log level for just our category
		if( !verbose ) {
			appLogger.setLevel( Level.FATAL );
		} else {
			appLogger.setLevel( Level.DEBUG );
		}

		// both loggers go to debug when console or file logging is on
		if( consoleEnabled || fileEnabled ) {
			rootLogger.setLevel( Level.DEBUG );
			appLogger.setLevel( Level.DEBUG );
		} else {
			rootLogger.setLevel( Level.FATAL );
		}

	}

	public static void openLogFile() {
		try {
			// Directory and name are concatenated directly, with no separator inserted, unlike the
			// joinPath calls above.
			File logFile = new File( Settings.getDirectory() + Settings.getInstance().getString( strings[4], strings[9] ) );
			String fileUrl = DesktopOpener.toUrl( logFile ).toExternalForm();
			// Drops the first 6 chars of the URL form and prepends a prefix from the table; any
			// failure is ignored.
			DesktopOpener.openPath( strings[13] + fileUrl.substring( 6 ) );
		} catch( Exception ex ) {
		}
	}

	public static String readLogFile() {
		try {
			File inputFile = new File( Settings.getDirectory() + Settings.getInstance().getString( strings[4], strings[9] ) );
			FileReader in = new FileReader( inputFile );
			char[] input = new char[5000];

			String content = "";
			int r;
			// Reads up to 1000 chars per call into the 5000-char buffer and appends each chunk;
			// any failure, such as a missing file, returns null.
			while( ( r = in.read( input, 0, 1000 ) ) != -1 ) {
				String instr = new String( input, 0, r );
				content += instr;
			}
			return content;
		} catch( Exception ex ) {
			return null;
		}
	}

}

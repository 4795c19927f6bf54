/*
 * Hooks the application into the Mac OS X application menu through com.apple.eawt when Messages
 * reports OS type 3. The no-argument constructor only registers an AppEventAdapter. The BaseFrame
 * constructor also adds and enables the About and Preferences items and registers an
 * AboutPreferencesAdapter. Static helpers toggle the Preferences item and open a URL through
 * com.apple.eio.FileManager.
 */
package com.cynedor.ui;

import com.apple.eawt.Application;
import com.apple.eio.FileManager;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.core.TextUtils;

import java.io.IOException;

public class MacAppMenu {
	protected BaseFrame owner;
	
	/**
	 * Static, so every construction replaces the Messages reference shared by all instances.
	 */
	protected static Messages settings;
	private static final String[] strings;

	// Unpacks the length-prefixed, XOR-encoded string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk is 10 chars long; each later length is the char right after the previous
		// chunk.
		int chunkLength = 10;
		int pos = -1;
		while( true ){
			pos++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring( pos, pos + chunkLength ).toCharArray();
			int j = 0;
			do {
				int mask;
				switch( j % 7 ){
					case 0:
						mask = 21;
						break;
					case 1:
						mask = 88;
						break;
					case 2:
						mask = 16;
						break;
					case 3:
						mask = 35;
						break;
					case 4:
						mask = 42;
						break;
					case 5:
						mask = 4;
						break;
					default:
						mask = 115;
						break;
				}
				// Each char is XORed with 59 ^ mask, the mask cycling with the index mod 7.
				chars[j] = (char) (chars[j] ^ (59 ^ mask));
				j++;
			} while( j < chars.length );
			decoded[count++] = new String( chars ).intern();
			if( (pos += chunkLength) < packedLength ){
				chunkLength = packed.charAt( pos );
			} else {
				break;
			}
		}
		strings = decoded;
	}

	public MacAppMenu(){
		settings = Messages.getInstance();
		// OS type 3 is Mac OS X
		if( settings.getOsType() == 3 ){
			Application macOSXApplication = Application.getApplication();
			macOSXApplication.addApplicationListener( new AppEventAdapter(this ));
		}
	}
	public MacAppMenu(BaseFrame owner) {
		settings = Messages.getInstance();
		this.owner = owner;
		if( settings.getOsType() == 3 ){
			Application macOSXApplication = Application.getApplication();
			macOSXApplication.addAboutMenuItem();
			macOSXApplication.setEnabledAboutMenu(true );
			macOSXApplication.addPreferencesMenuItem();
			macOSXApplication.setEnabledPreferencesMenu(true);
			macOSXApplication.addApplicationListener(new AboutPreferencesAdapter(this));
		}
	}
	
	/**
	 * Unlike the constructors, this does not check the OS type before calling Application.
	 */
	public static void setPreferencesEnabled(boolean enabled ){
		Application.getApplication().setEnabledPreferencesMenu(enabled);
	}
	
	  /**
	   * Spaces become strings[1] before the URL is opened. An Error from the call is logged at
	   * debug with strings[0] and swallowed, while an IOException propagates to the caller.
	   */
	  public static void openUrl( String url ) throws IOException{
		     try {
		    	 url = TextUtils.replaceAll( url,  " ", strings[1] );
		       FileManager.openURL(url);
		     } catch( Error e ) {
		       LogConfig.rootLogger.debug( strings[0] );
		     }
		   }

}

/*
 * Hooks the application into the Mac application menu and lifecycle events when Settings reports
 * OS type 3, and offers static helpers for the preferences menu and for opening URLs. Both
 * constructors store the Settings instance in a static field. The handler constructor adds the
 * About and Preferences items as the handler allows and registers a MacAppHandler. The no-argument
 * constructor registers an AppLifecycleAdapter and leaves the handler field unset.
 */
package com.cynedor.ui3;

import com.apple.eawt.Application;
import com.apple.eio.FileManager;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.StringUtils2;

import java.io.IOException;

public class MacApplicationSetup {
	
	
	/**
	 * This toggles the Preferences item on the shared Application object without checking the OS
	 * type first.
	 */
	public static void setPreferencesMenuEnabled(boolean enabled) {
		Application.getApplication().setEnabledPreferencesMenu(enabled);
	}
	
	public static void openUrl(String url) throws IOException{
		try{
			// Each space is replaced by a token from the strings table before the URL is opened;
			// any Error thrown here is logged at debug level and swallowed, while an IOException
			// is left to the caller.
			url = StringUtils2.replaceAllOccurrences(url, " ", strings[0]);
			FileManager.openURL(url);
		}catch (Error error) {
            LoggingConfig.rootLogger.debug(strings[1]);
        }
        
	}
	
	protected ApplicationHandler handler;
	protected static Settings settings;
	
	public MacApplicationSetup(ApplicationHandler handler) {
		// Assigning through this writes the static field, so each new instance replaces the
		// Settings reference that all instances share.
		this.settings = Settings.getInstance();
		this.handler = handler;
		if(settings.getOsType() == 3) {
			Application app = Application.getApplication();		
		    if (handler.isAboutEnabled()) {
		        app.addAboutMenuItem();
		        app.setEnabledAboutMenu(true);
		    }
		    if(handler.isPreferencesEnabled()) {
		        app.addPreferencesMenuItem();
		        app.setEnabledPreferencesMenu(true);
		    }
		    MacAppHandler macAppHandler = new MacAppHandler(this);
		    app.addApplicationListener(macAppHandler);	
		}
		
	}
	
	public MacApplicationSetup() {
		this.settings = Settings.getInstance();
		if(settings.getOsType() == 3) {
			Application app = Application.getApplication();		
		    app.addApplicationListener(new AppLifecycleAdapter(this));
		    
		}
	}
	
	private static final String[] strings;
	// Decodes the class's string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int length = data.length();
		int segment = 3;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) break;
			char[] chars = data.substring(++pos, pos + segment).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 11;
						break;
					case 1:
						mask = 50;
						break;
					case 2:
						mask = 33;
						break;
					case 3:
						mask = 7;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 71;
						break;
				}
				chars[index] = (char) (chars[index] ^ (30 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segment) < length) {
				segment = data.charAt(pos);
			} else {
				break;
			}
		}
		strings = decoded;
	}
}

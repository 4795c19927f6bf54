/*
 * Forwards the platform application menu's About, Preferences and Quit events to the owner's
 * handler, each only when that handler reports the action as enabled.
 */
package com.cynedor.ui3;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

class MacAppHandler extends ApplicationAdapter {

	final MacApplicationSetup owner;


	MacAppHandler(MacApplicationSetup owner) {
		this.owner = owner;
	}


	public void handleAbout(ApplicationEvent ae) {
		if (owner.handler.isAboutEnabled()) {
			owner.handler.handleAbout();
			ae.setHandled(true);
		}
	}


	public void handlePreferences(ApplicationEvent ae) {
		if (owner.handler.isPreferencesEnabled()) {
			owner.handler.handlePreferences();
			ae.setHandled(true);
		}
	}


	/**
	 * Quit is passed on without calling setHandled, unlike About and Preferences.
	 */
	public void handleQuit(ApplicationEvent ae) {
		if (owner.handler.isQuitEnabled()) {
			owner.handler.handleQuit();
		}
	}
}

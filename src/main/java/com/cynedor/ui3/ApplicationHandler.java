package com.cynedor.ui3;

/**
 * The window that answers the Mac application menu: About, Preferences and Quit.
 */
public interface ApplicationHandler {
	public boolean isAboutEnabled();

	public boolean isPreferencesEnabled();

	public boolean isQuitEnabled();

	public void handleAbout();

	public void handlePreferences();

	public void handleQuit();
}

package com.cynedor.ui3;

import javax.swing.JFrame;

import com.cynedor.ui.LibraryDatabase;

/**
 * The window that owns the server settings panels and dialogs: it opens the catalogue of a key
 * and stands as their parent frame.
 */
public interface PanelOwner {

	/**
	 * @param database    the key of the catalogue
	 * @param componentId the path of its file
	 * @return the catalogue, or null for an unknown key
	 */
	public LibraryDatabase createPanel(String database, String componentId);

	public JFrame asFrame();
}

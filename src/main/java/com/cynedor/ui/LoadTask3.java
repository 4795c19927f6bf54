package com.cynedor.ui;

import com.cynedor.util.Task;
import com.cynedor.ui3.ImageExportPanel;
import com.cynedor.ui3.SettingsDialog;
import com.cynedor.ui3.ViewHost;

/**
 * The task of the export wizard's work page FileOpenPanel: once the page has put the choices of the
 * wizard into the settings, the view that the dialog exports from writes the export into the chosen
 * folder, the images (export type 5, the type that names only a folder) or the catalogue, and reports
 * its progress and errors to the page. Then the wizard may go on to the page with the counts.
 */
class LoadTask3 extends Task {
	final FileOpenPanel owner;

	LoadTask3(FileOpenPanel owner) {
		this.owner = owner;
	}

	@Override
	public Object construct() {
		ViewHost view = SettingsDialog.getViewHost(owner.controller);
		if (view instanceof ImageExportPanel) {
			if (owner.exportType == 5) {
				((ImageExportPanel) view).exportImages(owner.exportFolder, owner);
			} else {
				((ImageExportPanel) view).saveImageFile(owner.exportFolder, owner);
			}
		}
		return null;
	}

	@Override
	public void finished() {
		FileOpenPanel.setModified(owner, true);
		SettingsDialog.getPanel45(owner.controller).getNavigationBar().stateChanged(null);
	}
}

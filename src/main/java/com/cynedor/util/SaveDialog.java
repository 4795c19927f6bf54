package com.cynedor.util;

// reads the records from the device on the serial port and saves them to the file the dialog hands on;
// the dialog stays open: its OK hands that file on (in the device modes OK writes no text file)
class SaveDialog extends Task {
	final SerialDownloadDialog owner;

	SaveDialog(SerialDownloadDialog dialog) {
		super();
		owner = dialog;
	}

	@Override
	public Object construct() {
		if (!owner.readPort())
			return Boolean.FALSE;
		return Boolean.valueOf(owner.saveRecordsToFile());
	}

	@Override
	public void finished() {
		owner.setWaitCursor(false);
	}
}

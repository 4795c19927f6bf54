package com.cynedor.util;

// runs the second exchange with the device on the serial port (SerialDownloadDialog.readPortAlt)
class OpenDialog extends Task {
	final SerialDownloadDialog owner;

	OpenDialog(SerialDownloadDialog dialog) {
		super();
		owner = dialog;
	}

	@Override
	public Object construct() {
		return Boolean.valueOf(owner.readPortAlt());
	}

	@Override
	public void finished() {
		owner.setWaitCursor(false);
	}
}

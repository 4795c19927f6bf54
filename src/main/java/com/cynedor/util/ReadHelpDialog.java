package com.cynedor.util;

// once the serial download dialog shows, puts the focus where the chosen mode is worked
class ReadHelpDialog extends Task {
	final SerialDownloadDialog owner;

	ReadHelpDialog(SerialDownloadDialog dialog) {
		super();
		owner = dialog;
	}

	@Override
	public Object construct() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	public void finished() {
		if (owner.getContentPane().isAncestorOf(owner.resultPanel))
			owner.dataArea.requestFocus();
		else
			owner.portCombo.requestFocus();
	}
}

package com.cynedor.ui2;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A busy indicator: it shows one icon while idle and the other while work runs.
 */
public class ProgressBar extends JLabel {

	/** The icon shown while idle. */
	private final Icon idleIcon;

	/** The icon shown while work runs. */
	private final Icon runningIcon;

	public ProgressBar(Icon idleIcon, Icon runningIcon) {
		super(idleIcon);
		this.idleIcon = idleIcon;
		this.runningIcon = runningIcon;
	}

	public void setRunning(boolean running) {
		setIcon(running ? runningIcon : idleIcon);
	}
}

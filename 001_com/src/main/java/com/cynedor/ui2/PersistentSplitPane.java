package com.cynedor.ui2;

import javax.swing.JSplitPane;

import com.cynedor.core.Messages;

/**
 * PersistentSplitPane is a JSplitPane subclass whose state can be saved and 
 * restored under a persistence key.
 */
public class PersistentSplitPane extends JSplitPane {
	protected static Messages settings=Messages.getInstance();
	protected String key;

	public PersistentSplitPane() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		configure();
	}

	public PersistentSplitPane(int direction) {
		super(direction);
		configure();
	}

	private void configure() {
		setOneTouchExpandable(true);
		setContinuousLayout(true);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Save the state of this pane under its key.
	 */
	public void save() {
		if (key != null){
		settings.saveSplitPane(key,this);
		}
	}

	/**
	 * Restore the state of this pane from its key.
	 */
	public void restore() {
		if (key != null){
		settings.restoreSplitPane(key,this);
		}
	}
}

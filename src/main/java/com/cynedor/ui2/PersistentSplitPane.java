/*
 * Split pane with one-touch arrows and continuous layout whose divider position is saved to and
 * restored from the shared Settings under persistKey. Both calls do nothing until setKey supplies
 * a non-null key.
 */
package com.cynedor.ui2;

import javax.swing.JSplitPane;

import com.cynedor.util.Settings;

 public class PersistentSplitPane extends JSplitPane {

	protected static Settings bundle = Settings.getInstance();
	protected String persistKey;

	public PersistentSplitPane() {
		super(HORIZONTAL_SPLIT);
		initSplitPane();
	}

	public PersistentSplitPane(int splitOrientation) {
		super(splitOrientation);
		initSplitPane();
	}

	private void initSplitPane() {
		this.setOneTouchExpandable(true);
		this.setContinuousLayout(true);
	}

	public String getKey() {
		return persistKey;
	}

	public void setKey(String key) {
		this.persistKey = key;
	}

	public void saveDivider() {
		if (persistKey != null)
			bundle.saveDividerLocation(persistKey,this);
	}

	public void restoreDivider() {
		if (persistKey != null)
			bundle.restoreDividerLocation(persistKey,this);
	}

}

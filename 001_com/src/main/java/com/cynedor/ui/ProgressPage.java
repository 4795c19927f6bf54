/*
 * Page that runs a MoveCacheTask in the background when shown, unless a certain setting already
 * has a value. It listens to the task's events. The start event is handed to a PageEntry run
 * synchronously on the event dispatch thread. The finish event shows error dialogs built from
 * settings values and the failure's cause. Other code sets the page's path and rename flag through
 * static helpers; removeExtensionAndRename then renames the file at that path by dropping the last
 * four characters of its name.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Messages;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;
import com.cynedor.ui.dialog.FormPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class ProgressPage extends FormPanel implements TaskListener {
	final FileSelectDialog owner;
	public ProgressPage(FileSelectDialog owner_) {
		super(Messages.getInstance().getString(strings[12]), com.cynedor.core.Messages.getInstance().getString(strings[14]));
		owner=owner_;
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 10));
		
		// The progress panel, with range 0 to 100, is stored on the owner, where isCancellable
		// later updates it.
		owner.progressPanel=new com.cynedor.ui2.ProgressPanel2(0,100);
		panel.add(owner.progressPanel, strings[0]);
		add(panel, strings[11]);
		// The page starts invalid and unmodified.
		valid = false;
		modified = false;
		FileSelectDialog.getTabPane13(owner).getNavigation().enable(strings[17], strings[7]);		
	}
	
	@Override
	public void onActivated() {
		// With the setting present no task starts. Otherwise each activation starts a new task and
		// replaces the task field.
		if(getSettings().getValue(strings[8])!=null) return ;
		task = new MoveCacheTask(this);
		task.addListener(this);
		task.start();
	}
	
	@Override
	public String getHelpText() {
		return strings[16];
	}
	
	@Override
	public boolean confirmClose(boolean commit) {
		return true;
	}
	
	/**
	    * Called when the background task starts; handled on the event dispatch thread.
	    * @param e the event
	    */
	@Override
	public void onTaskStarted(TaskEvent e) {
		// invokeAndWait blocks the calling thread until the PageEntry has run on the event
		// dispatch thread.
		PageEntry runnable=new PageEntry(this, e);
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception ex) {
		}
	}//onTaskStarted
	
	
	/**
	     * Called when the background task finishes; reports errors carried by the event.
	     * @param e the event
	     */
	@Override
	public void onTaskFinished(TaskEvent e) {
		String oldValue = Session.getFlag();
		// The error prefix puts two settings values between fixed strings; a missing value becomes
		// the text "null" through string concatenation.
		String error=strings[6]
			+getSettings().getValue(strings[3]) 
			+ strings[10]
			+getSettings().getValue(strings[9])
			+strings[15];

		// If the cause's message contains a marker, a short error is shown, plus a detailed one
		// when the session flag is set. Any other cause gets the detailed dialog. With the flag
		// null the method returns here; otherwise it falls through to the dialog below.
		if ( e.getCause()!=null) {
			com.cynedor.core.LogConfig.log.debug( e.getCause(), e.getCause());
			String msg= e.getCause().getMessage();
			if (!DateStringUtil.isBlank(msg) && msg.indexOf(strings[13])!=-1) {
					Dialogs.showError(FileSelectDialog.dialogOf(owner), null, error+FileSelectDialog.getSettings23().getString(strings[5]),
							FileSelectDialog.getSettings24().getString(strings[1])); 
					if (oldValue!=null) ErrorDialog.showError(FileSelectDialog.dialogOf(owner), error+ e.getMessage(),e.getCause());
			} else ErrorDialog.showError(FileSelectDialog.dialogOf(owner), error+e.getMessage(),e.getCause());
		if (oldValue==null) return;
	}
	
		// Reached when there is no cause, or when there is a cause and the session flag is set.
		Dialogs.showError(FileSelectDialog.dialogOf(owner), null, error+ e.getMessage(),
				FileSelectDialog.getSettings25().getString(strings[2]));
	}

	
	/** 
	 * @return the dialog that owns this page
	 */
	@Override
	public Component getComponent() {
		return FileSelectDialog.dialogOf(owner);
	}
	
	
	public void removeExtensionAndRename() {
		// Does nothing unless setRenamePending(page, true) was called.
		if(!renamePending) return;
		File pathFile=new File(path);
		String x=pathFile.getName();
		// Drops the last four characters, so "data.bak" becomes "data". A name shorter than four
		// characters makes substring throw.
		x=x.substring(0,x.length()-4);
		File newName= new File(pathFile.getParentFile(),x);
		// An existing target is deleted first, recursively.
		if (newName.exists()) FileUtils.deleteRecursively(newName);
		pathFile.renameTo(newName);
		// The session configuration is rebuilt after the rename.
		com.cynedor.ui.Session.setConfiguration(com.cynedor.ui.Session.getConfiguration().update(null));
	}//removeExtensionAndRename
	
	
	
	/**
	 * Both fields are set only through the static helpers below.
	 */
	private String path; private boolean renamePending=false;
	
	
	/**
	  * Shows the clean-up message, advances the progress and cleans up the running task.
	  * @return always true
	  */
	@Override
	public boolean isCancellable() {
		// Shows a message, advances the progress bar one step and cleans up the task if one was
		// started.
		owner.progressPanel.setMessage(strings[4]);
		owner.progressPanel.increment();
		if (task!=null) task.cleanup();
	 	return true;
	}

	/**
	 * Each static helper writes a private field of the given page and returns the value it was
	 * passed.
	 */
	static String setPath(ProgressPage page, String path) {
		page.path = path;
		return path;
	}

	static String getPath(ProgressPage page) {
		return page.path;
	}

	static boolean setRenamePending(ProgressPage page, boolean renamePending) {
		page.renamePending = renamePending;
		return renamePending;
	}

	static boolean setModified(ProgressPage page, boolean modified) {
		page.modified = modified;
		return modified;
	}
	
	/**
	 * The task started by the last activation; null until then.
	 */
	private com.cynedor.core.BackgroundTask task;
	private static final String[] strings;

	// the string table is stored encoded in two blocks of length-prefixed segments
	static {
		// Same decoding scheme as in the sibling page, with 18 entries and its own masks, keys and
		// first segment lengths.
		String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 5;
		int position = -1;
		int key = 98;
		boolean lastBlock = false;
		while (true) {
			position++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 45; break;
					case 1: mask = 13; break;
					case 2: mask = 76; break;
					case 3: mask = 67; break;
					case 4: mask = 28; break;
					case 5: mask = 28; break;
					default: mask = 22; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				segmentLength = 8;
				position = -1;
				key = 101;
				lastBlock = true;
			}
		}
		strings = decoded;
	}
}

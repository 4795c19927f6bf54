package com.cynedor.dbserver;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.Task;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Last page of the catalogue wizard: runs the import task and shows its progress and outcome.
 */
class Importer extends WizardPage implements ViewListener {
	final DatabaseDialog session;
	/** Set while the catalogue is being shut down for the server; the wizard cannot be left then */
	private boolean started;
	/** Set when the task is done */
	private boolean finished;
	private Task task;

	Importer(DatabaseDialog session) {
		super(null, null);
		this.session = session;
		session.progress = new ProgressPanel2();
		session.log = new JTextArea();
		session.log.setEditable(false);
		add(session.progress, BorderLayout.CENTER);
		add(new JScrollPane(session.log), BorderLayout.SOUTH);
		backEnabled = false;
		nextEnabled = false;
	}

	@Override
	public void onShow() {
		if (task == null) {
			task = new ImportTask(this);
			task.setListener(this);
			task.start();
		}
	}

	@Override
	public boolean canCancel() {
		return !started;
	}

	@Override
	public boolean canFinish() {
		return finished;
	}

	/** A step of the task: shows its progress. */
	@Override
	public void statusChanged(StatusEvent event) {
		try {
			SwingUtilities.invokeAndWait(new ProgressUpdater(this, event));
		} catch (Exception e) {
			;
		}
	}

	/** The task stopped: shows its progress and its message. */
	@Override
	public void errorOccurred(StatusEvent event) {
		statusChanged(event);
		Dialogs.showError(session, null, event.getMessage(), null);
	}

	@Override
	public Component getComponent() {
		return session;
	}

	static void setStarted(Importer importer, boolean started) {
		importer.started = started;
	}

	static void setFinished(Importer importer, boolean finished) {
		importer.finished = finished;
	}
}

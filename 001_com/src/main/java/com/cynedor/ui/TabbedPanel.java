/*
 * Base panel for one tab of a JTabbedPane, bound to a Session and holding a ReaderTable whose
 * columns receive lookup-based editors. setup loads the shared Messages, leaves ready true only
 * when the session's access mode is 0, and applies a BorderLayout. resultList is never assigned
 * here, so it must be set before addResult, addEntry or requestFocus use it.
 */
package com.cynedor.ui;

import com.cynedor.core.Messages;
import com.cynedor.db.LookupCellEditor;
import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupModel;
import com.cynedor.ui2.ReaderTable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class TabbedPanel extends JPanel {

	protected Session app;

	/**
	 * Static, so each construction replaces the reference shared by all instances.
	 */
	protected static Messages context;

	protected boolean ready;

	protected int index;

	protected JTabbedPane tabs;

	protected ReaderTable resultList;

	protected JScrollPane scroll;

	public TabbedPanel(Session session, JTabbedPane tabbedPane, int index) {
		this.app = session;
		this.tabs = tabbedPane;
		this.index = index;
		setup();
	}

	private void setup() {
		context = Messages.getInstance();
		this.ready = true;
		if (Session.getInstance().getAccessMode() != 0x00)
			this.ready = false;
		setLayout(new BorderLayout());
	}

	public void addResult(int columnIndex, LookupModel model) {
		LookupComboBox comboBox = new LookupComboBox(model);
		LookupCellEditor cellEditor = new LookupCellEditor(comboBox);
		this.resultList.setColumnEditor(columnIndex, cellEditor);
	}

	public void addEntry(int columnIndex, LookupModel model, int mode) {
		ItemEditor itemEditor = new ItemEditor(this.app, model, mode);
		ItemCellEditor itemCellEditor = new ItemCellEditor(itemEditor);
		this.resultList.setColumnEditor(columnIndex, itemCellEditor);
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		// Passes focus on to the table so input goes to the result list.
		this.resultList.requestFocus();
	}
}

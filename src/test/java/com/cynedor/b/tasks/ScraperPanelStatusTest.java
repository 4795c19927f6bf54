package com.cynedor.b.tasks;

import org.junit.Test;

import com.cynedor.Unconstructed;
import com.cynedor.ui2.StatusEvent;

/**
 * The books lookup window as a listener of a task's progress: it shows the progress in its
 * progress dialog while one is open.
 */
public class ScraperPanelStatusTest {

	/** Building the window needs an open library and its text; the listener reads only its dialog. */
	@Test
	public void progressWithoutADialogIsIgnored() throws Exception {
		ScraperPanel panel = Unconstructed.instance(ScraperPanel.class);
		StatusEvent event = new StatusEvent(this);
		event.setRow(1);
		event.setColumn(3);
		panel.statusChanged(event);
	}
}

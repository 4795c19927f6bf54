package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;

import javax.swing.JProgressBar;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;

/** The progress panel of the import and server dialogs. */
public class ProgressPanel2Test {

	@ClassRule
	public static EmptySettings settings = new EmptySettings();

	/** Each increment advances the bar by one item. */
	@Test
	public void incrementAdvancesByOneItem() {
		ProgressPanel2 panel = new ProgressPanel2(0, 10);
		panel.setValue(3);
		panel.increment();
		assertEquals(4, ((JProgressBar) panel.getComponent(1)).getValue());
	}
}

package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;

/**
 * The check list of the server settings' entry page and of the options pages: the expand-all
 * and collapse-all buttons work on whatever the list holds, an empty list included.
 */
public class CheckableListPanelTest {

	@ClassRule
	public static EmptySettings settings = new EmptySettings();

	/** With nothing listed, expanding and collapsing all leave the list empty. */
	@Test
	public void expandAndCollapseAllOnAnEmptyList() {
		CheckableListPanel panel = new CheckableListPanel(null, new Vector(), false);
		panel.setAllExpanded(true);
		panel.setAllExpanded(false);
		assertEquals(0, panel.getItems().size());
	}
}

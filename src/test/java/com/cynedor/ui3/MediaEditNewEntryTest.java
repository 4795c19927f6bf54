package com.cynedor.ui3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.cynedor.Unconstructed;
import com.cynedor.ui2.ChangeTrackingComboBox;

/** A panel reused for a new entry after a record was shown holds no record, so saving it inserts. */
public class MediaEditNewEntryTest {

	/** The panel without its fields (their drop targets need a screen): the test reads only the record it holds. */
	public static class Panel extends MediaEditPanel {
		Panel() {
			super(null, null); // not run: made by Unconstructed
		}

		@Override public void clearFields() { }
		@Override public void setFieldsReadOnly() { }
	}

	@Test
	public void blankTitleOrNoIdAfterARecordStartsANewEntry() throws Exception {
		MediaEditPanel panel = Unconstructed.instance(Panel.class);
		Unconstructed.set(panel, MediaEditPanel.class, "typeCombo", new ChangeTrackingComboBox(new String[] { "", "", "", "", "" }));
		MediaItem shown = new MediaItem();
		shown.setId(7);

		Unconstructed.set(panel, MediaEditPanel.class, "item", shown);
		panel.loadByName("", 0);
		assertEquals(-1, panel.getItemId());

		Unconstructed.set(panel, MediaEditPanel.class, "item", shown);
		panel.loadById(-1, 0);
		assertEquals(-1, panel.getItemId());
	}
}

package com.cynedor.ui;

import static org.junit.Assert.assertEquals;

import javax.swing.event.ChangeListener;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.Unconstructed;
import com.cynedor.layout.ValueStore;
import com.cynedor.ui2.LocalizedLabel;

public class BookDetailsPageTest {

	@ClassRule
	public static EmptySettings settings = new EmptySettings();

	/** The wizard's values, none of them set: a book without the matching status. */
	static final ValueStore EMPTY = new ValueStore() {
		public Object get2(String key) { return null; }
		public void put2(String key, Object value) { }
		public void remove2(String key) { }
		public void addChangeListener(ChangeListener cl) { }
	};

	/** The page outside its wizard: building it needs the import dialog, showing it reads only the store. */
	static class Page extends BookDetailsPage {
		Page() { super(null); }
		@Override
		public ValueStore getStore() { return EMPTY; }
	}

	/**
	 * The status shown for a book with the matching status (its text is hidden here, so the label
	 * holds it as that show left it) is gone when the page is shown again for a book without it.
	 */
	@Test
	public void reshowClearsTheStatus() throws Exception {
		Page page = Unconstructed.instance(Page.class);
		for (String field : new String[] { "titleField2", "authorField", "publisherField" })
			Unconstructed.set(page, BookDetailsPage.class, field, new LocalizedLabel());
		LocalizedLabel status = new LocalizedLabel();
		status.setText("already there");
		Unconstructed.set(page, BookDetailsPage.class, "statusField", status);
		page.onShow();
		assertEquals("", status.getText());
	}
}

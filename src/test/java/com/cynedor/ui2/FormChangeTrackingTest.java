package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerNumberModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.util.Settings;

/**
 * The record forms save a field only when it reports a change: a value set by the form is the
 * baseline, a user's edit counts as a change, and a "mark" call flags the field as changed.
 */
public class FormChangeTrackingTest {

	@BeforeClass
	public static void settings() {
		HiddenLoggerNames.install();
		if (Settings.getInstance() == null) {
			new Settings(1, (String) null, (String) null, null);
		}
	}

	/** A click counts as a change; restoring takes back the set state; a mark flags a change. */
	@Test
	public void checkBoxTracksClicksAgainstTheSetState() {
		TrackedCheckBox box = new TrackedCheckBox(null, false);
		assertFalse(box.isChanged());
		box.doClick();
		assertTrue(box.isChanged());
		box.restoreSelection();
		assertFalse(box.isSelected());
		assertFalse(box.isChanged());
		box.applyToggle(true);
		assertTrue(box.isChanged());
	}

	/** A new value counts as a change until the spinner is marked unchanged; a mark flags a change. */
	@Test
	public void spinnerTracksItsTextAgainstTheMarkedBaseline() {
		NumberSpinner spinner = new NumberSpinner(new SpinnerNumberModel(5, 0, 10, 1));
		spinner.setModified(false);
		assertFalse(spinner.isModified());
		spinner.setValue(Integer.valueOf(7));
		assertTrue(spinner.isModified());
		spinner.setModified(false);
		assertFalse(spinner.isModified());
		spinner.setModified(true);
		assertTrue(spinner.isModified());
	}

	/** A new date counts as a change against the saved one; saving with the flag marks a change. */
	@Test
	public void dateFieldTracksItsTextAgainstTheSavedValue() {
		DateField field = new DateField(true);
		field.setDate(new Date(0L));
		field.saveValue(false);
		assertFalse(field.isChanged());
		field.setDate(new Date(400L * 24 * 3600 * 1000));
		assertTrue(field.isChanged());
		field.saveValue(false);
		assertFalse(field.isChanged());
		field.saveValue(true);
		assertTrue(field.isChanged());
	}

	/** The calendar of a date field reaches to the last day of the year 3000. */
	@Test
	public void dateFieldCalendarEndsOnTheLastDayOf3000() {
		Calendar end = Calendar.getInstance();
		end.setTime(new DateField(true).getMonthView().getUpperBound());
		assertEquals(3000, end.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, end.get(Calendar.MONTH));
		assertEquals(31, end.get(Calendar.DAY_OF_MONTH));
	}

	/** Even when editable, only an item of the list can be selected; an unlisted one leaves the choice as it was. */
	@Test
	public void comboBoxSelectsListedItemsOnly() {
		ChangeTrackingComboBox box = new ChangeTrackingComboBox(new String[] { "a", "b", "c" });
		box.setEditable(true);
		box.setSelectedItem("b");
		box.setSelectedItem("zz");
		assertEquals("b", box.getSelectedItem());
		assertFalse(box.isChanged());
		box.storeSelection(true);
		assertTrue(box.isChanged());
	}

	/** A selection made after an empty one was stored counts as a change. */
	@Test
	public void comboBoxSelectionAfterStoredEmptyOneIsAChange() {
		ChangeTrackingComboBox box = new ChangeTrackingComboBox();
		box.storeSelection(false);
		box.addItem("a");
		assertEquals("a", box.getSelectedItem());
		assertTrue(box.isChanged());
	}
}

package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.text.DecimalFormatSymbols;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.core.HourMinute;

/** Stepping rules of the number and running-time spinners, and what their fields and file filters let in. */
public class SpinnerInputRulesTest {

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	private static JFormattedTextField field(NumberSpinner spinner) {
		return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
	}

	/** Without an editor the decimal model steps whole units and does not go below zero. */
	@Test
	public void decimalModelStepsWholeUnitsAndStopsAtZero() {
		DecimalSpinnerModel model = new DecimalSpinnerModel(2.5, 0, 100, 1);
		assertEquals(3.5, ((Number) model.getNextValue()).doubleValue(), 1e-9);
		model.setValue(Integer.valueOf(1));
		assertEquals(Integer.valueOf(0), model.getPreviousValue());
		model.setValue(Integer.valueOf(0));
		assertNull(model.getPreviousValue());
	}

	/** With the caret after the decimal separator the tenths step, and stay within the whole number. */
	@Test
	public void decimalModelStepsTenthsWhenCaretIsAfterSeparator() {
		DecimalSpinnerModel model = new DecimalSpinnerModel(2.5, 0, 100, 1);
		NumberSpinner spinner = new NumberSpinner(model);
		JFormattedTextField field = field(spinner);
		field.setCaretPosition(field.getText().length());
		assertEquals(2.6, ((Number) model.getNextValue()).doubleValue(), 1e-9);
		assertEquals(2.4, ((Number) model.getPreviousValue()).doubleValue(), 1e-9);

		field.setCaretPosition(0);
		assertEquals(3.5, ((Number) model.getNextValue()).doubleValue(), 1e-9);

		model.setValue(Double.valueOf(2.9));
		field.setCaretPosition(field.getText().length());
		assertEquals(Integer.valueOf(2), model.getNextValue());
	}

	/** The record form's decimal spinners step their tenths within the whole number too. */
	@Test
	public void recordFormDecimalStepsTenthsWithinTheWholeNumber() {
		ValueModel model = new ValueModel();
		NumberSpinner spinner = new NumberSpinner(model);
		model.setValue(Double.valueOf(2.9));
		JFormattedTextField field = field(spinner);
		field.setCaretPosition(field.getText().length());
		assertEquals("2", model.getNextValue());
		field.setCaretPosition(0);
		assertEquals(new java.text.DecimalFormat("0.#").format(3.9), model.getNextValue());
	}

	/** In the running-time spinner the caret picks the part that steps: hours in front, minutes behind. */
	@Test
	public void runningTimeCaretPicksHoursOrMinutes() {
		ValueSpinnerModel model = new ValueSpinnerModel();
		NumberSpinner spinner = new NumberSpinner(model);
		model.setValue(new HourMinute(65));
		JFormattedTextField field = field(spinner);
		field.setCaretPosition(0);
		assertEquals("2:05", model.getNextValue().toString());
		assertEquals("0:05", model.getPreviousValue().toString());
		field.setCaretPosition(field.getText().length());
		assertEquals("1:06", model.getNextValue().toString());
		assertEquals("1:04", model.getPreviousValue().toString());
	}

	/** A shorter running time set while the caret is at the end of a longer one leaves the caret at the end. */
	@Test
	public void runningTimeCaretStaysWithinShorterText() {
		ValueSpinnerModel model = new ValueSpinnerModel();
		NumberSpinner spinner = new NumberSpinner(model);
		model.setValue(new HourMinute(600));
		JFormattedTextField field = field(spinner);
		field.setCaretPosition(field.getText().length());
		model.setValue(new HourMinute(65));
		assertEquals("1:05", field.getText());
		assertEquals(4, field.getCaretPosition());
	}

	/** The decimal field takes digits and one decimal separator, nothing else. */
	@Test
	public void decimalFieldTakesDigitsAndOneSeparator() {
		DecimalEditor editor = new DecimalEditor(new NumberSpinner());
		JFormattedTextField field = editor.getTextField();
		char separator = new DecimalFormatSymbols().getDecimalSeparator();

		field.setText("25");
		assertFalse(typed(editor, field, separator));
		assertFalse(typed(editor, field, '7'));
		assertTrue(typed(editor, field, 'x'));
		field.setText("2" + separator + "5");
		assertTrue(typed(editor, field, separator));
	}

	/** @return whether the key was swallowed */
	private static boolean typed(DecimalEditor editor, JFormattedTextField field, char key) {
		KeyEvent event = new KeyEvent(field, KeyEvent.KEY_TYPED, 0L, 0, KeyEvent.VK_UNDEFINED, key);
		editor.keyTyped(event);
		return event.isConsumed();
	}

	/** A file filter passes folders and files with its extension, in any case, and nothing else. */
	@Test
	public void extensionFilterPassesFoldersAndItsExtensionsOnly() {
		ExtensionFilter filter = new ExtensionFilter(new String[] { "jpg", "PNG" }, null);
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertTrue(filter.accept(new File("Cover.JPG")));
		assertTrue(filter.accept(new File("back.png")));
		assertFalse(filter.accept(new File("notes.txt")));
		assertFalse(filter.accept(new File(".jpg")));
		assertFalse(filter.accept(new File("jpg")));
	}
}

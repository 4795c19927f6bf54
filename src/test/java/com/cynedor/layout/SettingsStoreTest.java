package com.cynedor.layout;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.junit.Test;

/** The wizard's value store tells its listeners (the button bar) of every change. */
public class SettingsStoreTest {

	private final List<Object> seen = new ArrayList<>();
	// held here: the store keeps its listeners only weakly
	private final ChangeListener first = e -> seen.add("first");
	private final ChangeListener second = e -> seen.add("second");

	@Test
	public void putAndRemoveNotifyListeners() {
		SettingsStore store = new SettingsStore();
		store.addChangeListener(first);
		store.addChangeListener(second);

		store.put2("k", Boolean.TRUE);
		assertEquals(Boolean.TRUE, store.get2("k"));
		assertEquals(2, seen.size());

		store.remove2("k");
		assertEquals(null, store.get2("k"));
		assertEquals(4, seen.size());
	}

	/** A shared key set (as a wizard page sets it once the program has its arguments) stops no listener. */
	@Test
	public void everyListenerHearsWhileASharedKeyIsSet() {
		SettingsStore store = new SettingsStore();
		store.addChangeListener(first);
		store.addChangeListener(second);
		WizardPage.setSharedKey("");
		try {
			store.put2("k", Boolean.TRUE);
			store.remove2("k");
		} finally {
			WizardPage.setSharedKey(null);
		}
		assertEquals("[first, second, first, second]", seen.toString());
	}
}

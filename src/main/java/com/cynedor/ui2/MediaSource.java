package com.cynedor.ui2;

import com.cynedor.util.Settings;

import java.util.Vector;

/**
 * The list of online lookup sources of a lookup window, with a cursor over them and a selected
 * source. The sources are the values of the numbered settings whose names start with the key
 * given to the constructor. Where a source keeps its lookup script, its web addresses
 * and its referer is not in the code, so those are absent (null; the lookup address by code empty).
 */
public class MediaSource {

	private final String key;
	private Vector sources;
	private int cursor;
	private int selected;

	public MediaSource(String key) {
		this.key = key;
	}

	/** Reads the sources from the settings. */
	public void load() {
		sources = new Vector();
		if (key == null)
			return;
		Settings settings = Settings.getInstance();
		for (int i = 0;; i++) {
			String source = settings.getString(key + i);
			if (source == null)
				break;
			sources.addElement(source);
		}
		cursor = 0;
		selected = 0;
	}

	/** Forgets the sources; they are read again on next use. */
	public void clear() {
		sources = null;
	}

	private Vector getSources() {
		if (sources == null)
			load();
		return sources;
	}

	public int getCount() {
		return getSources().size();
	}

	public void rewind() {
		cursor = 0;
	}

	/** Moves on to the next source, which becomes the selected one; @return whether there was one */
	public boolean hasNext() {
		int count = getSources().size();
		selected = cursor;
		return cursor++ < count;
	}

	/** @return the selected source (the one hasNext moved to), or null if there is none */
	public String next() {
		return getName();
	}

	public void selectValue(Object value) {
		selectIndex(getSources().indexOf(value));
	}

	public void selectIndex(int index) {
		if (index >= 0 && index < getSources().size()) {
			selected = index;
			cursor = index;
		}
	}

	/** @return the name of the selected source, or null if there is none */
	public String getName() {
		if (selected >= getSources().size())
			return null;
		return (String) getSources().elementAt(selected);
	}

	/** @return the lookup script of the selected source; not known, so null */
	public String getScriptPath() {
		return null;
	}

	/** @return the referer the selected source expects; not known, so null */
	public String getReferer() {
		return null;
	}

	/** @return the lookup address of the selected source for the code; not known, so empty (the lookups skip a source without one) */
	public String buildUrl(String code) {
		return "";
	}

	/** @return an address of the given kind of the selected source for the key; not known, so null */
	public String buildUrl(int kind, String key) {
		return null;
	}
}

/*
 * Mutable name/value pair kept with the MappingOptionsPanel passed at construction. The owner is
 * fixed once set, while name and value can be replaced through the setters.
 */
package com.cynedor.ui;

import com.cynedor.ui3.MappingOptionsPanel;

public class KeyValuePair {
	final MappingOptionsPanel owner;
	private String name;
	private String value;

	public KeyValuePair(MappingOptionsPanel owner2, String name, String value) {
		this.owner = owner2;
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

package com.cynedor.b.tasks;

class SourceEntry {
	/** constructor */
	public SourceEntry(final NumberListPanel owner, String name, String value) {
		this.owner = owner;
		this.name = name;
		this.value = value;
	}
	
	/** set name */
	public void setName(final String name) {
		this.name = name;
	}
	
	/** get name */
	public String getName() {
		return name;
	}
	
	/** set value */
	public void setValue(final String value) {
		this.value = value;
	}
	
	/** get value */
	public String getValue() {
		return value;
	}
	
	/** name */
	private String name;
	/** value */
	private String value;
	/** parent */
	final NumberListPanel owner;
}

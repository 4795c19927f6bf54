package com.cynedor.ui3;

import com.cynedor.ui.ListItem;

/** a ListItem that also carries a description */
@SuppressWarnings("all")
public class DescribedEntry extends ListItem {
	/** description */
	protected String description;

	/** construct an entry */
	public DescribedEntry( final long entryId, final String shortName, final String fullName) {
		super( entryId, shortName);
		this.description = fullName;
	}// end constructor

	/**
	 * Gets the description of this entry
	 * 
	 * @return The description value
	 */
	public String getDescription() {
		return description;
	}
}

/*
 * Looks up library databases by resource name, or returns the current one.
 */
package com.cynedor.ui3;

import com.cynedor.ui.LibraryDatabase;

public interface RecordSource
{
	public LibraryDatabase lookup(String resourceName);
	public LibraryDatabase getCurrent();
	public void refresh();
}

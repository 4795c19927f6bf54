package com.cynedor;

import java.util.Vector;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.LookupTable;
import com.cynedor.ui3.NameTable;
import com.cynedor.ui3.SortableName;
import com.cynedor.util.Settings;

/** Test fixture: a contributor catalog that holds one name, put in place of the library's. */
public final class NameCatalog {

	private NameCatalog() {
	}

	/** Puts a catalog of the one name in place and returns the one it replaced, for {@link #restore}. */
	public static NameTable install(long id, String name) throws Exception {
		if (Settings.getInstance() == null)
			new Settings(1, (String) null, (String) null, null); // in memory: no settings file
		NameTable catalog = Unconstructed.instance(NameTable.class);
		Vector<SortableName> entries = new Vector<SortableName>();
		entries.add(new SortableName(id, name, name));
		Unconstructed.set(catalog, LookupTable.class, "items", entries);
		catalog.rebuildIndex();
		NameTable replaced = LibraryDatabase.getCatalog();
		Unconstructed.set(null, LibraryDatabase.class, "session", catalog);
		return replaced;
	}

	public static void restore(NameTable catalog) throws Exception {
		Unconstructed.set(null, LibraryDatabase.class, "session", catalog);
	}
}

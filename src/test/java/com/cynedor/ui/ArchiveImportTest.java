package com.cynedor.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.database.AlbumStore;

/**
 * Copying a library through its backup archive (importArchive) fills the new library it
 * creates, and refuses a target that already holds records.
 */
public class ArchiveImportTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	/** A connected music library that holds the given number of records. */
	private static AlbumStore library(final int records) {
		return new AlbumStore() {
			// false while AlbumStore's constructor runs, which would set up a connected store
			private boolean built = true;

			@Override
			public boolean isConnected() {
				return built;
			}

			@Override
			public int countRows() {
				return records;
			}

			@Override
			public void closeDatabase() {
			}
		};
	}

	/** Imports an archive with no tables into the given target, as the copy job does. */
	private static LibraryDatabase importInto(final LibraryDatabase target) throws Exception {
		File archive = folder.newFile();
		new ZipOutputStream(new FileOutputStream(archive)).close();
		AlbumStore source = new AlbumStore() {
			@Override
			public LibraryDatabase createDatabase(String file, boolean overwrite, boolean demo) {
				return target;
			}
		};
		return source.importArchive(archive.getPath(), new File(folder.getRoot(), "copy").getPath(), false, null);
	}

	@Test
	public void archiveFillsOnlyAnEmptyLibrary() throws Exception {
		LibraryDatabase empty = library(0);
		assertSame(empty, importInto(empty));
		assertNull(importInto(library(3)));
	}
}

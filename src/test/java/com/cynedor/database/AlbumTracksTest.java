package com.cynedor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.NameCatalog;
import com.cynedor.Unconstructed;
import com.cynedor.ui3.NameTable;

/** The track list of an album: numbering, trimming of blank tracks and the total running time. */
public class AlbumTracksTest {

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	private static String numbers(Album album) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < album.getTrackCount(); i++)
			s.append(album.getTrack(i).getTrackNumber()).append(' ');
		return s.toString().trim();
	}

	/** A track put in the list moves the following ones down and renumbers them all. */
	@Test
	public void insertedTrackRenumbersTheFollowingTracks() {
		Album album = new Album();
		TrackObject added = new TrackObject();
		album.insertTrack(added, 1);
		assertEquals(21, album.getTrackCount());
		assertSame(added, album.getTrack(1));
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21", numbers(album));
	}

	/** Removing a track renumbers the rest only when asked to. */
	@Test
	public void removedTrackRenumbersOnlyWhenAsked() {
		Album album = new Album();
		album.removeTrack(0, false);
		assertEquals(2, album.getTrack(0).getTrackNumber());
		album.removeTrack(0, true);
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18", numbers(album));
	}

	/** Blank tracks after the last titled one are dropped; an all-blank list keeps its 20 slots. */
	@Test
	public void trimDropsBlankTracksAfterTheLastTitledOne() {
		Album album = new Album();
		album.getTrack(0).setTitle("One");
		album.getTrack(2).setTitle("Three");
		album.trimEmptyTracks();
		assertEquals(3, album.getTrackCount());
		assertFalse(album.allTracksEmpty());

		Album blank = new Album();
		blank.insertNewTrack(20);
		blank.insertNewTrack(21);
		blank.trimEmptyTracks();
		assertEquals(20, blank.getTrackCount());
	}

	/** The album's running time is the sum of the times of all its tracks. */
	@Test
	public void runningTimeIsTheSumOfAllTracks() {
		Album album = new Album();
		album.getTrack(0).setRunningTime(40);
		album.getTrack(5).setRunningTime(25);
		album.getTrack(19).setRunningTime(7);
		assertEquals(72, album.computeRunningTime());
		assertEquals(72, album.getRunningTime());
	}

	/** Filling the contributors takes the names found in the catalog and skips ids it has no entry for. */
	@Test
	public void fillAllSkipsContributorsMissingFromTheCatalog() throws Exception {
		NameTable catalog = NameCatalog.install(4, "Lee");
		try {
			TrackObject track = new TrackObject(); // contributor ids 0: no entry
			Unconstructed.set(track, TrackObject.class, "_composerID", 4L);
			track.fillAll();
			assertEquals("Lee", track.getComposer());
		} finally {
			NameCatalog.restore(catalog);
		}
	}
}

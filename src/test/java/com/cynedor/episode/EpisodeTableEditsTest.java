package com.cynedor.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.Unconstructed;
import com.cynedor.ui3.TabPanel;
import com.cynedor.util.Settings;

/**
 * The episode table of a season as its panel's popup and cell editors change it: the sequence
 * marker, the change flag of an edited cell, the cells a read-only table still edits, and the
 * numbers of the seasons when one is added or removed.
 */
public class EpisodeTableEditsTest {

	@ClassRule
	public static EmptySettings settings = new EmptySettings();

	private static EpisodeTablePanel panel;

	/** Building the panel needs a frame, a clipboard and an open library; the model only reads its seasons. */
	@BeforeClass
	public static void panelWithoutLibrary() throws Exception {
		panel = Unconstructed.instance(EpisodeTablePanel.class);
	}

	private static SeasonObject season() {
		SeasonObject season = new SeasonObject();
		panel.seasons = new SeasonObject[] { season };
		return season;
	}

	/** The popup's mark item sets the sequence marker on a row, moves it, and clears it on the marked row. */
	@Test
	public void markSequenceTogglesTheMarker() {
		EpisodeTableModel model = new EpisodeTableModel(panel);
		SeasonObject season = season();
		model.markSequence(2);
		assertEquals(2, season.getSequence());
		model.markSequence(3);
		assertEquals(3, season.getSequence());
		model.markSequence(3);
		assertEquals(-1, season.getSequence());
		assertTrue(model.isModified());
	}

	/** An edited cell is stored and flags the table changed only when its value differs. */
	@Test
	public void editedCellIsStoredOnlyWhenChanged() {
		EpisodeTableModel model = new EpisodeTableModel(panel);
		SeasonObject season = season();
		model.setValueAt("", 1, 1);
		assertFalse(model.isModified());
		model.setValueAt("Pilot", 1, 1);
		assertTrue(model.isModified());
		assertEquals("Pilot", season.getEpisode(1).getTitle());
		assertEquals("Pilot", model.getValueAt(1, 1));
	}

	/** A table the user may not edit still edits the media file column, never the number column. */
	@Test
	public void readOnlyTableEditsOnlyTheMediaColumn() {
		EpisodeTableModel model = new EpisodeTableModel(panel);
		season();
		assertTrue(model.isCellEditable(0, 33));
		assertFalse(model.isCellEditable(0, 1));
		assertFalse(model.isCellEditable(0, 0));
	}

	private static String seasonNumbers() {
		StringBuilder s = new StringBuilder();
		for (SeasonObject season : panel.seasons)
			s.append(season.getSeasonNumberString()).append(' ');
		return s.toString().trim();
	}

	/**
	 * A season added after the current one, or removed, leaves the seasons numbered by their
	 * place. The panel is not built, so removing stops when it shows the first season.
	 */
	@Test
	public void seasonsStayNumberedByTheirPlace() throws Exception {
		Unconstructed.set(null, TabPanel.class, "settings", Settings.getInstance());
		JTabbedPane tabs = new JTabbedPane();
		Unconstructed.set(panel, TabPanel.class, "tabs", tabs);
		EpisodeTableModel model = new EpisodeTableModel(panel);
		panel.seasons = new SeasonObject[] { new SeasonObject(), new SeasonObject(), new SeasonObject() };
		for (int i = 0; i < 3; i++) {
			panel.seasons[i].setSeasonNumber(i + 1);
			tabs.add(new JPanel());
		}
		SeasonObject second = panel.seasons[1];
		model.appendSeason();
		assertSame(second, panel.seasons[2]);
		assertEquals("1 2 3 4", seasonNumbers());

		try {
			model.removeSeason(1);
		} catch (NullPointerException noSeasonFields) {
		}
		assertSame(second, panel.seasons[1]);
		assertEquals("1 2 3", seasonNumbers());
	}
}

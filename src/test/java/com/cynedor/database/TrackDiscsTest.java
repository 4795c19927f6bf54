package com.cynedor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.Unconstructed;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ValueSpinnerModel;
import com.cynedor.ui3.TabPanel;
import com.cynedor.util.Settings;

/**
 * The discs of an album in the track editor: the split at a track, the added disc and the
 * removed disc, as the track panel's buttons and popup change them through its table model;
 * and the player's steps from disc to disc and from group to group.
 */
public class TrackDiscsTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	private TrackTablePanel panel;
	private JTabbedPane tabs;
	private TrackTableModel model;
	private Album first;
	private Album second;

	/** Building the panel needs an open library and its text; the model uses only its discs, tabs and fields. */
	@Before
	public void panelWithTwoDiscs() throws Exception {
		panel = Unconstructed.instance(TrackTablePanel.class);
		Unconstructed.set(null, TabPanel.class, "settings", Settings.getInstance());
		tabs = new JTabbedPane();
		tabs.add("1", new JPanel());
		tabs.add("2", new JPanel());
		Unconstructed.set(panel, TabPanel.class, "tabs", tabs);
		Unconstructed.set(panel, TrackTablePanel.class, "removePageButton", new ActionButton(""));
		Unconstructed.set(panel, TrackTablePanel.class, "addButton", new ActionButton(""));
		Unconstructed.set(panel, TrackTablePanel.class, "titleField", new TextField(2));
		Unconstructed.set(panel, TrackTablePanel.class, "runningTimeSpinner", new NumberSpinner(new ValueSpinnerModel()));
		Unconstructed.set(panel, TrackTablePanel.class, "numberSpinner", new NumberSpinner());
		Unconstructed.set(panel, TrackTablePanel.class, "copiesSpinner", new NumberSpinner());
		model = new TrackTableModel(panel);

		first = new Album();
		first.setLinkId(9);
		for (int i = 0; i < 4; i++)
			first.getTrack(i).setTitle("t" + (i + 1));
		first.trimEmptyTracks();
		second = new Album();
		second.getTrack(0).setTitle("x");
		second.trimEmptyTracks();
		panel.albums = new Album[] { first, second };
	}

	/** Split at the third row: tracks 3 and 4 go, renumbered, to a new disc after the first; the discs are renumbered. */
	@Test
	public void splitMovesTheTracksFromTheRowToANewDiscAfterIt() {
		model.splitPage(0, 3);

		assertEquals(3, panel.albums.length);
		assertSame(first, panel.albums[0]);
		assertSame(second, panel.albums[2]);
		assertEquals(2, first.getTrackCount());
		assertEquals("t2", first.getTrack(1).getTitle());
		Album split = panel.albums[1];
		assertEquals(9, split.getLinkId());
		assertEquals("t3", split.getTrack(0).getTitle());
		assertEquals("t4", split.getTrack(1).getTitle());
		assertEquals(2, split.getTrack(1).getTrackNumber());
		assertEquals("1 2 3", panel.albums[0].getMediaTypeText() + " " + split.getMediaTypeText() + " " + second.getMediaTypeText());
		assertEquals(3, tabs.getTabCount());
	}

	/** A disc added while the first is shown comes after it; removing it goes back to the first disc. */
	@Test
	public void addedDiscFollowsTheCurrentOneAndRemovingItShowsTheFirst() {
		model.appendPage();
		assertEquals(3, panel.albums.length);
		assertSame(first, panel.albums[0]);
		assertSame(second, panel.albums[2]);
		assertEquals(9, panel.albums[1].getLinkId());
		assertEquals(1, tabs.getSelectedIndex());

		panel.currentIndex = 1;
		model.removePage(1);
		assertEquals(2, panel.albums.length);
		assertSame(first, panel.albums[0]);
		assertSame(second, panel.albums[1]);
		assertEquals(0, panel.currentIndex);
		assertEquals(4, model.getRowCount()); // the first disc's tracks are shown
		assertEquals(2, tabs.getTabCount());
	}

	/** With the database name set, next and previous step one unsplit disc and wrap at either end. */
	@Test
	public void playerStepsOneUnsplitDiscAtATime() throws Exception {
		PlaybackPanel player = Unconstructed.instance(PlaybackPanel.class);
		player.discNumberField = new TextField(2);
		player.trackLabelField = new TextField(2);
		player.trackNumberField = new TextField(2);
		player.titleField = new TextField(2);
		player.timeField = new NumberSpinner(new ValueSpinnerModel());
		player.pauseButton = new ActionButton("");
		player.discs = panel.albums;
		player.discCount = 2;
		player.noGroups = true;
		player.firstPass = true;
		AlbumStore.setDatabaseName("albums");
		try {
			player.nextDisc();
			assertEquals(1, player.discIndex);
			player.nextDisc(); // from the last disc back to the first
			assertEquals(0, player.discIndex);
			player.previousDisc();
			assertEquals(1, player.discIndex);
			player.previousDisc();
			assertEquals(0, player.discIndex);
		} finally {
			AlbumStore.setDatabaseName(null);
		}
	}

	/** With a disc of four tracks in two groups of two, stepping back from the first track of the second group stays there. */
	@Test
	public void stepBackStopsAtTheStartOfTheSecondGroup() throws Exception {
		PlaybackPanel player = Unconstructed.instance(PlaybackPanel.class);
		player.titleField = new TextField(2);
		player.trackNumberField = new TextField(2);
		player.timeField = new NumberSpinner(new ValueSpinnerModel());
		player.discs = panel.albums;
		player.trackCount = 4;
		player.groupSize = 2;
		player.firstPass = false;
		player.trackIndex = 2; // track 1 of the second group
		player.stepBack();
		assertEquals(2, player.trackIndex); // not 1, the first group's last track (shown as track 0)
	}
}

package com.cynedor.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.NameCatalog;
import com.cynedor.Unconstructed;
import com.cynedor.ui3.NameTable;

/** The episode list of a season: numbering, trimming of blank episodes and the total running time. */
public class SeasonEpisodesTest {

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	private static String numbers(SeasonObject season) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < season.getEpisodeCount(); i++)
			s.append(season.getEpisode(i).getEpisodeNumber()).append(' ');
		return s.toString().trim();
	}

	/** Inserting renumbers the following episodes; removing renumbers them only when asked to. */
	@Test
	public void insertAndRemoveRenumberTheFollowingEpisodes() {
		SeasonObject season = new SeasonObject();
		EpisodeObject added = new EpisodeObject();
		season.insertEpisode(added, 2);
		assertSame(added, season.getEpisode(2));
		assertEquals("1 2 3 4 5 6", numbers(season));
		season.removeEpisode(0, false);
		assertEquals("2 3 4 5 6", numbers(season));
		season.removeEpisode(0, true);
		assertEquals("1 2 3 4", numbers(season));
	}

	/** Blank episodes after the last titled one are dropped; an all-blank list keeps its 5 slots. */
	@Test
	public void trimDropsBlankEpisodesAfterTheLastTitledOne() {
		SeasonObject season = new SeasonObject();
		season.getEpisode(1).setTitle("Pilot");
		season.trimEmptyEpisodes();
		assertEquals(2, season.getEpisodeCount());

		SeasonObject blank = new SeasonObject();
		blank.addEpisode(5);
		blank.addEpisode(6);
		blank.trimEmptyEpisodes();
		assertEquals(5, blank.getEpisodeCount());
	}

	/** The season's running time is the sum of the times of all its episodes. */
	@Test
	public void runningTimeIsTheSumOfAllEpisodes() {
		SeasonObject season = new SeasonObject();
		season.getEpisode(0).setRunningTime(45);
		season.getEpisode(4).setRunningTime(50);
		assertEquals(95, season.calculateRunningTime());
		assertEquals(95, season.getTotalRunningTime());
	}

	/** Filling the cast takes the names found in the catalog and skips ids it has no entry for. */
	@Test
	public void fillAllSkipsActorsMissingFromTheCatalog() throws Exception {
		NameTable catalog = NameCatalog.install(4, "Lee");
		try {
			EpisodeObject episode = new EpisodeObject(); // actor ids 0: no entry
			Unconstructed.set(episode, EpisodeObject.class, "_actor2ID", 4L);
			episode.fillAll();
			assertEquals("Lee", episode.getActor2());
		} finally {
			NameCatalog.restore(catalog);
		}
	}
}

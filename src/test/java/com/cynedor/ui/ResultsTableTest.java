package com.cynedor.ui;

import static org.junit.Assert.assertEquals;

import com.cynedor.episode.VideoObject;
import com.cynedor.episode.VideoTableModel;

import java.util.Vector;

import org.junit.Test;

public class ResultsTableTest {

    /** A search's records show their own values; only the first column holds the row number. */
    @Test
    public void resultsShowTheRecordsValues() {
        VideoObject video = new VideoObject();
        video.setTitle("Alien");
        Vector<VideoObject> results = new Vector<>();
        results.add(video);
        VideoTableModel videos = new VideoTableModel();
        videos.setItems(results);
        RecordTableModel table = new RecordTableModel(videos);
        assertEquals("Alien", table.getValueAt(0, 1));
        assertEquals("1", table.getValueAt(0, 0));
    }
}

/*
 * RecordTableModel wraps a video model and a book model. The test checks that each record's values
 * appear from column 1 onward, that column 0 gives a 1-based row number as text, and that sorting
 * on a number column orders the values numerically.
 */
package com.cynedor.ui;

import static org.junit.Assert.assertEquals;

import com.cynedor.EmptySettings;
import com.cynedor.episode.VideoObject;
import com.cynedor.episode.VideoTableModel;
import com.cynedor.ui.chapters.BookObject;
import com.cynedor.ui.chapters.BookTableModel;
import com.cynedor.ui2.IntPair;

import java.util.Vector;

import org.junit.ClassRule;
import org.junit.Test;

public class ResultsTableTest {

    @ClassRule
    public static EmptySettings settings = new EmptySettings();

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
        // Row 0, column 1 shows the record's title, one place after the number column.
        assertEquals("Alien", table.getValueAt(0, 1));
        // Numbering starts at one and is returned as a String.
        assertEquals("1", table.getValueAt(0, 0));
    }

    /** A click on the copies or the row-key header sorts the rows by that number. */
    @Test
    public void numberColumnsSortAsNumbers() {
        Vector<BookObject> results = new Vector<>();
        for (int copies : new int[] { 3, 10, 2 }) {
            BookObject book = new BookObject();
            book.setCopies(copies);
            // Each book's row key equals its copies, so sorting on either column must give the
            // same order.
            book.setRowKey(copies);
            results.add(book);
        }
        RecordTableModel table = new RecordTableModel(new BookTableModel(results));
        for (int column : new int[] { 22, 0 }) {
            Vector<IntPair> keys = new Vector<>();
            keys.add(new IntPair(column));
            table.sort(keys, false, false, true, false);
            // Numeric ascending order of 3, 10, 2 is 2, 3, 10. Text order would give "10", "2",
            // "3" and put 10 first, so these two checks tell the two apart.
            assertEquals(2, table.getItem(0).getCopies());
            assertEquals(10, table.getItem(2).getCopies());
        }
    }
}

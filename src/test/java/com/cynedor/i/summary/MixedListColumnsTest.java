/*
 * Puts one album, one book and one video, in that order, into a MediaTableModel and reads cells
 * back by index. Row order follows the list: column 0 holds the row key, 1 the code, 3 the title,
 * 13 the user number and 16 the copies.
 */
package com.cynedor.i.summary;

import static org.junit.Assert.assertEquals;

import com.cynedor.database.AlbumObject;
import com.cynedor.episode.VideoObject;
import com.cynedor.ui.chapters.BookObject;

import java.util.Vector;

import org.junit.Test;

public class MixedListColumnsTest {

    /**
     * The mixed list shows each record's row key, title and code (an album's and a video's UPC
     * as a book's ISBN); books and videos show their copies and user number alike.
     */
    @Test
    public void rowsShowTheirKeyTitleCodeCopiesAndUserNumber() {
        AlbumObject album = new AlbumObject();
        album.setRowKey(7);
        album.setTitle("Kind of Blue");
        album.setUPC("074646493524");
        BookObject book = new BookObject();
        book.setTitle("Ulysses");
        book.setISBN("0141182806");
        book.setCopies(2);
        book.setUserNumber("B-12");
        VideoObject video = new VideoObject();
        video.setUPC("024543617907");
        video.setCopies(3);
        video.setUserNumber("V-7");
        // Insertion order fixes the rows: 0 is the album, 1 the book and 2 the video.
        Vector<Object> records = new Vector<>();
        records.add(album);
        records.add(book);
        records.add(video);
        MediaTableModel list = new MediaTableModel(records);
        // The row key is set as the number 7 but read back as the string "7".
        assertEquals("7", list.getValueAt(0, 0));
        assertEquals("Kind of Blue", list.getValueAt(0, 3));
        assertEquals("Ulysses", list.getValueAt(1, 3));
        assertEquals("074646493524", list.getValueAt(0, 1));
        assertEquals("0141182806", list.getValueAt(1, 1));
        assertEquals("024543617907", list.getValueAt(2, 1));
        // Copies come back as an Integer, so the expected values are ints while the other columns
        // compare as strings.
        assertEquals(2, list.getValueAt(1, 16));
        assertEquals("B-12", list.getValueAt(1, 13));
        assertEquals(3, list.getValueAt(2, 16));
        assertEquals("V-7", list.getValueAt(2, 13));
    }
}

package com.cynedor.i.summary;

import static org.junit.Assert.assertEquals;

import com.cynedor.database.AlbumObject;
import com.cynedor.episode.VideoObject;
import com.cynedor.ui.chapters.BookObject;

import java.util.Vector;

import org.junit.Test;

public class MixedListColumnsTest {

    /** The mixed list shows each record's row key and title, albums as well as books. */
    @Test
    public void albumRowsShowKeyAndTitle() {
        AlbumObject album = new AlbumObject();
        album.setRowKey(7);
        album.setTitle("Kind of Blue");
        BookObject book = new BookObject();
        book.setRowKey(8);
        book.setTitle("Ulysses");
        Vector<Object> records = new Vector<>();
        records.add(album);
        records.add(book);
        MediaTableModel list = new MediaTableModel(records);
        assertEquals("Kind of Blue", list.getValueAt(0, 3));
        assertEquals("7", list.getValueAt(0, 0));
        assertEquals("Ulysses", list.getValueAt(1, 3));
    }

    /** The code column shows an album's and a video's UPC as it shows a book's ISBN; books and
     *  videos show their copies and user number alike. */
    @Test
    public void rowsShowTheirCodeCopiesAndUserNumber() {
        BookObject book = new BookObject();
        book.setISBN("0141182806");
        book.setCopies(2);
        book.setUserNumber("B-12");
        VideoObject video = new VideoObject();
        video.setUPC("024543617907");
        video.setCopies(3);
        video.setUserNumber("V-7");
        AlbumObject album = new AlbumObject();
        album.setUPC("074646493524");
        Vector<Object> records = new Vector<>();
        records.add(book);
        records.add(video);
        records.add(album);
        MediaTableModel list = new MediaTableModel(records);
        assertEquals("0141182806", list.getValueAt(0, 1));
        assertEquals("024543617907", list.getValueAt(1, 1));
        assertEquals("074646493524", list.getValueAt(2, 1));
        assertEquals(2, list.getValueAt(0, 16));
        assertEquals("B-12", list.getValueAt(0, 13));
        assertEquals(3, list.getValueAt(1, 16));
        assertEquals("V-7", list.getValueAt(1, 13));
    }
}

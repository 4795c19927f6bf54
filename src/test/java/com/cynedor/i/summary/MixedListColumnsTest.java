package com.cynedor.i.summary;

import static org.junit.Assert.assertEquals;

import com.cynedor.database.AlbumObject;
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
        assertEquals(7L, list.getValueAt(0, 0));
        assertEquals("Ulysses", list.getValueAt(1, 3));
    }
}

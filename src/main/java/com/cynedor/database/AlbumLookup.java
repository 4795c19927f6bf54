package com.cynedor.database;

import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.ScriptLookup;

import java.sql.SQLException;

/**
 * The lookup of the music window ({@link ScriptLookup}): the albums it finds are stored in the
 * album table.
 */
public class AlbumLookup extends ScriptLookup {

    public AlbumLookup() {
        super();
    }

    public AlbumLookup(ViewListener listener) {
        super(listener);
    }

    @Override
    protected void updateMedia(MediaObject media) throws SQLException {
        ((AlbumStore) AppContext.getDatabase()).saveAlbum((AlbumObject) media);
    }

    @Override
    protected long insertMedia(MediaObject media) throws SQLException {
        return ((AlbumStore) AppContext.getDatabase()).insertAlbum((AlbumObject) media);
    }
}

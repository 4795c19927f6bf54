package com.cynedor.episode;

import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.ScriptLookup;

import java.sql.SQLException;

/**
 * The lookup of the video window ({@link ScriptLookup}): the videos it finds are stored in the
 * video table.
 */
public class ListPanel extends ScriptLookup {

    public ListPanel(ViewListener listener) {
        super(listener);
    }

    @Override
    protected void updateMedia(MediaObject media) throws SQLException {
        ((VideoDatabase) AppContext.getDatabase()).updateVideo((VideoObject) media);
    }

    @Override
    protected long insertMedia(MediaObject media) throws SQLException {
        return ((VideoDatabase) AppContext.getDatabase()).insertVideo((VideoObject) media);
    }
}

package com.cynedor.ui.chapters;

import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.ScriptLookup;

import java.sql.SQLException;

/**
 * The lookup of the books window ({@link ScriptLookup}): the books it finds are stored in the
 * book table.
 */
public class LibraryActionHistory extends ScriptLookup {

    public LibraryActionHistory() {
        super();
    }

    public LibraryActionHistory(ViewListener listener) {
        super(listener);
    }

    /** @return whether the lookup service can be used (the window asks before it goes on) */
    public boolean isValid() {
        return isServiceAvailable();
    }

    @Override
    protected void updateMedia(MediaObject media) throws SQLException {
        ((BookDatabase) AppContext.getDatabase()).updateBook((BookObject) media);
    }

    @Override
    protected long insertMedia(MediaObject media) throws SQLException {
        return ((BookDatabase) AppContext.getDatabase()).insertBook((BookObject) media);
    }
}

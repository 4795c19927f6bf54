package com.cynedor.ui3;

import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.MediaSource;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.ErrorDialog;

import java.sql.SQLException;

import java.util.Hashtable;

import org.python.util.PythonInterpreter;

/**
 * The lookup of a program window (music, video, books): runs the lookup of the listed codes
 * with the sources of the lookup scripts. The online service of the lookup is not part of the
 * code here, so its searches find nothing; the names under which a script gets its input and
 * gives its result are not in the code either. Each program stores the records found in its
 * own table ({@link #updateMedia}, {@link #insertMedia}).
 */
public abstract class ScriptLookup extends MetadataLookup {

    public ScriptLookup() {
        super();
    }

    public ScriptLookup(ViewListener listener) {
        super(listener);
    }

    /**
     * Looks up the codes of the list with the sources.
     */
    @Override
    public void processItems(MediaSource source, ItemList list, boolean add, boolean update, ViewListener listener) {
        processItemList(source, list, new Hashtable(), listener);
    }

    /**
     * @return the interpreter that runs the scripts, made on first use
     */
    @Override
    public PythonInterpreter executeScript(PythonInterpreter python, String packageName, String source) {
        if (python == null) {
            python = new PythonInterpreter();
        }
        return python;
    }

    @Override
    protected void finishScript(PythonInterpreter python) {
        python.cleanup();
    }

    // the name of the script's result is not in the code
    @Override
    protected MediaObject extractResult(PythonInterpreter python) {
        return null;
    }

    // the online service is not part of the code
    @Override
    protected SearchItemsResponse searchItems(String service, String code, String index, boolean all) {
        return null;
    }

    @Override
    protected MediaObject buildMediaObject(String code, SearchItemsResponse response, String service) {
        return null;
    }

    @Override
    protected String extractField(String field, SearchItemsResponse response, String service) {
        return null;
    }

    // DownloadTask reads the record from the page it loaded; how a page is read is not in the code
    @Override
    protected MediaObject loadMediaObject(String code) {
        return null;
    }

    /**
     * Adds the record that a lookup found to the library.
     *
     * @return the row key of the added record, -1 if none was added
     */
    @Override
    protected long getMediaId(MediaObject media) {
        if (media == null) {
            return -1;
        }
        try {
            return insertMedia(media);
        } catch (SQLException e) {
            ErrorDialog.showError(null, e);
        }
        return -1;
    }

    /**
     * Stores the record that a lookup found as the record of the given row key.
     */
    @Override
    protected void storeMediaObject(long id, MediaObject media, boolean replace) {
        if (media == null) {
            return;
        }
        media.setRowKey(id);
        try {
            updateMedia(media);
        } catch (SQLException e) {
            ErrorDialog.showError(null, e);
        }
    }

    /**
     * Adds the record that the lookup of a code found to the library.
     *
     * @return true if it was added
     */
    @Override
    protected boolean matchesItem(String code, Hashtable found, MediaObject media) {
        long id = getMediaId(media);
        if (id == -1) {
            return false;
        }
        found.put(code, Long.valueOf(id));
        return true;
    }

    // what the window did with the row key of a record that a lookup stored is not in the code
    @Override
    protected void recordItemId(AppContext owner, long id) {
    }

    // the file that lists the lookup scripts of the records is named in hidden text
    @Override
    protected PropertyFileList createCache() {
        return null;
    }

    /** Stores a record of the program's table again. */
    protected abstract void updateMedia(MediaObject media) throws SQLException;

    /** @return the row key of the record added to the program's table, -1 if none */
    protected abstract long insertMedia(MediaObject media) throws SQLException;
}

package com.cynedor.episode;

import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.MediaSource;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.MetadataLookup;

import java.util.Hashtable;

import org.python.util.PythonInterpreter;

/**
 * The lookup of the video window: runs the lookup of the listed codes with the sources of the
 * lookup scripts. The online service of the lookup is not part of the code here, so its
 * searches find nothing; the names under which a script gets its input and gives its result
 * are not in the code either.
 */
public class ListPanel extends MetadataLookup {

    public ListPanel(ViewListener listener) {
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
}

/*
 * Base class for lists of id and label pairs read from the database: subclasses load and manage
 * the entries, while this class supplies shared helpers. readItems turns a result set into a
 * vector of ListItem, sorted and with an empty first row if the flags say so. indexItems maps each
 * id to its position in such a vector, and findById uses that map to fetch an entry. collectNames
 * and findByName search a vector by label without regard to case. The three result-set column
 * names come from a table built in the static initializer.
 */
package com.cynedor.ui;

import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public abstract class LabelStore {
    /**
     * This field is static but set by every constructor, so all instances share the one Settings
     * instance.
     */
    protected static Settings settings;
    /**
     * Shared by all stores; getSharedState returns it.
     */
    protected static DatabaseSession sharedState;

    protected DatabaseSession session;

    protected boolean addEmptyRow;
    protected boolean sorted;
    protected boolean partialMatch;

    /**
     * Three column names: index 0 is the key column returned by getKeyColumn, index 1 the id and
     * index 2 the label read by readItems.
     */
    private static final String[] columnNames;

    // Decodes the column names: length-prefixed chunks, each character XORed with a rotating key.
    static {
        String encoded = "";
        int encodedLength = encoded.length();
        String[] names = new String[3];
        int count = 0;
        // The first chunk is 8 characters long; each later chunk is preceded by a character
        // holding its length, which pos steps over at the top of the loop.
        int chunkLength = 8;
        int pos = -1;
        while (true) {
            pos++;
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 43;
                        break;
                    case 4:
                        key = 102;
                        break;
                    case 5:
                        key = 60;
                        break;
                    default:
                        key = 7;
                }
                // The key is 80 XORed with a mask that repeats every seven characters; the first
                // character of a chunk is XORed with 80 ^ 25 = 73.
                chars[index] = (char) (chars[index] ^ (80 ^ key));
                index++;
            } while (index < chars.length);
            names[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= encodedLength)
                break;
            chunkLength = encoded.charAt(pos);
        }
        columnNames = names;
    }


    public LabelStore() {
        this.settings = Settings.getInstance();
        // Defaults: an empty row on top, entries sorted, and exact-name lookups only.
        addEmptyRow = true;
        sorted = true;
        partialMatch = false;
    }

    /**
     * Automatically add an empty row to the top of the model?
     *
     * @param addEmptyRow Add an empty row to top of list?
     */
    public void setAddEmptyRow(boolean addEmptyRow) {
        this.addEmptyRow = addEmptyRow;
    }

    /**
     * Sort list alphabetically?
     *
     * @param sorted The sort flag.
     */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    /**
     * Allow substrings of matching values as partial matches?
     *
     * @param partialMatch The partial match flag.
     */
    public void setPartialMatch(boolean partialMatch) {
        this.partialMatch = partialMatch;
    }


    // Reload the model.
    public abstract void reload();

    // Get a list of matching names.
    public abstract String[] getNames(String partialName);

    /**
     * Alias that hands the call to the subclass's getNames.
     */
    public String[] findMatches(String partialName) { return getNames(partialName); }

    public abstract String[] getNamesWithAll(String partialName, boolean inclAll);

    /**
     * Collects the ids of the entries whose names match the partial name. By default
     * an entry matches if its name contains the text; a marker at the start or at the
     * end of the text selects an ends-with or a starts-with match instead.
     *
     * @param partialName The partial name to match.
     * @param matchList   The entries list to filter from.
     * @return An array of matching string ids, or null if nothing matched.
     */
    public static String[] collectNames(String partialName, Vector matchList, boolean inclAll) {
        DatabaseSession.getCurrentClass();
        // A null list gives null; partialName must not be null, since it is lowercased at once.
        if (matchList == null) return (null);
        partialName = partialName.toLowerCase();
        boolean startsWith = false;
        boolean contains = true;
        boolean endsWith = false;
        if (partialName.equals("")) partialName = "";
        if (partialName.equals(""))
            partialName = "";
        if (partialName.startsWith("") && partialName.endsWith(""))
            partialName = partialName.substring(1, partialName.length() - 1);
        if (partialName.startsWith("") && partialName.endsWith(""))
            partialName = partialName.substring(1, partialName.length() - 1);
        if (partialName.startsWith("")) {
            partialName = partialName.substring(1);
            endsWith = true;
            contains = false;
        }
        if (partialName.startsWith("")) {
            partialName = partialName.substring(1);
            endsWith = true;
            contains = false;
        }
        if (partialName.endsWith("")) {
            partialName = partialName.substring(0, partialName.length() - 1);
            startsWith = true;
            contains = false;
        }
        if (partialName.endsWith("")) {
            partialName = partialName.substring(0, partialName.length() - 1);
            startsWith = true;
            contains = false;
        }
        // Only one mode applies per call: contains is tried first, then starts-with, then
        // ends-with.
        Vector matches = new Vector();
        for (int i = 0, nb = matchList.size(); i < nb; i++) {
            ListItem e = (ListItem) matchList.elementAt(i);
            if (contains == true) {
                // Labels are lowercased like the search text, so the match ignores case, and the
                // entry's id, not its label, is collected.
                if (e.getLabel().toLowerCase().indexOf(partialName) != -1) {
                    matches.addElement(e.idAsString());
                }
            } else if (startsWith == true) {
                if (e.getLabel().toLowerCase().startsWith(partialName)) {
                    matches.addElement(e.idAsString());
                }
            } else if (endsWith == true) {
                if (e.getLabel().toLowerCase().endsWith(partialName)) {
                    matches.addElement(e.idAsString());
                }
            }
        }
        // An empty result gives null rather than an empty array, so callers must check for null.
        int nb = matches.size();
        if (nb > 0)
            return ((String[]) matches.toArray(new String[nb]));
        return (null);
    }

    public static ListItem findById(long id, Hashtable matchIdx, Vector matchList) {
        if (matchList == null) return (null);
        if (id == -1) return (null);
        // The id is boxed to a Long, the same key type indexItems stores; an id of -1, a null list
        // or an unknown id gives null.
        Integer idx = (Integer) matchIdx.get(id);
        if (idx == null) return (null);
        return ((ListItem) matchList.elementAt(idx));
    }

    public abstract ListItem getItemByName(String name);

    public abstract ListItem getItem(long id);

    public ListItem findItem(String name) {
        return getItemByName(name);
    }

    public ListItem findByName(String name, Vector matchList) {
        DatabaseSession.getCurrentClass();
        if (matchList == null) return (null);
        // A name that TextUtils.isNullOrDefault accepts gives null before any search.
        if (TextUtils.isNullOrDefault(name)) return (null);
        // indexOf relies on ListItem.equals, which compares labels ignoring case, so the probe's
        // id of -1 plays no part.
        int i = matchList.indexOf(new ListItem(-1, name));
        if (i != -1)
            return ((ListItem) matchList.elementAt(i));
        // Only with partialMatch set does the search fall back to the first entry whose label
        // contains the name, ignoring case; for example, "ind" finds "Windows".
        if (!partialMatch)
            return (null);
        int nb = matchList.size();
        for (i = 0; i < nb; ++i) {
            ListItem e = (ListItem) matchList.elementAt(i);
            if (e.getLabel().toLowerCase().indexOf(name.toLowerCase()) != -1) return (e);
        }
        return (null);
    }

    public abstract long getIdByName(String name);

    public abstract long getOrAddItem(String label);

    public abstract long addItem(String name);

    public abstract boolean deleteItem(ListItem item);

    public abstract boolean renameItem(long id, String name);

    public abstract int getMaxLength();

    public abstract void clearCounts();

    /**
     * Set the usage count of an item.
     *
     * @param id    The item id
     * @param count The count
     */
    public abstract void setCount(long id, long count);

    public abstract int getCount(long id);

    public abstract void loadCounts();

    public abstract DefaultComboBoxModel createModel();

    public Vector readItems(ResultSet rs) {
        DatabaseSession.getCurrentClass();
        Vector list = new Vector();
        try {
            // An empty result set gives null at once; otherwise the cursor is on the first row,
            // and the loop reads rows until it is past the last.
            if (!(rs.next())) return (null);
            while (!(rs.isAfterLast())) {
                // Each row gives the id from columnNames[1] and the label from columnNames[2].
                list.addElement(new ListItem(
                        rs.getLong(columnNames[1]),
                        rs.getString(columnNames[2])
                ));
                rs.next();
            }
            // Sorting uses ListItem.compareTo, by label ignoring case, and runs before the empty
            // row is inserted, so that row stays first.
            if (sorted) Collections.sort(list);
            if (addEmptyRow)
                list.insertElementAt(new ListItem(-1, ""), 0);
        } catch (SQLException e) {
            // An SQL error is logged at error level and gives null; any other exception is logged
            // at debug level, and the rows read so far are still returned.
            LoggingConfig.rootLogger.error(e, e);
            return (null);
        }
        catch (Exception ex) {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        // A list with no entries is returned as null.
        return (list.size() == 0 ? null : list);
    }

    public Hashtable indexItems(Vector list) {
        DatabaseSession.getCurrentClass();
        if (list == null) return (null);
        Hashtable idx = new Hashtable(list.size());
        // map each entry id to its position in the list
        Enumeration entries = list.elements();
        int i = 0;
        while (entries.hasMoreElements()) {
            ListItem e = (ListItem) entries.nextElement();
            // Each id, boxed to a Long, maps to its position, so a later duplicate id overwrites
            // the earlier position.
            idx.put(e.getItemId(), i);
            i++;
        }
        return (idx);
    }


    /**
     * @return The shared state object
     */
    public static DatabaseSession getSharedState() {
        return (sharedState);
    }

    public String getKeyColumn() {
        return (columnNames[0]);
    }

    public abstract String getSortKey();

    public abstract void addListener(ResultListener source);

    public abstract String getTableName();
}

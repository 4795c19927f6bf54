package com.cynedor.db;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public abstract class LookupModel {
    protected static Messages settings;
    protected static DatabaseSession sharedState;

    protected boolean addEmptyRow;
    protected boolean sorted;
    protected boolean partialMatch;

    private static final String[] columnNames;

    // Decodes the column names: length-prefixed chunks, each character XORed with a rotating key.
    static {
        String encoded = "";
        int encodedLength = encoded.length();
        String[] names = new String[3];
        int count = 0;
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


    public LookupModel() {
        this.settings = Messages.getInstance();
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
    public abstract String[] suggestNames(String partialName);

    /**
     * Collects the ids of the entries whose names match the partial name. By default
     * an entry matches if its name contains the text; a marker at the start or at the
     * end of the text selects an ends-with or a starts-with match instead.
     *
     * @param partialName The partial name to match.
     * @param matchList   The entries list to filter from.
     * @return An array of matching string ids, or null if nothing matched.
     */
    public static String[] filterNames(String partialName, Vector matchList) {
        DatabaseSession.getSettingsArray();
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
        Vector matches = new Vector();
        for (int i = 0, nb = matchList.size(); i < nb; i++) {
            LookupEntry e = (LookupEntry) matchList.elementAt(i);
            if (contains == true) {
                if (e.getName().toLowerCase().indexOf(partialName) != -1) {
                    matches.addElement(e.getIdText());
                }
            } else if (startsWith == true) {
                if (e.getName().toLowerCase().startsWith(partialName)) {
                    matches.addElement(e.getIdText());
                }
            } else if (endsWith == true) {
                if (e.getName().toLowerCase().endsWith(partialName)) {
                    matches.addElement(e.getIdText());
                }
            }
        }
        int nb = matches.size();
        if (nb > 0)
            return ((String[]) matches.toArray(new String[nb]));
        return (null);
    }

    public static LookupEntry findEntryById(long id, Hashtable matchIdx, Vector matchList) {
        if (matchList == null) return (null);
        if (id == -1) return (null);
        Integer idx = (Integer) matchIdx.get(id);
        if (idx == null) return (null);
        return ((LookupEntry) matchList.elementAt(idx));
    }

    public abstract LookupEntry findEntryByName(String name);

    public abstract LookupEntry fetchEntryById(long id);

    public LookupEntry findEntryInList(String name, Vector matchList) {
        DatabaseSession.getSettingsArray();
        if (matchList == null) return (null);
        if (DateStringUtil.isEmptyOrTrue(name)) return (null);
        int i = matchList.indexOf(new LookupEntry(-1, name));
        if (i != -1)
            return ((LookupEntry) matchList.elementAt(i));
        if (!partialMatch)
            return (null);
        int nb = matchList.size();
        for (i = 0; i < nb; ++i) {
            LookupEntry e = (LookupEntry) matchList.elementAt(i);
            if (e.getName().toLowerCase().indexOf(name.toLowerCase()) != -1) return (e);
        }
        return (null);
    }

    public abstract long getIdByName(String name);

    public abstract long getIdByLabel(String label);

    public abstract boolean addEntry(LookupEntry entry);

    public abstract boolean updateEntry(long id, String name);

    public abstract int getEntryCount();

    public abstract void clearEntries();

    /**
     * Remap a record from one id to another.
     *
     * @param oldId The old id key
     * @param newId The new id key
     */
    public abstract void remapId(long oldId, long newId);

    public abstract int indexOfId(long id);

    public abstract void loadEntries();

    public abstract DefaultComboBoxModel getComboModel();

    public Vector readEntries(ResultSet rs) {
        DatabaseSession.getSettingsArray();
        Vector list = new Vector();
        try {
            if (!(rs.next())) return (null);
            while (!(rs.isAfterLast())) {
                list.addElement(new LookupEntry(
                        rs.getLong(columnNames[1]),
                        rs.getString(columnNames[2])
                ));
                rs.next();
            }
            if (sorted) Collections.sort(list);
            if (addEmptyRow)
                list.insertElementAt(new LookupEntry(-1, ""), 0);
        } catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
        }
        catch (Exception ex) {
            LogConfig.rootLogger.debug(ex, ex);
        }
        return (list.size() == 0 ? null : list);
    }

    public Hashtable buildIdIndex(Vector list) {
        DatabaseSession.getSettingsArray();
        if (list == null) return (null);
        Hashtable idx = new Hashtable(list.size());
        // map each entry id to its position in the list
        Enumeration entries = list.elements();
        int i = 0;
        while (entries.hasMoreElements()) {
            LookupEntry e = (LookupEntry) entries.nextElement();
            idx.put(e.getId(), i);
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

    public abstract String getLabel();

    public abstract void setSource(EntryListener source);

    public abstract String getTableName();
}

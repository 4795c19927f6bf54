package com.cynedor.ui3;

import com.cynedor.ui.ListItem;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;


/**
 * A list item whose name can also be kept in a sort form with its parts reordered.
 * It also provides an optional override of the sort order as well as auto-generate ability.
 */
public class SortableName extends ListItem {
    protected String sortName;
    protected boolean autoSort;
    protected boolean sortOverride;
    private static final String[] strings;

    // decode the string table
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 2;
        int offset = -1;

        _L1:
        while (true) {
            int key = 42;
            offset++;
            if (data.isEmpty()) break;
            String part = data.substring(offset, offset + partLength);
            int state = -1;

            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int pos = 0;

                do {
                    int mask;
                    switch (pos % 7) {
                        default:
                            mask = 73;
                            break;

                        case 0:
                            mask = 6;
                            break;

                        case 1:
                            mask = 104;
                            break;

                        case 2:
                            mask = 2;
                            break;

                        case 3:
                            mask = 103;
                            break;

                        case 4:
                            mask = 95;
                            break;

                        case 5:
                            mask = 64;
                            break;
                    }
                    chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                    pos++;
                }
                while (pos < charCount);

                String value = (new String(chars)).intern();
                switch (state) {
                    case 0:
                        decoded[count++] = value;
                        offset += partLength;
                        if (offset < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        break _L1;

                    default:
                        decoded[count++] = value;
                        offset += partLength;
                        if (offset < dataLength) {
                            partLength = data.charAt(offset);
                            continue _L1;
                        }
                        data = "";
                        dataLength = data.length();
                        partLength = 8;
                        offset = -1;
                        break;
                }
                key = 4;
                offset++;
                part = data.substring(offset, offset + partLength);
                state = 0;
            }
        }

        strings = decoded;
    }


    public SortableName(long id, String label, String sortName) {
        super(id, label);
        this.sortName = sortName;
        initSortSetting();
    }

    public SortableName(long id, String label, String sortName, boolean sortOverride) {
        super(id, label);
        this.sortName = sortName;
        initSortSetting();
        this.sortOverride = sortOverride;
    }

    /**
     * Constructor
     *
     * @param name the raw name, possibly in sort format already
     */
    public SortableName(String name) {
        super(-1, name);
        MainFrame[] frames = AppContext.getFrames();
        initSortSetting();
        if (TextUtils.isBlank(name))
            return;
        if (name.indexOf("") == -1) {
            this.label = name;
            sortName = toSortForm(name);
            if (frames == null)
                return;
        }
        this.label = reorderName(name);
        sortName = name;
    }

    /**
     * Default the sorting controls to desired starting values
     */
    private void initSortSetting() {
        autoSort = Settings.getInstance().getBoolean(strings[1], true);
        sortOverride = false;
    }

    /**
     * Return the preferred label - either the raw label or the sort name depending
     * on settings
     *
     * @return String the label to display
     */
    @Override
    public String getLabel() {
        if (autoSort)
            return label;
        // fall back to the raw label when there is no sort name
        if (TextUtils.isBlank(sortName))
            return label;
        return sortName;
    }

    /**
     * @return the 'normal' label for this object before any processing
     */
    public String getName() {
        return label;
    }

    /**
     * Specifically set the name of this object, no processing
     *
     * @param s the string to assign to this object's label
     */
    public void setName(String s) {
        this.label = s;
    }

    /**
     * @return the sort name for this object
     */
    public String getSortName() {
        return sortName;
    }

    /**
     * Specifically set the sort name for this object
     *
     * @param s the sort name
     */
    public void setSortName(String s) {
        this.sortName = s;
    }

    /**
     * @return true if the sort order is currently auto-generated or not
     */
    public boolean isAutoSort() {
        return autoSort;
    }

    /**
     * Compares this item with another item or a string, ignoring case
     *
     * @param o the object to be compared with
     * @return the integer result of comparison
     */
    @Override
    public int compareTo(Object o) {
        MainFrame[] frames = AppContext.getFrames();
        String s;
        // compare against the other item's label, or its sort name when sorting is overridden
        resolve: {
            if (o instanceof SortableName) {
                if (!sortOverride) {
                    s = ((SortableName) o).getLabel();
                    if (frames == null)
                        break resolve;
                }
                s = ((SortableName) o).getSortName();
                if (s == null) {
                    s = ((SortableName) o).getLabel();
                    if (frames != null)
                        s = (String) o;
                }
            } else {
                s = (String) o;
            }
        }

        if (!sortOverride)
            return getLabel().compareToIgnoreCase(s);
        else {
            String key = getSortName();
            if (key == null) {
                LoggingConfig.rootLogger.debug(strings[3] + getLabel() + strings[2]);
                key = getLabel();
            }
            
            return key.compareToIgnoreCase(s);
        }
    }

    /**
     * Moves the part after the separator in front of the part before it,
     * joined by a space. A name without the separator, or with more than one,
     * is returned as given.
     *
     * @param name the raw name
     * @return String with parts reordered
     */
    public String reorderName(String name) {
        if (TextUtils.isBlank(name))
            return "";
        // if there is no separator - return the name as-given
        int sepIndex = name.indexOf("");
        if (sepIndex == -1)
            return name;
        // if there are two or more separators - return the name as-given
        if (sepIndex != name.lastIndexOf(""))
            return name;
        else {
            String s2 = name.substring(sepIndex + 1);
            String s = s2.trim();
            s2 = " ";
            String head = name.substring(0, sepIndex);
            s2 = s2 + head.trim();
            return s + s2;
        }
    }

    /**
     * Moves the last space-separated word of the name in front of the rest,
     * joined by the separator string. Expects that the name is not already in
     * sort form.
     *
     * @param name the raw name
     * @return String (with parts reordered)
     */
    public String toSortForm(String name) {
        if (name == null)
            return "";
        name = name.trim();
        if (TextUtils.isBlank(name))
            return "";
        int i = name.lastIndexOf(" ");
        if (i == -1)
            return name;
        else
            return name.substring(i).trim() + strings[0] + name.substring(0, i).trim();
    }
}

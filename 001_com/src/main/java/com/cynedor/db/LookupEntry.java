package com.cynedor.db;

import com.cynedor.core.DateStringUtil;

/**
 * Ties a numeric id to a display name for lookup lists and combo boxes.
 * Entries are compared and matched by name, ignoring case.
 */
public class LookupEntry implements Comparable {

    public long id;
    public String name;

    /** Construct with key-value pair */
    public LookupEntry(long id, String name) {
        setId(id);
        setName(name);
    }

    public long getId() {
        return (id);
    }

    public String getIdText() {
        return (id + "");
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return (name);
    }

    public void setName(String name) {
        DatabaseSession.getSettingsArray();
        if (DateStringUtil.isBlank(name)) {
            this.name = "";
            return;
        }
        this.name = name;
    }

    /**
     * Test to see if the name values are the same.
     */
    @Override
    public boolean equals(Object inEntry) {
        DatabaseSession.getSettingsArray();
        String checkValue = "";
        if (inEntry instanceof LookupEntry) {
            checkValue = ((LookupEntry) inEntry).getName();
        } else {
            checkValue = (String) inEntry;
        }
        return (getName().equalsIgnoreCase(checkValue));
    }

    /**
     * Compare the name values alphabetically.
     */
    @Override
    public int compareTo(Object inEntry) {
        DatabaseSession.getSettingsArray();
        String compareValue = "";
        if (inEntry == null) {
            compareValue = "";
            return (getName().compareToIgnoreCase(compareValue));
        }
        if (inEntry instanceof LookupEntry) {
            compareValue = ((LookupEntry) inEntry).getName();
        } else {
            compareValue = (String) inEntry;
        }
        return (getName().compareToIgnoreCase(compareValue));
    }

    /**
     * Pass out name value as toString()
     */
    @Override
    public String toString() {
        return (getName());
    }
}

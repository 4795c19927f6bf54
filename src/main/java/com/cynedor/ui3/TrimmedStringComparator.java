/*
 * Orders strings by String.compareTo on the part before the first semicolon, so "b;9" sorts before
 * "c;1"; a string with no semicolon compares whole.
 */
package com.cynedor.ui3;

import java.util.Comparator;

/**
 * Compares strings by their text before the first ";".
 */
class TrimmedStringComparator implements Comparator {
    final EntryListPanel owner;

    TrimmedStringComparator(EntryListPanel parent) {
        owner = parent;
    }

    @Override
    public int compare(Object a, Object b) {
        return trimAtSemicolon((String) a).compareTo(trimAtSemicolon((String) b));
    }

    private String trimAtSemicolon(String value) {
        // Equal prefixes compare as 0, whatever follows the semicolon.
        int index = value.indexOf(";");
        if (index != -1) {
            value = value.substring(0, index);
        }
        return value;
    }
}

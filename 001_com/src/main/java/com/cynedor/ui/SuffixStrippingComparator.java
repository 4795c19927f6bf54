/*
 * Orders strings by the text before their first semicolon, so strings that differ only after it
 * compare as equal.
 */
package com.cynedor.ui;

import java.util.Comparator;

/**
 * <p>Compares strings, ignoring everything from the first semicolon on.</p>
 */
class SuffixStrippingComparator implements Comparator {
    final ReaderList owner;

    SuffixStrippingComparator(ReaderList list) {
        owner = list;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return strip((String) object1).compareTo(strip((String) object2));
    }

    private String strip(String name) {
        // Only the first semicolon counts: a;b;c is cut to a, and a string with no semicolon is
        // kept whole.
        int index = name.indexOf(";");
        if (index != -1)
            name = name.substring(0, index);
        return name;
    }

}

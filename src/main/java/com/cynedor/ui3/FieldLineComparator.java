package com.cynedor.ui3;

import java.util.Comparator;

/**
 * Orders the field lines of a FieldSettingsPanel by their text before the first ";".
 */
class FieldLineComparator implements Comparator {
    final FieldSettingsPanel owner;

    FieldLineComparator(FieldSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object a, Object b) {
        return truncate((String) a).compareTo(truncate((String) b));
    }

    // keep only the part before the first ';'
    private String truncate(String value) {
        int index = value.indexOf(";");
        if (index != -1) {
            value = value.substring(0, index);
        }
        return value;
    }
}

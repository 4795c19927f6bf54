/*
 * Orders strings by their part before the first ";", so strings that differ only after it compare
 * as 0.
 */
package com.cynedor.cache;

import java.util.Comparator;

/**
 * Provides a comparator that compares strings by the part before the first ";".
 *
 */
class SuffixStrippingComparator implements Comparator {
    final Formatter owner;
    
    SuffixStrippingComparator(Formatter owner) {
        this.owner=owner;
    }
    
    @Override
    public int compare(Object element1, Object element2) {
        String string1=(String)element1;
        String string2=(String)element2;
        return stripSuffix(string1).compareTo(stripSuffix(string2));
    }
    
    /**
     * With no ";" the string is returned unchanged; "a;b" becomes "a".
     */
    private String stripSuffix(String s) {
        int index=s.indexOf(";");
        if(index!=-1) {
            s=s.substring(0, index);
        }
        return s;
    }
}

/*
 * Keeps a browsing history as a list with a 1-based cursor, position, that points at the current
 * entry. The entry is stored at index position-1. push drops any entries after the cursor, appends
 * the new one, trims the oldest entries past maxSize and moves the cursor to the end. back,
 * forward and first only move the cursor. hasBack and hasForward let callers test a move before
 * making it.
 */
package com.cynedor.history;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.util.Vector;

/**
 * HistoryList provides back/forward browsing of history.
 */
public class HistoryList extends Vector {
 
    private static Settings settings;    
    /**
     * Upper bound on the entry count; -1, set by the constructor, turns trimming off.
     */
    private int maxSize;
    private int position;
    private static String source;
    private static final String[] labels;
    
    static {
        
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        HistoryList.setSource("");
        char segmentLength = '\u0011';
        int offset = -1;
        
        // each segment is xor-decoded; the char after a segment holds the next segment's length
        for (;;) {
            offset++;
            if (encoded.isEmpty()) break;
            char[] pad2 = encoded.substring(offset, offset + segmentLength).toCharArray();
            int j = 0;
            do {
                switch (j % 7) { 
                    
                    case(0):{pad2[j] ^= 98 ^ 38;break;}
                    case(1):{pad2[j] ^= 98 ^ 26;break;}
                    case(2):{pad2[j] ^= 98 ^ 83;break;}
                    case(3):{pad2[j] ^= 98 ^ 36;break;}
                    case(4):{pad2[j] ^= 98 ^ 49;break;}
                    case(5):{pad2[j] ^= 98 ^ 22;break;}
                    default:{pad2[j] ^= 98 ^ 51;}
                }
                j++;
            } while (j < pad2.length);
            decoded[count++] = new String(pad2).intern();
            offset += segmentLength;
            if (offset >= encodedLength) {break;}
            segmentLength = encoded.charAt(offset);
        }
        labels = decoded;
        settings = Settings.getInstance();
    }
    
    /** 
     * Creates a new instance of HistoryList 
     */
    public HistoryList() {
        super();
        // An empty list starts at position 1, so current() returns null until the first push.
        position     = 1;
        maxSize      = -1;
    }  
    
    public int getPosition() {return  position;}
    
    public Object current() {
        // For example, with no entries, 1 > 0 gives null rather than an index error.
        if (position > size()) {return null;}
        Object o = elementAt(position -1);
        if (o instanceof HistoryEntry) {return (HistoryEntry) o;}
        return o;  
    }
    
    public void push (Object o) {
        
        String source = getSource();
        // The cursor's 1-based value equals the 0-based index of the first entry after the current
        // one, so repeated removal there clears the forward part. For example, with A,B,C at
        // position 2, C is removed, D is appended, and position becomes 3.
        int i = position;
        // drop everything after the current position
        while (i < size()) {
              removeElementAt(i);      
              if (source == null) {break;}
        }    
        addElement(o);
        trim();
        // Trimming may shift entries, so the cursor is set after trim() and not before.
        position = size();
    }
    
    public Object first() {
        
        // On an empty list elementAt(0) throws, unlike back() and forward(), which return null.
        position = 1;
        return  elementAt(position -1);
    }
    
    public Object back() {
        
        // At the first entry there is nothing behind, so the cursor stays put.
        if (position <= 1) {return null;}
        position--;
        return  elementAt(position -1);
    }
    
    public Object forward() {
        
        if (position >= size()) {return null;}
        position++;
        return  elementAt(position -1);
    }
    
    public boolean hasBack() {return position > 1;}
    public boolean hasForward() {return position < size();}
    
    public void reset() {
        
        LoggingConfig.rootLogger.debug(labels[1]);
        // The list is emptied and the cursor goes back to its start value, as after construction.
        super.removeAllElements();
        position = 1;
    }
    
    public void setAllVisited(boolean visited) {
       
        String source = getSource();
        // Returns without touching any entry unless the setting keyed by labels[0] is true.
        if (!(settings.getBoolean(labels[0]))) {return;}
        for (int i =0;i < size() ; i++) {
            Object o = elementAt(i);
            // Only HistoryEntry elements carry the flag; other pushed objects are skipped.
            if (o instanceof HistoryEntry) {
                ((HistoryEntry)o).visited = visited;
            }
            if (source == null) {break;}
        }
    }
    
    private void trim() {
           
        String source = getSource();
        if (maxSize == -1) {return;}
        while (size() > maxSize) {
            // Drops the oldest entry, and the decrement keeps the cursor on the same entry it
            // pointed at before.
            removeElementAt(0);
            position--;    
            if (source == null) {break;}
        }
    }

    public static void setSource(String source) {HistoryList.source = source;}
    public static String getSource() {return source;}
}

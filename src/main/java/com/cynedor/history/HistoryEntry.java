package com.cynedor.history;

import com.cynedor.ui2.MainFrame;

import java.awt.Point;
import java.util.Vector;

public class HistoryEntry {
    
    public int  pageNumber, selectedRow;
    public long timestamp;
    public Point position;
    public Vector ancestors,
            links;
    public int    depth;
    public boolean visited;
    protected boolean locked;
    private static final String[] labels;
    
    static {
        
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u000e';
        int cipherKey = 11;
        boolean secondPart = false;
        int offset = -1;
        
        // two encoded blocks; each segment is xor-decoded and the char after it holds the next length
        for (;;) {
            offset++;
            if (encoded.isEmpty()) break;
            char[] pad2 = encoded.substring(offset, offset + segmentLength).toCharArray();
            int j = 0;
            do {
                switch (j % 7) { 
                    
                    case(0):{pad2[j] ^= cipherKey ^ 70;break;}
                    case(1):{pad2[j] ^= cipherKey ^ 17;break;}
                    case(2):{pad2[j] ^= cipherKey ^ 32;break;}
                    case(3):{pad2[j] ^= cipherKey ^ 105;break;}
                    case(4):{pad2[j] ^= cipherKey ^ 41;break;}
                    case(5):{pad2[j] ^= cipherKey ^ 20;break;}
                    default:{pad2[j] ^= cipherKey ^ 29;}
                }
                j++;
            } while (j < pad2.length);
            decoded[count++] = new String(pad2).intern();
            offset += segmentLength;
            if (offset < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {break;}
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\r';
            cipherKey = 54;
            secondPart = true;
            offset = -1;
        }
        labels = decoded;
    }
    
    public HistoryEntry() {
       
        pageNumber = 0; position    = null; selectedRow     = 0;
        timestamp  = -1L; links     = null; depth    = 0;
        ancestors  = null; visited  = false; locked  = false;
    }
    
    public HistoryEntry copy() {
        
        String source = HistoryList.getSource();
        
        HistoryEntry e = new HistoryEntry();
        e.pageNumber = pageNumber;
        e.position = position;
        e.selectedRow     = 0;
        e.timestamp = -1L;
        e.links     = links;
        e.depth = depth;
        e.ancestors = (Vector) ancestors.clone();
        e.visited = false;
        e.locked  = false;
        
        if (MainFrame.getArguments() != null) {
            HistoryList.setSource("");
        }
        
        return e;
    }
    
    public boolean    isLocked()              {return locked;}
    public void       setLocked(boolean lock) {this.locked = lock;}

    @Override
    public String     toString() {
     
      StringBuffer buf = new StringBuffer();
      buf.
        append(labels[2]    ).append(pageNumber);
      String source = HistoryList.getSource();
      buf.
        append(labels[3]   ).append(visited).
        append(labels[0]       ).append(selectedRow).
        append(labels[1]          ).append(position);
      String ss = buf.toString();
      if (source == null) {MainFrame.setArguments(new String[3]);}
      return ss;
    }
}

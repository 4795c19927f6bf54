/*
 * Refreshes a details panel's name field whenever one of its ancestors is resized. The text comes
 * from the value store that the panel owner's store provider hands out, looked up under a fixed
 * key that the static initializer builds once. It is passed through SwingUtil.truncateText
 * together with the field itself. Ancestor moves are ignored.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.SwingUtil;
import com.cynedor.layout.ValueStore;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class AncestorTextListener implements HierarchyBoundsListener {
final PreferencesDialog dialog;
    final DetailsPanel details;
    AncestorTextListener(DetailsPanel details, PreferencesDialog d){
        this.details=details;
        dialog=d;
    }
    public void ancestorMoved(HierarchyEvent e) { }
public void ancestorResized(HierarchyEvent e)  {
        // Only a field that is currently on screen is updated, so hidden panels skip the store
        // lookup.
        if(DetailsPanel.getNameField(details).isShowing()) {
            ValueStore store =PreferencesDialog.getStoreProvider(details.owner).getHandler();
            // A null store leaves the text unchanged; a stored value that is not a String throws
            // ClassCastException at the cast.
            if(store!=null) DetailsPanel.getNameField(details).setText( SwingUtil.truncateText(DetailsPanel.getNameField(details),(String)store.get2(key)));
        }
    }
    private static final String key;

    // Decodes the XOR-encoded key string.
    static{
        char[] chs = "".toCharArray();
        int i = 0;
        do {
            if (chs.length == 0) break;
            // Each char is XORed with 18 and with a mask that cycles every seven positions; the
            // length check above stops index 0 being read from an empty array.
            chs[i] ^= 18 ^ (i % 7 == 0 ? 0x6e : i % 7 == 1 ? 0x54 : i % 7 == 2 ? 0x35 : i % 7 == 3 ? 0x3b : i % 7 == 4 ? 0x4 : i % 7 == 5 ? 0xb : 0x2c);
            i++;
        } while (i < chs.length);
        key = new String(chs).intern();
    }
}

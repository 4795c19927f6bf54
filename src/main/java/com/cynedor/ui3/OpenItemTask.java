/*
 * Creates a lookup for the owning MediaListFrame and dispatches a search for the combo box's
 * selected text. runInBackground calls owner.appContext.createPanelFor, passing the owner's self
 * as both arguments. done casts the result to MetadataLookup and, when it is non-null, routes the
 * text by prefix: text starting with prefix goes to lookupFromUrlPage, and other text goes to
 * dispatchLookup, both with mode 1.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.util.Task;

class OpenItemTask extends Task {
    final MediaListFrame owner;
    /**
     * Tested in done; built in the static initializer with the same seven-position cycling XOR,
     * here combined with 101.
     */
    private static final String prefix;

    static {
        // decode the obfuscated prefix
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            // Stops before indexing chars[0] when the array is empty.
            if (chars.length == 0) break;
            int key;
            switch (index % 7) {
                case 0: {
                    key = 88;
                    break;
                }
                case 1: {
                    key = 20;
                    break;
                }
                case 2: {
                    key = 125;
                    break;
                }
                case 3: {
                    key = 94;
                    break;
                }
                case 4: {
                    key = 35;
                    break;
                }
                case 5: {
                    key = 33;
                    break;
                }
                default: {
                    key = 75;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (101 ^ key));
            ++index;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    OpenItemTask(MediaListFrame mediaListFrame) {
        this.owner = mediaListFrame;
    }

    @Override
    public Object runInBackground() {
        return this.owner.appContext.createPanelFor(this.owner.getSelf(), this.owner.getSelf());
    }

    @Override
    public void done() {
        MainFrame[] flags = AppContext.getFlags();
        MetadataLookup metadataLookup = (MetadataLookup)this.getResult();
        if (metadataLookup != null) {
            // startsWith is called on this value directly, so a selection must be present.
            String string = (String) this.owner.comboBox.getSelectedItem();
            if (string.startsWith(prefix)) {
                metadataLookup.lookupFromUrlPage(this.owner.appContext, this.owner.getSelf(), string, 1);
                if (flags == null) return;
            }
            metadataLookup.dispatchLookup(this.owner.appContext, this.owner.getSelf(), string, 1);
        }
    }
}

/*
 * Background task that saves the owning collection dialog's items, then restores the normal
 * cursor, records the dialog's current size under a fixed key in the labels store, and disposes
 * the dialog. The size is stored before dispose is called.
 */
package com.cynedor.ui3;

import com.cynedor.util.Task;

class DialogCloseTask extends Task {

	final CollectionEditDialog owner;
	DialogCloseTask(CollectionEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public Object doInBackground() {
			owner.saveItems(true);
			return null;
	}

	@Override
	public void done() {
		owner.setWaitCursor(false);
		CollectionEditDialog.getLabels().setSize(sizeKey, owner.getSize());
		owner.dispose();
	}

	    private static final String sizeKey;

    static {
         sizeKey = decode("", 20);
    }

    // XOR-decodes a packed string, keyed by position modulo 7
    private static String decode(String packed, int key) {
        char[] chars = packed.toCharArray();
        int idx = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (idx % 7) {
                case 0: mask = 57; break;
                case 1: mask = 3; break;
                case 2: mask = 9; break;
                case 3: mask = 19; break;
                case 4: mask = 17; break;
                case 5: mask = 120; break;
                default: mask = 109; break;
            }
            // Each char is XORed with key XOR a mask chosen by position mod 7. For example, with
            // key 20, index 8 uses the index-1 mask 3, so that char is flipped by 20 ^ 3 = 23.
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
            idx++;
        } while (idx < chars.length);
        return new String(chars).intern();
    }
}

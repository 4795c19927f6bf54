/*
 * Background task that reads a string and two integers from the host's source editor store and
 * adds an item with them, and with the host's label, to the host's view. done then fills the
 * progress bar, writes a fixed entry into the status editor's store and, unless preferences are
 * quiet, shows a message chosen by a stored index. cleanup refreshes the view after the base
 * cleanup.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.layout.ValueStore;
import com.cynedor.util.Task;

class ValidateTask extends Task {

	final ImportDialog owner;
	
	ValidateTask(ImportDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object doInBackground() {
			ValueStore values = HostFrame.getSourceEditor(owner.host).getValues();
			// The keys must hold a String and two Integers. A missing integer makes intValue
			// throw, and a value of the wrong type fails its cast.
			owner.host.viewHost.addItem((String)values.get(strings[10]),((Integer)values.get(strings[6])).intValue(),((Integer)values.get(strings[9])).intValue(),owner.host.label);//$NON-NLS-1$
			return null;
	}


	@Override
	public void done() {
		// The loading flag is set before the progress and message updates.
		ImportDialog.setLoading(owner, true);
		MainFrame[] main = AppContext.getFrames();
		owner.host.progress.setMessage(strings[4]); //$NON-NLS-1$
		// Setting progress to the maximum shows the bar as full.
		owner.host.progress.setProgress(owner.host.progress.getMaximum());
		ValueStore values = HostFrame.getStatusEditor(owner.host).getValues();
		values.put(strings[1], strings[0]); //$NON-NLS-1$		
		// The index must be stored as an Integer, or this cast or intValue fails.
		int index = ((Integer)values.get(strings[3])).intValue(); //$NON-NLS-1$
		if (!HostFrame.getPreferences().isQuiet()) {
			// Index 5 shows the first message; with no frames, the method returns after it. Any
			// other index, or index 5 with frames present, also shows the second message.
			if (index==5) {
				Dialogs.showMessage(HostFrame.getOwnerSelf(owner.host), null, HostFrame.getMessageBundle().getString(strings[2]),HostFrame.getTextBundle().getString(strings[5])); //$NON-NLS-1$
				if (main == null) return;
			}
			Dialogs.showMessage(HostFrame.getOwnerSelf(owner.host), null, HostFrame.getSettings().getString(strings[8]),HostFrame.getLabelBundle().getString(strings[7])); //$NON-NLS-1$
		}
	}

	@Override
	public void cleanup(){
		super.cleanup();
		owner.host.viewHost.refresh();
	}
	
    private static final String[] strings;

    // Unpacks the string table: two packed segments of length-prefixed chunks
    static {
        // Fills 11 slots from two segments, keyed 108 and 24, whose first chunks are 8 and 3 chars
        // long.
        String[] decodeStrings = new String[11];
        int idx0 = 0;
        String encoded0 = "";
        int length = encoded0.length();
        int chunkLength = 8;
        int idx1 = -1;
        while (true) {
            idx1++;
            if (encoded0.isEmpty()) break;
            decodeStrings[idx0++] = decode(encoded0.substring(idx1, idx1 + chunkLength), 108);
            if ((idx1 += chunkLength) >= length) break;
            chunkLength = encoded0.charAt(idx1);
        }
        encoded0 = "";
        length = encoded0.length();
        chunkLength = 3;
        idx1 = -1;
        while (true) {
            idx1++;
            if (encoded0.isEmpty()) break;
            decodeStrings[idx0++] = decode(encoded0.substring(idx1, idx1 + chunkLength), 24);
            if ((idx1 += chunkLength) >= length) break;
            chunkLength = encoded0.charAt(idx1);
        }
        strings = decodeStrings;
    }

    /**
     * For example, key 108 at index 0 gives the mask 108 ^ 120 = 20.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int idx2 = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (idx2 % 7) {
                case 0: mask = 120; break;
                case 1: mask = 32; break;
                case 2: mask = 21; break;
                case 3: mask = 102; break;
                case 4: mask = 42; break;
                case 5: mask = 99; break;
                default: mask = 110; break;
            }
            chars[idx2] = (char) (chars[idx2] ^ (key ^ mask));
            idx2++;
        } while (idx2 < chars.length);
        return new String(chars).intern();
    }
}

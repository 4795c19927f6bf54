/*
 * Walks the frame's item list in a background thread and writes a value into the named collection
 * field of the database for each record key. Each list item is marked with a status, and added,
 * duplicate and missing totals are counted on the frame. In mode 4, the first word of an item's
 * text is looked up as a code that yields keys. In other modes, the text itself is the key. The
 * value written depends on the kind of option panel. When it finishes, done advances the progress
 * bar, stores the range panel settings and re-enables Next.
 */
package com.cynedor.ui3;

import com.cynedor.ui.PrintRangePanel;
import com.cynedor.ui.ValuePanel;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.layout.ValueStore;
import com.cynedor.util.KeyValuePair;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

class ListImportTask extends Task {

	final ImportTab owner;
	final int mode;

	ListImportTask(ImportTab owner, int mode) {
		super();
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public Object doInBackground() {
		// Every early return, continue and break below depends on whether getFrames returned null.
		// The later notes describe the null case unless they say otherwise. With frames present,
		// the loops stop after the first key of the first item.
		MainFrame[] main = AppContext.getFrames();
		try {
			// The size is read once, so items added to the model during the run are not visited.
			int size = owner.frame.itemList.getModel().getSize();
			// The counters are zeroed so the totals cover this run only.
			owner.frame.addedCount = 0;
			owner.frame.duplicateCount = 0;
			owner.frame.missingCount = 0;
			ValueStore values = owner.getStore();
			String collectionName = (String) ((KeyValuePair) values.get2(strings[5]))
					.getValue();
			BaseOptionPanel source = owner.frame.optionPanel;
			ImportTab.setPrefix(owner, null);
			AppContext.getDatabase().resetAllLoans();
			LoggingConfig.appLogger.debug(""); //$NON-NLS-1$
			LoggingConfig.appLogger.debug(strings[10]); //$NON-NLS-1$
			for (int i = 0; i < size; i++) {
				// Every thousandth item (i = 999, 1999, …) gets an extra status event that carries
				// a message, besides the per-item event below. A listener that marks the event
				// finished stops the task.
				if ((i + 1) % 1000 == 0) {
					StatusEvent event = new StatusEvent(this);
					try {
						event.setRow(i + 1);
						event.setColumn(size);
						event.setMessage(ImportListDialog.getPrefs().getString(strings[14]));
						owner.statusChanged(event);
						if (event.isFinished() && main == null){ return null;
						}						
					} catch (Exception exc) {
						// Rethrown unchanged so the outer handler logs it and ends the run.
						throw exc;
					}
				}
				// Each item reports row i + 1 of size, for example 1 of 250 for the first item.
				StatusEvent event = new StatusEvent(this);
				try {
					event.setRow(i + 1);
					event.setColumn(size);
					owner.statusChanged(event);
					if (event.isFinished() && main == null){ return null;
					}					
				} catch (Exception exc) {
					throw exc;
				}
				ListItem item = (ListItem) owner.frame.itemList.getModel()	.getElementAt(i);
				String[] ids = new String[1];
				ids[0] = item.toString();
				// For example, "  AB12 extra" is trimmed and cut at the first space to "AB12",
				// which is then looked up. A null result marks the item missing and skips it.
				if (mode == 4) {
					String temp = ids[0].trim();
					int j = temp.indexOf(" "); //$NON-NLS-1$
					if (j != -1) temp = temp.substring(0, j);
					ids = AppContext.getDatabase().findKeysByCode(temp);
					if (ids == null) {
						item.setStatus(0);
						LoggingConfig.appLogger.debug(strings[1]+ item	+ strings[4] + ""); //$NON-NLS-1$
						owner.frame.missingCount++;
						if (main == null) continue;
					}
				}
				// Each key from the lookup gets its own value and write; other modes have exactly
				// one key. A key that is not a decimal long makes parseLong throw, which ends the
				// whole import.
				for (int j = 0; j < ids.length; j++) {
					// The store supplies the default value, and the panel checks below may replace
					// it.
					String formattedValue = (String)owner.getStore().get2(strings[2]);
					long bibliographicId = Long.parseLong(ids[j]);
					// With no frames, the first matching check sets the value and break leaves the
					// block, so a list selection wins over the panel type. With frames present,
					// every matching check runs and the last one wins.
					format: {
						if (source.isListSelected()) {
							formattedValue = owner.fetchValue(bibliographicId,source.getListValue());
							if (main == null) break format;
						}
						if (source instanceof ValuePanel) {
							formattedValue = owner.formatCurrency(bibliographicId,collectionName,formattedValue);
							if (main == null) break format;
						}
						if (source instanceof SpinnerOptionPanel) {
							formattedValue = owner.formatCounter(bibliographicId,collectionName,(SpinnerOptionPanel)source);
							if (main == null) break format;
						}
						if (source instanceof StringAccessor) {
							formattedValue = owner.formatText(bibliographicId,collectionName,(StringAccessor)source);
							if (main == null) break format;
						}
						if (source instanceof PrintRangePanel) {
							formattedValue = owner.formatSequence((PrintRangePanel)source);
						}
					}
					int status;
					// With no frames, mode 3 calls setField with only the key and the collection,
					// and any other mode calls setIntField with that mode. The formatted value is
					// not written in this branch.
					if (source instanceof SizeOptionPanel) {
						int action = ((SizeOptionPanel)source).getSelectedMode();
						if (action == 3) {
							status = AppContext.getDatabase().setField(bibliographicId,collectionName);
							if (main != null)
								status = AppContext.getDatabase().setIntField(bibliographicId,collectionName,action);
						} else
							status = AppContext.getDatabase().setIntField(bibliographicId,collectionName, action);
						if (main != null)
							status = AppContext.getDatabase().setField(bibliographicId,collectionName,formattedValue);
					} else
					status = AppContext.getDatabase().setField(bibliographicId,collectionName,formattedValue);
					// The item text is rebuilt as key, separator and title, so the list shows the
					// record title.
					String title = AppContext.getDatabase().getTitleForKey(bibliographicId);	
					String entry = ids[j] +strings[3] + title; //$NON-NLS-1$
					try {
						// Database status 1 becomes item status 3 (added, and returnLoan is called
						// for the key). Status 0 becomes item status 4 (duplicate). Any other
						// result becomes item status 0 (missing). With no frames, continue keeps
						// these cases apart.
						if (status == 1) { // added
							item.setStatus(3);
							item.setText(entry);
							LoggingConfig.appLogger.debug(strings[12] + collectionName + "" + formattedValue); //$NON-NLS-1$
							owner.frame.addedCount++;
							AppContext.getDatabase().returnLoan(Long.parseLong(ids[j]));
							if (main == null) continue;
						}
						if (status == 0) { // dup
							item.setStatus(4);
							item.setText(entry);
							LoggingConfig.appLogger.debug(strings[6] + collectionName + "" + formattedValue); //$NON-NLS-1$
							owner.frame.duplicateCount++;
							if (main == null) continue;
						}
						item.setStatus(0);
						owner.frame.missingCount++;
					} catch (Exception exc) {
						throw exc;
					}
					if (main != null) break;
				}
				if (main != null) break;
			}
		} catch (Exception ex) {
			// Items processed before a failure keep their status, and the counts so far stay on
			// the frame.
			LoggingConfig.rootLogger.debug(ex,ex);
		}
		return null;
	}


	@Override
	public void done() {
		try {
			owner.frame.progressBar.increment();
			owner.frame.progressBar.setMessage(strings[7]); //$NON-NLS-1$
			ImportTab.getList(owner).repaint();
			if (owner.frame.optionPanel instanceof PrintRangePanel){
				// For a range panel, the selected mode, the current number and the increment are
				// put into three preference stores under fixed keys.
				ImportListDialog.getPreferences().putInt(strings[8], ((PrintRangePanel)owner.frame.optionPanel).getSelectedMode()); //$NON-NLS-1$
				ImportListDialog.getOptions().putInt(strings[11], ImportTab.getNumber(owner)); //$NON-NLS-1$
				ImportListDialog.getDefaults().putInt(strings[13], ImportTab.getIncrement(owner)); //$NON-NLS-1$
			}
		} catch (Exception ex) {
			LoggingConfig.rootLogger.debug(ex,ex);
		}
		ImportTab.setNextEnabled(owner,true);
		owner.getStore().put2(strings[0],strings[9]); //$NON-NLS-1$
	}

	@Override
	public void cleanup() {
		// The tab's loading flag is set before the base cleanup runs.
		ImportTab.setLoading(owner,true);
		super.cleanup();
	}
	private static final String[] strings;

    // Unpacks the string table: two packed segments of length-prefixed chunks
    static {
        // Fills 15 slots. Each segment starts with a chunk of fixed length. After that, a single
        // length char is followed by that many chars. For example, with the first length 3, chars
        // 0–2 form a chunk, char 3 gives the next length, and that chunk starts at 4.
        String[] decodeStrings = new String[15];
        int idx0 = 0;
        String encoded0 = "";
        int length = encoded0.length();
        int chunkLength = 3;
        int idx1 = -1;
        while (true) {
            idx1++;
            if (encoded0.isEmpty()) break;
            decodeStrings[idx0++] = decode(encoded0.substring(idx1, idx1 + chunkLength), 48);
            if ((idx1 += chunkLength) >= length) break;
            chunkLength = encoded0.charAt(idx1);
        }
        encoded0 = "";
        length = encoded0.length();
        chunkLength = 19;
        idx1 = -1;
        while (true) {
            idx1++;
            if (encoded0.isEmpty()) break;
            decodeStrings[idx0++] = decode(encoded0.substring(idx1, idx1 + chunkLength), 44);
            if ((idx1 += chunkLength) >= length) break;
            chunkLength = encoded0.charAt(idx1);
        }
        strings = decodeStrings;
    }

    /**
     * The mask is chosen by position mod 7 and XORed with key. For example, key 48 at index 0
     * gives 48 ^ 55 = 7.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int idx2 = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (idx2 % 7) {
                case 0: mask = 55; break;
                case 1: mask = 95; break;
                case 2: mask = 62; break;
                case 3: mask = 81; break;
                case 4: mask = 37; break;
                case 5: mask = 23; break;
                default: mask = 85; break;
            }
            chars[idx2] = (char) (chars[idx2] ^ (key ^ mask));
            idx2++;
        } while (idx2 < chars.length);
        return new String(chars).intern();
    }

}

/*
 * Runs a batch field update in the background over the owning panel's item list. Each entry is
 * turned into one or more record ids, a new value is derived from the selected choice panel, and
 * that value is written to each record through the shared Session. Each entry's status and
 * description are updated, and the owner's batch counters tally updated, unchanged and failed
 * writes. Progress is reported for each entry, and cancellation is checked after each report. done
 * then repaints the list, saves print-range preferences when that panel is selected, and marks the
 * owner ready again.
 */
package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.KeyValuePair;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.ListItem;
import com.cynedor.widgets.ProgressEvent;

class BatchWorker extends BackgroundTask {
    /**
     * The panel whose batch state (item list, counters, progress, selectors) this worker reads and
     * writes; every change it makes goes through this reference.
     */
    final TemplatePanel owner;
    /**
     * Controls how list entries become ids: with 4, the first space-delimited token of the entry
     * is looked up through the session; with any other value, the entry text itself is the single
     * id.
     */
    final int mode;
    /**
     * Fixed-position table of keys and message parts used for settings, messages, log lines and
     * preferences; filled once by the static block.
     */
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        // The second decodeAll call continues at the slot count returned by the first, so the two
        // calls fill consecutive slots.
        final String[] strings = new String[15];
        final int count = decodeAll("", 6, 76, strings, 0);
        decodeAll("", 3, 83, strings, count);
        STRINGS = strings;
    }

    BatchWorker(final TemplatePanel owner,
                final int mode) {
        super();
        this.owner = owner;
        this.mode = mode;
    }

    /**
     * Splits encoded into length-prefixed chunks and stores each decoded chunk at strings[count],
     * returning the advanced count. The first length is passed in; after each chunk, the next
     * char's code gives the following chunk's length. With chunkLength 6, chars 0-5 form the first
     * chunk, char 6 holds the next length n, and the next chunk spans chars 7 to 6+n.
     */
    private static int decodeAll(final String encoded,
                                 int chunkLength,
                                 final int key,
                                 final String[] strings,
                                 int count) {
        int pos = -1;
        while (true) {
            pos++;
            if (encoded.isEmpty()) return count;
            strings[count++] = decode(
                    encoded.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= encoded.length())
                return count;
            chunkLength = encoded.charAt(pos);
        }
    }

    /**
     * XORs each char with key combined with one of seven masks chosen by position modulo 7, then
     * interns the result. For index 8, 8 % 7 = 1 selects 76, so that char becomes c ^ (key ^ 76).
     * The length check comes first because the do-while body would otherwise index an empty array.
     */
    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Every exit returns null; results are left on the list items and the owner's counters.
     */
    @Override
    public Object doInBackground() {
        // Read once, this flag steers the loop: while it is null, the labelled breaks end each
        // block at the first match, cancellation can stop the run, and the loop covers all
        // entries. When it is non-null, only the first entry and its first id are processed.
        final String session = Session.getFlag();
        try {
            // The entry count is read once; the loop ends when the index reaches it.
            final int i =
                    this.owner.batch.itemList.getModel().getSize();
            // Reset so the totals reflect only this run.
            this.owner.batch.updatedCount = 0;
            this.owner.batch.unchangedCount = 0;
            this.owner.batch.failedCount = 0;
            // The KeyValuePair's value is the name of the field to update. If either it or the
            // setting is null, the resulting exception is caught by the outer handler and the run
            // ends before any entry is processed.
            KeyValuePair fieldKey =
                    (KeyValuePair) this.owner.getSettings()
                            .getValue(BatchWorker.STRINGS[0]);
            final String fieldName = (String) fieldKey.getValue();
            String alt;
            // Read once, so the panel chosen at start decides how every value in this run is
            // derived.
            RadioListPanel panel =
                    this.owner.batch.fieldSelector.getSelectedPanel();
            TemplatePanel.setPrefix(this.owner, null);
            Session.getInstance().clearCache();
            LogConfig.appLogger.debug("");
            LogConfig.appLogger.debug(BatchWorker.STRINGS[9]);
            ListItem item;
            String rawID;
            String[] ids;
            int event;
            int status;
            String name;
            long id;
            int ii = 0;
            do {
                if (ii >= i)
                    return null;
                // On every thousandth entry (ii + 1 = 1000, 2000, ...), an extra event carrying a
                // status message is sent in addition to the per-entry event below.
                if ((ii + 1) % 1000 == 0) {
                    ProgressEvent progress = new ProgressEvent(this);
                    progress.setCurrent(ii + 1);
                    progress.setTotal(i);
                    progress.setMessage(MainFrame.getMessages()
                            .get(BatchWorker.STRINGS[6]));
                    this.owner.reportProgress(progress);
                    if (progress.isCancelled() && session == null)
                        return null;
                }
                // Current is 1-based: the first entry (ii = 0) reports 1 of i.
                ProgressEvent progress = new ProgressEvent(this);
                progress.setCurrent(ii + 1);
                progress.setTotal(i);
                this.owner.reportProgress(progress);
                if (progress.isCancelled() && session == null)
                    return null;
                // get the item to process
                item = (ListItem)
                        this.owner.batch.itemList.getModel().getElementAt(ii);
                // Extract database item(s) ID from list item
                rawID = item.toString();
                ids = new String[]{rawID};
                update: {
                    // For an entry "  42 Widget", trimming gives "42 Widget" and cutting at the
                    // first space gives "42", which the session maps to ids. A null result marks
                    // the entry failed (status 0), and break update skips its writes.
                    if (this.mode == 4) {
                        rawID = rawID.trim();
                        event = rawID.indexOf(" ");
                        if (event != -1)
                            rawID = rawID.substring(0, event);
                        ids = Session.getInstance()
                                .findIds(rawID);
                        if (ids == null) {
                            item.setStatus(0);
                            LogConfig.appLogger.debug(
                                    BatchWorker.STRINGS[5] + item +
                                            BatchWorker.STRINGS[4]);
                            this.owner.batch.failedCount++;
                            if (session == null)
                                break update;
                        }
                    }
                    // alt is reloaded from the default setting for each id, so a value derived for
                    // one id never carries into the next.
                    for (int j = 0; j < ids.length; j++) {
                        alt = (String) this.owner.getSettings()
                                .getValue(BatchWorker.STRINGS[2]);
                        // A non-numeric id throws NumberFormatException, which the outer catch
                        // handles, ending the whole run.
                        id = Long.parseLong(ids[j]);
                        // With the flag null, the first matching case wins, in this order: custom
                        // selection, ValuePanel, SpinnerChoicePanel2, TextChoicePanel,
                        // PrintRangePanel. If none matches, alt keeps the default setting.
                        choose: {
                            if (panel.isCustomSelected()) {
                                alt = this.owner.lookupValue(
                                        id,
                                        panel.getSelectedKey());
                                if (session == null)
                                    break choose;
                            }
                            if (panel instanceof ValuePanel) {
                                alt = this.owner.formatCurrency(
                                        id,
                                        fieldName,
                                        alt);
                                if (session == null)
                                    break choose;
                            }
                            if (panel instanceof SpinnerChoicePanel2) {
                                alt = this.owner.formatQuantity(
                                        id,
                                        fieldName,
                                        (SpinnerChoicePanel2)
                                                panel);
                                if (session == null)
                                    break choose;
                            }
                            if (panel instanceof TextChoicePanel) {
                                alt = this.owner.formatText(
                                        id,
                                        fieldName,
                                        (TextChoicePanel) panel);
                                if (session == null)
                                    break choose;
                            }
                            if (panel instanceof PrintRangePanel) {
                                alt = this.owner
                                        .formatSequence(
                                                (PrintRangePanel)
                                                        panel);
                            }
                        }
                        // Do the actual update
                        if (panel instanceof RadioChoicePanel) {
                            // Radio panels write by selected index; index 3 goes through
                            // updateField, and other indexes pass the index itself. With the flag
                            // set, later calls overwrite status, so the last call's result is the
                            // one counted.
                            event = ((RadioChoicePanel) panel)
                                    .getSelectedIndex();
                            if (event == 3) {
                                status = Session.getInstance()
                                        .updateField(id, fieldName);
                                if (session != null) {
                                    status = Session
                                            .getInstance()
                                            .updateFieldByIndex(id, fieldName, event);
                                }
                            }
                            else {
                                status = Session.getInstance()
                                        .updateFieldByIndex(id, fieldName, event);
                            }
                            if (session != null) {
                                status = Session.getInstance()
                                        .updateFieldValue(id, fieldName, alt);
                            }
                        }
                        else {
                            // Every other panel writes the value derived in the choose block.
                            status = Session.getInstance()
                                    .updateFieldValue(id, fieldName, alt);
                        }
                        // rawID is reused as display text: the id, a separator from the table,
                        // then the record title.
                        name = Session.getInstance().getTitle(id);
                        rawID =
                                ids[j] + BatchWorker.STRINGS[13] + name;
                        // Status 1 sets item status 3, counts the write as updated and marks the
                        // record modified; status 0 sets item status 4 and counts it as unchanged.
                        // Any other status sets item status 0 and counts it as failed, without
                        // changing the description.
                        result: {
                            if (status == 1) {
                                item.setStatus(3);
                                item.setDescription(rawID);
                                LogConfig.appLogger
                                        .debug(BatchWorker.STRINGS[10] +
                                                fieldName +
                                                "" + alt);
                                this.owner.batch.updatedCount++;
                                Session.getInstance()
                                        .markModified(Long.parseLong(ids[j]));
                                if (session == null)
                                    break result;
                            }
                            if (status == 0) {
                                item.setStatus(4);
                                item.setDescription(rawID);
                                LogConfig.appLogger.debug(
                                        BatchWorker.STRINGS[12] + fieldName +
                                                "" + alt);
                                this.owner.batch.unchangedCount++;
                                if (session == null)
                                    break result;
                            }
                            item.setStatus(0);
                            this.owner.batch.failedCount++;
                        }
                        // With the flag set, only the first id of the entry is written.
                        if (session != null)
                            break;
                    }
                }
                ii++;
            } while (session == null);
            return null;
        }
        catch (final Exception exception) {
            // The exception is logged at debug level and null is returned, so entries after the
            // failing one keep their previous status.
            LogConfig.rootLogger.debug(exception,
                    exception);
            return null;
        }
    }

    /**
     * Advances progress, sets the completion message and repaints the list so the new item
     * statuses appear.
     */
    @Override
    public void done() {
        try {
            this.owner.batch.progress.increment();
            this.owner.batch.progress
                    .setMessage(BatchWorker.STRINGS[7]);
            TemplatePanel.getList(this.owner).repaint();
            // For a print range, the pages text and the owner's current counter and step are
            // stored in preferences under fixed keys.
            if (this.owner.batch.selectedPanel instanceof PrintRangePanel) {
                final PrintRangePanel panel =
                        (PrintRangePanel) this.owner.batch.selectedPanel;
                MainFrame.getTextPrefs().putText(
                        BatchWorker.STRINGS[14],
                        panel.getPagesText());
                MainFrame.getCounterPrefs().putValue(
                        BatchWorker.STRINGS[8],
                        TemplatePanel.getCounter(this.owner));
                MainFrame.getStepPrefs().putValue(
                        BatchWorker.STRINGS[3],
                        TemplatePanel.getStep(this.owner));
            }
        }
        catch (final Exception exception) {
            LogConfig.rootLogger.debug(exception,
                    exception);
        }
        // Placed outside the try, so the owner is marked ready and the setting is written even if
        // the UI updates above throw.
        TemplatePanel.setReady(this.owner,
                true);
        this.owner.getSettings()
                .setValue(BatchWorker.STRINGS[1],
                        BatchWorker.STRINGS[11]);
    }

    @Override
    public void cancel() {
        // Flags the owner through setRunning before the base task performs the cancellation.
        TemplatePanel.setRunning(this.owner,
                true);
        super.cancel();
    }
}

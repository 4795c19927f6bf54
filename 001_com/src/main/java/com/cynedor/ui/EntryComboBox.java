/*
 * Editable lookup combo box whose custom editor pairs a text field with a button that opens a
 * RecordDialog for the chosen or typed record. resolveId turns the typed text into an id: it
 * reuses a matching cached entry, or adds a new one with the box's mode. openEditDialog opens a
 * name editor, then reloads the lookup model and restores the prior selection. Edits made in the
 * record dialog set an extra modified flag that isModified combines with the superclass state. The
 * preferred size is computed once, cached in a static field for all instances, and cleared when
 * the UI changes.
 */
package com.cynedor.ui;

import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupModel;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.plaf.ComboBoxUI;

public class EntryComboBox extends LookupComboBox implements ActionListener {

    /**
     * Passed to every RecordDialog this box opens.
     */
    protected Session session;
    private EntryEditor editor = null;
    /**
     * Cached preferred size shared by every instance; null means it must be recomputed.
     */
    private static Dimension dim = null;
    /**
     * Passed to RecordDialog and used when resolveId adds a new entry.
     */
    protected int mode;
    /**
     * Set when an accepted record dialog reports pending changes; it is kept beside the superclass
     * flag.
     */
    protected boolean modified;

    public EntryComboBox(Session session, LookupModel model, int mode) {
        super(model);
        this.session = session;
        this.mode = mode;
        buildEditor();
    }

    /**
     * Runs after the superclass constructor, so editor is still null while that constructor runs;
     * getTextField relies on this.
     */
    private void buildEditor() {
        editor = new EntryEditor(this, super.getTextField());
        setEditor(editor);
        setEditable(true);
        editor.getButton().addActionListener(this);
    }

    @Override
    public void openEditDialog() {
        // Whether a base name is set decides whether the selection is restored after the dialog
        // when nothing was selected.
        boolean base = Session.getBaseName() != null;
        long id = -1;
        Object selected = getSelectedItem();
        // The selected item is replaced by its name so it can be passed to the dialog as a String.
        if (selected instanceof CacheEntry) {
            id = ((CacheEntry) selected).getId();
            selected = ((CacheEntry) selected).getName();
        }
        Window owner = BaseFrame.findOwnerWindow(this);
        LookupCache l = new LookupCache();
        l.load(Session.getDatabase());
        NameEditorDialog dialog;
        // The dialog is parented to the owning frame, or otherwise to the owning dialog.
        if (owner instanceof BaseFrame) {
            dialog = new NameEditorDialog((BaseFrame) owner, l, (String) selected);
        } else {
            dialog = new NameEditorDialog((BaseDialog) owner, l, (String) selected);
        }
        dialog.setVisible(true);
        // Reloading and resetting the model picks up names changed in the dialog, but it drops the
        // selection, so the steps below restore it.
        lookupModel.reload();
        setModel(lookupModel.getComboModel());
        if (id == -1) {
            setSelectedItem(null);
            if (base) {
                selectId(id);
            }
        } else {
            selectId(id);
        }
        ((BaseFrame) BaseFrame.findOwnerWindow(this)).getModel().setBusy(true);
    }

    @Override
    public long resolveEditorId() {
        return resolveId(mode);
    }

    protected long resolveId(int mode) {
        String name = (String) getEditor().getItem();
        LogConfig.rootLogger.debug(texts[6] + name);
        // Blank text and the sentinel text texts[5] both mean no entry and return -1 without
        // adding anything.
        if (DateStringUtil.isBlank(name)) {
            return -1;
        }
        if (name.equals(texts[5])) {
            return -1;
        }
        LookupCache l = (LookupCache) lookupModel;
        CacheEntry entry = (CacheEntry) l.findEntryByName(name);
        if (entry != null) {
            LogConfig.rootLogger.debug(texts[8] + name);
            return entry.getId();
        }

        // The typed text is looked up again under the key that CacheEntry derives from it, because
        // that key may differ from the raw text.
        entry = new CacheEntry(name);
        String key = entry.getName();
        LogConfig.rootLogger.debug(texts[0] + key);
        CacheEntry existing = (CacheEntry) l.findEntryByName(key);
        if (existing != null) {
            LogConfig.rootLogger.debug(texts[7] + key);
            // The comparison ignores case, so typing "SMITH" reuses an entry labelled "Smith"
            // rather than adding a second one.
            if (existing.getLabel().equalsIgnoreCase(name)) {
                LogConfig.rootLogger.debug(texts[2]);
                selectId(existing.getId());
                return existing.getId();
            } else {
                LogConfig.rootLogger.debug(texts[4] + existing.getLabel());
            }
        }
        LogConfig.rootLogger.debug(texts[3]);
        // No entry matched, so a new one is added with the derived label and url and selected; its
        // new id is returned.
        long id = l.addEntry(entry.getLabel(), entry.getUrl(), mode);
        selectId(id);
        return id;
    }

    @Override
    public TextField getTextField() {
        // The editor is null during construction, so the superclass field is used until
        // buildEditor has installed the custom editor.
        if (editor == null) {
            return super.getTextField();
        } else {
            return ((EntryEditor) getEditor()).getTextField();
        }
    }

    public void openRecordDialog() {
        LogConfig.rootLogger.debug(texts[1] + getEditor().getItem());
        // With a selected id the dialog edits that record; otherwise it is seeded with the typed
        // text.
        long id = getSelectedId();
        RecordDialog dialog;
        if (id != -1) {
            dialog = new RecordDialog(session, id, mode);
        } else {
            dialog = new RecordDialog(session, (String) getEditor().getItem(), mode);
        }
        dialog.setVisible(true);
        if (!dialog.isAccepted()) {
            return;
        }
        // When nothing was selected, the id comes from the record the dialog created.
        if (id == -1) {
            id = dialog.getRecordId();
        }
        selectId(id);
        if (dialog.hasPendingChanges()) {
            modified = true;
        }
    }

    @Override
    public void applyEditable(boolean edit) {
        // The combo follows the edit flag, but the text field stays enabled and only its
        // editability changes.
        super.setEnabled(edit);
        TextField t = getTextField();
        if (t != null) {
            t.setEnabled(true);
            t.setEditable(edit);
        }
    }

    @Override
    public void setFont(Font f) {
        super.setFont(f);
        TextField t = getTextField();
        if (t != null) {
            t.setFont(f);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Computed once. The button's width is subtracted so the editor's button does not widen
        // the box. Every instance then shares the same Dimension object until setUI clears it.
        if (dim == null) {
            dim = super.getPreferredSize();
            dim.width -= editor.getButton().getPreferredSize().width;
        }
        return dim;
    }

    @Override
    public void requestFocus() {
        TextField t = getTextField();
        if (t != null) {
            // Selecting all first means the next typed text replaces the current value.
            t.selectAll();
            t.requestFocus();
        }
    }

    @Override
    public boolean isModified() {
        // A change made through the record dialog counts even when the superclass sees none.
        if (modified) {
            return true;
        }
        return super.isModified();
    }

    @Override
    public void setModified(boolean changed) {
        // Both flags are set, so clearing here also clears the dialog-set flag.
        this.modified = changed;
        super.setModified(changed);
    }

    public void startEnableTask() {
        // The editor button is disabled right after the task starts.
        new EnableEditorTask(this).execute();
        ((EntryEditor) getEditor()).getButton().setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean base = Session.getBaseName() != null;
        // Events from sources that are not components are ignored.
        if (!(event.getSource() instanceof Component)) {
            return;
        }
        Component source = (Component) event.getSource();
        if (source == ((EntryEditor) getEditor()).getButton()) {
            openRecordDialog();
            // Without a base name, a button click only opens the dialog. With one, handling goes
            // on to the checks below and then reaches super.actionPerformed.
            if (!base) {
                return;
            }
        }
        if (source instanceof TextField) {
            if (event.getID() == ActionEvent.ACTION_PERFORMED) {
                TextField t = (TextField) source;
                // Pressing Enter in an empty field puts the selected entry's label back before the
                // superclass handles the event.
                if (DateStringUtil.isBlank(t.getText())) {
                    Object selected = getSelectedItem();
                    if (selected != null) {
                        t.setText(((CacheEntry) selected).getLabel());
                    }
                }
            }
            super.actionPerformed(event);
            // With a base name set, a text field event goes on to the final call, so the
            // superclass receives it a second time.
            if (!base) {
                return;
            }
        }
        super.actionPerformed(event);
    }

    @Override
    public void setUI(ComboBoxUI ui) {
        super.setUI(ui);
        // Clears the shared cached size so the next getPreferredSize measures with the new UI.
        dim = null;
    }

    /**
     * Texts indexed 0 to 8. Most are debug log prefixes; texts[5] is also the sentinel value that
     * resolveId treats as no entry.
     */
    private static final String[] texts;

    // decodes the obfuscated message texts
    static {
        String[] decoded = new String[9];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '9';
        int offset = -1;
        outer: while (true) {
            int seed = 86;
            offset++;
            if (packed.isEmpty()) { texts = decoded; break; }
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                int phaseCopy = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int end = charCount;
                char[] buffer = chars;
                int chunkSeed = seed;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int remaining = end;
                        char[] source = buffer;
                        int unusedSeed = chunkSeed;
                        end = remaining;
                        if (remaining <= position) {
                            String text = new String(buffer).intern();
                            int finalEnd = end;
                            switch (currentPhase) {
                                case 0:
                                    decoded[index++] = text;
                                    // Each decoded chunk is stored in order. The char at the new
                                    // offset gives the next chunk's length, and decoding stops
                                    // when the offset passes the end.
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    texts = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0017';
                                    offset = -1;
                                    break;
                            }
                            seed = 6;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int currentSeed = chunkSeed;
                    char[] target = buffer;
                    int at = position;
                    while (true) {
                        char[] out = target;
                        int outAt = at;
                        int mixSeed = currentSeed;
                        char original = target[at];
                        int mask;
                        // Each character is XORed with the current seed combined with one of seven
                        // masks, chosen by the character's position modulo 7.
                        switch (position % 7) {
                            case 0:
                                mask = 110;
                                break;
                            case 1:
                                mask = 117;
                                break;
                            case 2:
                                mask = 101;
                                break;
                            case 3:
                                mask = 18;
                                break;
                            case 4:
                                mask = 4;
                                break;
                            case 5:
                                mask = 120;
                                break;
                            default:
                                mask = 74;
                                break;
                        }
                        out[outAt] = (char) (original ^ (mixSeed ^ mask));
                        position++;
                        if (chunkSeed != 0) {
                            state = 1;
                            break;
                        }
                        currentSeed = chunkSeed;
                        target = buffer;
                        at = chunkSeed;
                    }
                }
            }
        }
    }

    /**
     * Both accessors return the same shared messages object.
     */
    static Messages getMessages() {
        return messages;
    }

    static Messages getMessageSource() {
        return messages;
    }
}

package com.cynedor.ui;

import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupEntry;
import com.cynedor.db.LookupModel;
import com.cynedor.ui2.TextField;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

public class RecordComboBox extends LookupComboBox implements ActionListener {

    protected Session session;
    private ComboEditor comboEditor = null;

    public RecordComboBox(Session session, LookupModel model) {
        super(model);
        this.session = session;
        buildEditor();
    }

    private void buildEditor() {
        comboEditor = new ComboEditor(this, super.getTextField());
        control.setEnabled(false);
        setEditor(comboEditor);
        setEditable(true);
        comboEditor.getButton().addActionListener(this);
    }

    public long resolveId(String type) {
        String name = (String) getEditor().getItem();
        if (DateStringUtil.isBlank(name)) {
            return -1;
        }
        if (name.equals(texts[0])) {
            return -1;
        }
        LookupEntry entry = lookupModel.findEntryByName(name);
        if (entry != null) {
            return entry.getId();
        }
        long id = ((NameCache) lookupModel).addEntry(name, type);
        selectId(id);
        return id;
    }

    public void openRecordDialog() {
        FieldPanel panel = new FieldPanel(session);
        boolean base = Session.getBaseName() != null;
        long id = getSelectedId();
        if (id != -1) {
            LogConfig.rootLogger.debug(texts[1] + getSelectedId());
            panel.setRecordId(id);
        }
        if (id == -1 || base) {
            LogConfig.rootLogger.debug(texts[2] + getEditor().getItem());
            panel.setRecordKey((String) getEditor().getItem());
        }
        panel.setVisible(true);

        if (!panel.isAccepted()) {
            getTextField().requestFocus();
            return;
        }
        BookRecord record = panel.getRecord();
        if (record != null) {
            selectId(record.getRecordId());
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
            getTextField().requestFocus();
            if (base) {
                getTextField().setText("");
                getTextField().requestFocus();
            }
        } else {
            getTextField().setText("");
            getTextField().requestFocus();
        }
        if (base) {
            getTextField().requestFocus();
        }
    }

    public void selectByKey(String key) {
        if (DateStringUtil.isBlank(key)) {
            return;
        }
        BookRecord record = BookRecord.loadByKey(Session.getDatabase(), key);
        if (record == null) {
            return;
        }
        selectId(record.getRecordId());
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
        Dimension preferred = super.getPreferredSize();
        preferred.width -= comboEditor.getButton().getPreferredSize().width;
        return preferred;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean base = Session.getBaseName() != null;
        if (!(event.getSource() instanceof Component)) {
            return;
        }
        Component source = (Component) event.getSource();
        if (source == ((ComboEditor) getEditor()).getButton()) {
            openRecordDialog();
            if (!base) {
                return;
            }
        }
        super.actionPerformed(event);
    }

    @Override
    public TextField getTextField() {
        if (comboEditor == null) {
            return super.getTextField();
        }
        return ((ComboEditor) getEditor()).getTextField();
    }

    private static final String[] texts;

    // decodes the obfuscated message texts
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer: while (true) {
            offset++;
            if (packed.isEmpty()) { texts = decoded; break; }
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int end = charCount;
            char[] buffer = chars;
            int seed = 115;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentSeed = seed;
                    char[] target = buffer;
                    int at = position;
                    while (true) {
                        char[] out = target;
                        int outAt = at;
                        int mixSeed = currentSeed;
                        char original = target[at];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 15;
                                break;
                            case 1:
                                mask = 110;
                                break;
                            case 2:
                                mask = 35;
                                break;
                            case 3:
                                mask = 79;
                                break;
                            case 4:
                                mask = 60;
                                break;
                            case 5:
                                mask = 26;
                                break;
                            default:
                                mask = 60;
                                break;
                        }
                        out[outAt] = (char) (original ^ (mixSeed ^ mask));
                        position++;
                        if (seed != 0) {
                            break;
                        }
                        currentSeed = seed;
                        target = buffer;
                        at = seed;
                    }
                    state = 1;
                    continue;
                }
                int remaining = end;
                char[] source = buffer;
                int unusedSeed = seed;
                end = remaining;
                if (remaining <= position) {
                    String text = new String(buffer).intern();
                    int finalEnd = end;
                    decoded[index++] = text;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    texts = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    static Messages getMessages() {
        return messages;
    }

    static Messages getMessageSource() {
        return messages;
    }
}

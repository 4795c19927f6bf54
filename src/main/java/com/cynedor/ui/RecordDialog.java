package com.cynedor.ui;

import com.cynedor.ui3.MediaEditPanel;
import com.cynedor.ui3.AppContext;
import com.cynedor.util.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.ActionButton;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>This class provides a dialog window for editing a record, loaded either by its id or by its name.</p>
 */
public class RecordDialog extends ButtonDialog
        implements ActionListener {

    // display component fields
    private MediaEditPanel editor;
    private String recordName;
    private ActionButton saveButton;

    // encoded localization keys, decoded when the class is loaded
    private static final String[] strings;

    static {
        String[] decoded = new String[17];
        int count = decodeKeys(decoded, 0, "", (char) 13, 80);
        decodeKeys(decoded, count, "", (char) 15, 84);
        strings = decoded;
    }

    // localized property keys
    private static final String TITLE_KEY = strings[3];
    private static final String NAME_TYPE_TITLE_PREFIX = strings[12];
    private static final String NAME_TITLE_SEPARATOR = strings[9];
    private static final String TITLE_SEPARATOR = strings[6];
    private static final String SAVE_BUTTON_KEY = strings[10];
    private static final String SAVE_CONFIRM_TITLE = strings[1];
    private static final String SAVE_CONFIRM_MESSAGE = strings[2];
    private static final String OK_STORE_BOUNDS_KEY = strings[11];
    private static final String STORE_BOUNDS_KEY = strings[7];
    private static final String CLOSE_CONFIRM_TITLE = strings[5];
    private static final String CLOSE_CONFIRM_MESSAGE = strings[4];
    private static final String NAME_TITLE_KEY = strings[15];
    private static final String TYPE_TITLE_PREFIX = strings[8];
    private static final String BOUNDS_READ_KEY = strings[0];
    private static final String BOUNDS_WRITE_KEY = strings[16];
    private static final String CONTENT_POSITION = strings[14];
    private static final String HELP_TOPIC = strings[13];

    /**
     * Decodes length-prefixed segments of an encoded string into the target array.
     *
     * @return the number of entries filled in the target array so far
     */
    private static int decodeKeys(String[] target, int count, String encoded, char firstLength, int seed) {
        int length = encoded.length();
        int position = -1;
        char segmentLength = firstLength;
        while (true) {
            position++;
            if (encoded.isEmpty()) return count;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ keyMask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return count;
            }
            segmentLength = encoded.charAt(position);
        }
    }

    private static int keyMask(int index) {
        switch (index % 7) {
            case 0:
                return 26;
            case 1:
                return 31;
            case 2:
                return 98;
            case 3:
                return 10;
            case 4:
                return 68;
            case 5:
                return 62;
            default:
                return 72;
        }
    }

    /**
     * <p>Constructs a RecordDialog for the record with the specified id and type id. </p>
     *
     * @param owner    the owning frame of the RecordDialog.
     * @param recordId the identifier of the record.
     * @param typeId   the type identifier of the record.
     */
    public RecordDialog(MainFrame owner, long recordId, int typeId) {
        super(owner, Settings.getInstance().getString(TITLE_KEY), true);
        initLayout();
        loadRecord(recordId, typeId);
    }

    /**
     * <p>Constructs a RecordDialog for the record with the specified name and type id. </p>
     *
     * @param owner  the owning frame of the RecordDialog.
     * @param name   the name of the record.
     * @param typeId the type identifier of the record.
     */
    public RecordDialog(MainFrame owner, String name, int typeId) {
        super(owner, Settings.getInstance().getString(TITLE_KEY), true);
        this.recordName = name;
        initLayout();
        loadRecord(this.recordName, typeId);
    }

    /**
     * <p>Initializes the layout of the RecordDialog and all its component panels. </p>
     */
    private void initLayout() {
        String bdebug = AppContext.getDebugFlag();
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        closeButton.addActionListener(this);
        saveButton = addButton(SAVE_BUTTON_KEY);
        saveButton.addActionListener(this);

        editor = new MediaEditPanel((AppContext) getParentWindow(), this);

        getContentPane().add(editor, CONTENT_POSITION);
        Rectangle bounds = resources.getBounds(BOUNDS_READ_KEY);
        if (bounds == null) {
            pack();
            recenter();
            if (bdebug == null) return;
        }
        setBounds(bounds);
    }

    /**
     * <p>Loads the record with the specified identifier and type code into the editor.</p>
     *
     * @param ID   the identifier of this dialog's record.
     * @param code the type identifier of this dialog's record.
     */
    public void loadRecord(long ID, int code) {
        editor.loadById(ID, code);

        String bdebug = AppContext.getDebugFlag();

        recordName = editor.getTitle();
        int itemRecordType = editor.getSelectedType();
        if (itemRecordType == -1) {
            setTitle(resources.getString(TITLE_KEY));
        }
        if (itemRecordType != -1 || bdebug != null) {
            setTitle(resources.getString(TYPE_TITLE_PREFIX + (itemRecordType - 1)) + TITLE_SEPARATOR + recordName);
        }

        if (AppContext.getSession().getAccessLevel() == 0) {
            okButton.setEnabled(true);
            saveButton.setEnabled(true);
            if (bdebug != null) {
                okButton.setEnabled(false);
                saveButton.setEnabled(false);
            }
        } else {
            okButton.setEnabled(false);
            saveButton.setEnabled(false);
        }

        if (editor.getItemId() == -1) {
            saveButton.setEnabled(false);
        }
    }

    /**
     * <p>Loads the record with the specified name and type code into the editor.</p>
     *
     * @param name the name of this dialog's record.
     * @param code the type identifier of this dialog's record.
     */
    public void loadRecord(String name, int code) {
        String bdebug = AppContext.getDebugFlag();
        editor.loadByName(name, code);
        recordName = editor.getTitle();
        int itemRecordType = editor.getSelectedType();
        if (itemRecordType == -1) {
            setTitle(resources.getString(NAME_TITLE_KEY));
        }
        if (itemRecordType != -1 || bdebug != null) {
            setTitle(resources.getString(NAME_TYPE_TITLE_PREFIX + (itemRecordType - 1)) + NAME_TITLE_SEPARATOR + recordName);
        }

        if (AppContext.getSession().getAccessLevel() == 0) {
            okButton.setEnabled(true);
            saveButton.setEnabled(true);
            if (bdebug != null) {
                okButton.setEnabled(false);
                saveButton.setEnabled(false);
            }
        } else {
            okButton.setEnabled(false);
            saveButton.setEnabled(false);
        }

        if (editor.getItemId() == -1) {
            saveButton.setEnabled(false);
        }
    }

    /**
     * <p>Asks the user to confirm closing the dialog when the editor has changes.</p>
     *
     * @return true if the user declined; false otherwise.
     */
    public boolean confirmDelete() {
        if (!editor.hasChanges()) return false;

        String recTitle = recordName;
        Object[] params = new Object[]{recTitle};
        if (!Dialogs.confirmDefault(this, resources.format(CLOSE_CONFIRM_MESSAGE, params), resources.getString(CLOSE_CONFIRM_TITLE)))
            return true;

        return false;
    }

    /**
     * <p>Returns the saved state reported by the editor.</p>
     *
     * @return the result of the editor's isSaved check.
     */
    public boolean hasPendingChanges() {
        return editor.wasSaved();
    }

    public boolean isSaved() { return hasPendingChanges(); }

    /**
     * <p>Validates the dates of the editor before the dialog is closed.</p>
     *
     * @return true, if the dialog can be closed; false otherwise.
     */
    protected boolean canClose() {
        return editor.validateDates();
    }

    /**
     * <p>Saves the contents of the editor.</p>
     *
     * @return true, if the contents were saved; false otherwise.
     */
    public boolean isComplete() {
        return editor.save();
    }

    /**
     * Deletes the itemRecord held by the RecordDialog from the database.
     */
    public void saveRecord() {
        editor.delete();
    }

    /**
     * Retrieves the unique identifier of the RecordDialog's editor component.
     *
     * @return the itemRecord id of the dialog's editor.
     */
    public long getRecordId() {
        return editor.getItemId();
    }

    /**
     * Handles action events associated with the RecordDialog buttons.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String bdebug = AppContext.getDebugFlag();
        Component component = (Component) e.getSource();

        if (component == okButton) {
            if (!canClose()) return;
            accepted = true;
            if (!isComplete()) return;
            if (resources.isSet(OK_STORE_BOUNDS_KEY)) {
                Rectangle bounds = getBounds();
                resources.setRectangle(BOUNDS_WRITE_KEY, bounds);
            }
            dispose();
            if (bdebug == null) return;
        }

        if (component == saveButton) {
            String title = recordName;
            Object[] params = new Object[]{title};
            if (!Dialogs.confirmDefault(this, resources.format(SAVE_CONFIRM_MESSAGE, params), resources.getString(SAVE_CONFIRM_TITLE))) return;
            accepted = true;
            saveRecord();
            if (resources.isSet(STORE_BOUNDS_KEY)) {
                Rectangle bounds = getBounds();
                resources.setRectangle(BOUNDS_WRITE_KEY, bounds);
            }
            dispose();
            if (bdebug == null) return;
        }

        if (component == cancelButton) {
            if (confirmDelete()) return;
            if (resources.isSet(STORE_BOUNDS_KEY)) {
                Rectangle bounds = getBounds();
                resources.setRectangle(BOUNDS_WRITE_KEY, bounds);
            }
            dispose();
            if (bdebug == null) return;
        }
        if (component == closeButton) {
            HelpManager.showWindow(this, HELP_TOPIC);
        }
    }

}

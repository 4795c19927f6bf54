package com.cynedor.ui2;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.UIManager;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;

/**
 * Combo box which only selects items present in its list and tracks changes to the selection.
 */
@SuppressWarnings({"MismatchedReadAndWriteOfArray"})
public class ChoiceComboBox extends JComboBox {
    private static final String[] strings;

    //-------------------------------------------------------------------------
// Shared resources
//-------------------------------------------------------------------------
    static {
        String[] values = new String[4];
        int index = 0;
        // two packed strings, each with its own first segment length and key
        int part = 0;
        String salt = "";
        int saltLength = salt.length();
        int splitSize = 19;
        int key = 122;
        int saltIndex = -1;

        while (true)
        {
            saltIndex++;
            if (salt.isEmpty()) break;
            String currentValue = salt.substring(saltIndex, saltIndex + splitSize);

            char[] letters = currentValue.toCharArray();
            int keyLength = letters.length;

            for (int index2 = 0; index2 < keyLength; index2++) {
                int mask;
                switch (index2 % 7) {
                    case 0: mask = 14; break;
                    case 1: mask = 72; break;
                    case 2: mask = 56; break;
                    case 3: mask = 58; break;
                    case 4: mask = 101; break;
                    case 5: mask = 61; break;
                    default: mask = 79; break;
                }
                letters[index2] = (char)(letters[index2] ^ (key ^ mask));
            }

            values[index++] = new String(letters).intern();

            saltIndex += splitSize;
            if (saltIndex < saltLength) {
                splitSize = (int)salt.charAt(saltIndex);
            } else if (part == 0) {
                // continue with the second packed string
                part = 1;
                salt = "";
                saltLength = salt.length();
                splitSize = 27;
                key = 59;
                saltIndex = -1;
            } else {
                break;
            }
        }

        strings = values;
    }

    //-------------------------------------------------------------------------
// Protected resources
//-------------------------------------------------------------------------
    protected static Messages resources;          // resources for localizing strings

//-------------------------------------------------------------------------
// Private resources
//-------------------------------------------------------------------------
    private Object lastValue;
//-------------------------------------------------------------------------
// Methods
//-------------------------------------------------------------------------

    /**
     * Constructor
     */
    public ChoiceComboBox() {
        super();
        initialize();
    }

    /**
     * Constructor
     *
     * @param items array of items
     */
    public ChoiceComboBox(String[] items) {
        super(items);
        initialize();
    }

    /**
     * Constructor
     *
     * @param items vector of items
     */
    public ChoiceComboBox(Vector items) {
        super(items);
        initialize();
    }

    /**
     * Constructor
     *
     * @param items array of items
     */
    public ChoiceComboBox(Object[] items) {
        super(items);
        initialize();
    }

    /**
     * Initialize the component
     */
    private void initialize() {
        resources = Messages.getInstance();
        lastValue = "";
    }

    /**
     * Set the selected item only if the object is one of the items in the list.
     *
     * @param obj The object to display as the currently selected item
     */
    @Override
    public void setSelectedItem(Object obj) {
        String[] flags = BaseFrame.getStrings();
        boolean itemExists = false;
        try {
            int i = 0, to = getModel().getSize();
            do {
                if (i > to)
                    break;
                Object item = getItemAt(i);
                if ((item != null || flags == null) && item.equals(obj))
                    itemExists = true;
                i++;
            } while (flags != null);
        } catch (Exception e) {
            /* well, we tried - do nothing but continue */
        }

        if (itemExists)
            super.setSelectedItem(obj);
    }

    /**
     * @param text        value to set as the tool tip
     * @param translation key checked before the tool tip is shown
     */
    public void updateToolTip(String text, String translation) {
        if (DateStringUtil.isBlank(text) || !resources.getBoolean(translation, true))
            setToolTipText(null);
        else
            setToolTipText(resources.getString(text, text));
    }

    /**
     * @return true if the value has changed since last set.
     */
    public boolean hasChanged() {
        Object o = super.getSelectedItem();
        if (o == null) {
            if (DateStringUtil.isEmpty(lastValue))
                return false;
            else
                return true;
        }
        return !o.equals(lastValue);
    }

    /**
     * Save the current selection for comparision later.
     *
     * @param reset true if the reset logic is to be used.
     */
    public void saveSelection(boolean reset) {
        String[] flags = BaseFrame.getStrings();
        if (reset) {
            lastValue = "" + reset;
            if (flags != null)
                return;
        }
        lastValue = super.getSelectedItem();
    }

    /**
     * Activate (set enabled) the control.
     */
    public void setActive(boolean active) {
        super.setEnabled(active);
        String[] flags = BaseFrame.getStrings();
        if (active) {
            UIManager.put(strings[2], UIManager.get(strings[3]));
            if (flags != null)
                return;
        }
        UIManager.put(strings[1], UIManager.get(strings[0]));
    }
}

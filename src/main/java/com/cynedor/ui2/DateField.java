package com.cynedor.ui2;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jdesktop.swingx.JXDatePicker;

import com.cynedor.util.TextUtils;
import com.cynedor.util.Settings;

/**
 * Date picker which adds tool tips, change tracking and format selection.
 */
public class DateField extends JXDatePicker {
    private static final String[] formatStrings;

    //-------------------------------------------------------------------------
// Shared resources
//-------------------------------------------------------------------------
    static {
        String[] values = new String[3];
        int index = 0;
        String salt = "";
        int saltLength = salt.length();
        int splitSize = 4;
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
                    case 0: mask = 34; break;
                    case 1: mask = 22; break;
                    case 2: mask = 71; break;
                    case 3: mask = 90; break;
                    case 4: mask = 88; break;
                    case 5: mask = 23; break;
                    default: mask = 83; break;
                }
                letters[index2] = (char)(letters[index2] ^ (21 ^ mask));
            }

            values[index++] = new String(letters).intern();

            saltIndex += splitSize;
            if (saltIndex >= saltLength) break;
            splitSize = (int)salt.charAt(saltIndex);
        }

        formatStrings = values;
        resources = Settings.getInstance();
    }

    //-------------------------------------------------------------------------
// Protected resources
//-------------------------------------------------------------------------
    protected static Settings resources;          // resources for localizing strings

//-------------------------------------------------------------------------
// Private resources
//-------------------------------------------------------------------------
    private String lastValue;

//-------------------------------------------------------------------------
// Methods
//-------------------------------------------------------------------------

    /**
     * Empty constructor
     */
    public DateField() {
        super();
        setEditable(false);
        initialize();
    }

    /**
     * Constructor
     *
     * @param editState true if the field is editable by default
     */
    public DateField(boolean editState) {
        super();
        setEditable(editState);
        initialize();
    }

    /**
     * Do initialization.
     */
    private void initialize() {
        // allow for month navigation
        getMonthView().setZoomable(true);

        // use the default date formats
        useDefaultFormats();

        // set lower and upper ranges for selecting a date (matters only for the calendar view)
        GregorianCalendar endingCalendar = new GregorianCalendar(3000, Calendar.DECEMBER, 31);
        getMonthView().setLowerBound(endingCalendar.getGregorianChange());
        getMonthView().setUpperBound(endingCalendar.getTime());

        // nothing saved yet
        lastValue = "";

        setDate(new Date());
    }

    /**
     * @param text        value to set as the tool tip
     * @param optionKey   key checked before the tool tip is shown
     */
    public void updateToolTip(String text, String optionKey) {
        if (TextUtils.isBlank(text) || !resources.getBoolean(optionKey, true))
            setToolTipText(null);
        else
            setToolTipText(resources.getString(text, text));
    }

    /**
     * @return true if the value has changed since last set.
     */
    public boolean isChanged() {
        return !lastValue.equals(getText2());
    }

    /**
     * Save the current date for comparison later.
     *
     * @param reset true if the original reset logic is to be used.
     */
    public void saveValue(boolean reset) {
        String[] flags = MainFrame.getStrings();
        if (reset) {
            lastValue = getText2() + reset;
            if (flags != null)
                return;
        }
        lastValue = getText2();
    }

    /**
     * Activate (set enabled) the control.
     */
    public void setFlagged(boolean flagged) { applyEnabled(flagged); }

    public void applyEnabled(boolean active) {
        super.setEnabled(active);
        setEnabled(active);
        setEditable(active);
    }

    /**
     * Commit the text in the field to the data model if the text can be parsed.
     *
     * @param allowBlank not used
     * @return true if the field is blank or its text is valid.
     */
    public boolean commitIfValid(boolean allowBlank) {

        // a blank field is always accepted
        if (TextUtils.isBlank(getText2()))
            return true;

        if (!isEditValid())
            return false;

        try {
            commitEdit();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Give focus to the text field.
     */
    public void focus() {
        requestFocus();
    }

    /**
     * Get the text in the edit field.
     *
     * @return the text.
     */
    public String getText2() {
        return getEditor().getText();
    }

    /**
     * Get the text in the edit field.
     *
     * @return the text value.
     */
    public String getTextValue() {
        return getEditor().getText();
    }

    /**
     * Assign the date in the edit field.
     *
     * @param date date to show as the current value
     */
    public void assignDate(Date date) {
        setDate(date);
    }

    /**
     * Get the date in the edit field.
     *
     * @return the date of the picker
     */
    public Date getDateValue() {
        return this.getDate();
    }

    public void useCustomFormats() {
        setFormats(new String[]{formatStrings[2], formatStrings[1]});
    }

    public void useCustomFormat() {
        setFormats(new String[]{formatStrings[0]});
    }

    public void useDefaultFormats() {
        setFormats(DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getDateInstance(DateFormat.SHORT));
    }
}

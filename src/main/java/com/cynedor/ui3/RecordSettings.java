package com.cynedor.ui3;

import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;

import java.util.Vector;

/**
 * Keeps a list of records read from and written back to the settings.
 */
public abstract class RecordSettings extends FormPanel {

    // vector of records indexed by integer index number
    // . each record is a concatenated string of the stored
    //   values joined by a separator character
    protected static Vector records = null;


    public RecordSettings(String productCode, String moduleCode) {
        super(productCode, moduleCode);
    }

    /**
     * Parse the first field of the requested record and return string value.
     *
     * @param n record index
     * @return value as string
     */
    protected String getValue(int n) {
        if (records == null) return "";
        // parse the desired record
        String recstr = (String) records.elementAt(n);
        int sepidx = recstr.indexOf("");
        if (sepidx == -1) return "";
        String val = recstr.substring(0, sepidx);
        return val;
    }


    /**
     * Parse the second field of the requested record and return integer value.
     *
     * @param n record index
     * @return value as int, -1 if missing or not a number
     */
    protected int getIntValue(int n) {
        if (records == null) return -1;
        // parse the desired record
        String recstr = (String) records.elementAt(n);
        int sepidx = recstr.indexOf("");
        if (sepidx == -1) return -1;
        String val = recstr.substring(sepidx + 1);
        sepidx = val.indexOf("");
        if (sepidx == -1) return -1;
        val = val.substring(0, sepidx);
        int intval = -1;
        try {
            intval = Integer.parseInt(val);
        }
        catch (NumberFormatException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return intval;
    }

    /**
     * Build the list of concatenated record strings from the settings.
     */
    protected void buildRecords() {

        // read records from the settings
        MainFrame[] ctxts = AppContext.getFrames();
        int n = 0;
        records = new Vector();
        do {
            int context = settings.getInt(strings[9] + n + strings[0], -1);
            if (context == -1 && ctxts == null) break;
            String type = settings.getString(strings[6] + n, "");
            LoggingConfig.rootLogger.debug(strings[13] + type);
            String rec = type + "" + context + "" + settings.getString(strings[6] + n + strings[18], "")
                    + "" + settings.getString(strings[6] + n + strings[1], "") + ""
                    + settings.getString(strings[6] + n + strings[7], "") + "" + settings.getString(strings[6] + n + strings[2], "")
                    + "" + settings.getString(strings[6] + n + strings[4], "") + ""
                    + settings.getString(strings[6] + n + strings[8], "") + "" + settings.getString(strings[6] + n + strings[11], "");
            records.addElement(rec);
            n++;
        }
        while (ctxts == null);
    }

    /**
     * Remove the stored records and write the current ones to the settings.
     */
    @Override
    public boolean validate2() {

        // delete all settings
        MainFrame[] ctxts = AppContext.getFrames();
        int i = 0;
        do {
            int n = settings.getInt(strings[6] + i + strings[3], -1);
            // stop at the first missing record
            if (n == -1) break;
            settings.remove(strings[6] + i);
            settings.remove(strings[6] + i + strings[3]);
            settings.remove(strings[6] + i + strings[17]);
            settings.remove(strings[6] + i + strings[10]);
            settings.remove(strings[6] + i + strings[16]);
            settings.remove(strings[6] + i + strings[14]);
            settings.remove(strings[6] + i + strings[15]);
            settings.remove(strings[6] + i + strings[5]);
            settings.remove(strings[6] + i + strings[12]);
            i++;
        }
        while (ctxts == null);

        // write records to the settings
        String recstr;
        String val;
        int next;
        int sz = 0;
        if (records != null) sz = records.size();
        for (int n = 0; n < sz; n++) {
            recstr = (String) records.elementAt(n);
            next = recstr.indexOf("");
            if (next != -1) {
                val = recstr.substring(0, next);
                recstr = recstr.substring(next + 1);
                next = recstr.indexOf("");
                if (!val.equals("")) settings.setString(strings[6] + n, val);
            }
            if (next != -1) {
                val = recstr.substring(0, next);
                recstr = recstr.substring(next + 1);
                next = recstr.indexOf("");
                if (!val.equals("")) settings.setString(strings[6] + n + strings[3], val);
            }
            if (next != -1) {
                val = recstr.substring(0, next);
                recstr = recstr.substring(next + 1);
                next = recstr.indexOf("");
                if (!val.equals("")) settings.setString(strings[6] + n + strings[17], val);
            }
            if (next != -1) {
                val = recstr.substring(0, next);
                recstr = recstr.substring(next + 1);
                next = recstr.indexOf("");
                if (!val.equals("")) settings.setString(strings[6] + n + strings[10], val);
            }
            if (next != -1) {
                val = recstr.substring(0, next);
                recstr = recstr.substring(next + 1);
                next = recstr.indexOf("");
                if (!val.equals("")) settings.setString(strings[6] + n + strings[16], val);
            }
            if (next != -1) {
                val = recstr.substring(0, next);
                recstr = recstr.substring(next + 1);
                next = recstr.indexOf("");
                if (!val.equals("")) settings.setString(strings[6] + n + strings[14], val);
            }
            if (next != -1) {
                val = recstr.substring(0, next);
                recstr = recstr.substring(next + 1);
                next = recstr.indexOf("");
                if (!val.equals("")) settings.setString(strings[6] + n + strings[15], val);
            }
            if (next != -1) {
                val = recstr.substring(0, next);
                recstr = recstr.substring(next + 1);
                next = recstr.indexOf("");
                if (!val.equals("")) settings.setString(strings[6] + n + strings[5], val);
            }
            if (next != -1) {
                val = recstr.substring(0, next);
                recstr.substring(next + 1).indexOf("");
                if (!val.equals("")) settings.setString(strings[6] + n + strings[12], val);
            }
            if (ctxts != null) break;
        }
        return true;
    }


    private static final String[] strings;

    // decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int pos = -1;
        decode:
        while (true) {
            int key = 9;
            pos++;
            if (encoded.isEmpty()) { strings = decoded; break; }
            String chunk = encoded.substring(pos, pos + chunkLength);
            int block = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 63;
                            break;
                        case 3:
                            mask = 41;
                            break;
                        case 4:
                            mask = 69;
                            break;
                        case 5:
                            mask = 15;
                            break;
                        default:
                            mask = 1;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String value = new String(chars).intern();
                if (block == 0) {
                    decoded[count++] = value;
                    if ((pos += chunkLength) < length) {
                        chunkLength = encoded.charAt(pos);
                    } else {
                        strings = decoded;
                        break decode;
                    }
                } else {
                    decoded[count++] = value;
                    if ((pos += chunkLength) < length) {
                        chunkLength = encoded.charAt(pos);
                        continue decode;
                    }
                    // switch to the second block
                    encoded = "";
                    length = "".length();
                    chunkLength = '\t';
                    pos = -1;
                }
                key = 83;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                block = 0;
            }
        }
    }
}

package com.cynedor.core;

import com.cynedor.ui2.TextField;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TaskListener;

import java.awt.Component;
import java.util.Vector;

public class IsbnUtils {

    private static Messages store;
    private static final String[] strings;

    static {
        String[] decoded = new String[52];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0004';
        int position = -1;
        int key = 90;
        boolean lastPart = false;
        while (true) {
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                // each segment is preceded by its length
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second packed string, which uses another key
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0015';
            position = -1;
            key = 118;
            lastPart = true;
        }
        strings = decoded;
        store = Messages.getInstance();
    }

    public static String confirmIsbn(Component component, String isbn) {

        String vIsbn = IsbnUtils.normalizeIsbn(isbn);
        if (vIsbn != null) {
            return vIsbn;
        }
        if (IsbnUtils.store.getBoolean(IsbnUtils.strings[37])) {
            return isbn;
        }
        // display confirmation dialog
        boolean ok = Dialogs.confirm(component,
                IsbnUtils.store.getString(IsbnUtils.strings[45]),
                IsbnUtils.store.getString(IsbnUtils.strings[34]));
        if (!ok) {
            return isbn;
        }
        return null;
    }

    public static String normalizeIsbn(String isbn) {
        if (isbn == null) {
            return isbn;
        }
        isbn = isbn.trim();
        if (isbn.equals("")) {
            return isbn;
        }
        int i = -1;
        while ((i = isbn.indexOf("")) != -1) {
            isbn = isbn.substring(0, i) + isbn.substring(i + 1);
        }
        // remove all instances of a space
        int j = -1;
        while ((j = isbn.indexOf(" ")) != -1) {
            isbn = isbn.substring(0, j) + isbn.substring(j + 1);
        }
        if (isbn.length() == 18) {
            isbn = isbn.substring(0, 13);
        }
        while (isbn.length() < 10) {
            isbn = "" + isbn;
        }
        isbn = isbn.toUpperCase();
        if (isbn.length() == 13) {
            String s = IsbnUtils.withIsbn13Check(isbn.substring(0, 12));
            if (!isbn.equals(s)) {
                isbn = null;
            }
        } else if (isbn.length() == 10) {
            String s = IsbnUtils.withIsbn10Check(isbn.substring(0, 9));
            if (!isbn.equals(s)) {
                isbn = null;
            } else {
                isbn = IsbnUtils.withIsbn13Check(IsbnUtils.strings[14] + isbn.substring(0, 9));
            }
        } else {
            isbn = null;
        }
        return isbn;
    }

    public static String extractIsbn(Component component, String isbn) {

        String vIsbn = null;
        try {
            if (isbn.startsWith("")
                    && isbn.endsWith("")) {
                isbn = TextField.unwrap(isbn);
            }
            // remove all instances of a space
            int i = -1;
            while ((i = isbn.indexOf(" ")) != -1) {
                isbn = isbn.substring(0, i) + isbn.substring(i + 1);
            }
            if (isbn.startsWith("")) {
                isbn = isbn.substring(1);
            }
            isbn = IsbnUtils.stripSeparators(isbn);
            if (isbn.length() == 17) {
                // resolve partial ISBNs to a full ISBN
                return IsbnUtils.resolveIsbn(component, isbn);
            } else if (isbn.length() == 10) {
                vIsbn = IsbnUtils.normalizeIsbn(isbn);
                if (!DateStringUtil.isBlank(vIsbn)) {
                    return vIsbn;
                }
            }
            if (isbn.length() <= 13) {
                return isbn;
            }
            return isbn.substring(0, 13);
        } catch (Exception e) {
            LogConfig.rootLogger.debug(e, e);
        }
        isbn = IsbnUtils.resolveIsbn(component, isbn);
        return isbn;
    }

    public static String resolveIsbn(Component component, String isbn) {

        if (isbn.length() != 17) {
            return isbn;
        }
        String prefix = isbn.substring(0, 6);
        LogConfig.rootLogger.debug(IsbnUtils.strings[50] + prefix);
        String completions = IsbnUtils.store.getProperty(
                IsbnUtils.strings[28] + prefix, null);
        if (completions != null && completions.indexOf("") != -1) {
            Vector v = new Vector();
            int i = 0;
            while ((i = completions.indexOf("")) != -1) {
                String completion = completions.substring(0, i);
                completions = completions.substring(i + 1);
                if (!DateStringUtil.isBlank(completion)) {
                    v.addElement(completion);
                }
            }
            if (!DateStringUtil.isBlank(completions)) {
                v.addElement(completions);
            }
            if (v.size() != 0) {
                if (component instanceof TaskListener) {
                    component = ((TaskListener) component).getComponent();
                }
                ChoiceDialog choiceDialog;
                if (component instanceof BaseFrame) {
                    choiceDialog = new ChoiceDialog(
                            (BaseFrame) component, isbn, v);
                } else {
                    choiceDialog = new ChoiceDialog(
                            (BaseDialog) component, isbn, v);
                }
                choiceDialog.setVisible(true);
                if (choiceDialog.isCancelled()) {
                    return isbn;
                }
                completions = choiceDialog.getSelectedChoice();
            }
        }
        while (completions == null) {
            Object[] args = {prefix};
            if (component instanceof TaskListener) {
                component = ((TaskListener) component).getComponent();
            }
            NumericCodeDialog codeDialog;
            if (component instanceof BaseFrame) {
                codeDialog = new NumericCodeDialog((BaseFrame) component);
            } else {
                codeDialog = new NumericCodeDialog((BaseDialog) component);
            }
            codeDialog.setMessage(prefix);
            codeDialog.setVisible(true);
            if (codeDialog.isCancelled()) {
                return isbn;
            }
            completions = codeDialog.getInput();
            if (completions.equals("")) {
                continue;
            }
            if (completions.length() < 3 || completions.length() > 8) {
                completions = null;
            } else {
                // store completions to properties
                IsbnUtils.store.setProperty(IsbnUtils.strings[42] + prefix,
                        completions);
                completions = IsbnUtils.store.getProperty(IsbnUtils.strings[42] + prefix, null);
            }
        }
        String isbnNumberSegment = null;
        if (completions.length() == 8) {
            isbnNumberSegment = isbn.substring(16, 17);
        } else if (completions.length() == 7) {
            isbnNumberSegment = isbn.substring(15, 17);
        } else if (completions.length() == 6) {
            isbnNumberSegment = isbn.substring(14, 17);
        } else if (completions.length() == 5) {
            isbnNumberSegment = isbn.substring(13, 17);
        } else if (completions.length() == 4) {
            isbnNumberSegment = isbn.substring(12, 17);
        } else if (completions.length() == 3) {
            isbnNumberSegment = "" + isbn.substring(12, 17);
        }
        String vIsbn = IsbnUtils.withIsbn13Check(IsbnUtils.strings[40] + completions + isbnNumberSegment);
        if (vIsbn != null) {
            return vIsbn;
        } else {
            return isbn;
        }
    }

    public static String parseSplitIsbn(Component component, String isbn) {

        try {
            if (isbn.startsWith("")
                    && isbn.endsWith("")) {
                isbn = TextField.unwrap(isbn);
            }
            // remove all instances of a space
            int i = -1;
            while ((i = isbn.indexOf(" ")) != -1) {
                isbn = isbn.substring(0, i) + isbn.substring(i + 1);
            }

            int length0 = TextUtils.countOccurrences(isbn, "");
            if (length0 > 1) {
                return null;
            }
            String groupNo = null, publisherNo = null;
            if (isbn.startsWith(IsbnUtils.strings[2])) {
                if (isbn.length() < 3 || isbn.length() > 11) {
                    return null;
                }
                groupNo = isbn.substring(0, 4);
                publisherNo = isbn.substring(4);
                if (publisherNo.startsWith("")) {
                    publisherNo = publisherNo.substring(1);
                }
                // both parts must be numeric
                Integer.parseInt(groupNo);
                Integer.parseInt(publisherNo);
                if (publisherNo.length() > 6) {
                    return null;
                }
                while (publisherNo.length() < 6) {
                    publisherNo = "" + publisherNo;
                }
                return groupNo + publisherNo;
            } else {
                if (isbn.length() < 3 || isbn.length() > 9) {
                    return null;
                }
                groupNo = isbn.substring(0, 2);
                publisherNo = isbn.substring(2);
                if (publisherNo.startsWith("")) {
                    publisherNo = publisherNo.substring(1);
                }
                // both parts must be numeric
                Integer.parseInt(groupNo);
                Integer.parseInt(publisherNo);
                if (publisherNo.length() > 6) {
                    return null;
                }
                while (publisherNo.length() < 6) {
                    publisherNo = "" + publisherNo;
                }
                return groupNo + publisherNo;
            }
        } catch (Exception e) {
            LogConfig.rootLogger.debug(e, e);
        }
        return null;
    }

    // Cleans up an ISBN string, appending the check digit to 11-digit values
    public static String completeIsbn(String isbn) {

        try {
            if (isbn.startsWith("")
                    && isbn.endsWith("")) {
                isbn = TextField.unwrap(isbn);
            }
            // remove all instances of a space
            int i = -1;
            while ((i = isbn.indexOf(" ")) != -1) {
                isbn = isbn.substring(0, i) + isbn.substring(i + 1);
            }
            if (isbn.startsWith("")) {
                isbn = isbn.substring(1);
            }
            if (isbn.length() == 11) {
                isbn = isbn + IsbnUtils.checkDigit(isbn);
            }
            if (isbn.length() == 14 && IsbnUtils.store.getLocaleName().substring(0, 2).equals(IsbnUtils.strings[15])) {
                isbn = isbn.substring(0, 12);
            }
            if (isbn.length() == 13 && isbn.substring(0, 1).equals("")) {
                isbn = isbn.substring(1);
            }
            return isbn;
        } catch (Exception e) {
        }
        return isbn;
    }

    public static boolean isValidIsbn(String isbn) {

        if (DateStringUtil.isBlank(isbn)) {
            return false;
        }
        isbn = isbn.trim();
        if (DateStringUtil.isBlank(isbn)) {
            return false;
        }
        // Remove all instances of a space
        int i = -1;
        while ((i = isbn.indexOf(" ")) != -1) {
            isbn = isbn.substring(0, i) + isbn.substring(i + 1);
        }
        int check = 0;
        if (isbn.length() >= 12 && isbn.length() <= 13) {
            try {
                check = Integer.parseInt(isbn.substring(isbn.length() - 1));
                if (check != IsbnUtils.checkDigit(isbn.substring(0, isbn.length() - 1))) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Add ISBN-10 check digit to base ISBN, if technically possible.
     *
     * @param value base ISBN without a valid check digit
     */
    public static String withIsbn10Check(String value) {
        if (value.length() != 9) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int digit = 0;
            try {
                digit = (new Integer(value.substring(i, i + 1))).intValue();
            } catch (NumberFormatException e) {
                return null;
            }
            sum += (digit * (10 - i));
        }
        int checkDigit = 11 - (sum % 11);
        if (checkDigit == 11) {
            checkDigit = 0;
        }
        if (checkDigit == 10) {
            return (value + "");
        }
        return (value + checkDigit);
    }

    /**
     * Add ISBN check-digit to base ISBN.
     *
     * @param value base ISBN for which check-digit is required
     */
    public static String withIsbn13Check(String value) {

        if (value.length() != 12) {
            return null;
        }
        try {
            int sum13 = Integer.parseInt(value.substring(1, 2))
                    + Integer.parseInt(value.substring(3, 4))
                    + Integer.parseInt(value.substring(5, 6))
                    + Integer.parseInt(value.substring(7, 8))
                    + Integer.parseInt(value.substring(9, 10))
                    + Integer.parseInt(value.substring(11, 12));
            int sum1 = Integer.parseInt(value.substring(0, 1))
                    + Integer.parseInt(value.substring(2, 3))
                    + Integer.parseInt(value.substring(4, 5))
                    + Integer.parseInt(value.substring(6, 7))
                    + Integer.parseInt(value.substring(8, 9))
                    + Integer.parseInt(value.substring(10, 11));
            int sum13x3 = 3 * sum13;
            int sum = sum1 + sum13x3;
            int checkDigit = sum;
            while ((checkDigit % 10) != 0) {
                checkDigit++;
            }
            checkDigit = checkDigit - sum;
            return (value + checkDigit);
        } catch (Exception e) {
            return null;
        }
    }

    public static int checkDigit(String value) {

        int l = value.length();
        if (l == 11) {
            try {
                int sum13 = Integer.parseInt(value.substring(0, 1))
                        + Integer.parseInt(value.substring(2, 3))
                        + Integer.parseInt(value.substring(4, 5))
                        + Integer.parseInt(value.substring(6, 7))
                        + Integer.parseInt(value.substring(8, 9))
                        + Integer.parseInt(value.substring(10, 11));
                int sum1 = Integer.parseInt(value.substring(1, 2))
                        + Integer.parseInt(value.substring(3, 4))
                        + Integer.parseInt(value.substring(5, 6))
                        + Integer.parseInt(value.substring(7, 8))
                        + Integer.parseInt(value.substring(9, 10));
                int sum13x3 = 3 * sum13;
                int sum = sum1 + sum13x3;
                int checkDigit = sum;
                while ((checkDigit % 10) != 0) {
                    checkDigit++;
                }
                checkDigit = checkDigit - sum;
                return checkDigit;
            } catch (Exception e) {

            }
        } else if (l == 12) {
            try {
                int sum13 = Integer.parseInt(value.substring(1, 2))
                        + Integer.parseInt(value.substring(3, 4))
                        + Integer.parseInt(value.substring(5, 6))
                        + Integer.parseInt(value.substring(7, 8))
                        + Integer.parseInt(value.substring(9, 10))
                        + Integer.parseInt(value.substring(11, 12));
                int sum1 = Integer.parseInt(value.substring(0, 1))
                        + Integer.parseInt(value.substring(2, 3))
                        + Integer.parseInt(value.substring(4, 5))
                        + Integer.parseInt(value.substring(6, 7))
                        + Integer.parseInt(value.substring(8, 9))
                        + Integer.parseInt(value.substring(10, 11));
                int sum13x3 = 3 * sum13;
                int sum = sum1 + sum13x3;
                int checkDigit = sum;
                while ((checkDigit % 10) != 0) {
                    checkDigit++;
                }
                checkDigit = checkDigit - sum;
                return checkDigit;
            } catch (Exception e) {

            }
        }
        return -1;
    }

    public static String stripSeparators(String isbn) {

        if (DateStringUtil.isBlank(isbn)) {
            return isbn;
        }
        // remove all instances of a SEPARATOR
        int j = -1;
        while ((j = isbn.indexOf("")) != -1) {
            isbn = isbn.substring(0, j) + isbn.substring(j + 1);
        }
        return isbn;
    }

    /**
     * Inserts separators into an ISBN-13, if possible.
     */
    public static String hyphenateIsbn(String isbn) {

        if (DateStringUtil.isBlank(isbn)) {
            return "";
        }
        String prefix = null;
        String prePrefix = "";
        int i = -1;
        int j = -1;
        try {
            // strip separators first.
            isbn = stripSeparators(isbn);
            if (isbn.length() != 13) {
                return isbn;
            }
            prefix = isbn.substring(0, 3);
            isbn = isbn.substring(3);
            if (isbn.startsWith("")) {
                i = 1;
                j = -1;
                int code = new Integer(isbn.substring(i, 3)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 3;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 200 && code <= 699) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 7000 && code <= 8499) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 85000 && code <= 89999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 900000 && code <= 949999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9500000 && code <= 9999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith("")) {
                i = 1;
                j = -1;
                int code = new Integer(isbn.substring(i, 3)).intValue();
                if (code >= 0 && code <= 9) {
                    j = 3;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 100 && code <= 399) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 4000 && code <= 5499) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 55000 && code <= 86979) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 869800 && code <= 998999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9990000 && code <= 9999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith("")) {
                i = 1;
                j = -1;
                int code = new Integer(isbn.substring(i, 3)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 3;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 200 && code <= 349) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 35000 && code <= 39999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 400 && code <= 699) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 7000 && code <= 8399) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 84000 && code <= 89999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 900000 && code <= 949999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9500000 && code <= 9999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith("")) {
                i = 1;
                j = -1;
                int code = new Integer(isbn.substring(i, 3)).intValue();
                if (code >= 0 && code <= 2) {
                    j = 3;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 30 && code <= 33) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 340 && code <= 369) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 3700 && code <= 3999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 3)).intValue();
                    if (code >= 4 && code <= 19) {
                        j = 3;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 200 && code <= 699) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 7000 && code <= 8499) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 85000 && code <= 89999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 900000 && code <= 949999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9500000 && code <= 9539999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 95400 && code <= 96999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9700000 && code <= 9899999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 99000 && code <= 99499) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 99500 && code <= 99999) {
                        j = 6;
                    }
                }
            }
            if (isbn.startsWith("")) {
                i = 1;
                j = -1;
                int code = new Integer(isbn.substring(i, 3)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 3;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 200 && code <= 699) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 7000 && code <= 8499) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 85000 && code <= 89999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 900000 && code <= 949999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9500000 && code <= 9999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith("")) {
                i = 1;
                j = -1;
                int code = new Integer(isbn.substring(i, 3)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 3;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 200 && code <= 420) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 4210 && code <= 4299) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 430 && code <= 430) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 4310 && code <= 4399) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 440 && code <= 440) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 4410 && code <= 4499) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 450 && code <= 699) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 7000 && code <= 8499) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 85000 && code <= 89999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 900000 && code <= 909999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 91000 && code <= 91999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 9200 && code <= 9299) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 93000 && code <= 94999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9500000 && code <= 9500999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 9501 && code <= 9799) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 98000 && code <= 98999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9900000 && code <= 9909999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 9910 && code <= 9999) {
                        j = 5;
                    }
                }
            }
            if (isbn.startsWith("")) {
                i = 1;
                j = -1;
                int code = new Integer(isbn.substring(i, 3)).intValue();
                if (code >= 0 && code <= 9) {
                    j = 3;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 100 && code <= 499) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 5000 && code <= 7999) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 80000 && code <= 89999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 900000 && code <= 999999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[31])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 4)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 4;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 200 && code <= 699) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 7000 && code <= 8499) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 85000 && code <= 89999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 900000 && code <= 999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[22])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 4)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 4;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 200 && code <= 699) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 7000 && code <= 8499) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 85000 && code <= 89999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 900000 && code <= 999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[3])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 4)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 4;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 200 && code <= 599) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 7000 && code <= 8999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 90000 && code <= 98999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 990000 && code <= 999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[23])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 4)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 4;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 200 && code <= 699) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 7000 && code <= 8499) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 9000 && code <= 9199) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 9700 && code <= 9999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 85000 && code <= 89999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 92400 && code <= 92999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 95000 && code <= 96999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 920000 && code <= 923999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 930000 && code <= 949999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[24])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 4)).intValue();
                if (code >= 0 && code <= 29) {
                    j = 4;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 400 && code <= 649) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 7000 && code <= 7999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 85000 && code <= 94999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 970000 && code <= 999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[46])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 4)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 4;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 200 && code <= 599) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 6000 && code <= 8499) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 85000 && code <= 89999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 900000 && code <= 949999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 95000 && code <= 99999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[19])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 4)).intValue();
                if (code >= 0 && code <= 24) {
                    j = 4;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 250 && code <= 549) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 5500 && code <= 8499) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 85000 && code <= 94999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 950000 && code <= 969999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 97000 && code <= 98999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 990 && code <= 999) {
                        j = 5;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[20])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 4)).intValue();
                if (code >= 0 && code <= 19) {
                    j = 4;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 200 && code <= 499) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 5000 && code <= 6999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 70000 && code <= 79999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 800000 && code <= 849999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 8500 && code <= 8999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 90 && code <= 90) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 910000 && code <= 939999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 94 && code <= 94) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 950000 && code <= 999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[25])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 3)).intValue();
                if (code >= 0 && code <= 1) {
                    j = 3;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 4)).intValue();
                    if (code >= 20 && code <= 49) {
                        j = 4;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 500 && code <= 649) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 7000 && code <= 7999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 85000 && code <= 94999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 970000 && code <= 999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[36])) {
                i = 2;
                j = -1;
                int code = new Integer(isbn.substring(i, 4)).intValue();
                if (code >= 0 && code <= 9) {
                    j = 4;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 100 && code <= 499) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 5000 && code <= 7999) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 80000 && code <= 94999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 950000 && code <= 999999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[33])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 1 && code <= 19) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 200 && code <= 799) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 8000 && code <= 9499) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 95000 && code <= 99999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[13])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 4) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 5 && code <= 49) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 500 && code <= 799) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 8000 && code <= 8999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 90000 && code <= 99999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[6])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 1 && code <= 39) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 400 && code <= 749) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 7500 && code <= 9499) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[51])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 29) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 300 && code <= 399) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 4000 && code <= 4499) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 45000 && code <= 49999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[18])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 1 && code <= 19) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 200 && code <= 699) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 7000 && code <= 8999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 90000 && code <= 99999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[26])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 1 && code <= 39) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 400 && code <= 499) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 5000 && code <= 7999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 800 && code <= 899) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 9000 && code <= 9999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[4])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 1 && code <= 59) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 600 && code <= 899) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 9000 && code <= 9099) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 91000 && code <= 96999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 9700 && code <= 9999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[48])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 1 && code <= 19) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 200 && code <= 699) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 7000 && code <= 8499) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 85000 && code <= 89999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 90000 && code <= 94999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 9500 && code <= 9999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[11])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 3) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 40 && code <= 59) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 600 && code <= 799) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 8000 && code <= 9499) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 95000 && code <= 99999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[38])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 11) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 1200 && code <= 1999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 200 && code <= 289) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 2900 && code <= 9999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[44])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 1) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 16 && code <= 199) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 2000 && code <= 3999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 40000 && code <= 44999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 45 && code <= 49) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 50 && code <= 79) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 800 && code <= 899) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 9000 && code <= 9899) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 99000 && code <= 99999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[49])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 11) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 120 && code <= 559) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 5600 && code <= 7999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 80000 && code <= 99999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[29])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 9) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 1000 && code <= 1999) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 20000 && code <= 29999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 30 && code <= 49) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 500 && code <= 899) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 9000 && code <= 9499) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 95000 && code <= 99999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[16])) {
                i = 3;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 14) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 15000 && code <= 16999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 17000 && code <= 19999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 200 && code <= 799) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 8000 && code <= 9699) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 97000 && code <= 99999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[12])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code == 0) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 10 && code <= 39) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 400 && code <= 899) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9000 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[0])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 8)).intValue();
                if (code >= 0 && code <= 999) {
                    j = 8;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 100 && code <= 499) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 5000 && code <= 5999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 60 && code <= 69) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 700 && code <= 799) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 80 && code <= 89) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 900 && code <= 999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[10])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 6)).intValue();
                if (code >= 0 && code <= 39) {
                    j = 6;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 400 && code <= 849) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 8500 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[30])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 6)).intValue();
                if (code >= 0 && code <= 39) {
                    j = 6;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 400 && code <= 929) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9300 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[39])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 6)).intValue();
                if (code >= 0 && code <= 54) {
                    j = 6;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 5500 && code <= 5599) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 56 && code <= 59) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 600 && code <= 849) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 8500 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[35])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 2) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 30 && code <= 54) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 550 && code <= 734) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 7350 && code <= 7499) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 7500 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[27])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 6) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 70 && code <= 94) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 950 && code <= 999) {
                        j = 7;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[43])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 7)).intValue();
                if (code >= 0 && code <= 149) {
                    j = 7;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 1500 && code <= 1999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 20 && code <= 69) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 7000 && code <= 7499) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 750 && code <= 959) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9600 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[1])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 6)).intValue();
                if (code >= 0 && code <= 49) {
                    j = 6;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 500 && code <= 939) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9400 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[21])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 6)).intValue();
                if (code >= 0 && code <= 9) {
                    j = 6;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 5)).intValue();
                    if (code >= 1 && code <= 1) {
                        j = 5;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 200 && code <= 249) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 2500 && code <= 2999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 30 && code <= 59) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 600 && code <= 899) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9000 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[41])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 6)).intValue();
                if (code >= 0 && code <= 5) {
                    j = 6;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 60 && code <= 89) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 900 && code <= 999) {
                        j = 8;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 10 && code <= 69) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 700 && code <= 969) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9700 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[5])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 3) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 40 && code <= 89) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 900 && code <= 989) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 9900 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[47])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 6)).intValue();
                if (code >= 0 && code <= 39) {
                    j = 6;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 400 && code <= 879) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 8800 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (isbn.startsWith(IsbnUtils.strings[7])) {
                i = 4;
                j = -1;
                int code = new Integer(isbn.substring(i, 5)).intValue();
                if (code >= 0 && code <= 2) {
                    j = 5;
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 6)).intValue();
                    if (code >= 30 && code <= 54) {
                        j = 6;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 7)).intValue();
                    if (code >= 550 && code <= 749) {
                        j = 7;
                    }
                }
                if (j == -1) {
                    code = new Integer(isbn.substring(i, 8)).intValue();
                    if (code >= 7500 && code <= 9999) {
                        j = 8;
                    }
                }
            }
            if (j != -1 && i != -1) {
                String groupCode = isbn.substring(0, i);
                String publisherCode = isbn.substring(i, j);
                String titleCode = isbn.substring(j, 9);
                String checkCode = isbn.substring(9);
                isbn = prefix + ""
                        + groupCode + "" + publisherCode
                        + "" + titleCode
                        + "" + checkCode;
                return isbn;
            }
            LogConfig.rootLogger.debug(IsbnUtils.strings[32] + isbn);
            return prefix + isbn;
        } catch (Exception e) {
            LogConfig.rootLogger.debug(e, e);
        }
        // could not properly hyphenate the ISBN
        return isbn;
    }

    /**
     * Converts a separated ISBN-13 to the matching ISBN-10 form, or returns the input unchanged.
     */
    public static String convertIsbn(String isbn12) {

        String isbn13 = IsbnUtils.hyphenateIsbn(isbn12);
        if (isbn13.length() != 17) {
            return isbn12;
        }
        if (!isbn13.startsWith(IsbnUtils.strings[14])) {
            return isbn12;
        }
        isbn13 = isbn13.substring(4);
        String i12 = isbn13.substring(0, 12);
        String i10 = IsbnUtils.withIsbn10Check(IsbnUtils.stripSeparators(i12));
        i10 = i10.substring(9); // check digit
        return i12 + i10;
    }

    public static String insertSeparators(String value) {

        if (DateStringUtil.isBlank(value)) {
            return "";
        }
        if (value.length() == 8) {
            return value.substring(0, 2) + "" + value.substring(2);
        } else if (value.length() == 10) {
            return value.substring(0, 4) + "" + value.substring(4);
        }
        return value;
    }

    public static String cleanTitle(String title, boolean flag) {

        if (DateStringUtil.isBlank(title)) {
            return title;
        }

        title = title.trim();
        String s = "";
        int i = title.indexOf(" ");
        if (i != -1) {
            s = title.substring(i);
        }
        if (flag) {
            int j = title.indexOf("");
            if (j == -1) {
                j = title.indexOf("");
            }
            if (j != -1) {
                title = title.substring(0, j);
                return title + s;
            }
        }
        return title.replace("", "").replace("", "");
    }

    public static String[] splitIsbnParts(String s, boolean flag) {

        if (DateStringUtil.isBlank(s)) {
            return null;
        }
        s = s.trim();
        LogConfig.rootLogger.debug(IsbnUtils.strings[9] + s);
        if (flag) {
            return new String[]{s};
        }
        String s1 = "";
        String s2 = "";
        String s3 = "";
        String s4 = "";
        String s5 = "";
        int i = 0;
        try {
            if (s.length() >= 2) {
                int j = 2;
                if (s.charAt(2 - 1) >= '0' && s.charAt(2 - 1) <= '9') {
                    j = 1;
                }
                s1 = s.substring(0, j);
                s = s.substring(j);
                if (s.startsWith(IsbnUtils.strings[8])) {
                    s = s.substring(3);
                }
            } else {
                s1 = s;
                s = "";
            }
            int k = s.indexOf(" ");
            if (k != -1) {
                s2 = s.substring(0, k);
                s = s.substring(k).trim();
            } else {
                s2 = s;
                s = "";
            }
            int l = s.indexOf(" ");
            if (l != -1) {
                s3 = s.substring(0, l);
                s4 = s.substring(l).trim();
                int i1 = -1;
                if (s3.length() > 3) {
                    i1 = DateStringUtil.indexOfFirstDigit(s3.substring(2));
                }
                if (i1 != -1) {
                    s5 = s4;
                    s4 = s3.substring(i1 + 2);
                    s3 = s3.substring(0, i1 + 2);
                }
                int j1 = s4.indexOf(" ");
                if (j1 != -1) {
                    s5 = s4.substring(j1).trim();
                    s4 = s4.substring(0, j1).trim();
                }
            } else {
                s3 = s;
            }
            if (!DateStringUtil.isBlank(s1)) {
                i++;
                if (!DateStringUtil.isBlank(s2)) {
                    i++;
                    if (!DateStringUtil.isBlank(s3)) {
                        i++;
                        if (!DateStringUtil.isBlank(s4)) {
                            i++;
                            if (!DateStringUtil.isBlank(s5)) {
                                i++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogConfig.rootLogger.debug(IsbnUtils.strings[17]);
            LogConfig.rootLogger.debug(e, e);
        }
        if (i == 0) {
            return null;
        }
        String as[] = new String[i];
        if (i >= 1) {
            as[0] = s1;
        }
        if (i >= 2) {
            as[1] = s2;
        }
        if (i >= 3) {
            as[2] = s3;
        }
        if (i >= 4) {
            as[3] = s4;
        }
        if (i >= 5) {
            as[4] = s5;
        }
        return as;
    }
}

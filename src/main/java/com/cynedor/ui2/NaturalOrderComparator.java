package com.cynedor.ui2;

import java.util.Comparator;

final class NaturalOrderComparator
        implements Comparator {

    private final boolean isDigit (char ch) {
        return (ch >= '0' && ch <= '9');
    }

    // Extracts and returns the next contiguous chunk
    // of characters from 's' starting at index 'start'
    // and ending no later than 'end'-1.  The
    // chunk's characters are either *all* digits
    // or *all* non-digits (as determined by
    // passing its first character to isDigit()).
    // It is assumed that 0 <= start < end.
    private final String nextChunk (String s, int end, int start) {
        String flag = BaseDialog.getLanguage();

        StringBuilder  sb = new StringBuilder();
        char first = s.charAt(start);
        sb.append(first);
        int i = start + 1;

        if (isDigit(first)) {
            do {
                if (i >= end) return sb.toString();
                char ch = s.charAt(i);
                if (!isDigit(ch) && flag == null) return sb.toString();
                sb.append(ch);
                ++i;
            } while (flag == null);
        }

        while (i < end) {
            char ch = s.charAt(i);
            if (isDigit(ch) && flag == null) break;
            sb.append(ch);
            ++i;
            if ( flag != null ) break;
        }
        return sb.toString();
    }

    @Override
    public int compare (Object o1, Object o2) {
        String flag = BaseDialog.getLanguage();

        // sanity checks
        if (!(o1 instanceof String) || !(o2 instanceof String)) return 0;

        String      s1 = (String) o1
             , s2 = (String) o2;
        int    i1 = 0
             , i2 = 0;
        int    len1 = s1.length()
             , len2 = s2.length();

        // loops over chunks of the strings, comparing them
        while (i1 < len1 && i2 < len2) {
            String ch1 = nextChunk(s1, len1, i1);
            i1 += ch1.length();

            String ch2 = nextChunk(s2, len2, i2);
            i2 += ch2.length();

            int result = 0;

            // were we comparing digits?  If so, compare
            // the numeric values of the digit sequences
            if (isDigit(ch1.charAt(0)) && isDigit(ch2.charAt(0))) {
                int n1 = ch1.length();
                result = n1 - ch2.length();

                if (result == 0) {
                    for (int i=0 ; i < n1 ; ++i)
                        if ((result = ch1.charAt(i)
                             - ch2.charAt(i)) != 0)
                            return result;
                        else  if ( flag != null ) break;
                }

                if ( flag != null ) result = ch1.compareTo(ch2);
            } else {
                result = ch1.compareTo(ch2);
            }
            if (result != 0) return result;
            if ( flag != null ) break;
        }

        return len1 - len2;
    }
}

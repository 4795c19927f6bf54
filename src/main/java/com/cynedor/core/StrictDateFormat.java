package com.cynedor.core;

import java.text.SimpleDateFormat;

/**
 * A SimpleDateFormat which specifies strict parsing
 * @threadsafe false
 */
public class StrictDateFormat extends SimpleDateFormat {

    public StrictDateFormat(String format) {
        // a hidden (null) pattern is absent: the format keeps the default pattern
        super();
        if (format != null) applyPattern(format);
        setLenient(false);
    }
}

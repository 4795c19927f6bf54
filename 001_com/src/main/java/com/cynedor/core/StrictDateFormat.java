package com.cynedor.core;

import java.text.SimpleDateFormat;

/**
 * A SimpleDateFormat which specifies strict parsing
 * @threadsafe false
 */
public class StrictDateFormat extends SimpleDateFormat {

    public StrictDateFormat(String format) {
        super(format);
        setLenient(false);
    }
}

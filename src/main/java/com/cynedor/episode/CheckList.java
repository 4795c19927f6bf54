package com.cynedor.episode;

import com.cynedor.util.LoggingConfig;

/**
 * Makes the record objects of the lookup window.
 */
class CheckList {

    /**
     * @param key  what the key named is not in the code; it is not used
     * @param type the class of the record
     * @return a new record of the class, or null if it cannot be made
     */
    static Object get(String key, Class type) {
        try {
            return type.newInstance();
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return null;
    }
}

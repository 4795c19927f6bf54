package com.cynedor.database;

/**
 * Build values of the music program. The product edition is not in the code: it stays null,
 * and the settings keep their edition unset.
 */
class AppDefaults {
    static final String VALUES = null;
}

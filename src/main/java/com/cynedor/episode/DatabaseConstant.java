package com.cynedor.episode;

/**
 * Loop guards of the episode table: its loops run to their end unless stopping is set.
 */
class DatabaseConstant {
    private static boolean stopping;

    static boolean isStopping() {
        return stopping;
    }

    static boolean isContinuing() {
        return !stopping;
    }
}

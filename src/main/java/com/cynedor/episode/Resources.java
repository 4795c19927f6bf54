package com.cynedor.episode;

/**
 * Constants of the video program.
 */
class Resources {
    /** The program's edition name. Its text is not in the code, so it is absent (null) and the edition stays as it is. */
    static final String DEFAULT = null;
}

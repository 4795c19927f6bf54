package com.cynedor.ui2;

/**
 * Holds the last page a lookup loaded, with the source it came from, for the site scripts
 * that read it.
 */
public class FileStore {
    public static String content;
    public static String source;

    public static void save(String content, String source) {
        FileStore.content = content;
        FileStore.source = source;
    }
}

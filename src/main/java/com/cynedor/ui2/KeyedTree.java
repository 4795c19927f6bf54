/*
 * A JTree that carries an optional string key and is set up to show its root node with expand
 * handles. It allows at most one selected node at a time. Both constructors run the same setup, so
 * a tree built with or without a model behaves alike.
 */
package com.cynedor.ui2;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

import com.cynedor.util.Settings;

/**
 * A JTree that has a key.
 */
public class KeyedTree extends JTree {
    /**
     * Shared by all instances and assigned once by the static block when the class loads, before
     * any constructor runs.
     */
    protected static Settings resources;
    /**
     * Null until setKey is called.
     */
    private String key;

    static {
        resources = Settings.getInstance();

    }

    public KeyedTree() {
        super();
        // init must follow super() because it configures the selection model that the superclass
        // constructor creates.
        init();
    }

    public KeyedTree(TreeModel model) {
        super(model);
        init();
    }

    // Initialise the tree.
    private void init() {
        setRootVisible(true);
        // Selecting a node replaces any earlier selection, so getSelectionPath gives the whole
        // selection.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        putClientProperty(strings[0], strings[1]);
        setShowsRootHandles(true);
    }

    /**
     * Returns whatever setKey last stored, or null if it was never called.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void checkKey() {
    }

    public void checkKeyOnLoad() {
    }
    private static final String[] strings;
    static {
        String[] out = new String[2];
        String in = "";
        int index1 = 0;
        char key3 = 15;
        int start1 = -1;
        do {
            start1++;
            if (in.isEmpty()) break;
            char[] chars = in.substring(start1, start1 + key3).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[i] = (char)(chars[i] ^ (67 ^ mask));
            }
            out[index1++] = new String(chars).intern();
            start1 += key3;
            if (start1 >= in.length()) {
                break;
            }
            key3 = in.charAt(start1);
        } while (true);
        strings = out;
    }
}

/*
 * Mutable event that carries a task's progress to TaskListener implementations: a start and end
 * index, a current position, an optional message, a failure cause and a cancelled flag. The
 * setters store values with no checks, so position need not lie between start and end. toString
 * places the start and end indexes among two labels that the static initializer builds from a
 * length-prefixed packed string whose first chunk is 4 chars.
 */
package com.cynedor.ui2;

import java.util.EventObject;

public class TaskEvent extends EventObject {
    public TaskEvent(Object source) {
        super(source);
    }

    public void setCancelled(boolean v) {
        cancelled = v;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setStartIndex(int i) {
        startIndex = i;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setEndIndex(int i) {
        endIndex = i;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setPosition(int i) {
        position = i;
    }

    public int getPosition() {
        return position;
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setCause(Exception exception) {
        cause = exception;
    }

    public Exception getCause() {
        return cause;
    }

    /**
     * Order is labels[1], startIndex, labels[0], endIndex.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(labels[1]);
        s.append(startIndex);
        s.append(labels[0]);
        s.append(endIndex);
        return s.toString();
    }

    /**
     * Starts false, and nothing here resets it once set.
     */
    private boolean cancelled = false;
    private int startIndex;
    private int endIndex;
    private int position;
    private String message;

    private static final String[] labels;
    /**
     * Null until setCause is called.
     */
    private Exception cause;

    static {
        String[] decoded = new String[2];
        String packed = "";
        int index = 0;
        int offset = 0;
        int length = 4;
        // the packed string holds length-prefixed chunks
        while (true) {
            if (packed.isEmpty()) break;
            decoded[index++] = decode(packed.substring(offset, offset + length));
            offset += length;
            if (offset >= packed.length()) {
                break;
            }
            length = packed.charAt(offset);
            offset++;
        }
        labels = decoded;
    }

    /**
     * XORs each char with 65 ^ mask, mask chosen by position mod 7; index 7 uses mask 107, so that
     * char is XORed with 42.
     */
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (65 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

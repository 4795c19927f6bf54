/*
 * An event that carries its source and an integer type code, read back through getType.
 */
package com.cynedor.ui2;

import java.util.EventObject;

public class Event extends EventObject {
    public Event(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private int type;
}

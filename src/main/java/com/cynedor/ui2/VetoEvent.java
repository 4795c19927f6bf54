package com.cynedor.ui2;

import java.util.EventObject;

/**
 * The value a table cell editor is about to store; a listener that refuses it clears the
 * accepted flag.
 */
public class VetoEvent extends EventObject {
    public VetoEvent(Object source, Object value) {
        super(source);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    private Object value;
    private boolean accepted = true;
}

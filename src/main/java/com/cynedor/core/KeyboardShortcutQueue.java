/*
 * Installs itself on the system event queue when the class loads and intercepts key events. A
 * keystroke found in its input map whose action key names an enabled action in its action map runs
 * that action and is consumed. Every other event goes through normal dispatch, and shortcuts can
 * be added at any time through the two maps.
 */
package com.cynedor.core;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Extend the java.awt.EventQueue to enable KeyStroke to be registered dynamically
 */
public class KeyboardShortcutQueue extends EventQueue {
 
    /**
     * Must be declared before the static block, since that block pushes this instance.
     */
    private final static KeyboardShortcutQueue instance = new KeyboardShortcutQueue();
    static {
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(getInstance());
    }
    private final InputMap inputMap = new InputMap();
    private final ActionMap actionMap = new ActionMap();

    private KeyboardShortcutQueue(){}

    public static KeyboardShortcutQueue getInstance() {
        return instance;
    }
    public InputMap getInputMap() {
        return inputMap;
    }
    public ActionMap getActionMap() {
        return actionMap;
    }
    @Override
    protected void dispatchEvent(final AWTEvent event) {
        if(event instanceof KeyEvent) {
            KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent((KeyEvent)event);
            // Values in the input map must be Strings, or this cast throws.
            String actionKey = (String) inputMap.get(keyStroke);
            if(actionKey!=null) {
                Action action = actionMap.get(actionKey);
                if(action!=null&&action.isEnabled()) {
                    action.actionPerformed(new ActionEvent(event.getSource(),event.getID(),actionKey,((KeyEvent)event).getModifiers()));
                    return;
                }
            }
        }
        //no event consumer so dispatch to default mechanism
        super.dispatchEvent(event);
    }
}

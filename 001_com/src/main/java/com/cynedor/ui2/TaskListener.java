/*
 * Callback contract for objects told when a task starts and finishes, each also exposing its
 * component.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.util.EventListener;

public interface TaskListener extends EventListener {
    public void onTaskStarted(TaskEvent e);

    public void onTaskFinished(TaskEvent e);

    public Component getComponent();
}

package com.cynedor.util;

import javax.swing.SwingUtilities;

/**
 * A runnable that stores a worker's result, releases its lock and then runs a task
 * 
 */
class SqlFormat implements Runnable {
	
	// INSTANCE DATA
    final Runnable task; 
    final Worker worker;
    
    // CONSTRUCTOR
    SqlFormat(Worker w, Runnable t) { 
        this.worker = w;
        this.task = t;
    }
    
    // Runnable
    @Override
    public void run() { 
        try { 
            Worker.exchange(worker, worker.result());
        }
        finally {
            worker.lock.release(); 
        }
        // run the task on the event dispatch thread
        SwingUtilities.invokeLater(task); 
    }
}

package com.cynedor.util;

/**
 * A runnable that runs a worker
 * 
 */
class WorkerRunnable implements Runnable { 
    final Worker worker;
    
    // CONSTRUCTOR
    WorkerRunnable(Worker w) { 
        this.worker = w;
    }
    
    // Runnable
    @Override
    public void run() { 
        worker.execute();
    }
}

package com.cynedor.core;

/** Runnable that hands the work to its parent */

class SchedulerTask implements Runnable {
  /** Parent Ref */
  final FlagSource parent;

  /** Constructor */

  SchedulerTask(FlagSource p) {
    parent = p;
  }

  /** Run */

  public void run() {
    parent.runTask();
  }
};

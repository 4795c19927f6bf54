package com.cynedor.ui;

class Runner implements Runnable {
  final PageScriptTask owner;

  Runner(PageScriptTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    this.owner.loader.strings.update(PageScriptTask.getProgress(this.owner));
    this.owner.loader.strings.update(PageScriptTask.getStatusMessage(this.owner));
  }
}

package com.cynedor.ui;

class Runner implements Runnable {
  final PageScriptTask owner;

  Runner(PageScriptTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    this.owner.loader.strings.update(this.owner.getProgress());
    this.owner.loader.strings.update(this.owner.getStatusMessage());
  }
}

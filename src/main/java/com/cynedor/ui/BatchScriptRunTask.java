package com.cynedor.ui;

/**
 * Background task that builds a batch script task for a document and
 * runs it once the background work has finished.
 */
class BatchScriptRunTask extends com.cynedor.util.Task {
final Document2 owner;
BatchScriptRunTask(final Document2 owner)
{
  this.owner=owner;
}
  @Override
  public Object construct()
  {
    Object result = owner.scripts.createTask(owner.getSelectedItems(),owner.scripts);
    return result;
  }
  @Override
  public void finished()
  {
    BatchScriptTask task = (BatchScriptTask)getValue();
    if (task!=null)
    {
      task.run(owner.scripts,owner.settings.getValue(),2);
    }
  }
}

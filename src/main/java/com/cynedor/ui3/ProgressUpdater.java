/*
 * Copies a StatusEvent onto the progress bar of the import task's owner, and does nothing while
 * that bar is null. A finished event first shows the fixed label and then, when frames is
 * non-null, the event's message. An unfinished event shows its message directly.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;

class ProgressUpdater implements Runnable
 {
 final ImportTask owner;
 final StatusEvent progress;
 Object args[];
 private static final String label;
static
{
  // Each character of the label is XORed with 124^mask, with the mask cycling through seven values
  // by position.
  final char[] sym = "".toCharArray();
  int j = 0;
  do
  {
    if (sym.length == 0) break;
    int mask;
    switch (j % 7)
    {
    case 0:
      mask = 42;
      break;
    case 1:
      mask = 9;
      break;
    case 2:
      mask = 56;
      break;
    case 3:
      mask = 72;
      break;
    case 4:
      mask = 57;
      break;
    case 5:
      mask = 46;
      break;
    default:
      mask = 95;
      break;
    }
    sym[j] = (char) (sym[j] ^ (124 ^ mask));
    j++;
  }
  while (j < sym.length);
  label = (new String(sym)).intern();
}
 ProgressUpdater( ImportTask task, StatusEvent event )
  {
  owner = task;
  progress = event;
  args = new Object[ 2 ];
  }
 @Override
 public void run()
  {
  MainFrame[] frames = AppContext.frames();
  if (owner.owner.progressBar != null )
   {
   if (progress.isFinished())
    {
    owner.owner.progressBar.setMessage( label );
    if (frames != null)
     owner.owner.progressBar.setMessage( progress.getMessage() );
    }
   else
    owner.owner.progressBar.setMessage( progress.getMessage() );

   // Rows count from 1. Row 3 of 10 sets value 2 and maximum 10, and at row 10 of 10 the bar gets
   // an extra increment after value 9.
   final int index = progress.getRow() - 1;
   owner.owner.progressBar.setValue( index );
   owner.owner.progressBar.setMaximum( progress.getColumn() );

   if (progress.getRow() == progress.getColumn())
    owner.owner.progressBar.increment();
   }
  }
 }

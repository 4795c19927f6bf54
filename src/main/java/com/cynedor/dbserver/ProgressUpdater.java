package com.cynedor.dbserver;

import com.cynedor.ui2.StatusEvent;
import com.cynedor.util.TextUtils;

/**
 * Passes the progress of a status event on to the importer's progress display.
 *
 * @see StatusEvent
 */

class ProgressUpdater
  implements Runnable
  {
  /** The row and column values of the last update */
  Object[] values;
  final StatusEvent source;
  final Importer host;

  ProgressUpdater(Importer importer, StatusEvent event)
    {
    host = importer;
    source = event;
    values = new Object[2];
    return;
    }
  @Override
  public void run()
    {
    if (!(host.session.progress == null))
      {
      values[0] = source.getRow();
      values[1] = source.getColumn();
      host.session.progress.setValue(source.getRow() - 1);
      host.session.progress.setMaximum(source.getColumn());
      // show the event's message if it has one
      String message = source.getMessage();
      if (!TextUtils.isBlank(message)) {
          host.session.progress.setMessage(message);
      }
      if (source.getRow() == source.getColumn())
        {
        // last step reached
        host.session.progress.increment();
        }

      }
    return;
    }
  }

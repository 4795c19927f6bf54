package com.cynedor.core;

/**
 * Pushes the dialog's status text and progress to its progress display.
 */

class ListenerNotifier implements Runnable
{
	/** parent ref */
	final SerialTransferDialog parent;

	/** constructor */

	ListenerNotifier(SerialTransferDialog p)
	{
		parent = p;
	}

	/** run */

	public void run()
	{
		if (parent.progressBar != null)
		{
			parent.progressBar.setStatusText(parent.statusText);
			parent.progressBar.setProgress(parent.progress);
		}
	}
};

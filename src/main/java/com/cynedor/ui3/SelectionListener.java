package com.cynedor.ui3;

/** an interface to implement for receiving selection events */
public interface SelectionListener {
	/** notify that the selection has finished */
	public void onFinished();

	/** notify that an item has been selected */
	public void onItemSelected( int selectedItemCount, RecordSource entry);
}

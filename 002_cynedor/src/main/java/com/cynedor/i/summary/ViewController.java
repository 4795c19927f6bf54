package com.cynedor.i.summary;

/**
 * Search controller of the loan client's view: the search mode, the text searched for
 * and the picker of the search type.
 */
public interface ViewController {

	public void refreshTooltips();

	public void setMode(int mode);

	public void setSearchText(String text);

	public void refresh();

	public void selectFirstType();

	public void showPicker();
}

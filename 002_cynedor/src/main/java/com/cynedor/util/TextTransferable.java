package com.cynedor.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Text put on the clipboard by StringUtils2.copyToClipboard: offered as a string, the comment
 * being the name under which the string flavour presents itself.
 */
class TextTransferable implements Transferable {
	private final String text;
	private final DataFlavor flavor;

	TextTransferable(String text, String comment) {
		this.text = text;
		this.flavor = new DataFlavor(String.class, comment);
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { flavor };
	}

	public boolean isDataFlavorSupported(DataFlavor other) {
		return flavor.equals(other);
	}

	public Object getTransferData(DataFlavor other) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(other))
			throw new UnsupportedFlavorException(other);
		return text;
	}
}

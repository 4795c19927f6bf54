package com.cynedor.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Text put on the clipboard by StringUtils2.copyToClipboard: the formatted text as HTML, and its
 * plain version as a string for the places that take plain text.
 */
class TextTransferable implements Transferable {
	private final String text;
	private final String plain;

	TextTransferable(String text, String plain) {
		this.text = text;
		this.plain = plain;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.allHtmlFlavor, DataFlavor.stringFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor other) {
		return DataFlavor.allHtmlFlavor.equals(other) || DataFlavor.stringFlavor.equals(other);
	}

	public Object getTransferData(DataFlavor other) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(other))
			throw new UnsupportedFlavorException(other);
		return DataFlavor.stringFlavor.equals(other) ? plain : text;
	}
}

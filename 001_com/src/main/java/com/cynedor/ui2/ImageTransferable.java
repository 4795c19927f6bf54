/*
 * Wraps one Image for clipboard or drag transfer as DataFlavor.imageFlavor, the only flavor it
 * offers or accepts. Each query writes debug lines to the root logger. The log texts come from a
 * static initializer that XOR-decodes two tables into an array, reading chunks the same way as the
 * message keys in Dialogs.
 */
package com.cynedor.ui2;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import com.cynedor.core.LogConfig;

class ImageTransferable implements Transferable {
	protected Image image;
	final ClipboardImageLabel host;
	private static final String[] messages;
	static {
		// decodes the log messages, stored as two encoded tables
		String[] keys = new String[7];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunk = 23;
		int pos = -1;
		int key = 86;
		boolean secondPass = false;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] t = data.substring(pos, pos + chunk).toCharArray();
			int m = 0;
			do {
				int u = (m % 7 == 0) ? 79 : (m % 7 == 1) ? 62 : (m % 7 == 2) ? 92 : (m % 7 == 3) ? 32
						: (m % 7 == 4) ? 68 : (m % 7 == 5) ? 40 : 119;
				t[m] = (char) (t[m] ^ (key ^ u));
				m++;
			} while (m < t.length);
			keys[count++] = new String(t).intern();
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (secondPass)
				break;
			data = "";
			length = data.length();
			chunk = 18;
			pos = -1;
			key = 26;
			secondPass = true;
		}
		messages = keys;
	}
	public ImageTransferable(ClipboardImageLabel host, Image image) {
		this.host = host;
		this.image = image;
	}

	// Returns the supported DataFlavors
	public DataFlavor[] getTransferDataFlavors() {
		LogConfig.rootLogger.debug(messages[1]);
		DataFlavor[] flavors = new DataFlavor[] { DataFlavor.imageFlavor };
		return flavors;
	}

	// Returns the Transferable's image
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		LogConfig.rootLogger.debug(messages[4] + flavor.getParameter(messages[6]));
		if (flavor.equals(DataFlavor.imageFlavor)) {
			LogConfig.rootLogger.debug(messages[3]);
			return image;
		}
		LogConfig.rootLogger.debug(messages[5]);
		throw new UnsupportedFlavorException(flavor);
	}

	// Returns true if the flavor is supported
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		LogConfig.rootLogger.debug(messages[0]);
		// DataFlavor.equals compares the MIME type and the representation class, so an equal
		// flavor built elsewhere also matches.
		boolean result = flavor.equals(DataFlavor.imageFlavor);
		if (result) {
			LogConfig.rootLogger.debug(messages[2]);
		}
		return result;
	}
	private static UnsupportedFlavorException unwrapFlavorException(UnsupportedFlavorException t) {
		return t;
	}
	
}

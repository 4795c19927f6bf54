package com.cynedor.ui2;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import com.cynedor.util.LoggingConfig;

class ImageTransferable implements Transferable {

	protected Image image;
	
	final ImagePanel owner;

	private static final String[] messages;

	static {
		String[] decoded = new String[7];
		int count = decode("", '\u0017', 49, decoded, 0);
		decode("", '\u0014', 115, decoded, count);
		messages = decoded;
	}

	/**
	 * Decodes a run of length-prefixed, xor-masked strings into the target array.
	 * @return the next free index in the target array
	 */
	private static int decode(String packed, int firstLength, int key, String[] target, int index) {
		int pos = 0;
		int length = firstLength;
		while (true) {
			if (packed.isEmpty()) return index;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			}
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
		case 0:
			return 75;
		case 1:
			return 21;
		case 2:
			return 27;
		case 3:
			return 114;
		case 4:
			return 52;
		case 5:
			return 54;
		default:
			return 28;
		}
	}
	
	/**
	 * Constructor
	 * @param image
	 */
	public ImageTransferable(ImagePanel owner,Image image) {
		this.owner = owner;
		this.image = image;
	}

	/**
	 * Gets the data transfer flavors.
	 * @return an array of DataFlavor objects indicating the flavors 
	 * the data can be provided in.  The array should be ordered 
	 * according to preference for providing the data (from most 
	 * richly descriptive to least descriptive).
	 */
	public DataFlavor[] getTransferDataFlavors() {
		LoggingConfig.rootLogger.debug(messages[1]);
		return new DataFlavor[] {DataFlavor.imageFlavor};
	}

	/**
	 * Gets the image
	 * @param flavor  the requested flavor for the data
	 * @return an object representing the image
	 * @exception UnsupportedFlavorException  if the requested data
	 * flavor is not supported.
	 * @exception IOException  if the data is no longer available
	 * in the requested flavor.
	 */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    	try {
        LoggingConfig.rootLogger.debug(messages[6]+flavor.getParameter(messages[5]));
        if (flavor.equals(DataFlavor.imageFlavor)) {
            LoggingConfig.rootLogger.debug(messages[2]);
            return image;
        } else {
        	LoggingConfig.rootLogger.debug(messages[4]);
            throw new UnsupportedFlavorException(flavor);
        }
    	} catch(UnsupportedFlavorException e) {
    		throw(e);
    	}
    }
	    	

    /**
	 * Returns whether or not the specified data flavor is supported 
	 * for this object.
	 * @param flavor  the requested flavor for the data
	 * @return boolean indicating whether or not the data flavor is 
	 * supported
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		LoggingConfig.rootLogger.debug(messages[0]);
		if (flavor.equals(DataFlavor.imageFlavor)) {
			LoggingConfig.rootLogger.debug(messages[3]);
			return true;
		} else {
			return false;
		}
	}


}

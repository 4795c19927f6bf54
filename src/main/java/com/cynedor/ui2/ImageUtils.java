package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

/**
 * utility class for image manipulation functions
 */
public class ImageUtils {
	private final static String[] strings;
	
	/**
	 * scale im towards the rectangle maxDim, preserving aspect ratio. A dimension of -1 in maxDim is replaced by the
	 * image's own dimension.
	 * 
	 * @param im
	 *            image to scale
	 * @param maxDim
	 *            target dimensions for scaled image
	 * @return scaled image
	 */
	public static BufferedImage scaleToFit(BufferedImage im, Dimension maxDim) {
		String lang= BaseDialog.getLanguage();
		ImageIcon icon= new ImageIcon(im);
		int h= icon.getIconHeight();
		int w= icon.getIconWidth();
		// if either dimension is -1, make it the max
		if (maxDim.width == -1) {
			maxDim.width= w;
		}
		if (maxDim.height == -1) {
			maxDim.height= h;
		}
		int dw= w - maxDim.width;
		int dh= h - maxDim.height;
		final int SCALE_HINT= Image.SCALE_AREA_AVERAGING;
		if (dw > 0 || dh > 0) {
			// scale down
			LoggingConfig.rootLogger.debug(strings[10] + icon.getIconWidth() + "" + icon.getIconHeight()); //$NON-NLS-1$
			if (((double) w / (double) maxDim.width) > ((double) h / (double) maxDim.height)) {
				im= toBufferedImage(im.getScaledInstance(maxDim.width, -1, SCALE_HINT));				
				if (lang != null) {
					im= toBufferedImage(im.getScaledInstance(-1, maxDim.height, SCALE_HINT));
				}
			} else {
				im= toBufferedImage(im.getScaledInstance(-1, maxDim.height, SCALE_HINT));
			}
			icon= new ImageIcon(im);
			LoggingConfig.rootLogger.debug(strings[8] + icon.getIconWidth() + ""	+ icon.getIconHeight()); //$NON-NLS-1$
			if (lang == null) {
				return im;
			}
		}
		if (dw != 0 || dh != 0) {
			// some difference in one dimension at least
			LoggingConfig.rootLogger.debug(strings[10] + icon.getIconWidth() + "" + icon.getIconHeight()); //$NON-NLS-1$
			// scale the largest diff
			if (((double) maxDim.width / (double) w) > ((double) maxDim.height / (double) h)) {
				im= toBufferedImage(im.getScaledInstance(-1, maxDim.height, SCALE_HINT));
				if (lang != null) {
					im= toBufferedImage(im.getScaledInstance(maxDim.width, -1, SCALE_HINT));
				}
			} else {
				im= toBufferedImage(im.getScaledInstance(maxDim.width, -1, SCALE_HINT));
			}
			icon= new ImageIcon(im);
			LoggingConfig.rootLogger.debug(strings[8] + icon.getIconWidth() + "" + icon.getIconHeight()); //$NON-NLS-1$
		}
		return im;
	}

	/**
	 * decode the image bytes and scale the image towards the rectangle maxDim, preserving aspect ratio. A dimension of
	 * -1 in maxDim is replaced by the image's own dimension.
	 * 
	 * @param bytes
	 *            image bytes
	 * @param maxDim
	 *            target dimensions for scaled image
	 * @return encoded scaled image, or null if the bytes can't be decoded
	 */
	public static byte[] scaleBytesToFit(byte[] bytes, Dimension maxDim) {
		String lang= BaseDialog.getLanguage();
		BufferedImage im= decodeImage(bytes);
		if (im == null) {
			return null;
		}
		ImageIcon icon= new ImageIcon(im);
		int h= icon.getIconHeight();
		int w= icon.getIconWidth();
		// if either dimension is -1, make it the max
		if (maxDim.width == -1) {
			maxDim.width= w;
		}
		if (maxDim.height == -1) {
			maxDim.height= h;
		}
		int dw= w - maxDim.width;
		int dh= h - maxDim.height;
		final int SCALE_HINT= Image.SCALE_AREA_AVERAGING;
		if (dw > 0 || dh > 0) {
			// scale down
			LoggingConfig.rootLogger.debug(strings[5] + icon.getIconWidth() + "" + icon.getIconHeight()); //$NON-NLS-1$
			if (((double) w / (double) maxDim.width) > ((double) h / (double) maxDim.height)) {
				im= toBufferedImage(im.getScaledInstance(maxDim.width, -1, SCALE_HINT));
				if (lang != null) {
					im= toBufferedImage(im.getScaledInstance(-1, maxDim.height, SCALE_HINT));
				}
			} else {
				im= toBufferedImage(im.getScaledInstance(-1, maxDim.height, SCALE_HINT));
			}

			icon= new ImageIcon(im);
			LoggingConfig.rootLogger.debug(strings[9] + icon.getIconWidth() + ""	+ icon.getIconHeight()); //$NON-NLS-1$
			if (lang == null) {
				return encodeImage(im);
			}
		}
		if (dw != 0 || dh != 0) {
			// some difference in one dimension at least
			LoggingConfig.rootLogger.debug(strings[10] + icon.getIconWidth() + "" + icon.getIconHeight()); //$NON-NLS-1$
			// scale the largest diff
			if (((double) maxDim.width / (double) w) > ((double) maxDim.height / (double) h)) {
				im= toBufferedImage(im.getScaledInstance(-1, maxDim.height, SCALE_HINT));
				if (lang != null) {
					im= toBufferedImage(im.getScaledInstance(maxDim.width, -1, SCALE_HINT));
				}
			} else {
				im= toBufferedImage(im.getScaledInstance(maxDim.width, -1, SCALE_HINT));
			}
			icon= new ImageIcon(im);
			LoggingConfig.rootLogger.debug(strings[8] + icon.getIconWidth() + "" + icon.getIconHeight()); //$NON-NLS-1$
		}
		return encodeImage(im);
	}

	/**
	 * make image fit within specified dim and size limit. If the image exceeds maxBytes or rescaling is requested, it
	 * is scaled towards maxDim unless one of its dimensions already matches. If the result is still larger than
	 * maxBytes, null is returned.
	 * 
	 * @param bytes
	 *            image to fit
	 * @param maxDim
	 *            maximum dimensions
	 * @param maxBytes
	 *            max size in bytes
	 * @param rescaling
	 *            true to force scale to maxDim
	 * @return image fitting maxBytes, or null if it doesn't fit
	 */
	public static byte[] fitBytesWithinLimit(byte[] bytes, Dimension maxDim, int maxBytes, boolean rescaling) {
		if (bytes == null) {
			return null;
		}
		if (bytes.length > maxBytes) {
			rescaling= true;
		}
		if (rescaling) {
			ByteArrayInputStream bais= new ByteArrayInputStream(bytes);
			BufferedImage im= null;
			try {
				try {
					im= ImageIO.read(bais);
				} catch (IIOException e) {
					e.printStackTrace();
				}
				bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ImageIcon icon= new ImageIcon(im);
			int h= icon.getIconHeight();
			int w= icon.getIconWidth();
			if (w != maxDim.width && h != maxDim.height) {
				bytes= scaleBytesToFit(bytes, maxDim);
			}
		}
		if (bytes == null) {
			LoggingConfig.rootLogger.debug(strings[1]);
			return null;
		}
		if (bytes.length <= maxBytes) {
			return bytes;
		}
		LoggingConfig.rootLogger.debug(strings[4] + bytes.length + "" + maxBytes + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		LoggingConfig.appLogger.debug(strings[6] + bytes.length + "" + maxBytes + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return null;
	}

	/**
	 * make the image fit within a specified maximum number of bytes. If the image exceeds maxBytes or rescaling is
	 * requested, it is scaled towards maxDim unless one of its dimensions already matches.
	 *
	 * @param bi
	 *            image to fit
	 * @param maxDim
	 *            maximum dimension
	 * @param maxBytes
	 *            maximum number of bytes
	 * @param rescaling
	 *            true to force scale to maxDim
	 * @return the image fitting maxBytes, or null
	 */
	public static BufferedImage fitWithinLimit(BufferedImage bi, Dimension maxDim, int maxBytes, boolean rescaling) {
		if (encodedSize(bi) > maxBytes) {
			rescaling= true;
		}
		if (rescaling) {
			ImageIcon icon= new ImageIcon(bi);
			int h= icon.getIconHeight();
			int w= icon.getIconWidth();
			if (w != maxDim.width && h != maxDim.height) {
				bi= scaleToFit(bi, maxDim);
			}
		}
		int size= encodedSize(bi);
		// now try again for size
		if (size <= maxBytes) {
			return bi;
		}
		LoggingConfig.rootLogger.debug(strings[6] + size + "" + maxBytes + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return null;
	}

	public static BufferedImage toBufferedImage(Image im) {
		if (im instanceof BufferedImage) {
			return (BufferedImage) im;
		}
		BufferedImage bi= new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g= bi.getGraphics();
		g.drawImage(im, 0, 0, null);
		g.dispose();
		return bi;
	}

	/**
	 * decode image from byte array
	 * 
	 * @param bytes
	 *            array of bytes encoded as an image
	 * @return image encoded in bytes, or null
	 */
	public static BufferedImage decodeImage(byte[] bytes) {
		ByteArrayInputStream bais= new ByteArrayInputStream(bytes);
		BufferedImage im= null;
		try {
			try {
				im= ImageIO.read(bais);
			} catch (IIOException e) {
				e.printStackTrace();
			}
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return im;
	}

	/**
	 * encode the specified image as a byte array. If the first format gives no bytes, a second format is used.
	 *
	 * @param im
	 *            image to encode
	 * @return encoding of the image, or null on error
	 */
	public static byte[] encodeImage(BufferedImage im) {
		ImageIO.setUseCache(false);
		ByteArrayOutputStream baos= new ByteArrayOutputStream(); 
		try {
			ImageIO.write(im, strings[2], baos);
			baos.close();
			byte[] bytes= baos.toByteArray();
			if(TextUtils.isEmpty(bytes)){
				baos= new ByteArrayOutputStream(); 
				ImageIO.write(im, strings[7], baos);
				baos.close();
				bytes= baos.toByteArray();
			}
			return bytes; 
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * return the encoded size in bytes for the given image. If the first format gives no bytes, a second format is
	 * used. Returns -1 if encoding is not possible
	 *  
	 * @param im image
	 * @return size in bytes, or -1 if the image can't be encoded
	 */
	public static int encodedSize(BufferedImage im) {
		ImageIO.setUseCache(false);
		ByteArrayOutputStream baos= new ByteArrayOutputStream(); 
		try {
			ImageIO.write(im, strings[3], baos);
			baos.close();
			byte[] bytes= baos.toByteArray();
			if(TextUtils.isEmpty(bytes)){
				baos= new ByteArrayOutputStream(); 
				ImageIO.write(im, strings[0], baos);
				baos.close();
				bytes= baos.toByteArray();
			}
			return bytes.length; 
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}	

	// decodes the length-prefixed encoded strings, two blocks with different keys
	static{
		String[] strArray=new String[11];
		int n=0;
		String str="";
		int strLen=str.length();
		char c=3;
		int i=-1;
		int e=17;
		boolean firstBlock=true;
		while(true){
			i++;
			if (str.isEmpty()) break;
			String st=str.substring(i,i+c);
			char[] ch=st.toCharArray();
			int x=0;
			do{
				ch[x]=m(ch[x],e,x);
				x++;
			}while(x<ch.length);
			strArray[n++]=new String(ch).intern();
			if((i+=c)<strLen){
				c=str.charAt(i);
				continue;
			}
			if(!firstBlock){
				break;
			}
			str="";
			strLen=str.length();
			c=18;
			i=-1;
			e=36;
			firstBlock=false;
		}
		strings=strArray;
	}
	static char m(char ec,int e,int index){
		char se='\u0000';
	     switch (index % 7) {
         case 0:  se = 'S'; break;
         case 1:  se = 't'; break;
         case 2:  se = '\u0019'; break;
         case 3:  se = '\u0017'; break;
         case 4:  se = '_'; break;
         case 5:  se = '}'; break;
         default: se = 'W'; break;
     }
		 return (char) (ec^(e^se));
	}

}

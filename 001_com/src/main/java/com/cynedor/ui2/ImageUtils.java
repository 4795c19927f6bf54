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

import com.cynedor.core.LogConfig;

public class ImageUtils {
    private static final String[] messages;

    public static BufferedImage scale(BufferedImage image, Dimension max) {
        ImageIcon icon = new ImageIcon(image);
        int height = icon.getIconHeight();
        String[] spareStrings = MainFrame.getStrings();
        int width = icon.getIconWidth();
        String[] strings = spareStrings;
        if (max.width == -1) {
            max.width = width;
        }
        if (max.height == -1) {
            max.height = height;
        }
        int widthDelta = width - max.width;
        int heightDelta = height - max.height;
        if (widthDelta > 0 || heightDelta > 0) {
            LogConfig.rootLogger.debug(messages[6] + icon.getIconWidth() + "" + icon.getIconHeight());
            if ((double) width / max.width > (double) height / max.height) {
                Image scaled = image.getScaledInstance(max.width, -1, Image.SCALE_AREA_AVERAGING);
                image = toBufferedImage(scaled);
                if (strings == null) {
                    scaled = image.getScaledInstance(-1, max.height, Image.SCALE_AREA_AVERAGING);
                    image = toBufferedImage(scaled);
                }
            }
            else {
                Image scaled = image.getScaledInstance(-1, max.height, Image.SCALE_AREA_AVERAGING);
                image = toBufferedImage(scaled);
            }
            icon = new ImageIcon(image);
            LogConfig.rootLogger.debug(messages[1] + icon.getIconWidth() + "" + icon.getIconHeight());
            if (!(strings == null)) {
                return image;
            }
        }
        if (widthDelta != 0 || heightDelta != 0) {
            LogConfig.rootLogger.debug(messages[8] + icon.getIconWidth() + "" + icon.getIconHeight());
            if ((double) max.width / width > (double) max.height / height) {
                Image scaled = image.getScaledInstance(-1, max.height, Image.SCALE_AREA_AVERAGING);
                image = toBufferedImage(scaled);
                if (strings == null) {
                    scaled = image.getScaledInstance(max.width, -1, Image.SCALE_AREA_AVERAGING);
                    image = toBufferedImage(scaled);
                }
            }
            else {
                Image scaled = image.getScaledInstance(max.width, -1, Image.SCALE_AREA_AVERAGING);
                image = toBufferedImage(scaled);
            }
            icon = new ImageIcon(image);
            LogConfig.rootLogger.debug(messages[4] + icon.getIconWidth() + "" + icon.getIconHeight());
        }
        return image;
    }

    public static byte[] scaleBytes(byte[] bytes, Dimension max) {
        String[] spareStrings = MainFrame.getStrings();
        BufferedImage image = decode(bytes);
        String[] strings = spareStrings;
        if (!(image == null)) {
            ImageIcon icon = new ImageIcon(image);
            int height = icon.getIconHeight();
            int width = icon.getIconWidth();
            if (max.width == -1) {
                max.width = width;
            }
            if (max.height == -1) {
                max.height = height;
            }
            int widthDelta = width - max.width;
            int heightDelta = height - max.height;
            if (widthDelta > 0 || heightDelta > 0) {
                LogConfig.rootLogger.debug(messages[8] + icon.getIconWidth() + "" + icon.getIconHeight());
                if ((double) width / max.width > (double) height / max.height) {
                    Image scaled = image.getScaledInstance(max.width, -1, Image.SCALE_AREA_AVERAGING);
                    image = toBufferedImage(scaled);
                    if (strings == null) {
                        scaled = image.getScaledInstance(-1, max.height, Image.SCALE_AREA_AVERAGING);
                        image = toBufferedImage(scaled);
                    }
                }
                else {
                    Image scaled = image.getScaledInstance(-1, max.height, Image.SCALE_AREA_AVERAGING);
                    image = toBufferedImage(scaled);
                }
                icon = new ImageIcon(image);
                LogConfig.rootLogger.debug(messages[4] + icon.getIconWidth() + "" + icon.getIconHeight());
                if (!(strings == null)) {
                    return encode(image);
                }
            }
            if (widthDelta != 0 || heightDelta != 0) {
                LogConfig.rootLogger.debug(messages[8] + icon.getIconWidth() + "" + icon.getIconHeight());
                if ((double) max.width / width > (double) max.height / height) {
                    Image scaled = image.getScaledInstance(-1, max.height, Image.SCALE_AREA_AVERAGING);
                    image = toBufferedImage(scaled);
                    if (strings == null) {
                        scaled = image.getScaledInstance(max.width, -1, Image.SCALE_AREA_AVERAGING);
                        image = toBufferedImage(scaled);
                    }
                }
                else {
                    Image scaled = image.getScaledInstance(max.width, -1, Image.SCALE_AREA_AVERAGING);
                    image = toBufferedImage(scaled);
                }
                ImageIcon icon1 = new ImageIcon(image);
                LogConfig.rootLogger.debug(messages[4] + icon1.getIconWidth() + "" + icon1.getIconHeight());
            }
            return encode(image);
        }
        else {
            return null;
        }
    }

    public static BufferedImage fit(BufferedImage image, Dimension ideal, int limitInBytes, boolean scale) {
        int size = encodedSize(image);
        if (size > limitInBytes) {
            scale = true;
        }
        if (scale) {
            ImageIcon icon = new ImageIcon(image);
            int height = icon.getIconHeight();
            if (icon.getIconWidth() != ideal.width && height != ideal.height) {
                image = ImageUtils.scale(image, ideal);
            }
        }
        size = encodedSize(image);
        if (size <= limitInBytes) {
            return image;
        }
        else {
            LogConfig.rootLogger.debug(messages[0] + size + "" + limitInBytes + "");
            return null;
        }
    }

    public static byte[] fitBytes(byte[] imageBytes, Dimension ideal, int limitInBytes, boolean scale) {
        if (imageBytes == null) {
            return null;
        }
        if (imageBytes.length > limitInBytes) {
            scale = true;
        }
        byte[] scaledImageBytes;
        if (scale) {
        	ImageIcon icon = new ImageIcon(imageBytes);
            int height = icon.getIconHeight();
            if (icon.getIconWidth() != ideal.width && height != ideal.height)
                scaledImageBytes = scaleBytes(imageBytes, ideal);
            else
                scaledImageBytes = imageBytes;
        }
        else {
            scaledImageBytes = imageBytes;
        }
        if (scaledImageBytes == null) {
            LogConfig.rootLogger.debug(messages[5]);
            return null;
        }
        if (scaledImageBytes.length <= limitInBytes) {
            return scaledImageBytes;
        }
        else {
            LogConfig.rootLogger.debug(messages[3] + scaledImageBytes.length + "" + limitInBytes + "");
            return null;
        }
    }

    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage)image;
        }
        else {
            BufferedImage newBufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
            Graphics g = newBufferedImage.getGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            return newBufferedImage;
        }
    }

    public static BufferedImage decode(byte[] imageBytes) {
    	ByteArrayInputStream in = new ByteArrayInputStream(imageBytes);
    	BufferedImage image=null;
        try {
			try {
				image = ImageIO.read(in);
			} catch (IIOException e) {
				e.printStackTrace();
			}
            in.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
		return image;
    }

    public static byte[] encode(BufferedImage image) {
        ImageIO.setUseCache(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, messages[2], out);
            out.close();
            return out.toByteArray();
        }
        catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int encodedSize(BufferedImage image) {
        ImageIO.setUseCache(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, messages[7], out);
            out.close();
            return out.toByteArray().length;
        }
        catch(IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    static {
        // Decodes the string table from two packed sources of length-prefixed chunks.
        String[] decoded = new String[9];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '/';
        int position = -1;
        int key = 13;
        boolean secondSource = false;
        while (true) {
            position++;
            if (source.isEmpty()) break;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 60;
            secondSource = true;
        }
        messages = decoded;
    }
}

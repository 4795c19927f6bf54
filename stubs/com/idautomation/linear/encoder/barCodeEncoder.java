/*
 * Stand-in for com.idautomation.linear.encoder.barCodeEncoder of the IDAutomation linear
 * barcode library, which neither Maven Central nor Debian serves. It is a stand-in, written
 * from its callers (the label printers in print/): constructing it writes the barcode as an
 * image file. The image is drawn by BarCode (encoded with ZXing) and written with ImageIO.
 */
package com.idautomation.linear.encoder;

import com.idautomation.linear.BarCode;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class barCodeEncoder {

    /**
     * Writes the barcode to the file at path, in the ImageIO format named by format
     * (PNG when format is null).
     */
    public barCodeEncoder(BarCode barCode, String format, String path) throws IOException {
        Dimension size = barCode.getPreferredSize();
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        barCode.paint(g);
        g.dispose();
        if (format == null) {
            format = "png";
        }
        if (!ImageIO.write(image, format, new File(path))) {
            throw new IOException("no image writer for " + format);
        }
    }
}

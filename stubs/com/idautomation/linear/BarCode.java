/*
 * Stand-in for com.idautomation.linear.BarCode, the barcode component of the IDAutomation
 * linear barcode library, which neither Maven Central nor Debian serves. It is a stand-in,
 * written from its callers (print/*Printer in both folders, 002 ui3/CatalogItem,
 * 001 ui/BookRecord): it holds only the members they call, and paint/getPreferredSize, through
 * which barCodeEncoder draws it. The encoding is done by ZXing (com.google.zxing:core).
 *
 * Symbology ids, as the callers use them:
 *   13  Code 128 (BarcodeFormat.CODE_128). CatalogItem and BookRecord set it for free text
 *       (subtitle, volume), which needs a symbology that carries all of ASCII.
 *    0  The id of a BarCode whose id was never set; the printers test for it beside 13 and
 *       give both a text line. No caller sets it, so its symbology cannot be told from the
 *       callers: it is drawn as Code 39 (BarcodeFormat.CODE_39), an assumption.
 * Any other id is not known here and is refused when the bars are drawn.
 *
 * Pixels are 1/72 inch, the unit the printers paint the written image in; one module of the
 * code is one pixel wide. The data is written as text below the bars.
 */
package com.idautomation.linear;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class BarCode extends Canvas {
    private static final double PIXELS_PER_CM = 72.0 / 2.54;
    private static final double BAR_HEIGHT_CM = 1.0;
    private static final Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 8);

    private int symbologyID;
    private String dataToEncode;
    private double topMarginCM;
    private double leftMarginCM;
    private double textMarginCM;

    public void setSymbologyID(int symbologyID) {
        this.symbologyID = symbologyID;
    }

    public int getSymbologyID() {
        return symbologyID;
    }

    public void setDataToEncode(String dataToEncode) {
        this.dataToEncode = dataToEncode;
    }

    public String getDataToEncode() {
        return dataToEncode;
    }

    public void setTopMarginCM(double topMarginCM) {
        this.topMarginCM = topMarginCM;
    }

    public void setLeftMarginCM(double leftMarginCM) {
        this.leftMarginCM = leftMarginCM;
    }

    public void setTextMarginCM(double textMarginCM) {
        this.textMarginCM = textMarginCM;
    }

    public Dimension getPreferredSize() {
        FontMetrics metrics = getFontMetrics(TEXT_FONT);
        int width = Math.max(encode().getWidth(), metrics.stringWidth(dataToEncode));
        return new Dimension(pixels(leftMarginCM) + width,
                pixels(topMarginCM) + pixels(BAR_HEIGHT_CM) + pixels(textMarginCM) + metrics.getHeight());
    }

    public void paint(Graphics g) {
        BitMatrix bars = encode();
        Dimension size = getPreferredSize();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(Color.BLACK);
        g.setFont(TEXT_FONT);
        FontMetrics metrics = g.getFontMetrics();
        int left = pixels(leftMarginCM);
        int width = size.width - left;
        int top = pixels(topMarginCM);
        int barHeight = pixels(BAR_HEIGHT_CM);
        int barsLeft = left + (width - bars.getWidth()) / 2;
        for (int x = 0; x < bars.getWidth(); x++) {
            if (bars.get(x, 0)) {
                g.fillRect(barsLeft + x, top, 1, barHeight);
            }
        }
        g.drawString(dataToEncode, left + (width - metrics.stringWidth(dataToEncode)) / 2,
                top + barHeight + pixels(textMarginCM) + metrics.getAscent());
    }

    /** The modules of the code, quiet zones included, in row 0. */
    private BitMatrix encode() {
        try {
            return new MultiFormatWriter().encode(dataToEncode, format(symbologyID), 0, 1);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static BarcodeFormat format(int symbologyID) {
        switch (symbologyID) {
            case 0:
                return BarcodeFormat.CODE_39;
            case 13:
                return BarcodeFormat.CODE_128;
            default:
                throw new IllegalArgumentException("unknown symbology id " + symbologyID);
        }
    }

    private static int pixels(double cm) {
        return (int) Math.round(cm * PIXELS_PER_CM);
    }
}

package com.cynedor.print;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.MediaObject;
import com.cynedor.ui.ResultsView;
import com.cynedor.ui2.TaskEvent;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.ImageIcon;

public class BarcodeLabelPrinter extends PrintJobThread implements Printable {
    protected ResultsView mediaList;
    private int layoutMode;
    private int barcodeField;
    private boolean useDirectRows;
    private Font font;
    private FontMetrics fm;
    private int line_height;
    private int ascent;
    private boolean showText;
    private String textTemplate;
    private static final String[] STRINGS;

    /* decode the string table used by this class */
    static {
        String[] strings = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int partLength = '\u0006';
        int position = -1;
        int mask = 103;
        boolean secondPart = false;
        while (true) {
            position++;
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int keyByte;
                switch (index % 7) {
                case 0:
                    keyByte = 116;
                    break;
                case 1:
                    keyByte = 53;
                    break;
                case 2:
                    keyByte = 105;
                    break;
                case 3:
                    keyByte = 116;
                    break;
                case 4:
                    keyByte = 84;
                    break;
                case 5:
                    keyByte = 74;
                    break;
                default:
                    keyByte = 50;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ keyByte));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0006';
            position = -1;
            mask = 13;
            secondPart = true;
        }
        STRINGS = strings;
    }

    public BarcodeLabelPrinter(PrinterJob job, ResultsView mediaList) {
        super(job);
        this.mediaList = mediaList;
        layoutMode = settings.getInt(STRINGS[17], 0);
        barcodeField = settings.getInt(STRINGS[4], 0);
        useDirectRows = settings.getBoolean(STRINGS[15], true);
        showText = settings.getBoolean(STRINGS[9], true);
        textTemplate = settings.getString(STRINGS[16], null);
    }

    @Override
    public void run() {
        PageFormat pf;
        pf = job.defaultPage();
        double margin_top = 0;
        double margin_bottom = 0;
        double margin_left = 0;
        double margin_right = 0;
        switch(layoutMode) {
        case 0:
            paper = pf.getPaper();
            margin_top = 36;   // points
            margin_bottom = 36; // points
            margin_left = 13.5;  // points
            margin_right = 13.5;  // points
            rightMargin = paper.getWidth() - (margin_left + margin_right);
            bottomMargin = paper.getHeight() - (margin_top + margin_bottom);
            paper.setImageableArea(margin_left, margin_top, rightMargin, bottomMargin);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.PORTRAIT);
            break;
        case 1:
            paper = pf.getPaper();
            margin_top = 45;   // points
            margin_bottom = 45; // points
            margin_left = 18;  // points
            margin_right = 18;  // points
            rightMargin = paper.getWidth() - (margin_left + margin_right);
            bottomMargin = paper.getHeight() - (margin_top + margin_bottom);
            paper.setImageableArea(margin_left, margin_top, rightMargin, bottomMargin);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.PORTRAIT);
            break;
        case 2: // single label of 81 x 252 pt
            paper = new Paper();
            paper.setSize(81,252);
            paper.setImageableArea(0,0,81,252);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.LANDSCAPE);
            break;
        case 3: // single label, size depends on the paper type setting
            paper = new Paper();
            if (settings.getPaperType() == 3) {
                paper.setSize(102,180);
                paper.setImageableArea(0,0,81,180);
            }
            else {
                paper.setSize(85.5,230);
                paper.setImageableArea(0,0,85.5,230);
            }
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.LANDSCAPE);
            break;
        default:
        }
        // let the printer adjust the page format
        pf = job.validatePage(pf);
        try {
            leftMargin = 	pf.getImageableX();
            topMargin =	pf.getImageableY();
            rightMargin = pf.getImageableWidth();
            bottomMargin = pf.getImageableHeight();
            LogConfig.rootLogger.debug(STRINGS[0] + leftMargin);
            LogConfig.rootLogger.debug(STRINGS[24] + topMargin);
            LogConfig.rootLogger.debug(STRINGS[6] + rightMargin);
            LogConfig.rootLogger.debug(STRINGS[18] + bottomMargin);
            if (stop()) {
                return;
            }
            /*
                * Reset the page tracking before printing
                */
            lastPage = 0;
            pageIndex = 0;
            firstPage = -1;
            if (stop()) {
                return;
            }
            job.setPrintable(this, pf);
            job.print();
        }
        catch (PrinterAbortException ex) {
            // fail silently
        }
        catch (PrinterException pe) {
            LogConfig.rootLogger.debug(pe, pe);
            TaskEvent e = new TaskEvent(this);
            e.setCancelled(true);
            e.setStartIndex(0);
            e.setEndIndex(100);
            e.setMessage(pe.getMessage());
            fireStarted(e);
            job.cancel();
        }
        /*
            * Notify any listeners that the print is complete
            */
        if(listeners.size() > 0) {
            TaskEvent e = new TaskEvent(this);
            e.setCancelled(job.isCancelled());
            e.setStartIndex(100);
            e.setEndIndex(100);
            fireUpdate(e);
        }
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex)  {
        if (stop()) {
            return Printable.NO_SUCH_PAGE;
        }
        int page = pageIndex;
        LogConfig.rootLogger.debug(STRINGS[19] + page);
        /*
            * Update progress Listeners
            */
        if(listeners.size() > 0) {
            TaskEvent e = new TaskEvent(this);
            e.setStartIndex(pageIndex + 1);
            e.setEndIndex(100);
            fireUpdate(e);
        }
        /* the same page can be requested more than once,
            * so remember where each page starts and restore it when the page is requested again
            */
        if (firstPage == pageIndex) {
            /* reuse the last pageIndex */
            this.pageIndex = lastPage;
        }
        else {
            if (this.pageIndex == -1) {
                /* we've already issued the PAGE_EXISTS for the last page so don't issue currently */
                return Printable.NO_SUCH_PAGE;
            }
            firstPage              = pageIndex;
            lastPage = this.pageIndex;
        }
        int COLUMNS = 0;
        int ROWS = 0;
        int LABEL_Y_MARGIN = 0;
        int LABEL_X_MARGIN = 0;
        int LABEL_WIDTH = 0;
        int LABEL_HEIGHT = 0;
        int LABEL_X_SPACING = 0;
        int LABEL_Y_SPACING = 0;
        int DISPLAY_X_OFFSET = 0;
        int DISPLAY_Y_OFFSET = 0;
        float TEXT_X_OFFSET = 0;
        float TEXT_Y_OFFSET = 0;
        /* pre calculate a few margins */
        switch(layoutMode) {
        case 0:
            COLUMNS = 3;
            ROWS = 10;
            LABEL_Y_MARGIN = (72 / 2);
            LABEL_X_MARGIN = 15;
            LABEL_WIDTH = 189;
            LABEL_HEIGHT = 72;
            LABEL_X_SPACING = 14;
            LABEL_Y_SPACING = 0;
            DISPLAY_X_OFFSET = 0;
            DISPLAY_Y_OFFSET = 0;
            TEXT_X_OFFSET = (float)leftMargin;
            TEXT_Y_OFFSET = (float)LABEL_Y_MARGIN + LABEL_HEIGHT - 5;
            break;
        case 1:
            COLUMNS = 3;
            ROWS = 10;
            LABEL_Y_MARGIN = 36;
            LABEL_X_MARGIN = 15;
            LABEL_WIDTH = 182;
            LABEL_HEIGHT = 76;
            LABEL_X_SPACING = 7;
            LABEL_Y_SPACING = 0;
            DISPLAY_X_OFFSET = 0;
            DISPLAY_Y_OFFSET = 0;
            TEXT_X_OFFSET = (float)leftMargin;
            TEXT_Y_OFFSET = (float)LABEL_Y_MARGIN + LABEL_HEIGHT - 5;
            break;
        case 2: // single label of 252 x 81 pt
            LABEL_Y_MARGIN = 0;
            LABEL_X_MARGIN = 0;
            COLUMNS = 1;
            ROWS = 1;
            LABEL_WIDTH = 252;
            LABEL_HEIGHT = 81;
            TEXT_X_OFFSET = (float)0;
            TEXT_Y_OFFSET = (float)bottomMargin;
            break;
        case 3: // single label, no text
            LABEL_Y_MARGIN = 18;
            LABEL_X_MARGIN = 0;
            COLUMNS = 1;
            ROWS = 1;
            LABEL_WIDTH = 180;
            LABEL_HEIGHT = 54;
            TEXT_X_OFFSET = (float)0;
            TEXT_Y_OFFSET = (float)0;
            showText = false;
            break;
        default:
        }
        int numRows = mediaList.getColumnCount();
        int[] rows = null;
        if(!useDirectRows) {
            numRows = mediaList.getSelectedIndex();
            rows = mediaList.getSelectedRows();
        }
        int startRow = this.pageIndex;
        Graphics2D g2 = (Graphics2D)g;
        AffineTransform saveAT = g2.getTransform();
        font = settings.getFont(STRINGS[10]);
        g2.setFont(font);
        fm = g2.getFontMetrics();
        line_height = fm.getMaxAscent() + fm.getMaxDescent();
        ascent = fm.getMaxAscent();
        LogConfig.rootLogger.debug(STRINGS[7] + line_height);
        LogConfig.rootLogger.debug(STRINGS[1] + ascent);
        try {
            mywrapper:
            for (int y=0;y < ROWS;y++) {
                for (int x=0;x < COLUMNS;) {
                    if (startRow >= numRows) {
                        break mywrapper;
                    }
                    MediaObject media = null;
                    if(useDirectRows) {
                        media = mediaList.getItemAt(startRow);
                    }
                    else {
                        media = mediaList.getItemAt(rows[startRow]);
                    }
                    BarCode code = media.getBarcodeObject(barcodeField);
                    if(code == null) {
                        /* skip this media without using up a label */
                        LogConfig.rootLogger.debug(STRINGS[13] + media.getRowKeyStr());
                        startRow++;
                        continue;
                    }
                    code.setTopMarginCM(.20);
                    code.setLeftMarginCM(0);
                    if(code.getSymbologyID() == 0 || code.getSymbologyID() == 13) {
                        code.setTextMarginCM(.10);
                    }
                    LogConfig.rootLogger.debug(STRINGS[25] + code.getDataToEncode()
                                               + "" + code.getSymbologyID()
                                               + STRINGS[21] + media.getRowKeyStr()
                                               + STRINGS[11] + y
                                               + STRINGS[22] + x);
                    //next graphic commands will be relative to the original corner
                    g2.setTransform(new AffineTransform(saveAT));
                    File temp = File.createTempFile(STRINGS[8], STRINGS[14]);
                    new barCodeEncoder(code, STRINGS[12], temp.getAbsolutePath());
                    ImageIcon barcode = new ImageIcon(temp.getAbsolutePath());
                    //adjust left hand margin for actual barcode width and center
                    int w = barcode.getIconWidth();
                    int adjust = 0;
                    if (LABEL_WIDTH > w) {
                        adjust = (LABEL_WIDTH - w) / 2;
                    }
                    int dx = LABEL_X_MARGIN                     //start left
                             + adjust                         //adjust for barcode width and center
                             + DISPLAY_X_OFFSET + (x * (LABEL_WIDTH + LABEL_X_SPACING));
                    int dy = LABEL_Y_MARGIN + DISPLAY_Y_OFFSET + (y * (LABEL_HEIGHT + LABEL_Y_SPACING)) ;
                    LogConfig.rootLogger.debug(STRINGS[2]  + LABEL_WIDTH +
                                               STRINGS[20] +  w +
                                               STRINGS[3]   + dx +
                                               STRINGS[23]  + dy);
                    barcode.paintIcon(null, g2, dx, dy);
                    if (showText) {
                        g2.setTransform(new AffineTransform(saveAT));
                        String val = media.expandTemplate(textTemplate);
                        //adjust left hand margin for actual string width and center
                        int aw = fm.stringWidth(val);
                        int a = 0;
                        if (aw < LABEL_WIDTH) {
                            a = (LABEL_WIDTH - aw) / 2;
                        }
                        if ( !DateStringUtil.isBlank(val)) {
                            g2.drawString(val, TEXT_X_OFFSET + a + (x * (LABEL_WIDTH + LABEL_X_SPACING)),
                                          TEXT_Y_OFFSET + (y * (LABEL_HEIGHT + LABEL_Y_SPACING)));
                        }
                    }
                    startRow++;
                    x++;
                }
            }
        } catch (Exception e) {
            ErrorDialog.showError(STRINGS[5], e);
            /* just in case something goes nuts make sure we don't keep printing */
            job.cancel();
            this.pageIndex = -1;
            return Printable.NO_SUCH_PAGE;
        }
        if (startRow >= numRows) {
            /* all rows are printed, so the next request ends the job */
            this.pageIndex = -1;
            return Printable.PAGE_EXISTS;
        }
        this.pageIndex = startRow;
        return Printable.PAGE_EXISTS;
    }
}

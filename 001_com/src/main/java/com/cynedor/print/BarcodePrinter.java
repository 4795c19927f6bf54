package com.cynedor.print;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.ui.BookRecord;
import com.cynedor.ui.PageListPanel;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.DateStringUtil;
import com.cynedor.ui2.TaskEvent;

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

public class BarcodePrinter extends PrintJobThread implements Printable {
    private static final String[] strings;
    private PageListPanel labels;
    private int mode;
    private boolean indexed;
    private boolean showText;
    private String fallbackText;

    public BarcodePrinter(PrinterJob job, PageListPanel labels) {
        super(job);
        this.labels = labels;
        this.mode = super.settings.getInt(BarcodePrinter.strings[17], 0);
        this.indexed = super.settings.getBoolean(BarcodePrinter.strings[19], true);
        this.showText = super.settings.getBoolean(BarcodePrinter.strings[4], true);
        this.fallbackText = super.settings.getString(BarcodePrinter.strings[11], (String)null);
    }

    @Override
    public void run() {
        PageFormat page = super.job.defaultPage();

        double leftMargin;
        double topMargin;
        double bottomMargin;
        double rightMargin;
        switch(this.mode) {
            case 0:
                this.paper = page.getPaper();
                topMargin = 36.0D;
                bottomMargin = 36.0D;
                leftMargin = 13.5D;
                rightMargin = 13.5D;
                this.rightMargin = this.paper.getWidth() - (leftMargin + rightMargin);
                this.bottomMargin = this.paper.getHeight() - (topMargin + bottomMargin);
                this.paper.setImageableArea(leftMargin, topMargin, this.rightMargin, this.bottomMargin);
                page.setPaper(this.paper);
                page.setOrientation(1);
                break;
            case 1:
                this.paper = page.getPaper();
                topMargin = 45.0D;
                bottomMargin = 45.0D;
                leftMargin = 18.0D;
                rightMargin = 18.0D;
                this.rightMargin = this.paper.getWidth() - (leftMargin + rightMargin);
                this.bottomMargin = this.paper.getHeight() - (topMargin + bottomMargin);
                this.paper.setImageableArea(leftMargin, topMargin, this.rightMargin, this.bottomMargin);
                page.setPaper(this.paper);
                page.setOrientation(1);
                break;
            case 2:
                this.paper = new Paper();
                this.paper.setSize(81.0D, 252.0D);
                this.paper.setImageableArea(0.0D, 0.0D, 81.0D, 252.0D);
                page.setPaper(this.paper);
                page.setOrientation(0);
                break;
            case 3:
                this.paper = new Paper();
                if(super.settings.getLabelPrinterModel() == 3) {
                    this.paper.setSize(102.0D, 180.0D);
                    this.paper.setImageableArea(22.0D, 0.0D, 81.0D, 180.0D);
                } else {
                    this.paper.setSize(85.5D, 230.0D);
                    this.paper.setImageableArea(0.0D, 0.0D, 85.5D, 230.0D);
                }

                page.setPaper(this.paper);
                page.setOrientation(0);
        }

        page = this.job.validatePage(page);
        this.leftMargin = page.getImageableX();
        this.topMargin = page.getImageableY();
        this.rightMargin = page.getImageableWidth();
        this.bottomMargin = page.getImageableHeight();
        LogConfig.rootLogger.debug(BarcodePrinter.strings[18] + this.leftMargin);
        LogConfig.rootLogger.debug(BarcodePrinter.strings[0] + this.topMargin);
        LogConfig.rootLogger.debug(BarcodePrinter.strings[2] + this.rightMargin);
        LogConfig.rootLogger.debug(BarcodePrinter.strings[12] + this.bottomMargin);
        if(this.isStopRequested()) {
            return;
        }

        this.lastPage = 0;
        this.pageIndex = 0;
        this.firstPage = -1;
        if(this.isStopRequested()) {
            return;
        }

        try {
            this.job.setPrintable(this, page);
            this.job.print();
        } catch(PrinterAbortException abortException) {
            ;
        } catch(PrinterException printerException) {
            LogConfig.rootLogger.debug(printerException, printerException);
            TaskEvent event = new TaskEvent(this);
            event.setCancelled(true);
            event.setStartIndex(0);
            event.setEndIndex(100);
            event.setMessage(printerException.getMessage());
            this.fireStarted(event);
            this.job.cancel();
        }

        if(!(this.listeners.size() <= 0)) {
            TaskEvent event = new TaskEvent(this);
            event.setCancelled(this.job.isCancelled());
            event.setStartIndex(100);
            event.setEndIndex(100);
            this.fireUpdate(event);
        }
    }

    @Override
    public int print(Graphics graphics, PageFormat page, int pageNumber) {
        int vOffset = 0;
        int hOffset = 0;
        int labelsPerRow = 0;
        int labelsPerColumn = 0;
        int labelWidth = 0;
        int labelHeight = 0;
        int hGap = 0;
        int vGap = 0;
        int leftInset = 0;
        int topInset = 0;
        float xPos = 0.0F;
        float yPos = 0.0F;

        if(this.isStopRequested()) {
            return 1;
        }

        LogConfig.rootLogger.debug(BarcodePrinter.strings[13] + pageNumber);
        if(this.listeners.size() > 0) {
            TaskEvent event = new TaskEvent(this);
            event.setStartIndex(pageNumber + 1);
            event.setEndIndex(100);
            this.fireUpdate(event);
        }

        // A page may be requested more than once; restart it from its first label.
        if(this.firstPage == pageNumber) {
            this.pageIndex = this.lastPage;
        } else {
            if(this.pageIndex == -1) {
                return 1;
            }

            this.firstPage = pageNumber;
            this.lastPage = this.pageIndex;
        }

        switch(this.mode) {
            case 0:
                labelsPerRow = 3;
                labelsPerColumn = 10;
                vOffset = 36;
                hOffset = 15;
                labelWidth = 189;
                labelHeight = 72;
                hGap = 14;
                vGap = 0;
                leftInset = 0;
                topInset = 0;
                xPos = (float)this.leftMargin;
                yPos = (float)(vOffset + labelHeight) - 5.0F;
                break;
            case 1:
                labelsPerRow = 3;
                labelsPerColumn = 10;
                vOffset = 36;
                hOffset = 15;
                labelWidth = 182;
                labelHeight = 76;
                hGap = 7;
                vGap = 0;
                leftInset = 0;
                topInset = 0;
                xPos = (float)this.leftMargin;
                yPos = (float)(vOffset + labelHeight) - 5.0F;
                break;
            case 2:
                labelsPerRow = 1;
                labelsPerColumn = 1;
                vOffset = 0;
                hOffset = 0;
                labelWidth = 252;
                labelHeight = 81;
                hGap = 0;
                vGap = 0;
                xPos = 0.0F;
                yPos = (float)this.bottomMargin;
                break;
            case 3:
                labelsPerRow = 1;
                labelsPerColumn = 1;
                hOffset = 0;
                vOffset = 18;
                labelWidth = 180;
                labelHeight = 54;
                vGap = 0;
                hGap = 0;
                xPos = 0.0F;
                yPos = 0.0F;
                this.showText = false;
        }

        int count = this.labels.getRowCount2();
        int index = this.pageIndex;
        int[] selectedRows = null;
        if(!this.indexed) {
            count = this.labels.getSelectedCount();
            selectedRows = this.labels.getSelectedRows();
        }

        Graphics2D g2 = (Graphics2D)graphics;
        AffineTransform transform = g2.getTransform();
        FontMetrics fm = g2.getFontMetrics();

        try {
            for(int rowPosition = 0; rowPosition < labelsPerColumn; ++rowPosition) {
                int columnPosition = 0;
                while(columnPosition < labelsPerRow && index < count) {
                    BookRecord record = null;
                    if(this.indexed) {
                        record = this.labels.itemAt(index);
                    } else {
                        record = this.labels.itemAt(selectedRows[index]);
                    }

                    BarCode barCode = record.toBarCode();
                    if(barCode == null) {
                        // Records without a barcode are skipped without using a label position.
                        LogConfig.rootLogger.debug(BarcodePrinter.strings[9] + record.getRecordIdString());
                        ++index;
                        continue;
                    }

                    barCode.setTopMarginCM(0.2D);
                    barCode.setLeftMarginCM(0.0D);
                    if(barCode.getSymbologyID() == 0 || barCode.getSymbologyID() == 13) {
                        barCode.setTextMarginCM(0.1D);
                    }

                    LogConfig.rootLogger.debug(BarcodePrinter.strings[3] + barCode.getDataToEncode() + "" + barCode.getSymbologyID() + BarcodePrinter.strings[6] + record.getRecordIdString() + BarcodePrinter.strings[15] + rowPosition + BarcodePrinter.strings[21] + columnPosition);
                    g2.setTransform(new AffineTransform(transform));
                    File imageFile = File.createTempFile(BarcodePrinter.strings[7], BarcodePrinter.strings[8]);
                    new barCodeEncoder(barCode, BarcodePrinter.strings[20], imageFile.getAbsolutePath());
                    ImageIcon imageIcon = new ImageIcon(imageFile.getAbsolutePath());
                    int imageWidth = imageIcon.getIconWidth();
                    int imageOffset = 0;
                    if(labelWidth > imageWidth) {
                        imageOffset = (labelWidth - imageWidth) / 2;
                    }

                    int hOffsetPixels = hOffset + imageOffset + columnPosition * (labelWidth + hGap);
                    int vOffsetPixels = vOffset + rowPosition * (labelHeight + vGap);
                    LogConfig.rootLogger.debug(BarcodePrinter.strings[14] + labelWidth + BarcodePrinter.strings[16] + imageWidth + BarcodePrinter.strings[1] + hOffsetPixels + BarcodePrinter.strings[10] + vOffsetPixels);
                    imageIcon.paintIcon(null, g2, hOffsetPixels, vOffsetPixels);
                    if(this.showText) {
                        g2.setTransform(new AffineTransform(transform));
                        String titleString = record.getFullTitle();
                        int xAdj = 0;
                        int titleWidth = fm.stringWidth(titleString);
                        if(titleWidth < labelWidth) {
                            xAdj = (labelWidth - titleWidth) / 2;
                        }

                        if(!DateStringUtil.isBlank(titleString)) {
                            g2.drawString(titleString, xPos + (float)xAdj + (float)(columnPosition * (labelWidth + hGap)), yPos + (float)(rowPosition * (labelHeight + vGap)));
                        }
                    }

                    ++index;
                    ++columnPosition;
                }
            }
        } catch(Exception e) {
            ErrorDialog.showError(BarcodePrinter.strings[5], e);
            this.job.cancel();
            this.pageIndex = -1;
            return 1;
        }

        if(index >= count) {
            this.pageIndex = -1;
            return 0;
        } else {
            this.pageIndex = index;
            return 0;
        }
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0006';
        int position = -1;
        int seed = 69;
        boolean secondPart = false;

        while(true) {
            ++position;
            if (data.isEmpty()) break;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch(charIndex % 7) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 87;
                        break;
                    case 5:
                        key = 78;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[charIndex] = (char)(chars[charIndex] ^ (seed ^ key));
                ++charIndex;
            } while(charIndex < chars.length);

            decoded[count++] = (new String(chars)).intern();
            if((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }

            if(secondPart) {
                break;
            }

            secondPart = true;
            data = "";
            dataLength = "".length();
            partLength = '\u0003';
            position = -1;
            seed = 74;
        }

        strings = decoded;
    }
}

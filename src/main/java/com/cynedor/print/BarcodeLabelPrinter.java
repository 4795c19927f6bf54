package com.cynedor.print;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.MediaObject;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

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

public class BarcodeLabelPrinter extends BasePrinter implements Printable {
    protected ItemList records;
    private int layout;
    private int barcodeType;
    private boolean sequential;
    private Font font;
    private FontMetrics fontMetrics;
    private int lineHeight;
    private int ascent;
    private boolean showTopText;
    private boolean showBottomText;
    private String topTemplate;
    private String bottomTemplate;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0003';
        int offset = -1;
        int base = 104;
        boolean lastGroup = false;

        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 87;
                        break;
                    case 5:
                        key = 124;
                        break;
                    default:
                        key = 32;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
            } else if (lastGroup) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                partLength = '\u0006';
                offset = -1;
                base = 122;
                lastGroup = true;
            }
        }
        STRINGS = decoded;
    }

    public BarcodeLabelPrinter(PrinterJob job, ItemList records) {
        super(job);
        this.records = records;
        this.layout = settings.getInt(STRINGS[15], 0);
        this.barcodeType = settings.getInt(STRINGS[24], 0);
        this.sequential = settings.getBoolean(STRINGS[2], true);
        this.showTopText = settings.getBoolean(STRINGS[8], true);
        this.showBottomText = false;
        this.topTemplate = settings.getString(STRINGS[17], (String)null);
        this.bottomTemplate = settings.getString(STRINGS[6], (String)null);
    }

    @Override
    public void run() {
        PageFormat format = this.job.defaultPage();

        switch(this.layout) {
            case 0: {
                this.paper = format.getPaper();
                double top = 36.0D;
                double bottom = 36.0D;
                double left = 13.5D;
                this.printableWidth = this.paper.getWidth() - (left + 13.5D);
                this.printableHeight = this.paper.getHeight() - (top + bottom);
                this.paper.setImageableArea(left, top, this.printableWidth, this.printableHeight);
                format.setPaper(this.paper);
                format.setOrientation(PageFormat.PORTRAIT);
                break;
            }
            case 1: {
                this.paper = format.getPaper();
                double top = 36.0D;
                double bottom = 36.0D;
                double left = 13.5D;
                double right = 13.5D;
                this.printableWidth = this.paper.getWidth() - (left + right);
                this.printableHeight = this.paper.getHeight() - (top + bottom);
                this.paper.setImageableArea(left, top, this.printableWidth, this.printableHeight);
                format.setPaper(this.paper);
                if (this.showTopText) {
                    this.showBottomText = true;
                }

                format.setOrientation(PageFormat.PORTRAIT);
                break;
            }
            case 2: {
                this.paper = format.getPaper();
                double top = 45.0D;
                double bottom = 45.0D;
                double left = 18.0D;
                double right = 18.0D;
                this.printableWidth = this.paper.getWidth() - (left + right);
                this.printableHeight = this.paper.getHeight() - (top + bottom);
                this.paper.setImageableArea(left, top, this.printableWidth, this.printableHeight);
                format.setPaper(this.paper);
                format.setOrientation(PageFormat.PORTRAIT);
                break;
            }
            case 3:
                this.paper = new Paper();
                this.paper.setSize(81.0D, 252.0D);
                this.paper.setImageableArea(0.0D, 0.0D, 81.0D, 252.0D);
                format.setPaper(this.paper);
                format.setOrientation(PageFormat.LANDSCAPE);
                break;
            case 4:
                this.paper = new Paper();
                this.paper.setSize(101.0D, 252.0D);
                this.paper.setImageableArea(0.0D, 0.0D, 101.0D, 252.0D);
                format.setPaper(this.paper);
                format.setOrientation(PageFormat.LANDSCAPE);
                if (this.showTopText) {
                    this.showBottomText = true;
                }
                break;
            case 5:
                this.paper = new Paper();
                if (settings.getMode() == 3) {
                    this.paper.setSize(102.0D, 180.0D);
                    this.paper.setImageableArea(0.0D, 0.0D, 81.0D, 180.0D);
                } else {
                    this.paper.setSize(85.5D, 230.0D);
                    this.paper.setImageableArea(0.0D, 0.0D, 85.5D, 230.0D);
                }
                format.setPaper(this.paper);
                format.setOrientation(PageFormat.LANDSCAPE);
                break;
            default:
                break;
        }

        PageFormat validatedFormat = this.job.validatePage(format);

        this.leftMargin = validatedFormat.getImageableX();
        this.topMargin = validatedFormat.getImageableY();
        this.printableWidth = validatedFormat.getImageableWidth();
        this.printableHeight = validatedFormat.getImageableHeight();
        LoggingConfig.rootLogger.debug(STRINGS[9] + this.leftMargin);
        LoggingConfig.rootLogger.debug(STRINGS[26] + this.topMargin);
        LoggingConfig.rootLogger.debug(STRINGS[25] + this.printableWidth);
        LoggingConfig.rootLogger.debug(STRINGS[14] + this.printableHeight);
        if (this.isStopped()) {
            return;
        }

        this.firstPage = 0;
        this.pageIndex = 0;
        this.lastPage = -1;
        if (this.isStopped()) {
            return;
        }

        try {
            this.job.setPrintable(this, validatedFormat);
            this.job.print();
        } catch (PrinterAbortException abortException) {
            // The job was cancelled; nothing to report.
        } catch (PrinterException printerException) {
            LoggingConfig.rootLogger.debug(printerException, printerException);
            StatusEvent errorEvent = new StatusEvent(this);
            errorEvent.setFinished(true);
            errorEvent.setRow(0);
            errorEvent.setColumn(100);
            errorEvent.setMessage(printerException.getMessage());
            this.fireStarted(errorEvent);
            this.job.cancel();
        }

        if (this.listeners.size() > 0) {
            StatusEvent doneEvent = new StatusEvent(this);
            doneEvent.setFinished(this.job.isCancelled());
            doneEvent.setRow(100);
            doneEvent.setColumn(100);
            this.fireUpdate(doneEvent);
        }

    }

    @Override
    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        if (this.isStopped()) {
            return Printable.NO_SUCH_PAGE;
        }

        LoggingConfig.rootLogger.debug(STRINGS[12] + pageIndex);
        if (this.listeners.size() > 0) {
            StatusEvent progressEvent = new StatusEvent(this);
            progressEvent.setRow(pageIndex + 1);
            progressEvent.setColumn(100);
            this.fireUpdate(progressEvent);
        }

        // The same page may be requested more than once; it restarts from its first row.
        if (this.lastPage == pageIndex) {
            this.pageIndex = this.firstPage;
        } else {
            if (this.pageIndex == -1) {
                return Printable.NO_SUCH_PAGE;
            }

            this.lastPage = pageIndex;
            this.firstPage = this.pageIndex;
        }

        int columns = 0;
        int rows = 0;
        int top = 0;
        int left = 0;
        int labelWidth = 0;
        int labelHeight = 0;
        int columnGap = 0;
        int rowGap = 0;
        float textX = 0.0F;
        float textY = 0.0F;
        Graphics2D graphics2D = (Graphics2D)graphics;
        AffineTransform transform = graphics2D.getTransform();
        this.font = settings.getFont(STRINGS[18]);
        LoggingConfig.rootLogger.debug(STRINGS[7] + this.font.toString());
        graphics2D.setFont(this.font);
        this.fontMetrics = graphics2D.getFontMetrics();
        this.lineHeight = this.fontMetrics.getMaxAscent() + this.fontMetrics.getMaxDescent();
        this.ascent = this.fontMetrics.getMaxAscent();
        LoggingConfig.rootLogger.debug(STRINGS[4] + this.lineHeight);
        LoggingConfig.rootLogger.debug(STRINGS[5] + this.ascent);
        switch(this.layout) {
            case 0:
                columns = 3;
                rows = 10;
                top = 36;
                left = 15;
                labelWidth = 189;
                labelHeight = 72;
                columnGap = 14;
                rowGap = 0;
                textX = (float)this.leftMargin;
                textY = (float)top + labelHeight - 5.0F;
                break;
            case 1:
                columns = 2;
                rows = 7;
                top = 36;
                left = 15;
                labelWidth = 288;
                labelHeight = 96;
                columnGap = 14;
                rowGap = 0;
                textX = (float)this.leftMargin;
                textY = (float)top + (labelHeight - this.fontMetrics.getHeight());
                break;
            case 2:
                columns = 3;
                rows = 10;
                top = 36;
                left = 15;
                labelWidth = 182;
                labelHeight = 76;
                columnGap = 7;
                rowGap = 0;
                textX = (float)this.leftMargin;
                textY = (float)top + labelHeight - 5.0F;
                break;
            case 3:
                top = 0;
                left = 0;
                columns = 1;
                rows = 1;
                labelWidth = 252;
                labelHeight = 81;
                textX = 0.0F;
                textY = (float)this.printableHeight - this.fontMetrics.getMaxDescent();
                break;
            case 4:
                top = 0;
                left = 0;
                columns = 1;
                rows = 1;
                labelWidth = 252;
                labelHeight = 101;
                textX = 0.0F;
                textY = (float)(this.printableHeight - this.fontMetrics.getHeight()) - this.fontMetrics.getMaxDescent();
                break;
            case 5:
                left = 0;
                top = 18;
                columns = 1;
                rows = 1;
                labelWidth = 180;
                labelHeight = 54;
                textX = 0.0F;
                textY = 0.0F;
                this.showTopText = false;
                break;
            default:
                break;
        }

        int total = this.records.getRowCount();
        int row = this.pageIndex;
        int[] selectedRows = null;
        if (!this.sequential) {
            total = this.records.getSelectedCount();
            selectedRows = this.records.getSelectedRows();
        }

        try {
            for (int labelRow = 0; labelRow < rows; labelRow++) {
                int column = 0;

                while (column < columns && row < total) {
                    MediaObject item;
                    if (this.sequential) {
                        item = (MediaObject)this.records.getItem(row);
                    } else {
                        item = (MediaObject)this.records.getItem(selectedRows[row]);
                    }

                    BarCode barcode = item.getBarcodeObject(this.barcodeType);
                    if (barcode == null) {
                        LoggingConfig.rootLogger.debug(STRINGS[22] + item.getRowKeyStr());
                        ++row;
                        continue;
                    }

                    barcode.setTopMarginCM(0.2D);
                    barcode.setLeftMarginCM(0.0D);
                    if (barcode.getSymbologyID() == 0 || barcode.getSymbologyID() == 13) {
                        barcode.setTextMarginCM(0.1D);
                    }

                    LoggingConfig.rootLogger.debug(STRINGS[23] + barcode.getDataToEncode() + "" + barcode.getSymbologyID() + STRINGS[16] + item.getRowKeyStr() + STRINGS[3] + labelRow + STRINGS[13] + column);
                    graphics2D.setTransform(new AffineTransform(transform));
                    File imageFile = File.createTempFile(STRINGS[20], STRINGS[11]);
                    new barCodeEncoder(barcode, STRINGS[21], imageFile.getAbsolutePath());
                    ImageIcon icon = new ImageIcon(imageFile.getAbsolutePath());
                    int iconWidth = icon.getIconWidth();
                    int centerOffset = 0;
                    if (labelWidth > iconWidth) {
                        centerOffset = (labelWidth - iconWidth) / 2;
                    }

                    int barcodeX = left + centerOffset + column * (labelWidth + columnGap);
                    int barcodeY = top + labelRow * (labelHeight + rowGap);
                    LoggingConfig.rootLogger.debug(STRINGS[10] + labelWidth + STRINGS[1] + iconWidth + STRINGS[0] + barcodeX + STRINGS[19] + barcodeY);
                    icon.paintIcon(null, graphics2D, barcodeX, barcodeY);
                    String text;
                    int textOffset;
                    if (this.showTopText) {
                        graphics2D.setTransform(new AffineTransform(transform));
                        text = item.expandTemplate(this.topTemplate);
                        textOffset = 0;
                        int textWidth = this.fontMetrics.stringWidth(text);
                        if (textWidth < labelWidth) {
                            textOffset = (labelWidth - textWidth) / 2;
                        }

                        if (!TextUtils.isBlank(text)) {
                            graphics2D.drawString(text, textX + textOffset + column * (labelWidth + columnGap), textY + labelRow * (labelHeight + rowGap));
                        }
                    }

                    if (this.showBottomText) {
                        graphics2D.setTransform(new AffineTransform(transform));
                        text = item.expandTemplate(this.bottomTemplate);
                        textOffset = 0;
                        int textWidth = this.fontMetrics.stringWidth(text);
                        if (textWidth < labelWidth) {
                            textOffset = (labelWidth - textWidth) / 2;
                        }

                        float bottomTextY = textY + this.fontMetrics.getHeight();

                        if (!TextUtils.isBlank(text)) {
                            graphics2D.drawString(text, textX + textOffset + column * (labelWidth + columnGap), bottomTextY + labelRow * (labelHeight + rowGap));
                        }
                    }

                    ++row;
                    ++column;
                }
            }
        } catch (Exception exception) {
            ErrorDialog.showError(STRINGS[27], exception);
            this.job.cancel();
            this.pageIndex = -1;
            return Printable.NO_SUCH_PAGE;
        }

        if (row >= total) {
            this.pageIndex = -1;
            return Printable.PAGE_EXISTS;
        }

        this.pageIndex = row;
        return Printable.PAGE_EXISTS;
    }
}

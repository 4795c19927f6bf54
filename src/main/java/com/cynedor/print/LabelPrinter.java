/*
 * Prints barcode labels for catalog items from an item list through the Java print API. The
 * constructor reads layout choices from settings. run picks a paper size and imageable area for
 * one of four label styles, validates them with the printer job and hands this object to the job,
 * which then calls print for each page, possibly more than once for the same page. print lays out
 * a grid of cells, renders each item's barcode through a temporary image file, paints it centred
 * in its cell and can draw the item's sort name under it. Paging position is carried between calls
 * in the pageIndex, firstPage and lastPage fields, and progress reaches listeners as status
 * events.
 */
package com.cynedor.print;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.ItemList;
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

/**
 * Serves both as the print task and as the Printable the job calls back, so the inherited paging
 * fields are shared between run and each print call.
 */
public class LabelPrinter extends BasePrinter implements Printable {
    /**
     * Items to label, read by row position, or through the selected rows when direct access is
     * off.
     */
    private ItemList labelSource;

    /**
     * Label layout style from settings, default 0; run and print both switch on it, and only 0 to
     * 3 match a case.
     */
    private int paperStyle;

    /**
     * True prints every row in order; false prints only the selected rows, with record numbers
     * treated as positions in the selection.
     */
    private boolean useDirectAccess;

    /**
     * Whether the sort name is drawn under each barcode; style 3 sets it to false inside print,
     * and that change stays on the instance.
     */
    private boolean showText;

    private String printerName;

    public LabelPrinter( PrinterJob printJob, ItemList labelSource ) {
        super( printJob );
        this.labelSource = labelSource;
        // Each setting is looked up by a key from the strings table, with the second argument as
        // the fallback value.
        paperStyle = settings.getInt(strings[22], 0);
        useDirectAccess = settings.getBoolean(strings[17], true);
        showText = settings.getBoolean(strings[8], true);
        printerName = settings.getString(strings[13], (String) null);
    }

    @Override
    public void run() {
        // start with the system default page format
        PageFormat pf = this.job.defaultPage();
        // Whether a frame list is present decides whether each case stops at its break or runs
        // into the next case, overwriting the paper set so far.
        MainFrame[] v = getMainFrames();
        // when no frame list is available each style falls through into the next one
        switch( paperStyle ) {
            case 0: {
                // On a 612 by 792 point page, the 13.5-point side margins and 36-point top and
                // bottom margins leave 585 by 720 points.
                paper = pf.getPaper();
                double topMargin = 36.0;
                double bottomMargin = 36.0;
                double leftMargin = 13.5;
                this.printableWidth = paper.getWidth() - (leftMargin + 13.5);
                this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
                paper.setImageableArea( leftMargin, topMargin, this.printableWidth, this.printableHeight );
                pf.setPaper( paper );
                pf.setOrientation( PageFormat.PORTRAIT );
                if( v != null ) {
                    break;
                }
            }
            // With 18-point sides and 45-point top and bottom, a 612 by 792 page leaves 576 by 702
            // points.
            case 1: {
                paper = pf.getPaper();
                double topMargin = 45.0;
                double bottomMargin = 45.0;
                double leftMargin = 18.0;
                double rightMargin = 18.0;
                this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
                this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
                paper.setImageableArea( leftMargin, topMargin, this.printableWidth, this.printableHeight );
                pf.setPaper( paper );
                pf.setOrientation( PageFormat.PORTRAIT );
                if( v != null ) {
                    break;
                }
            }
            case 2:
                paper = new Paper();
                paper.setSize( 81.0, 252.0 );
                paper.setImageableArea( 0.0, 0.0, 81.0, 252.0 );
                pf.setPaper( paper );
                pf.setOrientation( PageFormat.LANDSCAPE );
                if( v != null ) {
                    break;
                }
            case 3:
                paper = new Paper();
                // Platform variant 3 gets 102 by 180 point paper with the image area 22 points in;
                // any other variant, or no frame list, gets 85.5 by 230 points with no margin.
                int variant = settings.getPlatform();
                if( variant == 3 ) {
                    paper.setSize( 102.0, 180.0 );
                    paper.setImageableArea( 22.0, 0.0, 81.0, 180.0 );
                }
                if( variant != 3 || v == null ) {
                    paper.setSize( 85.5, 230.0 );
                    paper.setImageableArea( 0.0, 0.0, 85.5, 230.0 );
                }
                pf.setPaper( paper );
                pf.setOrientation( PageFormat.LANDSCAPE );
                break;
        }
        // validate page format, to work out the best match to the page.
        pf = this.job.validatePage( pf );
        this.leftMargin = pf.getImageableX();
        this.topMargin = pf.getImageableY();
        this.printableWidth = pf.getImageableWidth();
        this.printableHeight = pf.getImageableHeight();
        LoggingConfig.rootLogger.debug( strings[10] + this.leftMargin );
        LoggingConfig.rootLogger.debug( strings[16] + this.topMargin );
        LoggingConfig.rootLogger.debug( strings[7] + this.printableWidth );
        LoggingConfig.rootLogger.debug( strings[12] + this.printableHeight );
        if( isStopped() ) {
            return;
        }
        // start printing at the first index
        this.firstPage = 0;
        this.pageIndex = 0;
        lastPage = -1;
        if( isStopped() ) {
            return;
        }
        try {
            // print it - this may iterate any number of times
            this.job.setPrintable( this, pf );
            // Blocks while the job calls print page by page until print returns NO_SUCH_PAGE or
            // the job is cancelled.
            this.job.print();
        } catch( PrinterAbortException pax ) {
            // printing was aborted
        } catch( PrinterException ex ) {
            // A print error reaches listeners as a finished event at row 0, column 100 carrying
            // the message, and the job is then cancelled.
            LoggingConfig.rootLogger.debug( ex, ex );
            StatusEvent se = new StatusEvent( this );
            se.setFinished( true );
            se.setRow( 0 );
            se.setColumn( 100 );
            se.setMessage( ex.getMessage() );
            fireStarted( se );
            this.job.cancel();
        }
        // force a finished status
        if( listeners.size() > 0 ) {
            // Whatever the outcome, listeners get a final update at row 100 whose finished flag
            // follows whether the job was cancelled.
            StatusEvent se = new StatusEvent( this );
            se.setFinished( this.job.isCancelled() );
            se.setRow( 100 );
            se.setColumn( 100 );
            fireUpdate( se );
        }
    }

    @Override
    public int print( Graphics graphics, PageFormat pf, int page ) {
        MainFrame[] v = getMainFrames();
        // stop if printing has been cancelled
        if( isStopped() ) {
            return Printable.NO_SUCH_PAGE;
        }
        LoggingConfig.rootLogger.debug( strings[5] + page );
        // Progress row is the page number plus one, so page 0 reports row 1.
        if( listeners.size() > 0 ) {
            StatusEvent se = new StatusEvent( this );
            se.setRow( page + 1 );
            se.setColumn( 100 );
            fireUpdate( se );
        }
        // this will handle re-drawing of a page
        if( this.lastPage == page ) {
            // A repeat call for the same page rewinds to that page's first record so it is drawn
            // again from the same items.
            this.pageIndex = this.firstPage;
        }
        // see if this is a new page or not
        if( this.lastPage != page || v == null ) {
            // -1 means the previous page used up the records, so a request for a new page ends the
            // document.
            if( this.pageIndex == -1 ) {
                return Printable.NO_SUCH_PAGE;
            }
            lastPage = page;
            this.firstPage = this.pageIndex;
        }
        // Layout values are in points; startX and startY place the first cell, x and y give the
        // text baseline for the first cell.
        int columns = 0;
        int rows = 0;
        int startY = 0;
        int startX = 0;
        int cellWidth = 0;
        int cellHeight = 0;
        int colSpacing = 0;
        int rowSpacing = 0;
        int imageOffset = 0;
        int maxChars = 0;
        float x = 0;
        float y = 0;
        // when no frame list is available each style falls through into the next one
        switch( paperStyle ) {
            // Three by ten cells of 189 by 72 with 14-point column gaps; the row-0 baseline is 36
            // + 72 - 5 = 103.
            case 0:
                columns = 3;
                rows = 10;
                startY = 36; // 1/2 inch
                startX = 15;
                cellWidth = 189;
                cellHeight = 72;
                colSpacing = 14;
                rowSpacing = 0;
                imageOffset = 0;
                maxChars = 0;
                x = (float)this.leftMargin;
                y = (float)startY + cellHeight - 5;
                if( v != null ) {
                    break;
                }
            // Same grid with 182 by 76 cells and 7-point gaps, so the row-0 baseline is 36 + 76 -
            // 5 = 107.
            case 1:
                columns = 3;
                rows = 10;
                startY = 36; // 1/2 inch
                startX = 15;
                cellWidth = 182;
                cellHeight = 76;
                colSpacing = 7;
                rowSpacing = 0;
                imageOffset = 0;
                maxChars = 0;
                x = (float)this.leftMargin;
                y = (float)startY + cellHeight - 5;
                if( v != null ) {
                    break;
                }
            case 2:
                startY = 0;
                startX = 0;
                columns = 1;
                rows = 1;
                cellWidth = 252;
                cellHeight = 81;
                x = 0;
                y = (float)this.printableHeight;
                if( v != null ) {
                    break;
                }
            case 3:
                startX = 0;
                startY = 18; // 1/4 inch
                columns = 1;
                rows = 1;
                cellWidth = 180;
                cellHeight = 54;
                x = 0;
                y = 0;
                showText = false;
                break;
        }
        // endRecord is the row count, or the selection size when indexes maps each record position
        // to a list row.
        int record = this.pageIndex;
        int endRecord = this.labelSource.getRowCount();
        int[] indexes = null;
        if( !useDirectAccess ) {
            endRecord = this.labelSource.getSelectedCount();
            indexes = this.labelSource.getSelectedRows();
        }
        Graphics2D g2 = (Graphics2D)graphics;
        // The page's own transform is saved so each cell restores it before drawing.
        AffineTransform printAt = g2.getTransform();
        Font font = settings.getFont( strings[15] );
        LoggingConfig.rootLogger.debug( strings[23] + font.toString() );
        g2.setFont( font );
        // get FontMetrics for this graphics instance
        FontMetrics fm = g2.getFontMetrics();
        try {
            for( int row = 0; row < rows; row++ ) {
                int col = 0;
                // Cells fill left to right, then row by row, until the grid is full or the records
                // run out.
                while( col < columns && (v == null || record < endRecord) ) {
                    CatalogItem item;
                    if( useDirectAccess ) {
                        item = (CatalogItem) this.labelSource.getItem( record );
                    } else {
                        item = (CatalogItem) this.labelSource.getItem( indexes[record] );
                    }
                    BarCode barCode = item.getBarCode();
                    if( barCode == null ) {
                        // skip items without a barcode, the cell stays free
                        LoggingConfig.rootLogger.debug( strings[19] + item.getRecordIdString() );
                        record++;
                        if( v != null ) {
                            // The record is used up but col is not advanced, so the next item
                            // takes this same cell.
                            continue;
                        }
                    }
                    // Symbology IDs 0 and 13 also get a 0.1 cm text margin.
                    barCode.setTopMarginCM( 0.2 );
                    barCode.setLeftMarginCM( 0.0 );
                    if( barCode.getSymbologyID() == 0 || barCode.getSymbologyID() == 13 ) {
                        barCode.setTextMarginCM( 0.1 );
                    }
                    LoggingConfig.rootLogger.debug( strings[9] + barCode.getDataToEncode() + "" + barCode.getSymbologyID() + strings[2]
                    + item.getRecordIdString() + strings[11] + row + strings[0] + col );
                    g2.setTransform( new AffineTransform( printAt ) );
                    // render the barcode to a temporary image file
                    File tmpFile = File.createTempFile( strings[1], strings[4] );
                    new barCodeEncoder( barCode, strings[18], tmpFile.getAbsolutePath() );
                    ImageIcon imageIcon = new ImageIcon( tmpFile.getAbsolutePath() );
                    int w = imageIcon.getIconWidth();
                    int centerOffset = 0;
                    // Images narrower than the cell are centred; wider ones start at the cell's
                    // left edge.
                    if( cellWidth > w ) {
                        centerOffset = (cellWidth - w) / 2;
                    }
                    // Style 0, column 2, row 3, image 150 wide: centerOffset = (189 - 150) / 2 =
                    // 19, px = 15 + 19 + 2 * 203 = 440, py = 36 + 3 * 72 = 252.
                    int px = (startX + centerOffset + (col * (cellWidth + colSpacing)));
                    int py = (startY + ((int)(row * (cellHeight + rowSpacing))));
                    LoggingConfig.rootLogger.debug( strings[14] + cellWidth + strings[3] + w + strings[6] + px + strings[20] + py );
                    imageIcon.paintIcon( null, g2, px, py );
                    if( showText ) {
                        g2.setTransform( new AffineTransform( printAt ) );
                        String t = item.getSortName();
                        int offset = 0;
                        // The name is centred by the same rule using the metrics of the font set
                        // above; blank names are measured but not drawn.
                        int textWidth = fm.stringWidth( t );
                        if( textWidth < cellWidth ) {
                            offset = (cellWidth - textWidth) / 2;
                        }
                        if( !TextUtils.isBlank( t ) ) {
                            g2.drawString( t, x + offset + (col * (cellWidth + colSpacing)), y + (row * (cellHeight + rowSpacing)) );
                        }
                    }
                    record++;
                    col++;
                    // Without a frame list only one cell is filled per call.
                    if( v == null ) {
                        break;
                    }
                }
                if( v == null ) {
                    break;
                }
            }
        } catch( Exception ex ) {
            // Any failure while drawing shows an error, cancels the job and sets pageIndex to -1,
            // so no further pages follow.
            ErrorDialog.showError( strings[21], ex );
            this.job.cancel();
            this.pageIndex = -1;
            return Printable.NO_SUCH_PAGE;
        }
        // With a frame list, using up the records still reports this page but sets pageIndex to
        // -1, so the next new page ends the document.
        if( record >= endRecord ) {
            this.pageIndex = -1;
            if( v != null ) {
                return Printable.PAGE_EXISTS;
            }
        }
        // Otherwise the next page resumes at the first record not yet printed.
        this.pageIndex = record;
        return Printable.PAGE_EXISTS;
    }

    /**
     * Settings keys, log prefixes and temporary file name parts, filled once by the static
     * initializer.
     */
    private static final String[] strings;

    static {
        String[] s = new String[24];
        int count = 0;
        String data = "";
        int length = "".length();
        // Two blocks are read in turn: the first with key 25 and a first entry 6 characters long,
        // the second with key 22 and 15.
        int chunkLength = 6;
        int key = 25;
        boolean lastBlock = false;
        int pos = -1;
        while( true ) {
            pos++;
            if (data.isEmpty()) break;
            char[] ac = data.substring( pos, pos + chunkLength ).toCharArray();
            // each character is xor-ed with the block key and a mask that repeats every 7 characters
            int k = 0;
            do {
                int mask;
                // For the character at position 8 the mask is 42, since 8 mod 7 is 1; with key 25
                // it is xor-ed with 25 ^ 42 = 51.
                switch( k % 7 ) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                ac[k] = (char)(ac[k] ^ (key ^ mask));
                k++;
            } while( k < ac.length );
            s[count++] = new String( ac ).intern();
            // the character after each entry holds the length of the next one
            pos += chunkLength;
            // The character after each entry gives the next entry's length; at the end of the
            // first block the second starts at position 0 with its own key, and after the second
            // the loop ends.
            if( pos < length ) {
                chunkLength = data.charAt( pos );
            } else if( !lastBlock ) {
                lastBlock = true;
                data = "";
                length = "".length();
                chunkLength = 15;
                key = 22;
                pos = -1;
            } else {
                break;
            }
        }

        strings = s;
    }
}

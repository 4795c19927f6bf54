package com.cynedor.print;

import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.ItemList;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.ErrorDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Print a list of a borrower's active loans.
 */

public class LoanListPrinter extends BasePrinter implements Printable {

    //~ Instance fields

    private ItemList loans;

    private int yCursor;

    private int xOrigin;

    private Font font;
    private FontMetrics metrics;
    private int lineHeight;
    private int ascent;

    //~ Static fields

    private static final String[] strings;

    // decode the string table, stored as two batches of length-prefixed segments
    static {
        final String[] batches = { "", "" };
        final int[] firstLengths = { '\u001e', '\u000f' };
        final int[] batchKeys = { 24, 109 };
        final int[] charKeys = { 15, 75, 40, 15, 15, 67, 45 };
        String[] decoded = new String[32];
        int count = 0;

        for (int batch = 0; batch < batches.length; batch++) {
            String source = batches[batch];
            int length = source.length();
            int segmentLength = firstLengths[batch];
            int pos = 0;

            while (true) {
                if (source.isEmpty()) break;
                char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
                int index = 0;

                do {
                    chars[index] = (char)(chars[index] ^ (batchKeys[batch] ^ charKeys[index % 7]));
                } while (++index < chars.length);

                decoded[count++] = new String(chars).intern();

                pos += segmentLength;
                if (pos >= length) {
                    break;
                }
                segmentLength = source.charAt(pos);
                pos++;
            }
        }

        strings = decoded;
    }

    //~ Constructors

    /**
     * Configure <code>LoanListPrinter</code>.
     *
     * @param aPrintJob printJob
     * @param aLoans    loans to be printed
     */

    public LoanListPrinter(PrinterJob aPrintJob, ItemList aLoans) {
        super(aPrintJob);

        job.setJobName(strings[7]);
        loans = aLoans;
    }

    //~ Methods

    /**
     * Run the print job and report its outcome to the listeners.
     */

    @Override
    public void run() {
        double topMargin;
        double bottomMargin;
        double leftMargin;
        double rightMargin;
        StatusEvent statusEvent;
        PageFormat lastFormat;
        PageFormat validatedFormat;

        // configure initial print parameters.
        lastFormat = job.defaultPage();

        // set up page margins (settings in inches, page in points)

        paper = lastFormat.getPaper();
        topMargin = settings.getDouble(strings[14]);
        topMargin = topMargin * 72;
        bottomMargin = settings.getDouble(strings[27]);
        bottomMargin = bottomMargin * 72;
        leftMargin = settings.getDouble(strings[15]);
        leftMargin = leftMargin * 72;
        rightMargin = settings.getDouble(strings[12]);
        rightMargin = rightMargin * 72;

        // adjust for bottom/right margins
        this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
        this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);

        paper.setImageableArea(leftMargin, topMargin, this.printableWidth, this.printableHeight);
        lastFormat.setPaper(paper);

        // if printing portrait, change the page orientation
        // otherwise set page to landscape

        if (settings.getBoolean(strings[25])) {
            lastFormat.setOrientation(PageFormat.PORTRAIT);
        }
        else {
            lastFormat.setOrientation(PageFormat.LANDSCAPE);
        }

        // let the printer job validate the page attributes

        validatedFormat = job.validatePage(lastFormat);

        // get the page parameters as actually set by the printer job.

        paper = validatedFormat.getPaper();

        if (settings.getBoolean(strings[9])) {
            // account for actual page margins.

            this.leftMargin = paper.getImageableX();
            this.topMargin = paper.getImageableY();
            this.printableWidth = paper.getImageableWidth();
            this.printableHeight = paper.getImageableHeight();

            if (paper.getImageableX() < (settings.getDouble(strings[5]) * 72)) {
                this.leftMargin = settings.getDouble(strings[5]) * 72;
            }

            if (paper.getImageableY() < (settings.getDouble(strings[13]) * 72)) {
                this.topMargin = settings.getDouble(strings[13]) * 72;
            }
        }
        else {
            // swap the axes of the imageable area
            this.leftMargin = paper.getImageableY();
            this.topMargin = paper.getImageableX();
            this.printableWidth = paper.getImageableHeight();
            this.printableHeight = paper.getImageableWidth();

            if (paper.getImageableY() < (settings.getDouble(strings[13]) * 72)) {
                this.leftMargin = settings.getDouble(strings[13]) * 72;
            }

            if (paper.getImageableX() < (settings.getDouble(strings[5]) * 72)) {
                this.topMargin = settings.getDouble(strings[5]) * 72;
            }
        }

        LoggingConfig.rootLogger.debug(strings[29] + this.leftMargin);
        LoggingConfig.rootLogger.debug(strings[24] + this.topMargin);
        LoggingConfig.rootLogger.debug(strings[10] + this.printableWidth);
        LoggingConfig.rootLogger.debug(strings[4] + this.printableHeight);

        if (isStopped()) return;

        // set up printing context

        this.firstPage = 0;
        this.pageIndex = 0;

        if (isStopped()) return;

        try {
            // give the printer job a reference to the print renderer

            job.setPrintable(this, validatedFormat);

            // submit entire print job for processing - blocks here
            job.print();
        }
        catch (PrinterAbortException pe2) {
            // it's OK not to complete this
        }
        catch (PrinterException e) {
            LoggingConfig.rootLogger.debug(e, e);

            statusEvent = new StatusEvent(this);
            statusEvent.setFinished(true);
            statusEvent.setRow(0);
            statusEvent.setColumn(100);
            statusEvent.setMessage(e.getMessage());
            fireStarted(statusEvent);

            job.cancel(); // cancel the job
        }

        if (listeners.size() > 0) {
            statusEvent = new StatusEvent(this);
            statusEvent.setFinished(job.isCancelled());
            statusEvent.setRow(100);
            statusEvent.setColumn(100);

            for (int a = 0; a < listeners.size(); a++) {
                ViewListener viewListener = (ViewListener)listeners.elementAt(a);
                viewListener.statusChanged(statusEvent);
            }
        }
    }

    /**
     * Do the page by page print.
     *
     * @param graphics   printing context
     * @param pageFormat paper size etc.
     * @param pageNumber current page.
     *
     * @return PAGE_EXISTS or NO_SUCH_PAGE
     */

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageNumber) {
        AffineTransform baseTransform;
        Graphics2D g2d;
        String dateString;
        String textLine;
        int targetItems;
        int cursorItem;
        int[] sortVector;
        StatusEvent statusEvent;
        Vector loanList;

        if (isStopped()) {
            return Printable.NO_SUCH_PAGE;
        }

        LoggingConfig.rootLogger.debug(strings[6] + pageNumber);

        // if listeners are registered, report the page being printed

        if (listeners.size() > 0) {
            statusEvent = new StatusEvent(this);
            statusEvent.setRow(pageNumber + 1);
            statusEvent.setColumn(100);
            fireUpdate(statusEvent);
        }

        // the same page may be requested more than once; restart it
        // from the item it began with

        if (lastPage == pageNumber) {
            this.pageIndex = this.firstPage;
        }
        else {
            if (this.pageIndex == -1) {
                return Printable.NO_SUCH_PAGE;
            }

            lastPage = pageNumber;
            this.firstPage = this.pageIndex;
        }

        // set vertical cursor right below top margin

        yCursor = (int)this.topMargin;
        xOrigin = (int)this.leftMargin;

        g2d = (Graphics2D)graphics;

        font = settings.getFont(strings[18]);
        g2d.setFont(font);

        LoggingConfig.rootLogger.debug(strings[20] + font.toString());

        // compute the line height for each line, using the
        // maximum ascent and descent of the font.

        metrics = g2d.getFontMetrics();

        lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
        ascent = metrics.getMaxAscent();

        if (isStopped()) {
            return Printable.NO_SUCH_PAGE;
        }

        // leave space for the title

        if (pageNumber > 0) {
            yCursor += lineHeight * 2;
        }

        // determine the number of items to be printed

        targetItems = loans.getSelectedCount();

        // get the (perhaps) sorted list of references to
        // those items.

        sortVector = loans.getSelectedRows();

        // figure out where to begin printing, based on item #

        cursorItem = this.pageIndex;

        baseTransform = g2d.getTransform();

        g2d.getFontMetrics();

        try {
            final CatalogItem item = (CatalogItem)loans.getItem(sortVector[cursorItem]);

            LoggingConfig.rootLogger.debug(strings[1] + item.getRecordIdString() + strings[23] + cursorItem);
            loanList = AppContext.getInstance().findByKey(item.getRecordId());

            g2d.setTransform(new AffineTransform(baseTransform));

            final Object[] values = { "" };
            final String date = settings.getString(strings[22]);
            final SimpleDateFormat currentDateFmt = new SimpleDateFormat(strings[26]);
            final Date currentDate = new Date();

            dateString = currentDateFmt.format(currentDate);

            g2d.setFont(font);

            // print the date the list was printed
            yCursor += drawCentered(g2d, dateString);

            yCursor += lineHeight;

            yCursor += drawText(g2d, date);

            yCursor += drawText(g2d, item.getDisplayTitle());

            int loanCount = 0; // count number of loans

            if (loanList != null) {
                loanCount = loanList.size();
            }

            int overdue = 0; // count number overdue

            final Date today = new Date();

            for (int loanIndex = 0; loanIndex < loanCount; loanIndex++) {
                yCursor += lineHeight; // separate the following lines

                final MediaObject loan = (MediaObject)loanList.elementAt(loanIndex);
                final String titleAndContributor[] = loan.getTitleAndContributor();

                values[0] = titleAndContributor[0];
                yCursor += drawText(g2d, settings.formatMessage(strings[19], values));

                values[0] = titleAndContributor[1];
                if (!TextUtils.isEmpty(values[0])) {
                    yCursor += drawText(g2d, settings.formatMessage(strings[16], values));
                }

                values[0] = loan.getRowKeyStr();

                yCursor += drawText(g2d, settings.formatMessage(strings[11], values));

                values[0] = loan.getLoanOutDateStr();
                yCursor += drawText(g2d, settings.formatMessage(strings[2], values));

                // check if loan is overdue
                values[0] = loan.getLoanDueDateStr();

                String dueDateLiteral = settings.formatMessage(strings[8], values);
                final Date dueDate = loan.getLoanDueDate();

                if ((dueDate != null) && (today.compareTo(loan.getLoanDueDate()) > 0)) {
                    dueDateLiteral = settings.formatMessage(strings[30], values);
                    overdue++;
                }

                yCursor += drawText(g2d, dueDateLiteral);
            }

            values[0] = "" + loanCount;
            yCursor += lineHeight;
            yCursor += drawText(g2d, settings.formatMessage(strings[3], values));

            if (overdue > 0) {
                values[0] = "" + overdue;
                yCursor += drawText(g2d, settings.formatMessage(strings[31], values));
            }
        }
        catch (Exception e) { // in case any notion of Java
                                    // drawing goes bad
            ErrorDialog.showError(strings[0], e);

            job.cancel();
            this.pageIndex = -1;

            return Printable.NO_SUCH_PAGE;
        }

        if (cursorItem + 1 < targetItems) { // more to print
            this.pageIndex = cursorItem + 1;

            return Printable.PAGE_EXISTS;
        }

        if (settings.getBoolean(strings[21])) {
            // print footer

            yCursor += lineHeight;
            textLine = settings.getString(strings[17]);

            int lineSeparatorPos = -1;

            while ((lineSeparatorPos = textLine.indexOf("\n")) != -1) {
                String subString = textLine.substring(0, lineSeparatorPos);
                textLine = textLine.substring(lineSeparatorPos + 1);
                yCursor += drawCentered(g2d, subString);
            }

            if (!TextUtils.isBlank(textLine)) {
                yCursor += drawCentered(g2d, textLine);
            }
        }

        // optionally pad the bottom of the page by drawing a single
        // white dot below the text

        double padding = settings.getDouble(strings[28]);

        if (padding != 0) {
            padding *= 72; // convert to points
            yCursor += padding;

            g2d.setColor(Color.white);
            g2d.draw3DRect(xOrigin, yCursor, 1, 1, false);
        }

        this.pageIndex = -1;

        return Printable.PAGE_EXISTS;
    }

    /**
     * Draw string of text.
     *
     * @param g2d    graphics context (with font ad transform)
     * @param inText string to be drawn
     *
     * @return amount of vertical space required to draw text
     */

    public int drawText(Graphics2D g2d, String inText) {
        if (TextUtils.isBlank(inText)) {
            return 0;
        }

        FontMetrics metrics = g2d.getFontMetrics();

        // compute the line height for this line, using the maximum
        // ascent and descent of the font.

        int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
        int ascent = metrics.getMaxAscent();

        g2d.drawString(inText, xOrigin, yCursor + ascent);

        return lineHeight;
    } // drawText

    /**
     * Draw string of text, centered on (potentially clipped) printing
     * context.
     *
     * @param g2d       graphics context (with font and transform)
     * @param inText    string to be drawn
     *
     * @return amount of vertical space required to draw text
     */

    public int drawCentered(Graphics2D g2d, String inText) {
        if (TextUtils.isBlank(inText)) {
            return 0;
        }

        FontMetrics metrics = g2d.getFontMetrics();

        // compute the line height for this line, using the maximum
        // ascent and descent of the font.

        int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
        int ascent = metrics.getMaxAscent();
        int center = (int)((this.printableWidth - metrics.stringWidth(inText)) / 2.0);

        g2d.drawString(inText, xOrigin + center, yCursor + ascent);

        return lineHeight;
    } // drawCentered

} // end of LoanListPrinter

package com.cynedor.print;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.BookRecord;
import com.cynedor.ui.MediaObject;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * generates items list
 */


public class Formatter extends PrintJobThread implements Printable {

    private java.util.Vector items;
    private int cursorY;
    private int originX;
    private java.awt.Font baseFont;
    private java.awt.FontMetrics baseMetrics;
    private int baseLineHeight;
    private int baseAscent;
    private java.awt.Font boldFont;
    private java.awt.FontMetrics boldMetrics;
    private int boldLineHeight;
    private int boldAscent;
    private java.awt.Font titleFont;
    private java.awt.FontMetrics titleMetrics;
    private int titleLineHeight;
    private int titleAscent;

    public Formatter(PrinterJob job, java.util.Vector items) {
        super(job);
        this.job.setJobName(strings[ 4 ]);
        this.items = items;
    }

    /**
     * Sets up the page format from the margin settings and prints the items.
     */
    @Override
    public void run() {
        PageFormat pageFormat;
        try {
            pageFormat = this.job.defaultPage();
            Messages [] settingsPool = this.getSettingsPool();

            this.paper = pageFormat.getPaper();

            // convert wanted margins to points and to page dimensions
            double top = settings.getDouble(strings[ 8 ]) * TO_POINTS;
            double bottom = settings.getDouble(strings[ 5 ]) * TO_POINTS;
            double left = settings.getDouble(strings[ 21 ]) * TO_POINTS;
            double right = settings.getDouble(strings[ 13 ]) * TO_POINTS;
            rightMargin = this.paper.getWidth() - (left + right);
            bottomMargin = this.paper.getHeight() - (top + bottom);
            this.paper.setImageableArea(left, top,
                    rightMargin, bottomMargin);
            pageFormat.setPaper(this.paper);

            // First setup the page orientation (portrait or landscape) based on user
            // specified preferences.  We'll later validate the final paper size based
            // on the user's printer selection.
            if (settings.getFlag(strings[ 16 ])) {
                pageFormat.setOrientation(java.awt.print.PageFormat.PORTRAIT);
            } else {
                pageFormat.setOrientation(java.awt.print.PageFormat.LANDSCAPE);
            }
            pageFormat = this.job.validatePage(pageFormat);
            this.paper = pageFormat.getPaper();

            // check imageable area, make sure it doesn't contradict user preferences
            // if it does, limit the size of the imageable area to the user prefs
            if (settings.getFlag(strings[ 19 ])) {
                this.leftMargin = this.paper.getImageableX();
                this.topMargin = this.paper.getImageableY();
                this.rightMargin = this.paper.getImageableWidth();
                this.bottomMargin = this.paper.getImageableHeight();
                if (this.paper.getImageableX() < settings.getDouble(strings[ 2 ]) * TO_POINTS) {
                    this.leftMargin = settings.getDouble(strings[ 2 ]) * TO_POINTS;
                }
                if (this.paper.getImageableY() < settings.getDouble(strings[ 9 ]) * TO_POINTS) {
                    this.topMargin = settings.getDouble(strings[ 9 ]) * TO_POINTS;
                }
            } else
            // imageable area with x and y swapped
            {
                this.leftMargin = this.paper.getImageableY();
                this.topMargin = this.paper.getImageableX();
                this.rightMargin = this.paper.getImageableHeight();
                this.bottomMargin = this.paper.getImageableWidth();
                if (this.paper.getImageableY() < settings.getDouble(strings[ 9 ]) * TO_POINTS) {
                    this.leftMargin = settings.getDouble(strings[ 9 ]) * TO_POINTS;
                }
                if (this.paper.getImageableX() < settings.getDouble(strings[ 2 ]) * TO_POINTS) {
                    this.topMargin = settings.getDouble(strings[ 2 ]) * TO_POINTS;
                }
            }
            LogConfig.rootLogger.debug(strings[ 24 ] + this.leftMargin);
            LogConfig.rootLogger.debug(strings[ 17 ] + this.topMargin);
            LogConfig.rootLogger.debug(strings[ 10 ] + this.rightMargin);
            LogConfig.rootLogger.debug(strings[ 7 ] + this.bottomMargin);

            // check to see if printing has been cancelled
            if (this.stop())
                return; // return if stopped

            // set paging vars
            this.lastPage = 0;
            this.pageIndex = 0;

            // check again
            if (this.stop())
                return; // return if stopped

            // set printing engine, print
            this.job.setPrintable(this, pageFormat);
            this.job.print();

        }
        catch (java.awt.print.PrinterAbortException e) {
            // thrown when the job is cancelled while printing; nothing to report

        }
        catch (java.awt.print.PrinterException e) {
            // main exception handler
            LogConfig.rootLogger.debug(e, e);
            TaskEvent event = new TaskEvent(this);


            event.setCancelled(true);
            event.setStartIndex(0);
            event.setEndIndex(100);
            event.setMessage(e.getMessage());
            this.fireStarted(event);

            this.job.cancel();

        }


        // notify listeners that printing has finished
        if (this.listeners.size() > 0) {
            // fire off update event to listeners
            TaskEvent event = new TaskEvent(this);

            event.setCancelled(this.job.isCancelled());
            event.setStartIndex(100);
            event.setEndIndex(100);

            for (int i = 0; i < this.listeners.size(); i++)
                 ((TaskListener) this.listeners.elementAt(i)).onTaskStarted(event);
        }

    }

    // points per inch
    static private final double TO_POINTS = 72.0;

    /**
     * implement printable callback, print pages
     */
    @Override
    public int print(java.awt.Graphics graphics, java.awt.print.PageFormat p,
                     int pageNumber) {
        String headerTitle;

        Messages [] settingsPool = this.getSettingsPool();

        java.awt.geom.AffineTransform oldTransform;

        if (this.stop())
            return (NO_SUCH_PAGE);

        // fire pageUpdate event, first page is 0, but we're counting from 1
        LogConfig.rootLogger.debug(this.strings[ 14 ] + pageNumber);
        if (this.listeners.size() > 0) {
            // fire off update event to listeners
            TaskEvent event = new TaskEvent(this);


            event.setStartIndex(pageNumber + 1);
            event.setEndIndex(100);

            this.fireUpdate(event);
        }

        // a repeated call for the same page restarts at that page's first item
        if (this.firstPage == pageNumber)
            this.pageIndex = this.lastPage;
        else
            if (this.pageIndex == -1)
                return (NO_SUCH_PAGE);
            else {
                this.firstPage = pageNumber;
                this.lastPage = this.pageIndex;
            }
        // reset cursor position to first page margins
        this.cursorY = (int) this.topMargin;
        this.originX = (int) this.leftMargin;
        java.awt.Graphics2D dc = (java.awt.Graphics2D) graphics;

        // various fonts
        this.baseFont = settings.getFont(strings[ 18 ]);
        dc.setFont(this.baseFont);
        this.baseMetrics = dc.getFontMetrics();
        this.baseLineHeight =
                this.baseMetrics.getMaxAscent() + this.baseMetrics.getMaxDescent();
        this.baseAscent = this.baseMetrics.getMaxAscent();

        this.boldFont =
                new java.awt.Font(this.baseFont.getFamily(), java.awt.Font.BOLD,
                this.baseFont.getSize());
        dc.setFont(this.boldFont);
        this.boldMetrics = dc.getFontMetrics();
        this.boldLineHeight =
                this.boldMetrics.getMaxAscent() + this.boldMetrics.getMaxDescent();
        this.boldAscent = this.boldMetrics.getMaxAscent();

        this.titleFont =
                new java.awt.Font(this.baseFont.getFamily(), java.awt.Font.BOLD,
                this.baseFont.getSize() + 4);
        dc.setFont(this.titleFont);
        this.titleMetrics = dc.getFontMetrics();
        this.titleLineHeight =
                this.titleMetrics.getMaxAscent() + this.titleMetrics.getMaxDescent();
        this.titleAscent = this.titleMetrics.getMaxAscent();

        if (this.stop())
            return (NO_SUCH_PAGE);

        // nothing to print
        int size = this.items.size();
        if (size == 0)
            return (NO_SUCH_PAGE);

		int i = this.pageIndex;			// i is item index
        page:
        do {

            // saved so every item starts from the page's transform
            oldTransform = dc.getTransform();
            dc.getFontMetrics();

            try {
                printing:
                while (true) {
                    BookRecord rec = (BookRecord) items.elementAt(i);
                    LogConfig.rootLogger.debug(strings[3] + rec.getRecordIdString() +
                            strings[12] + i);
                    Vector copyList = null;

                    copyList = AppContext3.getInstance().getCopies(rec.getRecordId());
                    if (copyList == null || copyList.size() == 0) {
                        // skip and go to next book
                        if (++i < size)
                            continue;
                        this.pageIndex = -1;
                        return (NO_SUCH_PAGE);
                    }

                    // print the dated heading
                    dc.setTransform(new AffineTransform(oldTransform));
                    Object [] params1 = {""};
                    params1[0] = new SimpleDateFormat(this.strings[15]).format(new Date() );

                    headerTitle = settings.format(this.strings[23], params1 );

                    dc.setFont(this.titleFont);
                    int xOffset = (int) ((this.rightMargin - this.titleMetrics.stringWidth(headerTitle)) / 2);
                    dc.drawString(headerTitle, this.originX + xOffset, this.cursorY + this.titleAscent);
                    this.cursorY += this.titleLineHeight * 2;

                    // print item title
                    dc.setFont(this.boldFont);
                    this.cursorY += this.drawTextLine(dc, rec.getDisplayTitle());

                    //print item specs
                    dc.setFont(this.baseFont);
                    this.cursorY += this.drawTextLine(dc, rec.getLocation());
                    this.cursorY += this.drawTextLine(dc, rec.getCategory());
                    this.cursorY += this.drawTextLine(dc, rec.getDescription());
                    this.cursorY += this.drawTextLine(dc, rec.getDetails());
                    this.cursorY += this.drawTextLine(dc, rec.getAuthor());
                    this.cursorY += this.drawTextLine(dc, rec.getPublisher());
                    this.cursorY += this.drawTextLine(dc, rec.getSeries());

                    int cnt = 0;
                    if (copyList != null)
                        cnt = copyList.size();

                    final Object [] params3 = new Object [2];
                    int pageSpacing = this.baseLineHeight;


                    params3[0] = params3[1] = "";

                    final java.util.Date today = new java.util.Date();

                    // print each copy with its loan dates
                    for ( int c=0; c<cnt; c++)
                    {
                        MediaObject m;
                        this.cursorY += pageSpacing;
                        m = (MediaObject) copyList.elementAt(c);
                        String lineText = m.getShortItemTitle();

                        dc.drawString(lineText, this.originX , this.cursorY + this.baseAscent);

                        // mark overdue copies
                        if ( m.getLoanDueDate() != null &&
                                today.compareTo( m.getLoanDueDate() ) > 0 ) {
                            int width = this.baseMetrics.stringWidth( lineText + " " );
                            java.awt.Color fp = dc.getColor();
                            dc.setColor(Color.red);

                            String s7 = settings.getString(this.strings[1] );
                            dc.drawString( s7 , this.originX + width, this.cursorY + this.baseAscent );
                            dc.setColor( fp );
                        }

                        this.cursorY += pageSpacing;

                        // loan out and due dates
                        params3[0] = m.getLoanOutDateStr();
                        params3[1] = m.getLoanDueDateStr();

                        String loanText = settings.format(this.strings[25], params3 );
                        this.cursorY += this.drawTextLine(dc, loanText );
                    }

                    // print the number of copies
                    params1[0] = ""+cnt;
                    this.cursorY += pageSpacing;                                        // blank line before # copies line
                    String s6 = settings.format(this.strings[6], params1 );
                    this.cursorY += this.drawTextLine(dc, s6);

                    if ( ++i >= size || settings.getBoolean(this.strings[11], true) )
                        break page;

                    /*
                     * find the next item with copies and see if it still fits on this page
                     */
                    while (true) {
                        BookRecord rec2 = (BookRecord) items.elementAt(i);
                        LogConfig.rootLogger.debug(strings[22] + rec2.getRecordIdString() +
                                strings[20] + i);
                        Vector nextCopyList = null;

                        nextCopyList = AppContext3.getInstance().getCopies(rec2.getRecordId());
                        if (nextCopyList != null && nextCopyList.size() != 0) {
                            // estimated height of the next item
                            int neededHeight = 0 + this.titleLineHeight * 3;
                            dc.setFont(this.boldFont);
                            neededHeight += this.measureTextLine(dc, rec2.getDisplayTitle());

                            dc.setFont(this.baseFont);
                            neededHeight += this.measureTextLine(dc, rec2.getLocation())
                                    + this.measureTextLine(dc, rec2.getCategory())
                                    + this.measureTextLine(dc, rec2.getDescription())
                                    + this.measureTextLine(dc, rec2.getDetails())
                                    + this.measureTextLine(dc, rec2.getAuthor())
                                    + this.measureTextLine(dc, rec2.getPublisher())
                                    + this.measureTextLine(dc, rec2.getSeries());

                            if ( null != nextCopyList ){
                                neededHeight += this.baseLineHeight * 4 * nextCopyList.size();
                            }
                            if ( this.cursorY + neededHeight > this.bottomMargin )
                                break page;     // continue on the next page

                            this.cursorY += this.titleLineHeight;
                            break printing;
                        }
                        if (++i < size)
                            continue;      // check next item

                        // no more items with copies, this page is the last one
                        this.pageIndex = -1;
                        return (PAGE_EXISTS);
                    }
                }
            }
            catch (Exception e) {
                ErrorDialog.showError(this.strings[0], e);
                this.job.cancel();
                this.pageIndex = -1;    // tell page to exit
                return (NO_SUCH_PAGE);
            }
        } while ( true );

        if ( i>=size ) {
            this.pageIndex = -1;          // tell page to exit
            return (PAGE_EXISTS);
        }
        this.pageIndex = i;          // next page starts at this item
        return (PAGE_EXISTS);

    }


    /**
     * prints a line of text in the current font at the cursor and returns its height
     *
     * @param text to print
     */
    public int drawTextLine(java.awt.Graphics2D dc, String text) {
        if (DateStringUtil.isBlank(text))
            return 0;
        int height = 0;
        int ascent = 0;
        java.awt.FontMetrics metrics = dc.getFontMetrics();
        height = metrics.getMaxAscent() + metrics.getMaxDescent();
        ascent = metrics.getMaxAscent();

        dc.drawString(text, this.originX, this.cursorY + ascent);
        return (height);
    }

    /**
     * returns the height a line of text would take in the current font, without printing it
     */
    public int measureTextLine(java.awt.Graphics2D dc, String text) {
        if (DateStringUtil.isBlank(text))
            return 0;
        int height = 0;
        java.awt.FontMetrics metrics = dc.getFontMetrics();
        height = metrics.getMaxAscent() + metrics.getMaxDescent();
        return (height);
    }

  //string table
    private static final String [] strings;

    static{
    	String [] t = new String [26];
    	int curStr = 0;
    	String buf = "";
    	int bufLen = buf.length();
    	char xorChar = '\u001e';
    	int offset = -1;
    	int key = 113;
    	boolean lastBuffer = false;
        while ( true ) {
       		offset++;
       		if (buf.isEmpty()) break;
       		char [] cs = buf.substring(offset, offset + xorChar).toCharArray();
       		int x = 0;
       		do {
       			int z = (x % 7 == 0) ? 101 : ( x % 7 == 1 ) ? 42 : ( x % 7 == 2 ) ? 15 : ( x % 7 == 3 ) ? 86 : ( x % 7 == 4 ) ? 18 : ( x % 7 == 5 ) ? 3 : 121;
       			cs[ x ] = (char) (cs[ x ] ^ (key ^ z));
       			x++;
       		} while (x < cs.length);
       		t[ curStr++ ] = new String (cs).intern();
       		offset += xorChar;
       		if (offset < bufLen ){
       			xorChar = buf.charAt( offset );
       		} else if (!lastBuffer) {
       			// second part of the table
       			buf = "";
       			bufLen = buf.length();
       			xorChar = '\u0006';
       			offset = -1;
       			key = 93;
       			lastBuffer = true;
       		} else {
       			break;
       		}
        }
    	strings=t;
    }

}

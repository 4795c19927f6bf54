/*
 * Prints a report with one record per page, in a background print thread. run reads margins,
 * orientation and the row mode from stored settings, builds a validated page format and starts the
 * printer job. The job then calls print for each page index. Each call draws a centred dated
 * heading, the record's text fields, and each media object tied to the record with its out and due
 * dates; overdue items get a red flag. The field this.pageIndex carries the next record index
 * between calls, and firstPage and lastPage let a repeated call for the same page redraw the same
 * record. yPos and leftX carry the drawing position into drawTextBlock.
 */
package com.cynedor.print;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.BookRecord;
import com.cynedor.ui.MediaObject;
import com.cynedor.ui.PageListPanel;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;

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

@SuppressWarnings("unchecked")
public class LoanReportPrinter extends PrintJobThread implements Printable  {
    /**
     * Source of the rows: the total row count, the selected and annotated row lists, and the
     * record at a panel row index.
     */
    private PageListPanel panel;

    /**
     * Current drawing position. print resets it to the top-left of the imageable area on each
     * page, drawTextBlock draws at it, and callers add the height it returns to yPos.
     */
    private int yPos;
    private int leftX;

    private Font bodyFont;
    private FontMetrics bodyMetrics;
    private int bodyLineHeight;
    private int bodyAscent;

    private Font boldFont;
    private FontMetrics boldMetrics;
    private int boldLineHeight;
    private int boldAscent;

    private Font titleFont;
    private FontMetrics titleMetrics;
    private int titleLineHeight;
    private int titleAscent;

    /**
     * Chooses which rows are printed: 1 walks every panel row in order, 2 only the selected rows
     * and 3 only the annotated rows. It is read once per run.
     */
    private int listMode;
    /**
     * Table of settings keys, log prefixes and format patterns, filled by the static block and
     * indexed by position.
     */
    private static final String[] STRINGS;

    public LoanReportPrinter(PrinterJob job, PageListPanel panel) {
        super(job);
        // Only the job name is set here; margins, orientation and mode are read when run starts.
        this.job.setJobName(STRINGS[22]);
        this.panel = panel;
    }

    @Override
    public void run() {
        PageFormat pageFormat = job.defaultPage();
        // When the setting is absent, every row is printed.
        listMode = super.settings.getInt(STRINGS[13],1);

        // get the paper object
        paper = pageFormat.getPaper();

        // get insets
        final double topMarginInset = super.settings.getDouble(STRINGS[10]) * (72/1);
        // Each inset is multiplied by 72, the number of Java print units per inch, so the stored
        // values are read as inches; 72/1 is the integer 72. For example, 0.5 becomes 36 units.
        final double bottomMarginInset = super.settings.getDouble(STRINGS[5]) * (72/1);
        final double leftMarginInset = super.settings.getDouble(STRINGS[6]) * (72/1);
        final double rightMarginInset = super.settings.getDouble(STRINGS[23]) * (72/1);

        // set the paper format
        rightMargin = paper.getWidth() - (leftMarginInset + rightMarginInset);
        // rightMargin and bottomMargin hold the imageable width and height, not edge offsets.
        // Paper 612 units wide with 36-unit insets on both sides leaves 540.
        bottomMargin = paper.getHeight() - (topMarginInset + bottomMarginInset);
        paper.setImageableArea(leftMarginInset, topMarginInset, rightMargin, bottomMargin);
        pageFormat.setPaper(paper);

        // A true flag selects portrait and anything else landscape.
        if (super.settings.getBoolean(STRINGS[12])){
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        } else {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }

        // validatePage lets the printer driver adjust the requested area to what it can print, and
        // the margins below come from its result.
        PageFormat landscapeFormat =job.validatePage(pageFormat);

        paper = landscapeFormat.getPaper();

        // take the imageable area, swapping the axes when the flag is off
        if (super.settings.getBoolean(STRINGS[4])) {
            leftMargin = paper.getImageableX();
            topMargin = paper.getImageableY();
            rightMargin = paper.getImageableWidth();
            bottomMargin = paper.getImageableHeight();
            // Minimum left and top offsets from settings replace a smaller offset returned by the
            // driver; the width and height are kept as returned.
            if (paper.getImageableX() < super.settings.getDouble(STRINGS[9]) * (72/1))
                leftMargin = super.settings.getDouble(STRINGS[9]) * (72/1);
            if (paper.getImageableY() < super.settings.getDouble(STRINGS[3]) * (72/1))
                topMargin = super.settings.getDouble(STRINGS[3]) * (72/1);
        } else {
            // In this branch X/Y and width/height trade places, and so do the two minimums:
            // STRINGS[3] bounds the left offset and STRINGS[9] the top.
            leftMargin = paper.getImageableY();
            topMargin = paper.getImageableX();
            rightMargin = paper.getImageableHeight();
            bottomMargin = paper.getImageableWidth();
            if (paper.getImageableY() < super.settings.getDouble(STRINGS[3]) * (72/1))
                leftMargin = super.settings.getDouble(STRINGS[3]) * (72/1);
            if (paper.getImageableX() < super.settings.getDouble(STRINGS[9]) * (72/1))
                topMargin = super.settings.getDouble(STRINGS[9]) * (72/1);
        }
        LogConfig.rootLogger.debug(STRINGS[11] + leftMargin);
        LogConfig.rootLogger.debug(STRINGS[17] + topMargin);
        LogConfig.rootLogger.debug(STRINGS[7] + rightMargin);
        LogConfig.rootLogger.debug(STRINGS[2] + bottomMargin);

        // if we've been cancelled, return now
        if (stop())
            return;

        // initialize page data
        firstPage = 0;
        // pageIndex is the next record index to print, not the printer's page number. print
        // advances it and sets it to -1 once every row is done.
        pageIndex = 0;

        // if we've been cancelled, return now
        if (stop())
            return;

        try {
            // run the print job
            job.setPrintable(this, landscapeFormat);
            // print runs the job, which calls print(Graphics, PageFormat, int) for page 0, 1, 2
            // and so on until it returns NO_SUCH_PAGE.
            job.print();
        } catch (PrinterAbortException pax) {
            // ignore this error
        } catch (PrinterException pex) {
            // On a printer failure, a cancelled event carrying the exception message is handed to
            // fireStarted, and then the job is cancelled.
            LogConfig.rootLogger.debug(pex, pex);
            TaskEvent event = new TaskEvent(this);
            event.setCancelled(true);
            event.setStartIndex(0);
            event.setEndIndex(100);
            event.setMessage(pex.getMessage());
            fireStarted(event);
            job.cancel();
        }

        // fire that we are done
        if (super.listeners.size() > 0) {
            // Completion is signalled with both start and end set to 100 and passed to each
            // listener's onTaskStarted. isCancelled tells listeners whether the run ended early.
            TaskEvent event = new TaskEvent(this);
            event.setCancelled(job.isCancelled());
            event.setStartIndex(100);
            event.setEndIndex(100);
            for(int idx=0; idx<listeners.size(); idx++) {
                TaskListener listener = (TaskListener)listeners.elementAt(idx);
                listener.onTaskStarted(event);
            }
        }


    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // if we've been cancelled, return now
        if (stop()) {
            return Printable.NO_SUCH_PAGE;
        }

        LogConfig.rootLogger.debug(new StringBuffer().append(STRINGS[18]).append(pageIndex).toString());

        if (super.listeners.size() > 0) {
            // fire update event
            TaskEvent event = new TaskEvent(this);
            // Progress carries the one-based page number, so the printer's page 0 is reported as 1
            // out of 100.
            event.setStartIndex(pageIndex+1);
            event.setEndIndex(100);
            fireUpdate(event);
        }

        // The print system may call this method more than once for the same page, and lastPage and
        // firstPage make each repeat redraw the same record instead of moving on. With three rows:
        // page 0 draws record 0 and leaves 1 as next; a second call for page 0 resets the index to
        // 0; page 2 draws record 2 and sets -1, so page 3 returns NO_SUCH_PAGE.
        if (lastPage == pageIndex) {
            // same page requested again: restore the record it started with
            this.pageIndex = firstPage;
        } else {
            // at end ?
            if (this.pageIndex == -1)
                return Printable.NO_SUCH_PAGE;
            // remember the page and the record it starts with
            lastPage = pageIndex;
            firstPage = this.pageIndex;
        }

        // setup current position
        yPos = (int)topMargin;
        leftX = (int)leftMargin;

        // setup graphics
        Graphics2D g2d = (Graphics2D)g;

        // set the body font and obtain related attributes
        bodyFont = super.settings.getFont(STRINGS[19]);
        g2d.setFont(bodyFont);
        bodyMetrics = g2d.getFontMetrics();
        // Line height is the maximum ascent plus the maximum descent, so lines do not overlap
        // whatever glyphs they hold. The metrics come from this page's Graphics, so they are
        // recomputed on every call.
        bodyLineHeight = bodyMetrics.getMaxAscent() + bodyMetrics.getMaxDescent();
        bodyAscent = bodyMetrics.getMaxAscent();
        // set the bold font and obtain related attributes
        boldFont = new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize());
        g2d.setFont(boldFont);
        boldMetrics = g2d.getFontMetrics();
        boldLineHeight = boldMetrics.getMaxAscent() + boldMetrics.getMaxDescent();
        boldAscent = boldMetrics.getMaxAscent();
        // set the title font and obtain related attributes
        titleFont = new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize()+4);
        g2d.setFont(titleFont);
        titleMetrics = g2d.getFontMetrics();
        titleLineHeight = titleMetrics.getMaxAscent() + titleMetrics.getMaxDescent();
        titleAscent = titleMetrics.getMaxAscent();

        // if we've been cancelled, return now
        if (stop())
            return Printable.NO_SUCH_PAGE;

        // rowCount bounds how many records get printed; modes 2 and 3 replace it with the length
        // of their own row list.
        int rowCount = panel.getRowCount2();
        // save current record idx
        int recordIdx = this.pageIndex;
        int[] selectedRows = null;

        // get row/selection count
        if (listMode == 2) {
            rowCount = panel.getSelectedCount();
            selectedRows = panel.getSelectedRows();
        }
        if (listMode == 3) {
            rowCount = panel.countAnnotated();
            selectedRows = panel.getAnnotatedRows();
        }

        // save current transform
        AffineTransform saveAT = g2d.getTransform();
        FontMetrics fontMetrics = g2d.getFontMetrics();

        try {
            MediaObject media;
            // get bookentry for a particular page index
            BookRecord record = null;
            // In modes 2 and 3 the record index is a position in the selected or annotated row
            // list, mapped to a panel row. An empty list makes this access throw, which the catch
            // below turns into an error dialog and a cancelled job.
            if (listMode == 1)
                record = panel.itemAt(recordIdx);
            else
                record = panel.itemAt(selectedRows[recordIdx]);
            LogConfig.rootLogger.debug(new StringBuffer().append(STRINGS[21]).append(record.getRecordIdString()).append(STRINGS[15]).append(recordIdx).toString());
            // The media objects tied to this record's id. A null result is treated as no items
            // below.
            Vector bmedias = AppContext3.getInstance().getMediaObjects(record.getRecordId());

            // restore transform
            g2d.setTransform(new AffineTransform(saveAT));
            // draw heading
            Object[] objArray = new Object[1];
            objArray[0]= "";
            // Today's date, formatted with the pattern at STRINGS[8], fills argument 0 of a
            // settings format pattern.
            objArray[0] = new SimpleDateFormat(STRINGS[8]).format(new Date());
            String str = super.settings.format(STRINGS[16],objArray);
            g2d.setFont(titleFont);
            // Centring uses rightMargin as the imageable width: a width of 540 and a 200-wide
            // heading give an offset of 170 from the left margin.
            int startX = (int)((rightMargin - titleMetrics.stringWidth(str))/2);
            // drawString takes the baseline, so the ascent is added to the top of the line.
            g2d.drawString(str, leftX + startX, yPos+titleAscent);
            // Advancing by two title lines leaves a blank line under the heading.
            yPos += (titleLineHeight * 2);

            // print book items....
            g2d.setFont(boldFont);
            // drawTextBlock uses whatever font is currently set, so the title comes out bold and
            // the rest in the body font. Blank fields return 0 and leave no gap.
            yPos += drawTextBlock(g2d, record.getDisplayTitle());
            g2d.setFont(bodyFont);
            yPos += drawTextBlock(g2d, record.getLocation());
            yPos += drawTextBlock(g2d, record.getCategory());
            yPos += drawTextBlock(g2d, record.getDescription());
            yPos += drawTextBlock(g2d, record.getDetailText());
            yPos += drawTextBlock(g2d, record.getAuthor());
            yPos += drawTextBlock(g2d, record.getPublisher());
            yPos += drawTextBlock(g2d, record.getSeries());

            // count the loaned items
            int imageSelectionCount = 0;
            if (bmedias!=null)
                imageSelectionCount = bmedias.size();

            Object[] strings = new Object[2];
            strings[0] = "";
            strings[1] = "";

            // create todays date
            Date now = new Date();

            for (int idx=0; idx<imageSelectionCount; idx++) {
                // draw the item title on the next line
                yPos += bodyLineHeight;
                media = (MediaObject)bmedias.elementAt(idx);
                String title = media.getShortItemTitle();
                g2d.drawString(title, leftX, yPos+bodyAscent);

                // add overdue flag
                boolean overdue = false;

                // item overdue?
                if (media.getLoanDueDate()!=null&&now.compareTo(media.getLoanDueDate())>0){
                    overdue = true;
                }

                if (overdue){
                    // The flag goes one space to the right of the title. bodyMetrics matches
                    // because the body font is still set.
                    startX = bodyMetrics.stringWidth(title+" ");
                    // save color
                    Color fore = g2d.getColor();
                    // set color to red
                    g2d.setColor(Color.red);
                    // draw flag
                    title = super.settings.getString(STRINGS[14]);
                    g2d.drawString(title, leftX + startX,yPos + bodyAscent);
                    // restore color
                    g2d.setColor(fore);
                }

                // draw out and due dates
                yPos += bodyLineHeight;
                strings[0] = media.getLoanOutDateStr();
                strings[1] = media.getLoanDueDateStr();
                yPos += drawTextBlock(g2d, super.settings.format(STRINGS[1],strings));
            }

            // draw count
            objArray[0]= imageSelectionCount + "";
            yPos += bodyLineHeight;
            yPos += drawTextBlock(g2d, super.settings.format(STRINGS[0],objArray));

            // update page index
            recordIdx++;

        } catch (Exception e) {
            // Any failure while drawing shows an error, cancels the job and sets the record index
            // to -1, so any later call for a new page also returns NO_SUCH_PAGE.
            ErrorDialog.showError(STRINGS[20], e);
            job.cancel();
            this.pageIndex = -1;
            return Printable.NO_SUCH_PAGE;
        }

        // Each page holds one record, so recordIdx moves one step per page. Once it reaches
        // rowCount, the next new page ends the job.
        if (recordIdx>=rowCount){
            // set the final page index
            this.pageIndex = -1;
        } else {
            // save page index
            this.pageIndex = recordIdx;
        }

        return Printable.PAGE_EXISTS;
    }

    /* draw text block */
    public int drawTextBlock(Graphics2D g, String text) {

        // Blank text draws nothing and returns 0, so callers can add the result to yPos for every
        // field without checking first.
        if (DateStringUtil.isBlank(text))
            return 0;

        // get line metrics
        FontMetrics metrics = g.getFontMetrics();
        // The text is drawn as a single line at the current position, with no wrapping, using the
        // metrics of the font currently set.
        int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
        int ascent = metrics.getMaxAscent();
        g.drawString(text, leftX, yPos+ascent);
        return lineHeight;
    }

    static {
        // two blocks of length-prefixed chunks, each chunk XOR-masked
        String[] arrstring = new String[24];
        // count is the next free slot in the array; each decoded chunk is interned and stored
        // there in order.
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 15;
        int key = 101;
        int pos = -1;
        boolean lastBlock = false;
        while (true) {
            pos++;
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk and is
                // combined with the block's key before the XOR.
                switch (idx % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            arrstring[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                // The character right after a chunk gives the length of the next chunk; reaching
                // the end of the block ends that block.
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block has its own key and first chunk length; the loop stops after it.
            lastBlock = true;
            encoded = "";
            length = encoded.length();
            chunkLength = 26;
            key = 57;
            pos = -1;
        }
        STRINGS = arrstring;
    }
}

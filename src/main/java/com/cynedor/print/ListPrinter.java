package com.cynedor.print;

import com.cynedor.ui.ListItem;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;

public class ListPrinter extends BasePrinter implements Printable
{
    private int rowY = 0;

    ///
    /// X position of text drawn in page
    ///
    private int textX = 0;

    ///
    /// Index of the next item to print
    ///
    private int itemIndex = 0;

    ///
    /// Reset with the rest of the page state
    ///
    private int savedWidth = 0;

    ///
    /// Current font to use
    ///
    private Font font;

    ///
    /// Font metrics used by this component
    ///
    private FontMetrics metrics;

    ///
    /// The height of a line of text
    ///
    private int lineHeight;

    ///
    /// The maximum ascent for the current font
    ///
    private int ascent;

    ///
    /// The header of the page
    ///
    private String header;

    ///
    /// The height of the page header
    ///
    private int headerHeight = 0;

    ///
    /// Indent of the item text
    ///
    private int indent = 0;

    ///
    /// Items to print
    ///
    protected Vector items = null;

    ///
    /// String table
    ///
    private static final String[] strings;

    // Decode the string table
    static
    {
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0011';
        int offset = -1;
        int key = 57;
        boolean secondBlock = false;

        while(true)
        {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while(index < chars.length);

            decoded[count++] = new String(chars).intern();

            if((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if(secondBlock)
                break;

            packed = "";
            packedLength = packed.length();
            chunkLength = '\n';
            offset = -1;
            key = 60;
            secondBlock = true;
        }

        strings = decoded;
    }

    /**
     * <p/> Creates a printer for the given items. </p>
     */
    public ListPrinter(PrinterJob p, Vector items)
    {
        super(p);

        this.items = items;
    }

    ///-----------------------------------------------------------------------------
    /*
     * <p/> This method sets the header </p>
     @param  header         The header
     */
    public void setHeader(String header)
    {
        this.header = header;
    }

    /**
     * Sets up the page format from the user settings and prints the items.
     */
    @Override
    public void run()
    {
        PageFormat pf = null;

        // Get PageFormat from default page
        pf = this.job.defaultPage();

        // Get paper
        paper = pf.getPaper();

        // Get the user prefs for margins
        double top = settings.getDouble(strings[16]) * 72.0;
        double bottom = settings.getDouble(strings[13]) * 72.0;
        double left = settings.getDouble(strings[17]) * 72.0;
        double right = settings.getDouble(strings[23]) * 72.0;

        // Reset page to user preference
        this.printableWidth = paper.getWidth() - (left + right);
        this.printableHeight = paper.getHeight() - (top + bottom);
        paper.setImageableArea(left, top, this.printableWidth, this.printableHeight);

        // Set the new settings
        pf.setPaper(paper);

        // Get the user orientation
        if(settings.getBoolean(strings[0]))
            pf.setOrientation(PageFormat.PORTRAIT);
        else
            pf.setOrientation(PageFormat.LANDSCAPE);

        // Validate the new pageformat
        pf = this.job.validatePage(pf);
        paper = pf.getPaper();

        // Use the imageable area as the paper reports it
        if(settings.getBoolean(strings[12]))
        {
            this.leftMargin = paper.getImageableX();
            this.topMargin = paper.getImageableY();
            this.printableWidth = paper.getImageableWidth();
            this.printableHeight = paper.getImageableHeight();

            if(paper.getImageableX() < (settings.getDouble(strings[15]) * 72.0))
                this.leftMargin = settings.getDouble(strings[15]) * 72.0;

            if(paper.getImageableY() < (settings.getDouble(strings[5]) * 72.0))
                this.topMargin = settings.getDouble(strings[5]) * 72.0;
        }

        // Otherwise swap the axes of the imageable area
        else
        {
            this.leftMargin = paper.getImageableY();
            this.topMargin = paper.getImageableX();
            this.printableWidth = paper.getImageableHeight();
            this.printableHeight = paper.getImageableWidth();

            if(paper.getImageableY() < (settings.getDouble(strings[5]) * 72.0))
                this.leftMargin = settings.getDouble(strings[5]) * 72.0;

            if(paper.getImageableX() < (settings.getDouble(strings[15]) * 72.0))
                this.topMargin = settings.getDouble(strings[15]) * 72.0;
        }
        LoggingConfig.rootLogger.debug(strings[9] + this.leftMargin);
        LoggingConfig.rootLogger.debug(strings[8] + this.topMargin);
        LoggingConfig.rootLogger.debug(strings[6] + this.printableWidth);
        LoggingConfig.rootLogger.debug(strings[27] + this.printableHeight);

        // Check to see if printing has been canceled
        if(isStopped())
            return;

        // Before we set the printable interface we must make sure we have reset the
        // start of the job
        this.lastPage = 0;
        this.pageIndex = 0;

        // Check to see if printing has been canceled
        if(isStopped())
            return;

        // Now set the printable interface
        this.job.setPrintable(this, pf);

        try
        {
            // Print the document
            this.job.print();
        }
        catch(PrinterAbortException pae)
        {
            // Printing was aborted
        }
        catch (PrinterException ex)
        {
            // We were unable to print
            LoggingConfig.rootLogger.debug(ex, ex);
            StatusEvent errorEvent = new StatusEvent(this);
            errorEvent.setFinished(true);
            errorEvent.setRow(0);
            errorEvent.setColumn(100);
            errorEvent.setMessage(ex.getMessage());
            fireStarted(errorEvent);

            this.job.cancel();
        }

        // Tell the listeners that printing is done
        if(listeners.size() > 0)
        {
            StatusEvent event = new StatusEvent(this);
            event.setFinished(this.job.isCancelled());
            event.setRow(100);
            event.setColumn(100);
            for(int i = 0; i < listeners.size(); i++)
                ((ViewListener) listeners.elementAt(i)).statusChanged(event);
        }
    }

    /**
     * @param graphics The graphics to draw upon
     * @param pageFormat The pageformat associated with this plot
     * @param pageIndex The page we are drawing
     * @return PAGE_EXISTS if the page was drawn, NO_SUCH_PAGE otherwise
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        // Initialize any status variables before we start
        rowY = textX = itemIndex = savedWidth = headerHeight = indent = 0;

        // Check to see if printing has been canceled
        if(isStopped())
            return (Printable.NO_SUCH_PAGE);

        // Check to see if an interactive status listener is available
        if(listeners.size() > 0)
        {
            // Fill initial data
            StatusEvent event = new StatusEvent(this);
            event.setRow(pageIndex + 1);
            event.setColumn(pageIndex + 10);
            for(int i = 0; i < listeners.size(); i++)
                ((ViewListener) listeners.elementAt(i)).statusChanged(event);
        }

        // If we are printing the same page again
        if(this.firstPage == pageIndex)
        {
            // Restart at the first item of this page
            itemIndex = this.lastPage;
            this.pageIndex = 0;
            return (printPage(graphics, pageFormat, pageIndex));
        }

        // If we have reached the end of the document
        if(this.pageIndex == -1)
            return (Printable.NO_SUCH_PAGE);

        // Start fresh with the data
        this.lastPage = itemIndex = this.pageIndex;
        this.firstPage = pageIndex;

        // Send us to the method
        return (printPage(graphics, pageFormat, pageIndex));
    }

    /**
     * <p/> This method prints one page of the item list. </p>
     *
     * @param pageIndex The page we are drawing
     * @param pageFormat The pageformat associated with this plot
     * @param graphics The graphics to draw upon
     * @return The printable status
     */
    public int printPage(Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        // Check to see if printing has been canceled
        if(isStopped())
            return (Printable.NO_SUCH_PAGE);

        // Check for printable status
        if(this.pageIndex == -1)
            return (Printable.NO_SUCH_PAGE);

        Graphics2D g2 = (Graphics2D) graphics;

        // Draw a white dot on the page for this render mode
        if(settings.getPlatform() == 3)
        {
            g2.setColor(Color.white);
            g2.draw(new Ellipse2D.Double(100, 100, 1, 1));
        }

        // Get the font to print with
        font = settings.getFont(strings[14]);
        LoggingConfig.rootLogger.debug(strings[4] + font.toString());

        g2.setFont(font);

        // Initialize the font settings
        metrics = g2.getFontMetrics();
        LoggingConfig.rootLogger.debug(strings[10] + metrics.toString());

        // If the graphics reported empty font metrics, use a component's metrics instead
        if(metrics.getAscent() == 0 &&
                metrics.getDescent() == 0 && metrics.getHeight() == 0)
        {
            LoggingConfig.rootLogger.debug(strings[18]);

            JLabel tempLabel = new JLabel();
            metrics = tempLabel.getFontMetrics(font);
            LoggingConfig.rootLogger.debug(strings[7] + metrics.toString());
        }

        // Calculate the height of the line
        lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();

        // Get the maximum ascent for this font
        ascent = metrics.getMaxAscent();

        LoggingConfig.rootLogger.debug(strings[22] + lineHeight);
        LoggingConfig.rootLogger.debug(strings[19] + ascent);

        /////
        ///// First draw the header
        /////
        try
        {
            g2.setColor(Color.black);

            // Draw the main window title
            if(header != null)
            {
                textX = (int) (this.printableWidth - metrics.stringWidth(header)) / 2;
                g2.drawString(header, textX, (int) (this.topMargin + ascent));
            }

            // Draw the date on the left side
            String key = strings[20];
            Object arguments[] = { "" };

            // Set the current date
            arguments[0] = new SimpleDateFormat(strings[2]).format(new Date());
            String string = settings.formatMessage(key, arguments);

            // Draw the string
            g2.drawString(string, (int) this.leftMargin, (int) (this.topMargin + ascent));

            // Draw the page number on the right
            key = strings[24];
            arguments[0] = new Integer(pageIndex + 1);

            // Format the page number
            string = settings.formatMessage(key, arguments);
            textX = (int) (this.printableWidth - metrics.stringWidth(string));
            textX = textX - 7;

            // Draw the string
            g2.drawString(string, (int) (this.leftMargin + textX), (int) (this.topMargin + ascent));

            // The main paint action for all items
            indent = 3;
            textX = (int) (this.leftMargin + indent);

            // Add in the size of the header
            headerHeight = 2 * lineHeight;
        }
        catch(Exception ex)
        {
            ErrorDialog.showError(strings[1], ex);

            // We are done
            this.job.cancel();

            // We are finished
            this.pageIndex = -1;
            return (Printable.NO_SUCH_PAGE);
        }

        // Check to see if printing has been canceled
        if(isStopped())
            return (Printable.NO_SUCH_PAGE);

        /////
        ///// The main works
        /////
        int size;
        try
        {
            // Set up initial values
            size = items.size();
            rowY = headerHeight;
            int status = 0;

            // Start off
            while(itemIndex < size)
            {
                // If we are out of space get out of the loop
                // and see if we are out of data too
                if(rowY + lineHeight > this.printableHeight - 1)
                {
                    break;
                }

                ///
                /// We have data left to print and there is room to write it
                /// so lets write it out
                ///
                ListItem item = (ListItem) items.elementAt(itemIndex);

                // Get information
                String string = null;
                long id = item.getItemId();

                ///
                /// Draw the string
                ///
                if(id != -1)
                {
                    string = item.getLabel() + strings[11] + item.idAsString();

                    g2.setColor(Color.black);

                    // Draw the item text
                    LoggingConfig.rootLogger.debug(strings[26] + string + strings[25] + (int) (this.leftMargin + indent) + strings[21] + (int) (this.topMargin + rowY + ascent));
                    g2.drawString(string, (int) (this.leftMargin + indent), (int) (this.topMargin + rowY + ascent));

                    // Now step down a row
                    rowY = rowY + lineHeight;
                }

                // Increment the itemIndex counter
                itemIndex++;
            }
        }
        catch(Exception ex)
        {
            ErrorDialog.showError(strings[3], ex);

            // We are done
            this.job.cancel();

            // We are finished
            this.pageIndex = -1;
            return (Printable.NO_SUCH_PAGE);
        }

        // Check to see if printing has been canceled
        if(isStopped())
            return (Printable.NO_SUCH_PAGE);

        ////
        // At this point we have written what we can to this page.
        // Record where the next page starts, or mark the end of the document
        ////
        if(itemIndex >= size)
        {
            // We are done
            this.pageIndex = -1;
            return (Printable.PAGE_EXISTS);
        }

        // There is more data, so record the item to start with next time around
        this.pageIndex = itemIndex;

        // Go again
        return (Printable.PAGE_EXISTS);
    }
}

package com.cynedor.i.summary;

import com.cynedor.print.BasePrinter;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.MediaObject;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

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

// represents summary print job
public class ItemListPrinter
  extends BasePrinter
  implements Printable {

  // panel supplying the items to print
  private ItemListPanel panel;
  // y coordinate of the item we are printing
  private int cursorY;
  // x coordinate of the item we are printing
  private int originX;
  // attributes for printing body text
  private Font bodyFont;
  private FontMetrics bodyMetrics;
  private int bodyLineHeight;
  private int bodyAscent;
  private Font headingFont;
  private FontMetrics headingMetrics;
  private int headingLineHeight;
  private int headingAscent;
  private Font titleFont;
  private FontMetrics titleMetrics;
  private int titleLineHeight;
  private int titleAscent;
  private int sourceMode;
  // printable area of the page, and the first item of the page printed and of the page before
  private double imageableX, imageableY, imageableWidth, imageableHeight;
  private int itemIndex, savedIndex;
  private static final int SOURCE_ALL = 1; // every item of the panel
  private static final int SOURCE_SELECTED = 2; // selected items of the panel
  private static final int SOURCE_MARKED = 3; // marked items of the panel

  // report strings, decoded once when the class is loaded
  private static final String[] STRINGS;

  static {
    String[] decoded = new String[25];
    int count = 0;
    // encoded string packs, each a sequence of length-prefixed chunks
    String[] packed = {"", ""};
    char[] firstLengths = {'\u0011', '\u0010'};
    int[] packKeys = {79, 34};
    int[] mask = {41, 40, 127, 84, 94, 97, 76};
    for (int part = 0; part < packed.length; part++) {
      String data = packed[part];
      int length = firstLengths[part];
      int pos = -1;
      while (true) {
        pos++;
        if (data.isEmpty()) break;
        char[] chars = data.substring(pos, pos + length).toCharArray();
        for (int j = 0; j < chars.length; j++) {
          chars[j] = (char) (chars[j] ^ (packKeys[part] ^ mask[j % 7]));
        }
        decoded[count++] = new String(chars).intern();
        pos += length;
        if (pos >= data.length()) {
          break;
        }
        length = data.charAt(pos);
      }
    }
    STRINGS = decoded;
  }

  public ItemListPrinter(PrinterJob job, ItemListPanel panel) {
    super(job);
    this.job.setJobName(STRINGS[11]);
    this.panel = panel;
  }

  // print all, selected or marked summary items
  @Override
  public void run() {
    // capture values from printer configuration
    PageFormat fmt = job.defaultPage();
    sourceMode = settings.getInt(STRINGS[15], SOURCE_ALL);
    paper = fmt.getPaper();
    double top = 72.0 * settings.getDouble(STRINGS[22]);
    double bottom = 72.0 * settings.getDouble(STRINGS[7]);
    double left = 72.0 * settings.getDouble(STRINGS[23]);
    double right = 72.0 * settings.getDouble(STRINGS[8]);
    imageableWidth = paper.getWidth() - (left + right);
    imageableHeight = paper.getHeight() - (top + bottom);
    paper.setImageableArea(left, top, imageableWidth, imageableHeight);
    fmt.setPaper(paper);
    if (settings.getBoolean(STRINGS[0])) {
      fmt.setOrientation(PageFormat.PORTRAIT);
    } else {
      fmt.setOrientation(PageFormat.LANDSCAPE);
    }
    // Validate the PageFormat object (converts unsupported types to a
    // supported ones)
    fmt = job.validatePage(
        fmt);
    paper = fmt.getPaper();
    if (settings.getBoolean(STRINGS[13])) {
      imageableX = paper.getImageableX();
      imageableY = paper.getImageableY();
      imageableWidth = paper.getImageableWidth();
      imageableHeight = paper.getImageableHeight();

      // raise imageableX to the configured value if it is smaller
      if (paper.getImageableX() < (settings.getDouble(STRINGS[17]) * 72.0)) {
        imageableX = settings.getDouble(STRINGS[17]) * 72.0;
      }

      // raise imageableY to the configured value if it is smaller
      if (paper.getImageableY() < (settings.getDouble(STRINGS[6]) * 72.0)) {
        imageableY = settings.getDouble(STRINGS[6]) * 72.0;
      }
    } else {
      // Switch the x and the y
      imageableX = paper.getImageableY();
      imageableY = paper.getImageableX();
      // Switch the width and the height
      imageableWidth = paper.getImageableHeight();
      imageableHeight = paper.getImageableWidth();

      // raise imageableX to the configured value if it is smaller
      if (paper.getImageableY() < (settings.getDouble(STRINGS[6]) * 72.0)) {
        imageableX = settings.getDouble(STRINGS[6]) * 72.0;
      }

      // raise imageableY to the configured value if it is smaller
      if (paper.getImageableX() < (settings.getDouble(STRINGS[17]) * 72.0)) {
        imageableY = settings.getDouble(STRINGS[17]) * 72.0;
      }
    }
    LoggingConfig.rootLogger.debug(STRINGS[2] + imageableX);
    LoggingConfig.rootLogger.debug(STRINGS[19] + imageableY);
    LoggingConfig.rootLogger.debug(STRINGS[4] + imageableWidth);
    LoggingConfig.rootLogger.debug(STRINGS[1] + imageableHeight);
    if (isStopped()) {
      return;
    }
    itemIndex = 0;
    savedIndex = itemIndex;
    if (isStopped()) {
      return;
    }
    try {
      job.setPrintable(
          this,
          fmt);
      job.print();
    } catch (PrinterAbortException pae) {
      // just exit
    } catch (PrinterException pe) {
      // report internal error
      LoggingConfig.rootLogger.debug(
          pe,
          pe);
      StatusEvent statusEvent = new StatusEvent(
          this);
      statusEvent.setFinished(
          true);
      statusEvent.setRow(
          0);
      statusEvent.setColumn(
          100);
      statusEvent.setMessage(
          pe.getMessage());
      fireStarted(
          statusEvent);
      job.cancel();
    }
    // signal listeners that the entire job is finished
    if (listeners.size() > 0) {
      StatusEvent statusEvent = new StatusEvent(
          this);
      statusEvent.setFinished(
          job.isCancelled());
      statusEvent.setRow(
          100);
      statusEvent.setColumn(
          100);
      for (int i = 0; i < listeners.size(); i++) {
        ViewListener eachListener = (ViewListener) listeners.elementAt(
            i);
        eachListener.statusChanged(
            statusEvent);
      }
    }
  }

  // print a single page
  @Override
  public int print(Graphics g,
                   PageFormat fmt,
                   int pageIndex) {
    if (isStopped()) {
      return Printable.NO_SUCH_PAGE;
    }
    LoggingConfig.rootLogger.debug(
        STRINGS[16] + pageIndex);
    // signal listeners of the current page being printed
    if (listeners.size() > 0) {
      StatusEvent statusEvent = new StatusEvent(
          this);
      statusEvent.setRow(
          pageIndex + 1);
      statusEvent.setColumn(
          100);
      fireUpdate(
          statusEvent);
    }

    // a repeated request for the same page restarts from that page's first item
    if (lastPage == pageIndex) {
      itemIndex = savedIndex;
    } else {
      if (itemIndex == -1) {
        return Printable.NO_SUCH_PAGE;
      }
      lastPage = pageIndex;
      savedIndex = itemIndex; // we want to be able to draw the last page again
    }

    // start at the top-left corner of the imageable area
    cursorY = (int) imageableY;
    originX = (int) imageableX;
    // initialize font attributes
    Graphics2D g2 = (Graphics2D) g;
    bodyFont = settings.getFont(
        STRINGS[12]);
    LoggingConfig.rootLogger.debug(
        STRINGS[9] + bodyFont.toString());
    g2.setFont(
        bodyFont);
    bodyMetrics = g2.getFontMetrics();
    bodyLineHeight = bodyMetrics.getMaxAscent() + bodyMetrics.getMaxDescent();
    bodyAscent = bodyMetrics.getMaxAscent();
    headingFont = new Font(
        bodyFont.getFamily(),
        Font.BOLD,
        bodyFont.getSize());
    g2.setFont(
        headingFont);
    headingMetrics = g2.getFontMetrics();
    headingLineHeight = headingMetrics.getMaxAscent()
        + headingMetrics.getMaxDescent();
    headingAscent = headingMetrics.getMaxAscent();
    titleFont = new Font(
        bodyFont.getFamily(),
        Font.BOLD,
        bodyFont.getSize() + 4);
    g2.setFont(
        titleFont);
    titleMetrics = g2.getFontMetrics();
    titleLineHeight = titleMetrics.getMaxAscent() + titleMetrics.getMaxDescent();
    titleAscent = titleMetrics.getMaxAscent();
    if (isStopped()) {
      return Printable.NO_SUCH_PAGE;
    }

    // cache some values for subsequent references
    int totalSize = panel.getRowCount();
    int currentRow = itemIndex;
    int[] rowNumbers = null;
    if (sourceMode == SOURCE_SELECTED) {
      totalSize = panel.getSelectedCount();
      rowNumbers = panel.getSelectedRows();
    }
    if (sourceMode == SOURCE_MARKED) {
      totalSize = panel.countMarked();
      rowNumbers = panel.getMarkedRows();
    }
    // save the print transform so we can always restore it
    AffineTransform printTransform = g2.getTransform();
    FontMetrics keywordMetrics = g2.getFontMetrics();
    try {
      // print the current item on this page
      // retrieve the i'th item
      CatalogItem catalogItem;
      if (sourceMode == SOURCE_ALL) {
        catalogItem = panel.getItem(
            currentRow);
      } else {
        catalogItem = panel.getItem(
            rowNumbers[currentRow]);
      }
      LoggingConfig.rootLogger.debug(
          STRINGS[10] + catalogItem.getRecordIdString()
              + STRINGS[24] + currentRow);
      Vector mediaObjects = AppContext.getCurrent().getMediaObjects(
          catalogItem.getRecordId());
      // adjust the transform back to default for title
      g2.setTransform(
          new AffineTransform(
              printTransform));
      // print the report title
      Object[] formatArgs = {""};
      formatArgs[0] = new SimpleDateFormat(STRINGS[14]).format(new Date());
      String title = settings.format(
          STRINGS[21], formatArgs);
      g2.setFont(
          titleFont);
      int x = (int) ((imageableWidth - titleMetrics.stringWidth(title)) / 2.0);
      g2.drawString(
          title,
          originX + x,
          cursorY + titleAscent);
      cursorY += titleLineHeight * 2; // add some white space

      // set heading font
      g2.setFont(
          headingFont);
      cursorY += drawLine(
          g2,
          catalogItem.getDisplayTitle());

      // set the body font and draw the item's detail lines
      g2.setFont(
          bodyFont);
      cursorY += drawLine(
          g2,
          catalogItem.getDescription());
      cursorY += drawLine(
          g2,
          catalogItem.getSubject());
      cursorY += drawLine(
          g2,
          catalogItem.getKeywords());
      cursorY += drawLine(
          g2,
          catalogItem.getPublicationLine());
      cursorY += drawLine(g2, catalogItem.getPublisher());
      cursorY += drawLine(g2, catalogItem.getEdition());
      cursorY += drawLine(
          g2,
          catalogItem.getCatalogNumber());
      int mediaObjectCount = 0;
      if (mediaObjects != null)
          mediaObjectCount = mediaObjects.size();
      Object[] args = {"", ""};
      Date currentDate = new Date();
      for (int objIndex = 0; objIndex < mediaObjectCount; ++objIndex) {
        cursorY += bodyLineHeight;
        MediaObject mediaObject = (MediaObject) mediaObjects.elementAt(
            objIndex);
        String mediaObjectTitle = mediaObject.getShortItemTitle();
        g2.drawString(
            mediaObjectTitle,
            originX,
            cursorY + bodyAscent);
        if (mediaObject.getLoanDueDate() != null
            && (currentDate.compareTo(
                mediaObject.getLoanDueDate()) > 0)) {
          // if loan is overdue
          int width = bodyMetrics.stringWidth(
              mediaObjectTitle
                  + " ");
          Color origColor = g2.getColor();
          g2.setColor(
              Color.red);
          g2.drawString(
              settings.getString(
                  STRINGS[20]),
              originX + width,
              cursorY + bodyAscent);
          g2.setColor(
              origColor);
        }

        // move over to media object details
        cursorY += bodyLineHeight;
        args[0] = mediaObject.getLoanOutDateStr();
        args[1] = mediaObject.getLoanDueDateStr();
        cursorY += drawLine(
            g2,
            settings.format(
                STRINGS[5],
                args));
      } // end iterate over media objects
      // draw the formatted text for the media object count
      formatArgs[0] = "" + mediaObjectCount;
      cursorY += bodyLineHeight;
      cursorY += drawLine(g2, settings.format(STRINGS[18], formatArgs));
      // advance to the next item
      ++currentRow;
    } catch (Exception e) {
      ErrorDialog.showError(
          STRINGS[3],
          e);
      job.cancel();
      itemIndex = -1;
      return Printable.NO_SUCH_PAGE;
    }
    if (currentRow >= totalSize) {
      // end of report reached
      itemIndex = -1;
      return Printable.PAGE_EXISTS;
    }
    // save our current position
    itemIndex = currentRow;
    return Printable.PAGE_EXISTS;
  }

    public int drawLine(Graphics2D g2, String text) {
        if (TextUtils.isBlank(text)) {
            return (0);
        } 
        FontMetrics metrics = g2.getFontMetrics();
        int height = metrics.getMaxAscent() + metrics.getMaxDescent();
        int ascent = metrics.getMaxAscent();
        g2.drawString(text, originX, cursorY + ascent);
        return (height);
    }

}

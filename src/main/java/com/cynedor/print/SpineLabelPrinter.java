package com.cynedor.print;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.MediaObject;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * SpineLabelPrinter
 * A label printer
 */
public class SpineLabelPrinter extends BasePrinter implements Printable {
	  /** the print media list */
	  protected ItemList mediaList;

	  private boolean portrait;

	  private int layoutMode;
	  private int labelMode;
	  private boolean sequential;
	  private Font font;
	  private FontMetrics fontMetrics;
	  private int lineHeight;
	  private int ascent;
	  private boolean wrapText;
	  private boolean stackLines;
	  private boolean showPrimaryTemplate;
	  private boolean showSecondaryTemplate;
	  private String primaryTemplate;
	  private String secondaryTemplate;

	  private static final String STRING_0;
	  private static final String STRING_1;
	  private static final String STRING_2;
	  private static final String STRING_3;
	  private static final String STRING_4;
	  private static final String STRING_5;
	  private static final String STRING_6;
	  private static final String STRING_7;
	  private static final String STRING_8;
	  private static final String STRING_9;
	  private static final String STRING_10;
	  private static final String STRING_11;
	  private static final String STRING_12;
	  private static final String STRING_13;
	  private static final String STRING_14;
	  private static final String STRING_15;
	  private static final String STRING_16;
	  private static final String STRING_17;
	  private static final String STRING_18;
	  private static final String STRING_19;
	  private static final String STRING_20;
	  private static final String STRING_21;
	  private static final String STRING_22;
	  private static final String STRING_23;
	  private static final String STRING_24;
	  private static final String STRING_25;
	  private static final String STRING_26;
	  private static final String STRING_27;
	  private static final String STRING_28;

	  /**
	  * instantiate a label printer
	  * @param j - the print job
	  * @param selection - the list of selected items to print
	  */
	  public SpineLabelPrinter(PrinterJob j, ItemList selection){
	    super(j); // create base printer
	    this.mediaList = selection;
	    portrait = settings.getBoolean(STRING_23, true);
	    layoutMode = settings.getInt(STRING_10, 0);
	    labelMode = settings.getInt(STRING_22, 0);
	    sequential = settings.getBoolean(STRING_19, true);
	    wrapText = settings.getBoolean(STRING_14, true);
	    stackLines = settings.getBoolean(STRING_15, true);
	    showPrimaryTemplate = settings.getBoolean(STRING_12, true);
	    showSecondaryTemplate = false; // default
	    primaryTemplate = settings.getString(STRING_27, (String)null);
	    secondaryTemplate = settings.getString(STRING_28, (String)null);
	  }

	  @Override
	  public void run() {
	    // start from the default page, then set margins and orientation for the layout
	    double topMargin, bottomMargin, leftMargin, rightMargin;
	    MainFrame[] frames = BasePrinter.getMainFrames();
	    PageFormat pageFormat = this.job.defaultPage();
	    switch (layoutMode){
	      case 0:
	        paper = pageFormat.getPaper();
	        topMargin = 36.0;
	        bottomMargin = 36.0;
	        leftMargin = 13.5;
	        rightMargin = 13.5;
	        this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
	        this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
	        paper.setImageableArea(leftMargin, topMargin, this.printableWidth, this.printableHeight);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        pageFormat.setPaper(paper);
	        if (frames != null){
	          break;
	        }
	      case 1:
	        paper = pageFormat.getPaper();
	        topMargin = 36.0;
	        bottomMargin = 36.0;
	        leftMargin = 13.5;
	        rightMargin = 13.5;
	        this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
	        this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
	        paper.setImageableArea(leftMargin, topMargin, this.printableWidth, this.printableHeight);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        if (showPrimaryTemplate){ // overlay primary template
	          showSecondaryTemplate = true;
	        }
	        pageFormat.setPaper(paper);
	        if (frames != null){
	          break;
	        }
	      case 2:
	        paper = pageFormat.getPaper();
	        topMargin = 36.36;
	        bottomMargin = 36.36;
	        leftMargin = 22.14;
	        rightMargin = 22.14;
	        this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
	        this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
	        paper.setImageableArea(leftMargin, topMargin, this.printableWidth, this.printableHeight);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        pageFormat.setPaper(paper);
	        if (frames != null){
	          break;
	        }
	      case 3:
	        paper = pageFormat.getPaper();
	        topMargin = 45.0;
	        bottomMargin = 45.0;
	        leftMargin = 22.5;
	        rightMargin = 22.5;
	        this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
	        this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
	        paper.setImageableArea(leftMargin, topMargin, this.printableWidth, this.printableHeight);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        pageFormat.setPaper(paper);
	        if (frames != null){
	          break;
	        }
	      case 4:
	        paper = pageFormat.getPaper();
	        topMargin = 29.763792;
	        bottomMargin = 29.763792;
	        leftMargin = 14.1732;
	        rightMargin = 14.1732;
	        this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
	        this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
	        paper.setImageableArea(leftMargin, topMargin, this.printableWidth, this.printableHeight);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        pageFormat.setPaper(paper);
	        if (frames != null){
	          break;
	        }
	      case 5:
	        paper = new Paper();
	        paper.setSize(81.0, 252.0);
	        paper.setImageableArea(0.0, 0.0, 81.0, 252.0);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        pageFormat.setPaper(paper);
	        if (frames != null){
	          break;
	        }
	      case 6:
	        paper = new Paper();
	        paper.setSize(101.0, 252.0);
	        paper.setImageableArea(0.0, 0.0, 101.0, 252.0);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        if (showPrimaryTemplate){ // overlay primary template
	          showSecondaryTemplate = true;
	        }
	        pageFormat.setPaper(paper);
	        if (frames != null){
	          break;
	        }
	      case 7:
	        paper = new Paper();
	        paper.setSize(72.0, 108.0);
	        paper.setImageableArea(0.0, 0.0, 72.0, 108.0);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        pageFormat.setPaper(paper);
	        if (frames != null){
	          break;
	        }
	      case 8:
	        paper = pageFormat.getPaper();
	        topMargin = 65.2536;
	        bottomMargin = 85.52159999999999;
	        leftMargin = 18.0;
	        rightMargin = 18.0;
	        this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
	        this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
	        paper.setImageableArea(leftMargin, topMargin, this.printableWidth, this.printableHeight);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        pageFormat.setPaper(paper);
	        if (frames != null){
	          break;
	        }
	      case 9:
	        paper = pageFormat.getPaper();
	        topMargin = 37.1232;
	        bottomMargin = 37.1232;
	        leftMargin = 36.0;
	        rightMargin = 36.0;
	        this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
	        this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
	        paper.setImageableArea(leftMargin, topMargin, this.printableWidth, this.printableHeight);
	        if (portrait) {
	          pageFormat.setOrientation(PageFormat.PORTRAIT);
	        }
	        if (!portrait || frames == null) {
	          pageFormat.setOrientation(PageFormat.LANDSCAPE);
	        }
	        pageFormat.setPaper(paper);
	        break;
	      default: // leave the default page unchanged
	        break;
	    }

	    pageFormat = this.job.validatePage(pageFormat);
	    paper = pageFormat.getPaper();
	    this.leftMargin = paper.getImageableX();
	    this.topMargin = paper.getImageableY();
	    this.printableWidth = paper.getImageableWidth();
	    this.printableHeight = paper.getImageableHeight();
	    LoggingConfig.rootLogger.debug(STRING_26 + this.leftMargin);
	    LoggingConfig.rootLogger.debug(STRING_18 + this.topMargin);
	    LoggingConfig.rootLogger.debug(STRING_8 + this.printableWidth);
	    LoggingConfig.rootLogger.debug(STRING_5 + this.printableHeight);
	    if (isStopped()){
	      return;
	    }
	    // update our worker
	    this.firstPage = 0;
	    this.pageIndex = 0;
	    lastPage = -1;
	    if (isStopped()){
	      return;
	    }
	    try {
	      this.job.setPrintable(this, pageFormat);
	      this.job.print();
	    } catch (PrinterAbortException x){
	      // cancelled, ignore
	    } catch (PrinterException x){
	      // printer error
	      LoggingConfig.rootLogger.debug(x, x);
	      StatusEvent s = new StatusEvent(this);
	      s.setFinished(true);
	      s.setRow(0);
	      s.setColumn(100);
	      s.setMessage(x.getMessage());
	      fireStarted(s);
	      this.job.cancel();
	    }
	    if (listeners.size() > 0){
	      StatusEvent s = new StatusEvent(this);
	      s.setFinished(this.job.isCancelled());
	      s.setRow(100);
	      s.setColumn(100);
	      fireUpdate(s);
	    }
	  }

	  @Override
	  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
	    MainFrame[] frames = BasePrinter.getMainFrames();
	    if (isStopped()){
	      return Printable.NO_SUCH_PAGE;
	    }

	    LoggingConfig.rootLogger.debug(STRING_2 + pageIndex);
	    if (listeners.size() > 0){
	      StatusEvent s = new StatusEvent(this);
	      s.setRow(pageIndex+1);
	      s.setColumn(100);
	      fireUpdate(s);
	    }
	    // have to keep our place
	    if (lastPage == pageIndex) { // same page asked for again, restart from its first item
	      this.pageIndex = this.firstPage;
	    }
	    if (lastPage != pageIndex || frames == null) {
	      if (this.pageIndex == -1) { // end of list reached, we are done
	        return Printable.NO_SUCH_PAGE;
	      }
	      lastPage = pageIndex;
	      this.firstPage = this.pageIndex;
	    }

	    Graphics2D g2 = (Graphics2D) graphics;
	    font = settings.getFont(STRING_17);
	    g2.setFont(font);
	    LoggingConfig.rootLogger.debug(STRING_7 + font.toString());
	    fontMetrics = g2.getFontMetrics();
	    lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
	    ascent = fontMetrics.getMaxAscent();
	    LoggingConfig.rootLogger.debug(STRING_25 + lineHeight);
	    LoggingConfig.rootLogger.debug(STRING_13 + ascent);

	    // for pages
	    int rows = 0; // dep. on label size
	    int cols = 0;
	    int originX = 0;
	    int originY = 0;
	    int incrementX = 0;
	    int incrementY = 0;
	    int jumpX = 0;
	    int jumpY = 0;
	    int labelX = 0;
	    int labelY = 0;
	    int textX = 0;
	    int textY = 0;
	    int hFlip = 0;
	    switch (layoutMode){
	      case 0:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          cols = 3;
	          rows = 10;
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 189;
	          incrementY = 72;
	          jumpX = 14;
	          jumpY = 0;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 6;
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // rotate
	          cols = 10;
	          rows = 3;
	          originX = (int)this.topMargin;
	          originY = (int)this.leftMargin;
	          incrementX = 72;
	          incrementY = 189;
	          jumpX = 0;
	          jumpY = 14;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 110;
	        }
	        if (frames != null){
	          break;
	        }
	      case 1:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          cols = 2;
	          rows = 7;
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 288;
	          incrementY = 96;
	          jumpX = 14;
	          jumpY = 0;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 6;
	          hFlip = 1;
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // rotate
	          cols = 7;
	          rows = 2;
	          originX = (int)this.topMargin;
	          originY = (int)this.leftMargin;
	          incrementX = 96;
	          incrementY = 288;
	          jumpX = 0;
	          jumpY = 14;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 110;
	        }
	        if (frames != null){
	          break;
	        }
	      case 2:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          cols = 4;
	          rows = 15;
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 126;
	          incrementY = 48;
	          jumpX = 22;
	          jumpY = 0;
	          labelX = 5;
	          labelY = 2;
	          textX = 5;
	          textY = 6;
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // rotate
	          cols = 15;
	          rows = 4;
	          originX = (int)this.topMargin;
	          originY = (int)this.leftMargin;
	          incrementX = 48;
	          incrementY = 126;
	          jumpX = 0;
	          jumpY = 22;
	          labelX = 5;
	          labelY = 2;
	          textX = 5;
	          textY = 6;
	        }
	        if (frames != null){
	          break;
	        }
	      case 3:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          cols = 3;
	          rows = 10;
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 182;
	          incrementY = 75;
	          jumpX = 7;
	          jumpY = 0;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 7;
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // rotate
	          cols = 10;
	          rows = 3;
	          originX = (int)this.topMargin;
	          originY = (int)this.leftMargin;
	          incrementX = 75;
	          incrementY = 182;
	          jumpX = 0;
	          jumpY = 7;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 7;
	        }
	        if (frames != null){
	          break;
	        }
	      case 4:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          cols = 5;
	          rows = 13;
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 108;
	          incrementY = 60;
	          jumpX = 7;
	          jumpY = 0;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 7;
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // rotate
	          cols = 13;
	          rows = 5;
	          originX = (int)this.topMargin;
	          originY = (int)this.leftMargin;
	          incrementX = 60;
	          incrementY = 108;
	          jumpX = 0;
	          jumpY = 7;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 7;
	        }
	        if (frames != null){
	          break;
	        }
	      case 5:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 81;
	          incrementY = 252;
	          labelX = 0;
	          labelY = 0;
	          textX = 0;
	          textY = 175;
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // rotate
	          originX = (int)this.topMargin;
	          originY = (int)this.leftMargin;
	          incrementX = 252;
	          incrementY = 81;
	          labelX = 0;
	          labelY = -2;
	          textX = 0;
	          textY = 11;
	        }
	        cols = 1;
	        rows = 1;
	        if (frames != null){
	          break;
	        }
	      case 6:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 101;
	          incrementY = 252;
	          labelX = 0;
	          labelY = 0;
	          textX = 0;
	          textY = 175;
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // rotate
	          originX = (int)this.topMargin;
	          originY = (int)this.leftMargin;
	          incrementX = 252;
	          incrementY = 101;
	          labelX = 0;
	          labelY = -2;
	          textX = 0;
	          textY = 11;
	          hFlip = 1; // flip rotated label
	        }
	        cols = 1;
	        rows = 1;
	        if (frames != null){
	          break;
	        }
	      case 7:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 72;
	          incrementY = 108;
	          if (settings.getPrinterMode() == 2){
	            labelX = 7;
	            labelY = lineHeight;
	            if (frames == null){
	              labelX = 2;
	              labelY = 0;
	            }
	          } else {
	            labelX = 2;
	            labelY = 0;
	          }
	          textX = 2;
	          textY = 36;
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // rotate
	          originX = (int)this.topMargin;
	          originY = (int)this.leftMargin;
	          incrementX = 108;
	          incrementY = 72;
	          if (settings.getPrinterMode() == 2){
	            labelX = 7;
	            labelY = 2;
	            if (frames == null){
	              labelX = 0;
	              labelY = -2;
	            }
	          } else {
	            labelX = 0;
	            labelY = -2;
	          }
	          textX = 0;
	          textY = 9;
	        }
	        cols = 1;
	        rows = 1;
	        if (frames != null){
	          break;
	        }
	      case 8:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          cols = 8;
	          rows = 9;
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 72;
	          incrementY = 72;
	          jumpX = 0;
	          jumpY = 0;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 6; // move down a bit
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // landscape
	          cols = 9;
	          rows = 8;
	          Paper pagePaper = pageFormat.getPaper();
	          // bottom, right
	          originX = (int)(pagePaper.getHeight() - (pagePaper.getImageableY() + pagePaper.getImageableHeight()));
	          originY = (int)(pagePaper.getWidth() - (pagePaper.getImageableX() + pagePaper.getImageableWidth()));
	          incrementX = 72;
	          incrementY = 72;
	          jumpX = 0;
	          jumpY = 0;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 6; // move down a bit
	        }
	        if (frames != null){
	          break;
	        }
	      case 9:
	        if (pageFormat.getOrientation() == PageFormat.PORTRAIT){
	          cols = 5;
	          rows = 10;
	          originX = (int)this.leftMargin;
	          originY = (int)this.topMargin;
	          incrementX = 108;
	          incrementY = 72;
	          jumpX = 0;
	          jumpY = 0;
	          labelX = 7;
	          labelY = 0;
	          textX = 5;
	          textY = 6;
	        }
	        if (pageFormat.getOrientation() != PageFormat.PORTRAIT || frames == null){ // landscape
	          cols = 10;
	          rows = 5;
	          Paper pagePaper = pageFormat.getPaper();
	          // bottom, right
	          originX = (int)(pagePaper.getHeight() - (pagePaper.getImageableY() + pagePaper.getImageableHeight()));
	          originY = (int)(pagePaper.getWidth() - (pagePaper.getImageableX() + pagePaper.getImageableWidth()));
	          incrementX = 72;
	          incrementY = 108;
	          jumpX = 0;
	          jumpY = 0;
	          labelX = 5;
	          labelY = 0;
	          textX = 5;
	          textY = 6;
	        }
	        break;
	      default: // unknown layout, nothing to print
	        break;
	    }
	    int count = mediaList.getRowCount(); // count of entire list
	    int index = this.pageIndex; // current item on list
	    int[] list = null; // array list ID lookup index
	    if (!sequential){
	      count = mediaList.getSelectedCount(); // size of order
	      list = mediaList.getSelectedRows();
	    }
	    try {
	      for (int y = 0; y < rows; y++){
	        int x = 0;
	        while (x < cols){
	          if (index >= count && frames != null){ // if we hit the end of the list
	              break;
	          }
	          MediaObject obj = null;
	          if (sequential){
	            obj = (MediaObject)mediaList.getItem(index); // by index
	          } else {
	            obj = (MediaObject)mediaList.getItem(list[index]);
	          }
	          String text = obj.getSpineLabelObject(labelMode);
	          if (TextUtils.isEmpty(text)){
	            if (labelMode < 2){
	              LoggingConfig.rootLogger.debug(STRING_9 + obj.getRowKeyStr());
	              index++;
	              if (frames != null){
	                continue; // skip items without label text, the slot stays free
	              }
	            }
	          }
	          LoggingConfig.rootLogger.debug(STRING_3 + text + STRING_6 + obj.getRowKeyStr() + STRING_4 + y + STRING_0 + x);
	          int tx;
	          int ty;
	          positioned: {
	            if (labelMode == 0){
	              text = IsbnUtils.trimCode(text, wrapText);
	              int lx = originX + labelX + incrementX * x + jumpX * x;
	              int ly = originY + labelY + incrementY * y + jumpY * y + g2.getFontMetrics().getAscent();
	              tx = originX + textX + incrementX * x + jumpX * x;
	              ty = originY + incrementY * y + jumpY * y + incrementY - textY; // align bottom
	              LoggingConfig.rootLogger.debug(STRING_1 + lx + "" + ly);
	              g2.drawString(text, lx, ly);
	              if (frames != null){
	                break positioned;
	              }
	            }
	            if (labelMode == 1){
	              String[] lines = IsbnUtils.splitIsbnParts(text, stackLines); // see if we can split into multiple lines
	              int lx = originX + labelX + incrementX  * x + jumpX * x;
	              int ly = originY + labelY + incrementY * y + jumpY * y + g2.getFontMetrics().getAscent();
	              int lineHeight = (int)(g2.getFontMetrics().getHeight() * 0.8);
	              tx = originX + textX + incrementX * x + jumpX * x;
	              ty = originY + incrementY * y + jumpY * y + incrementY - textY; // align bottom
	              if (hFlip == 1){ // correct bottom align when flipped
	                ty -= fontMetrics.getHeight();
	              }
	              for (int i = 0; i < lines.length; i++){
	                LoggingConfig.rootLogger.debug(STRING_24 + (i+1) + STRING_11 + lx + "" + ly);
	                g2.drawString(lines[i], lx, ly);
	                ly += lineHeight;
	                if (frames == null){
	                  break;
	                }
	              }
	              if (!stackLines){
	                ty = ly;
	              }
	              if (frames != null){
	                break positioned;
	              }
	            }
	            tx = originX + textX + incrementX * x + jumpX * x;
	            ty = originY + incrementY * y + jumpY * y + incrementY - textY; // align bottom
	          }

	          if (showPrimaryTemplate){
	            String s = obj.expandTemplate(primaryTemplate);
	            if (!TextUtils.isEmpty(s)){
	              LoggingConfig.rootLogger.debug(STRING_16 + tx + "" + ty);
	              g2.drawString(s, tx, ty);
	            }
	          }
	          if (showSecondaryTemplate){
	            if (hFlip == 1){ // correct bottom align when flipped
	              ty += fontMetrics.getHeight();
	            }
	            String s2 = obj.expandTemplate(secondaryTemplate);
	            if (!TextUtils.isEmpty(s2)){
	              LoggingConfig.rootLogger.debug(STRING_20 + tx + "" + ty);
	              g2.drawString(s2, tx, ty);
	            }
	          }
	          index++;
	          x++;
	          if (frames == null){
	            break;
	          }
	        }
	        if (frames == null){
	          break;
	        }
	      }
	    } catch (Exception ex) {
	      ErrorDialog.showError(STRING_21, ex);
	      this.job.cancel();
	      this.pageIndex = -1;
	      return Printable.NO_SUCH_PAGE;
	    }
	    if (index >= count){ // end of list
	      this.pageIndex = -1;
	      if (frames != null){
	        return Printable.PAGE_EXISTS;
	      }
	    }
	    this.pageIndex = index; // our new starting point
	    return Printable.PAGE_EXISTS;
	  }

	  private final static String[] decodedStrings = new String[29];

	  /** decodes one segment with the given key */
	  private static String decode( String encoded, int key ) {
	    char[] chars = encoded.toCharArray();
	    int j = 0;
	    do {
	      if (chars.length == 0) break;
	      chars[j] = (char) (( chars[j] ) ^ (key ^
	          (j % 7 == 0 ? 0x76 : j % 7 == 1 ? 0x21 : j % 7 == 2 ? 0x29 : j % 7 == 3 ? 0x70 : j % 7 == 4 ? 0x5a : j % 7 == 5 ? 0x22 : 0x36)));
	      j++;
	    } while ( j < chars.length );
	    return new String( chars ).intern();
	  }

	  /** splits a packed string into its length-prefixed segments and decodes each */
	  private static int unpack( String encoded, int firstLength, int key, int count ) {
	    int decodeLen = encoded.length();
	    int offset = firstLength;
	    int n = -1;
	    while ( true ) {
	      n++;
	      if (encoded.isEmpty()) return count;
	      decodedStrings[count++] = decode( encoded.substring( n, n + offset ), key );
	      n += offset;
	      if ( n >= decodeLen ) {
	        return count;
	      }
	      offset = encoded.charAt( n );
	    }
	  }

	  static {
	    int count = unpack( "", '\u0006', 49, 0 );
	    unpack( "", '\u000e', 3, count );

	    STRING_0 = decodedStrings[0];
	    STRING_1 = decodedStrings[1];
	    STRING_2 = decodedStrings[2];
	    STRING_3 = decodedStrings[3];
	    STRING_4 = decodedStrings[4];
	    STRING_5 = decodedStrings[5];
	    STRING_6 = decodedStrings[6];
	    STRING_7 = decodedStrings[7];
	    STRING_8 = decodedStrings[8];
	    STRING_9 = decodedStrings[9];
	    STRING_10 = decodedStrings[10];
	    STRING_11 = decodedStrings[11];
	    STRING_12 = decodedStrings[12];
	    STRING_13 = decodedStrings[13];
	    STRING_14 = decodedStrings[14];
	    STRING_15 = decodedStrings[15];
	    STRING_16 = decodedStrings[16];
	    STRING_17 = decodedStrings[17];
	    STRING_18 = decodedStrings[18];
	    STRING_19 = decodedStrings[19];
	    STRING_20 = decodedStrings[20];
	    STRING_21 = decodedStrings[21];
	    STRING_22 = decodedStrings[22];
	    STRING_23 = decodedStrings[23];
	    STRING_24 = decodedStrings[24];
	    STRING_25 = decodedStrings[25];
	    STRING_26 = decodedStrings[26];
	    STRING_27 = decodedStrings[27];
	    STRING_28 = decodedStrings[28];
	  }

}

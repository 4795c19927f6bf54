/*
 * Prints one page per selected row of a PageListPanel, each page being a slip for that row's book
 * record and the media objects it lists. run() builds the page format from settings-driven margins
 * and orientation and hands this object to the PrinterJob; the job then calls print() once or more
 * per page index. The state shared between calls is the pen position, the current row kept in
 * pageIndex, and the firstPage and lastPage pair used to replay a page. Listeners receive
 * TaskEvents for each page and when the job ends.
 */
package com.cynedor.print;

import com.cynedor.ui.MediaObject;
import com.cynedor.ui.Session;
import com.cynedor.ui.BookRecord;
import com.cynedor.ui.PageListPanel;
import com.cynedor.core.LogConfig;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.core.ErrorDialog;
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

/**
 * Prints a loan slip for each selected record, one page per record, listing its media objects.
 */
public class LoanSlipPrinter extends PrintJobThread implements Printable {

//=================================================================================
// Attributes
//=================================================================================
	private PageListPanel source;
	/**
	 * Current pen position in points; yPos moves down by the height each draw call returns, and
	 * both are reset to the top-left margin at the start of every print() call.
	 */
	private int yPos;
	private int xPos;
	private Font printFont;
	private FontMetrics fontMetrics;
	/**
	 * Full line height, from maximum ascent plus maximum descent, which is used for blank spacing
	 * between blocks.
	 */
	private int lineHeight;
	private int ascent;
	/**
	 * String table filled once by the static block; entries serve as the job name, settings keys,
	 * a date pattern and message keys.
	 */
	private static final String[] strings;

//=================================================================================
// Constructors
//=================================================================================
	public LoanSlipPrinter( PrinterJob job, PageListPanel source) {
		super(job);
		// Names the job from the string table and keeps the panel whose selected rows decide how
		// many pages print.
		this.job.setJobName( strings[22]);
		this.source = source;
		}

//=================================================================================
// Methods
//=================================================================================

	// called to start the job
	@Override
	public void run(){
       PageFormat page = job.defaultPage();
       paper = page.getPaper();
       // Settings hold margins in inches; multiplying by 72 gives the points used by PageFormat
       // and Paper.
       double topMargin = settings.getDouble(strings[20]) * 72.0;
       double bottomMargin = settings.getDouble(strings[6]) * 72.0;
       double leftMargin = settings.getDouble(strings[0]) * 72.0;
       double rightMargin = settings.getDouble(strings[28]) * 72.0;
       // These fields hold the imageable width and height here, not margins; for example, a paper
       // width of 612 with 72-point margins on both sides leaves 468.
       this.rightMargin = paper.getWidth() - (leftMargin + rightMargin);
       this.bottomMargin = paper.getHeight() - (topMargin + bottomMargin);
       paper.setImageableArea( leftMargin, topMargin, this.rightMargin, this.bottomMargin);
       page.setPaper( paper);
       // The boolean picks portrait when true and landscape otherwise, and it also decides which
       // margin branch runs below.
       if( settings.getBoolean( strings[10]))
          page.setOrientation( PageFormat.PORTRAIT);
       else
          page.setOrientation( PageFormat.LANDSCAPE);
       // The printer may shrink the imageable area, so the paper is re-read from the validated
       // page before the margins are taken from it.
       page = job.validatePage( page);
       paper = page.getPaper();
       // don't let the user reduce non-printable margins, although they can expand them
		 if( settings.getBoolean( strings[17])){
		 	// In portrait the imageable origin and size map directly to the fields, with left and
		 	// top raised to the configured minimum when the printer allows less.
		 	this.leftMargin = paper.getImageableX();
      	this.topMargin = paper.getImageableY();
		 	this.rightMargin = paper.getImageableWidth();
      	this.bottomMargin = paper.getImageableHeight();
         if(paper.getImageableX() < settings.getDouble( strings[25]) * 72)
            this.leftMargin = settings.getDouble( strings[25]) * 72;
         if(paper.getImageableY() < settings.getDouble( strings[24]) * 72)
            this.topMargin = settings.getDouble( strings[24]) * 72;
			}else {
		 	// In landscape the X and Y values and the width and height are swapped, and the two
		 	// minimum settings are swapped with them.
		 	this.leftMargin = paper.getImageableY();
      	this.topMargin = paper.getImageableX();
		 	this.rightMargin = paper.getImageableHeight();
      	this.bottomMargin = paper.getImageableWidth();
         if(paper.getImageableY() < settings.getDouble(  strings[24]) * 72)
            this.leftMargin = settings.getDouble(  strings[24]) * 72;
         if(paper.getImageableX() < settings.getDouble(  strings[25]) * 72)
            this.topMargin = settings.getDouble(  strings[25]) * 72;
			}
       LogConfig.rootLogger.debug(strings[21] + this.leftMargin);
       LogConfig.rootLogger.debug( strings[14] + this.topMargin);
       LogConfig.rootLogger.debug( strings[16] + this.rightMargin);
       LogConfig.rootLogger.debug( strings[30] + this.bottomMargin);
       if(stop())
          return;
       // Starting the current row at 0 makes the first print() call render the first selected row.
       lastPage = pageIndex = 0;
       if( stop())
          return;
		 try{
			 // print() blocks while the job repeatedly calls back into print(Graphics, PageFormat,
			 // int) until it returns NO_SUCH_PAGE.
			 job.setPrintable( this, page);
          job.print();
          }catch( PrinterAbortException pae){ // abort
          }catch( PrinterException pe){ 
             // pass the error message on in a task event
             LogConfig.rootLogger.debug( pe, pe);
             // The error goes out as a cancelled event carrying the exception message, sent
             // through fireStarted, and then the job is cancelled.
             TaskEvent event = new TaskEvent(this);
	    	 event.setCancelled(true);
	    	 event.setStartIndex(0);
	    	 event.setEndIndex(100);
	    	 event.setMessage(pe.getMessage());
	    	 fireStarted(event);
             job.cancel();
          }
 
       // now notify the listeners of the task end
       if( listeners.size() > 0){
	        // The final event reports 100 of 100 and the job's cancelled state, and it is
	        // delivered to each listener through onTaskStarted.
	        TaskEvent event = new TaskEvent(this);
	        event.setCancelled( job.isCancelled());
	        event.setStartIndex(100);
	        event.setEndIndex( 100);
	        for( int i=0; i<listeners.size(); ++i){
	        	TaskListener adapter = (TaskListener)listeners.elementAt( i);
	            adapter.onTaskStarted( event);
            }
         }
       }

	//----------------------------------------------------------------------------
	// This method prints a page.
	// Note that this method may be called several times for the same page index; in that case
	// the page is rendered again starting from the row it began with.
	@Override
	public int print( Graphics pg, PageFormat pf, int pageIndex){
       if( stop())
          return NO_SUCH_PAGE;
       LogConfig.rootLogger.debug( strings[15] + pageIndex);

       // now notify the listeners of the page update
       if( listeners.size() > 0){
	        // Progress reports the 1-based page number against a fixed end of 100.
	        TaskEvent event = new TaskEvent(this);
	        event.setStartIndex(pageIndex + 1);
	        event.setEndIndex( 100);
	        fireUpdate(event);
        }

		// if this page index is being rendered again, restart from the row it began with
       if( firstPage == pageIndex)
          this.pageIndex = lastPage;
		else if( this.pageIndex == -1)
			return NO_SUCH_PAGE;
		else{
		 	// A new page index records the row it starts on, so a repeated call for that same
		 	// index can reset this.pageIndex to lastPage and draw the same record again.
		 	firstPage = pageIndex;
		 	lastPage = this.pageIndex;
       	}
        yPos = (int)topMargin;
        xPos = (int)leftMargin;
          
        Graphics2D g2 = (Graphics2D)pg;
        AffineTransform transform;
        printFont = settings.getFont( strings[12]);
        g2.setFont( printFont);
        fontMetrics=g2.getFontMetrics(); 
        // Maximum ascent and descent are used so that every line gets the same height whatever
        // characters it holds.
        lineHeight=fontMetrics.getMaxAscent()+fontMetrics.getMaxDescent();
        ascent=fontMetrics.getMaxAscent();
		int count;
		int[] rowIndices;
		if( stop())
        	return NO_SUCH_PAGE;
       // Pages after the first start two lines lower than the top margin.
       if( pageIndex > 0)
          yPos += lineHeight * 2;
        count = source.getSelectedCount();
        rowIndices = source.getSelectedRows();
		// Each page draws exactly one record: this.pageIndex is the index into the selected rows,
		// not the printer's page number.
		int row = this.pageIndex;
        transform = g2.getTransform();
        FontMetrics metrics = g2.getFontMetrics();

          BookRecord book;
          try {
             book=source.itemAt(rowIndices[row]);
             LogConfig.rootLogger.debug(strings[18]+ book.getRecordIdString() + strings[23]+row);
			 Vector mediaObjects;
			 mediaObjects=Session.getInstance().getMediaObjects( book.getRecordId());
	         // Restores a fresh copy of the saved transform so every page starts from the same
	         // coordinate system.
	         g2.setTransform(new AffineTransform(transform));
            Object[] params = {""};
            Messages msgs = settings; 
	         String dateStr = new SimpleDateFormat( strings[8]).format( new Date());
            g2.setFont( printFont);
            yPos += drawCentered( g2, dateStr);
            yPos += lineHeight;
            
            yPos += drawLeftAligned( g2, msgs.getString( strings[26]));
            
            // draw the main title
	         yPos += drawLeftAligned( g2, book.getDisplayTitle());

	         // for each media object, draw its title, contributor, key and loan dates
	         int objectCount = 0;
	         if( mediaObjects != null)
                objectCount = mediaObjects.size();
            String[] titleAndContributor;
            int overdueCount = 0;
            Date now = new Date();
            // Each media object gets a blank line and then its title, its contributor when that is
            // present, its key, its loan-out date and its due-date line.
            for( int c=0;c < objectCount; ++c){
	            yPos += lineHeight;
               MediaObject object = (MediaObject)mediaObjects.elementAt(c);
               titleAndContributor = object.getTitleAndContributor();
               params[0] = titleAndContributor[0];
               yPos += drawLeftAligned( g2, msgs.format( strings[4], params));

               params[0] = titleAndContributor[1];
               if( !DateStringUtil.isEmptyOrFalse( params[0]))
                  yPos += drawLeftAligned( g2, msgs.format( strings[29], params));

               // row key, skipped when blank
               params[0] = object.getRowKeyStr();
	            yPos += drawLeftAligned( g2, msgs.format( strings[13], params));
               
               params[0] = object.getLoanOutDateStr();
	            yPos += drawLeftAligned( g2, msgs.format( strings[11], params));
               params[0] = object.getLoanDueDateStr();
               String dueDateStr = msgs.format( strings[27], params);
               // An item is overdue only when it has a due date and the current time is later than
               // that date; it then gets the alternate message and adds to the overdue count.
               if( object.getLoanDueDate() != null 
                && now.compareTo( object.getLoanDueDate()) > 0){
                  dueDateStr = msgs.format( strings[2], params);
                  ++overdueCount;
               }
               // due date line, or the overdue line once the due date has passed
               yPos += drawLeftAligned( g2, dueDateStr);
	         }
            // show how many items listed, and how many are overdue, if any
            params[0] = ""+objectCount;
	         yPos += lineHeight;
            // The item total is always printed; the overdue line appears only when at least one
            // item is past due.
            yPos += drawLeftAligned( g2, msgs.format( strings[7], params));
            if( overdueCount > 0){
               params[0] = "" + overdueCount;
               yPos += drawLeftAligned( g2, msgs.format( strings[1], params));
               }
            row++;

         } catch (Exception e) {
            // Any failure while drawing shows an error, cancels the job, and sets the row to -1 so
            // that later calls return NO_SUCH_PAGE.
            ErrorDialog.showError( strings[3], e);
		      job.cancel();
            this.pageIndex = -1;
         	return NO_SUCH_PAGE;
	      }
        // With three selected rows, rows 0 and 1 return here with the next row stored; row 2
        // reaches 3, which is not below count, so it falls through to the trailer.
        if( (row < count)) {
            this.pageIndex = row;
            return PAGE_EXISTS;
         }

      // now print the trailer
		if(settings.getBoolean( strings[19])){
			yPos += lineHeight;
	     	String trailer = settings.getString(  strings[9]);
	     	int index=-1;
	     	// Each newline-terminated piece of the trailer is drawn centred; whatever follows the
	     	// last newline is drawn only if it is not blank, so "A\nB" draws A and then B.
	     	while((index = trailer.indexOf("\n")) != -1){
        		String line = trailer.substring(0, index);
            	trailer = trailer.substring( index+1);
			    yPos += drawCentered( g2, line);
            }
        	if(!DateStringUtil.isBlank(trailer)){
        		yPos += drawCentered( g2, trailer);
        	}
		}
      // The padding setting is in inches too; a nonzero value moves the pen down and marks that
      // spot with a white 1x1 rectangle.
      double countPadY = settings.getDouble(  strings[5]) * 72.0;
      if( countPadY != 0){
      	yPos = (int)(yPos + countPadY); // pad the page
         // draw an invisible point at the padded position
         g2.setColor( Color.white);
         g2.draw3DRect( xPos, yPos, 1, 1, false);
      	}
        // Setting -1 marks the run as finished, so the next new page index returns NO_SUCH_PAGE.
        this.pageIndex = -1;
      return PAGE_EXISTS;            
      }

	//----------------------------------------------------------------------------
   public int drawLeftAligned( Graphics2D g2, String str){
      // Blank strings draw nothing and return 0, so absent values take up no vertical space.
      if( DateStringUtil.isBlank( str))
         return 0;
      FontMetrics metrics = g2.getFontMetrics(); 
      int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
      int ascent = metrics.getMaxAscent();
      // The baseline is drawn ascent below yPos, so the top of the text sits at the pen position.
      g2.drawString( str, xPos, yPos + ascent);
      return lineHeight;
      }

	//----------------------------------------------------------------------------
   public int drawCentered( Graphics2D g2, String str){
      if( DateStringUtil.isBlank( str))
         return 0;
      FontMetrics metrics = g2.getFontMetrics(); 
      int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
      int ascent = metrics.getMaxAscent();
      int width = metrics.stringWidth( str);
      // Centres within the imageable width held in rightMargin; for a width of 468 and text 100
      // wide, the offset is 184 from xPos.
      int xOffset = (int) ((rightMargin - width) / 2.);
      g2.drawString( str, xPos + xOffset, yPos + ascent);
      return lineHeight;
      }


//=================================================================================
// Static Block
//=================================================================================
	static{
	// decode the obfuscated string table
	String[] s=new String[31];
	int count=0;
	String data="";
	int length=data.length();
	// The first block is 16 characters long, and each later block's length is read from the
	// character that follows the previous block.
	int k=16;
	int pos=-1;
	int key=88;
	boolean lastBlock=false;
	while(true){
	pos++;
	if (data.isEmpty()) break;
	// Takes the next block of k characters after pos.
	char[] c=data.substring(pos, pos+k).toCharArray();
	int hh=0;
	do{
	int mask;
	switch(hh%7){
	case 0:
	mask=44;
	break;
	case 1:
	mask=68;
	break;
	case 2:
	mask=122;
	break;
	case 3:
	mask=116;
	break;
	case 4:
	mask=42;
	break;
	case 5:
	mask=84;
	break;
	default:
	mask=45;
	break;
	}
	// Each character is XORed with the key combined with a mask chosen by its position in the
	// block modulo 7.
	c[hh]=(char)(c[hh]^(key^mask));
	hh++;
	}while(hh<c.length);
	s[count++]=(new String(c)).intern();
	// When more data remains, the next block's length character is read, and pos is advanced past
	// it at the top of the loop.
	if((pos+=k)<length){
	k=data.charAt(pos);
	continue;
	}
	if(lastBlock)
	break;
	// After the first data is used up, a second pass runs with its own key and first block length,
	// and the loop then stops for good.
	data="";
	length=data.length();
	k=14;
	pos=-1;
	key=89;
	lastBlock=true;
	}

		// The decoded strings are interned in the order they were decoded, which fixes the index
		// each caller uses.
		strings = s;
		}


	}

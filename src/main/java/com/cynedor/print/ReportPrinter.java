package com.cynedor.print;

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

/**
 *	Prints a loan report for a list of catalog items.
 *
 */
public class ReportPrinter extends BasePrinter implements Printable
{
	private Vector items;							// items to print
	private int y;
	private int x;
	private Font baseFont;
	private FontMetrics baseMetrics;
	private int baseLineHeight;
	private int baseAscent;
	private Font boldFont;
	private FontMetrics boldMetrics;
	private int boldLineHeight;
	private int boldAscent;
	private Font titleFont;
	private FontMetrics titleMetrics;
	private int titleLineHeight;
	private int titleAscent;

	private static final String[] texts;

	static
	{
		// unpack the text constants: each segment is a run of length-prefixed, xor-encoded chunks
		String[] unpacked = new String[26];
		int count = 0;
		String[] packed =
		{
			"", ""
		};
		char[] firstLengths =
		{
			'\u0010', '\u0006'
		};
		int[] keys =
		{
			77, 38
		};
		for ( int segment = 0; segment < packed.length; segment++ )
		{
			String s = packed[segment];
			int length = s.length();
			char chunkLength = firstLengths[segment];
			int pos = -1;
			while ( true )
			{
				pos++;
				if (s.isEmpty()) break;
				char[] chars = s.substring( pos, pos + chunkLength ).toCharArray();
				int n = 0;
				do
				{
					int mask;
					switch ( n % 7 )
					{
						case 0:
							mask = 123;
							break;
						case 1:
							mask = 13;
							break;
						case 2:
							mask = 105;
							break;
						case 3:
							mask = 77;
							break;
						case 4:
							mask = 82;
							break;
						case 5:
							mask = 105;
							break;
						default:
							mask = 42;
							break;
					}
					chars[n] = (char)( chars[n] ^ ( keys[segment] ^ mask ) );
					n++;
				}
				while ( n < chars.length );
				unpacked[count++] = new String( chars ).intern();
				pos += chunkLength;
				if ( pos >= length )
					break;
				chunkLength = s.charAt( pos );
			}
		}
		texts = unpacked;
	}


	/**
	 *	initialize the object.
	 *
	 *	@param job the print job.
	 *	@param items the items to print.
	 */
	public ReportPrinter( PrinterJob job, Vector items )
	{
		super( job );
		this.job.setJobName( texts[15] );
		this.items = items;
	}


	public void run()
	{
		PageFormat pf = this.job.defaultPage();
		paper = pf.getPaper();
		// compute margins in dots
		double topMargin = settings.getDouble( texts[3] ) * 72;
		double bottomMargin = settings.getDouble( texts[9] ) * 72;
		double leftMargin = settings.getDouble( texts[2] ) * 72;
		double rightMargin = settings.getDouble( texts[0] ) * 72;

		// set margins for printable area
		this.printableWidth =  paper.getWidth() - ( leftMargin + rightMargin );
		this.printableHeight = paper.getHeight() - ( topMargin + bottomMargin );

		paper.setImageableArea( leftMargin, topMargin, this.printableWidth, this.printableHeight );
		pf.setPaper( paper );
		if ( settings.isEnabled( texts[19] ) )
			pf.setOrientation( PageFormat.PORTRAIT );
		else
			pf.setOrientation( PageFormat.LANDSCAPE );

		// page format is a clone
		pf = this.job.validatePage( pf );
		// use the validated paper
		paper = pf.getPaper();
		if ( settings.isEnabled( texts[4] ) )
		{
			this.leftMargin = paper.getImageableX();
			this.topMargin = paper.getImageableY();
			this.printableWidth = paper.getImageableWidth();
			this.printableHeight = paper.getImageableHeight();

			if ( paper.getImageableX() < settings.getDouble( texts[7] ) * 72 )
				this.leftMargin = settings.getDouble( texts[7] ) * 72;
			if ( paper.getImageableY() < settings.getDouble( texts[12] ) * 72 )
				this.topMargin = settings.getDouble( texts[12] ) * 72;
		}
		else
		{
			// take the paper's imageable area with the axes swapped
			this.leftMargin = paper.getImageableY();
			this.topMargin = paper.getImageableX();
			this.printableWidth = paper.getImageableHeight();
			this.printableHeight = paper.getImageableWidth();
			if ( paper.getImageableY() < settings.getDouble( texts[12] ) * 72 )
				this.leftMargin = settings.getDouble( texts[12] ) * 72;
			if ( paper.getImageableX() < settings.getDouble( texts[7] ) * 72 )
				this.topMargin = settings.getDouble( texts[7] ) * 72;
		}

		LoggingConfig.rootLogger.debug( texts[8] + this.leftMargin );
		LoggingConfig.rootLogger.debug( texts[24] + this.topMargin );
		LoggingConfig.rootLogger.debug( texts[22] + this.printableWidth );
		LoggingConfig.rootLogger.debug( texts[23] + this.printableHeight );
	
		if ( isStopped() )
			return;

		// first page
		this.firstPage = 0;
		this.pageIndex = 0;

		if ( isStopped() )
			return;
		// execute the print
		try
		{
			this.job.setPrintable( this, pf );
			this.job.print();
		}
		catch ( PrinterAbortException x )
		{
		}
		catch ( PrinterException x )
		{
			LoggingConfig.rootLogger.debug( x, x );
			// make a status object
			StatusEvent status = new StatusEvent( this );
			status.setFinished( true );
			status.setRow( 0 );
			status.setColumn( 100 );
			status.setMessage( x.getMessage() );
			fireStarted( status );
			// cancel the rest of the print job
			this.job.cancel();
		}
		// if any listeners, tell them we are done
		if ( listeners.size() > 0 )
		{
			// make a status object
			StatusEvent status = new StatusEvent( this );
			status.setFinished( this.job.isCancelled() );
			status.setRow( 100 );
			status.setColumn( 100 );
			for ( int i = 0; i < listeners.size(); i++ )
			{
				// tell each listener we are done
				( (ViewListener) listeners.elementAt( i ) ).statusChanged( status );
			}
		}
	}


	public int print( Graphics graphics, PageFormat pageFormat, int pageIndex )
	{
		if ( isStopped() )
			return NO_SUCH_PAGE;
		LoggingConfig.rootLogger.debug( texts[5] + pageIndex );
		// if any listeners, tell them we are starting
		if ( listeners.size() > 0 )
		{
			// make a status object
			StatusEvent status = new StatusEvent( this );
			status.setRow( pageIndex + 1 );
			status.setColumn( 100 );
			fireUpdate( status );
		}
		if ( lastPage == pageIndex )
		{
			// we got the page we had before - just reset
			this.pageIndex = this.firstPage;
		}
		else
		{
			if ( this.pageIndex == -1 )
				return NO_SUCH_PAGE;
			lastPage = pageIndex;
			this.firstPage = this.pageIndex;
		}
		// set our base drawing position
		y = (int)this.topMargin;
		x = (int)this.leftMargin;
		Graphics2D g2d = (Graphics2D)graphics;
		// get our fonts
		baseFont = settings.getFont( texts[1] );
		g2d.setFont( baseFont );
		baseMetrics = g2d.getFontMetrics();
		baseLineHeight = baseMetrics.getMaxAscent() + baseMetrics.getMaxDescent();
		baseAscent = baseMetrics.getMaxAscent();

		boldFont = new Font( baseFont.getFamily(), Font.BOLD, baseFont.getSize() );
		g2d.setFont( boldFont );
		boldMetrics = g2d.getFontMetrics();
		boldLineHeight = boldMetrics.getMaxAscent() + boldMetrics.getMaxDescent();
		boldAscent = boldMetrics.getMaxAscent();

		titleFont = new Font( baseFont.getFamily(), Font.BOLD, baseFont.getSize() + 4 );
		g2d.setFont( titleFont );
		titleMetrics = g2d.getFontMetrics();
		titleLineHeight = titleMetrics.getMaxAscent() + titleMetrics.getMaxDescent();
		titleAscent = titleMetrics.getMaxAscent();

		if ( isStopped() )
			return NO_SUCH_PAGE;
		int max = items.size();
		if ( max == 0 )										// nothing to display
			return NO_SUCH_PAGE;
		// next item to print
		int i = this.pageIndex;
		// loop for each print item in list -- until we reach the end or fill the page
		pageLoop:
		do
		{
			// remember the current transform
			AffineTransform origTransform = g2d.getTransform();
			g2d.getFontMetrics();
			try
			{
				while ( true )
				{
					// get next item to print
					CatalogItem item = (CatalogItem)items.elementAt( i );
					LoggingConfig.rootLogger.debug( texts[20] + item.getRecordIdString() + texts[6] + i );
					// see if this item has any loaned items
					Vector loans = AppContext.current().findByKey( item.getRecordId() );
					if ( loans != null && loans.size() > 0 )
					{
						AffineTransform t = new AffineTransform( origTransform ); // reset
						g2d.setTransform( t );
						// print a dated header
						Object[] dateArgs =
						{ 
							""
						};
						dateArgs[0] = new SimpleDateFormat( texts[16] ).format( new Date() );

						String header = settings.formatString( texts[14], dateArgs );
						g2d.setFont( titleFont );
						int fleft = (int)( ( this.printableWidth - titleMetrics.stringWidth( header ) ) / 2 );
						g2d.drawString( header, x + fleft, y + titleAscent );
						y += titleLineHeight * 2;
						g2d.setFont( boldFont );
						y += drawText( g2d, item.getDisplayTitle() );
						g2d.setFont( baseFont );
						y += drawText( g2d, item.getDescription() );
						y += drawText( g2d, item.getSubject() );
						y += drawText( g2d, item.getKeywords() );
						y += drawText( g2d, item.getPublicationLine() );
						y += drawText( g2d, item.getPublisher() );
						y += drawText( g2d, item.getEdition() );
						y += drawText( g2d, item.getCatalogNumber() );

						// loaned items
						int loanCount = 0;
						// if lent, append all the lending information
						if ( loans != null )
							loanCount = loans.size();
						Object[] loanArgs =
						{
							"", ""
						};
						Date today = new Date();
						for ( int n = 0; n < loanCount; n++ )
						{
							y += baseLineHeight;
							MediaObject loan = (MediaObject)loans.elementAt( n );
							String loanHeader = loan.getShortItemTitle();
							g2d.drawString( loanHeader, x, y + baseAscent );
							if ( loan.getLoanDueDate() != null && today.compareTo( loan.getLoanDueDate() ) > 0 )
							{
								// the item is overdue
								int overdueLeft = baseMetrics.stringWidth( loanHeader + " " );
					
								Color lastColor = g2d.getColor();
								g2d.setColor( Color.red );
								g2d.drawString( settings.getString( texts[13] ), x + overdueLeft, y + baseAscent );
								g2d.setColor( lastColor );
							}
					
							y += baseLineHeight;
							loanArgs[0] = loan.getLoanOutDateStr();
							loanArgs[1] = loan.getLoanDueDateStr();
							String info = settings.formatString( texts[18], loanArgs );
							y += drawText( g2d, info );
						}

						// if there are loans, print the loan summary
						String out = "";
						Object[] countArgs =
						{
							out
						};
						countArgs[0] = "" + loanCount;
						y += baseLineHeight;
						String info = settings.formatString( texts[21], countArgs );
						y += drawText( g2d, info );

						// bump the print item number
						i++;
						// end the page at the end of the list or when the setting asks for it
						if ( i >= max || settings.isEnabled( texts[11], true ) )
							break pageLoop;

						// loop to see if the next item with loans could fit on this page
						while ( true )
						{
							// get next item to check
							CatalogItem next = (CatalogItem)items.elementAt( i );
							LoggingConfig.rootLogger.debug( texts[25] + next.getRecordIdString() + texts[17] + i );
							// see if this item has any loaned items
							Vector nextLoans = AppContext.current().findByKey( next.getRecordId() );
							if ( nextLoans != null && nextLoans.size() > 0 )
							{
								int h = 0;
								h += titleLineHeight * 3;
								g2d.setFont( boldFont );
								h += measureText( g2d, next.getDisplayTitle() );
								g2d.setFont( baseFont );
								h += measureText( g2d, next.getDescription() );
								h += measureText( g2d, next.getSubject() );
								h += measureText( g2d, next.getKeywords() );
								h += measureText( g2d, next.getPublicationLine() );
								h += measureText( g2d, next.getPublisher() );
								h += measureText( g2d, next.getEdition() );
								h += measureText( g2d, next.getCatalogNumber() );

								if ( nextLoans != null )
								{
									h += ( nextLoans.size() * baseLineHeight ) * 4; // allow four lines per loan
								}
								// flip page ?
								if ( y + h > this.printableHeight )
									break pageLoop;
								y += titleLineHeight;	// space between items
								break;
							}
							i++;
							if ( i >= max )
							{
								// no more items with loans - this is the last page
								this.pageIndex = -1;
								return Printable.PAGE_EXISTS;
							}
						}
						// go on with the next item on this page
						break;
					}
					i++;
					if ( i >= max )
					{
						// nothing left to print
						this.pageIndex = -1;
						return NO_SUCH_PAGE;
					}
				}
			}
			catch ( Exception x )
			{
				ErrorDialog.showError( texts[10], x );
				this.job.cancel();
				this.pageIndex = -1;
				return NO_SUCH_PAGE;
			}
		}
		while ( true );
		if ( i >= max )
		{
			// nothing more to print
			this.pageIndex = -1;
		}
		else
		{
			// next page
			this.pageIndex = i;
		}
		return Printable.PAGE_EXISTS;
	}


	/*
	 *	draw a line of text.
	 *
	 *	@param g2d the graphics object.
	 *	@param textLine the text to be drawn.
	 *	@return the amount of Y to leave for the text, including leading.
	 */
	public int drawText( Graphics2D g2d, String textLine )
	{
		if ( TextUtils.isBlank( textLine ) )
			return 0;
		FontMetrics metrics = g2d.getFontMetrics();
		int leading = metrics.getMaxAscent() + metrics.getMaxDescent();
		int ascent = metrics.getMaxAscent();
		g2d.drawString( textLine, x, y + ascent );
		return leading;
	}


	/*
	 *	get the Y value to be used if we draw this text.
	 *
	 *	@param g2d the graphics object.
	 *	@param textLine the text to be drawn.
	 *	@return the amount of Y to leave for the text, including leading.
	 */
	public int measureText( Graphics2D g2d, String textLine )
	{
		if ( TextUtils.isBlank( textLine ) )
			return 0;
		FontMetrics metrics = g2d.getFontMetrics();
		int leading = metrics.getMaxAscent() + metrics.getMaxDescent();
		return leading;
	}
}

package com.cynedor.print;

import com.cynedor.ui.MediaObject;
import com.cynedor.ui.ResultsView;
import com.cynedor.core.LogConfig;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TablePrinter extends PrintJobThread implements Printable
{
	protected ResultsView results;
	private int rowY;
	private int cursorX;
	private int rowIndex;
	private int columnIndex;
	private int headerHeight;
	private int groupOffset;
	private int firstRowY;
	private int valueX;
	private Font font;
	private FontMetrics fontMetrics;
	private int lineHeight;
	private int ascent;
	private String[] columnKeys;
	private boolean twoPass;
	private int[] columnWidths;
	private String[] headers;
	private int columnSets;
	private int columnStep;
	private String groupColumn;
	private String lastGroupValue;
	private String title;

	public TablePrinter(PrinterJob job,ResultsView results)
	{
		super(job);
		this.results=results;
		this.groupColumn="";
		this.lastGroupValue="";
		this.headers=results.getTitles();
	}

	public void setGroupColumn(String groupColumn)
	{
		this.groupColumn=groupColumn;
	}

	public void setTwoPass(boolean twoPass)
	{
		this.twoPass=twoPass;
	}

	public void setTitle(String title)
	{
		this.title=title;
	}

	public void run()
	{
		PageFormat format=this.job.defaultPage();
		paper=format.getPaper();
		double top=settings.getDouble(label(24))* 72.0;
		double bottom=settings.getDouble(label(41))* 72.0;
		double left=settings.getDouble(label(26))* 72.0;
		double right=settings.getDouble(label(40))* 72.0;
		paper.setImageableArea(left,top,rightMargin=
				(paper.getWidth()-(left+right)),
				bottomMargin=(paper.getHeight()-(top+bottom)));
		format.setPaper(paper);
		if(settings.isEnabled(label(37)))
			format.setOrientation(PageFormat.PORTRAIT);
		else format.setOrientation(PageFormat.LANDSCAPE);
		format=this.job.validatePage(format);
		paper=format.getPaper();
		if(settings.isEnabled(label(10)))
		{
			leftMargin=paper.getImageableX();
			topMargin=paper.getImageableY();
			rightMargin=paper.getImageableWidth();
			bottomMargin=paper.getImageableHeight();
			if(paper.getImageableX()<
					(settings.getDouble(label(0))* 72.0))
				leftMargin=(settings.getDouble(label(0))* 72.0);
			if(paper.getImageableY()<
					(settings.getDouble(label(20))* 72.0))
				topMargin=(settings.getDouble(label(20))* 72.0);
		}
		else
		{
			// the imageable area is rotated, so X and Y swap
			leftMargin=paper.getImageableY();
			topMargin=paper.getImageableX();
			rightMargin=paper.getImageableHeight();
			bottomMargin=paper.getImageableWidth();
			if(paper.getImageableY()<
					(settings.getDouble(label(20))* 72.0))
				leftMargin=(settings.getDouble(label(20))* 72.0);
			if(paper.getImageableX()<
					(settings.getDouble(label(0))* 72.0))
				topMargin=(settings.getDouble(label(0))* 72.0);
		}
		LogConfig.rootLogger.debug(label(11)+leftMargin);
		LogConfig.rootLogger.debug(label(25)+topMargin);
		LogConfig.rootLogger.debug(label(23)+rightMargin);
		LogConfig.rootLogger.debug(label(18)+bottomMargin);
		computeColumnWidths();
		if(stop())
			return;
		lastPage=0;
		pageIndex=0;
		if(stop())
			return;
		try
		{
			this.job.setPrintable(this,format);
			this.job.print();
		}
		catch(PrinterAbortException pae)
		{
			// the job was aborted
		}
		catch(PrinterException pe)
		{
			LogConfig.rootLogger.debug(pe,pe);
			TaskEvent event=new TaskEvent(this);
			event.setCancelled(true);
			event.setStartIndex(0);
			event.setEndIndex(100);
			event.setMessage(pe.getMessage());
			fireStarted(event);
			this.job.cancel();
		}
		if(listeners.size()>0)
		{
			TaskEvent event=new TaskEvent(this);
			event.setCancelled(this.job.isCancelled());
			event.setStartIndex(100);
			event.setEndIndex(100);
			for(int i=0;i<listeners.size();i++)
				((TaskListener)listeners
						.elementAt(i)).onTaskStarted(event);
		}
	}

	public int print(Graphics graphics,PageFormat format,int pageNumber)
	{
		this.rowY=0;
		this.cursorX=0;
		this.rowIndex=0;
		this.columnIndex=0;
		this.headerHeight=0;
		this.groupOffset=0;
		this.firstRowY=0;
		this.valueX=0;
		if(stop())
			return Printable.NO_SUCH_PAGE;
		if(listeners.size()>0)
		{
			TaskEvent event=new TaskEvent(this);
			event.setStartIndex(pageNumber + 1);
			event.setEndIndex(pageNumber + 10);
			for(int i=0;i<listeners.size();i++)
			{
				((TaskListener)listeners.elementAt(i))
						.onTaskStarted(event);
			}
		}
		// the same page may be requested more than once; restart from its first row
		if(firstPage==pageNumber)
		{
			rowIndex=lastPage;
			pageIndex=0;
		}
		else if(pageIndex==-1) return Printable.NO_SUCH_PAGE;
		else
		{
			rowIndex=pageIndex;
			lastPage=pageIndex;
			firstPage=pageNumber;
		}
		if(!settings.isEnabled(label(36)))
			return printPage(graphics,format,pageNumber,true);
		int result;
		if(twoPass)
		{
			result=printPage(graphics,format,pageNumber*2,true);
			if(result==Printable.NO_SUCH_PAGE)
				return result;
			printPage(graphics,format,pageNumber*2+1,false);
			return result;
		}
		result=printPage(graphics,format,pageNumber*2,false);
		if(result!=Printable.NO_SUCH_PAGE)
			result=printPage(graphics,format,pageNumber*2+1,true);
		return result;
	}

	public int printPage(Graphics graphics,PageFormat format,
			int pageIndex,boolean second)
	{
		if(stop())
			return Printable.NO_SUCH_PAGE;
		if(this.pageIndex==-1)
			return Printable.NO_SUCH_PAGE;
		Graphics2D g=(Graphics2D)graphics;
		if(settings.getMode()==3)
		{
			g.setColor(Color.white);
			g.draw(new Ellipse2D.Double(100,100,1,1));
		}
		lastGroupValue="";
		font=settings.getFont(label(21));
		g.setFont(font);
		fontMetrics=g.getFontMetrics();
		lineHeight=fontMetrics.getMaxAscent()+fontMetrics
				.getMaxDescent();
		ascent=fontMetrics.getMaxAscent();
		LogConfig.rootLogger.debug(label(5)+ lineHeight);
		LogConfig.rootLogger.debug(label(39)+ ascent);
		if(settings.isEnabled(label(13)))
		{
			try
			{
				if(second)
				{
					g.setColor(Color.black);
					if(title != null)
					{
						cursorX=(int)(rightMargin-fontMetrics
								.stringWidth(title))/2;
						g.drawString(title,cursorX,
								(int)(topMargin + ascent));
					}
					Object[] page={""};
					if(settings.isEnabled(label(4)))
					{
						page[0]=new SimpleDateFormat(
								label(16)).format(
								new Date());
						g.drawString(settings
										.format(label(38),page),
								(int)(leftMargin),
								(int)(topMargin+ascent));
					}
					if(settings.isEnabled(label(17)))
					{
						page[0]=new Integer(pageIndex+1);
						String s=settings.format(label(30),page);
						cursorX=(int)(rightMargin-fontMetrics
								.stringWidth(s));
						cursorX -= 7;
						g.drawString(s,(int)(leftMargin + cursorX),
								(int)(topMargin + ascent));
					}
					cursorX=(int)(leftMargin + 3);
					for(int j=0;j<columnSets;j++)
					{
						int startX=cursorX;
						for(columnIndex=0;columnIndex<headers.length;columnIndex++)
						{
							if(columnWidths[columnIndex]==0)
								continue;
							g.setColor(Color.lightGray);
							g.fill3DRect(cursorX-3,
									(int)(topMargin + lineHeight),
									columnWidths[columnIndex],lineHeight,true);
							g.setColor(Color.black);
							String v=headers[columnIndex];
							if(v.equals(""))
							{
								// an untitled column keeps its box and width
								cursorX += columnWidths[columnIndex];
								continue;
							}
							v=fitText(v,columnWidths[columnIndex]);
							int w=fontMetrics.stringWidth(v);
							int x=cursorX;
							if(w<columnWidths[columnIndex])
							{
								x -= 3;
								x += (columnWidths[columnIndex]-w)/2;
							}
							g.drawString(v,x,
									(int)(topMargin + lineHeight + ascent));
							cursorX += columnWidths[columnIndex];
						}
						cursorX=startX + columnStep;
					}
				}
				headerHeight=lineHeight;
				firstRowY=lineHeight * 2;
			}
			catch(Exception e)
			{
				ErrorDialog.showError(label(12),e);
				job.cancel();
				this.pageIndex=-1;
				return Printable.NO_SUCH_PAGE;
			}
		}
		else
		{
			headerHeight=0;
			firstRowY=0;
		}
		if(stop())
			return Printable.NO_SUCH_PAGE;
		if(settings.isEnabled(label(19)) && second)
		{
			try
			{
				g.setColor(Color.lightGray);
				int w=0;
				cursorX=0;
				for(int c=0;c<columnSets;c++)
				{
					int startX=cursorX;
					for(columnIndex=0;columnIndex<columnWidths.length;columnIndex++)
					{
						cursorX+=columnWidths[columnIndex];
					}
					w=cursorX;
					cursorX=startX + columnStep;
				}
				for(rowY=headerHeight;rowY<(bottomMargin-1);
						rowY+=lineHeight)
				{
					LogConfig.rootLogger.debug(label(32)+leftMargin);
					LogConfig.rootLogger.debug(label(28)+(topMargin+rowY));
					LogConfig.rootLogger.debug(label(35)+(leftMargin+w));
					LogConfig.rootLogger.debug(label(33)+(topMargin+rowY));
					g.draw(new Line2D.Double(leftMargin,
							topMargin+rowY,leftMargin+w,topMargin+rowY));
				}
				rowY -= lineHeight;
				g.draw(new Line2D.Double(leftMargin,topMargin+headerHeight,
						leftMargin,topMargin+rowY));
				cursorX=0;
				for(int c=0;c<columnSets;c++)
				{
					int startX=cursorX;
					for(columnIndex=0;columnIndex<columnWidths.length;columnIndex++)
					{
						cursorX+=columnWidths[columnIndex];
						LogConfig.rootLogger.debug(label(9)+cursorX);
						LogConfig.rootLogger.debug(label(31)+(topMargin+headerHeight));
						LogConfig.rootLogger.debug(label(29)+(leftMargin+cursorX));
						LogConfig.rootLogger.debug(label(27)+(topMargin+rowY));
						g.draw(new Line2D.Double(leftMargin+cursorX,
								topMargin+headerHeight,leftMargin+cursorX,
								topMargin+rowY));
					}
					cursorX=startX + columnStep;
				}
			}
			catch(Exception e)
			{
				ErrorDialog.showError(label(2),e);
				job.cancel();
				this.pageIndex=-1;
				return Printable.NO_SUCH_PAGE;
			}
		}
		if(stop())
			return Printable.NO_SUCH_PAGE;
		int controlIndex=0;
		int rc=0;
		try
		{
			valueX=3;
			rc=results.getColumnCount();
			int[] rows=null;
			if(!settings.isEnabled(label(22)))
			{
				rc=results.getSelectedIndex();
				rows=results.getSelectedRows();
			}
			rowLoop:
			for(rowY=firstRowY;rowIndex<rc;rowIndex++,rowY+=lineHeight)
			{
				// move on to the next column set when this one is full
				if((rowY+lineHeight)>(bottomMargin-1))
				{
					if((++controlIndex)<columnSets)
						valueX+=columnStep;
					else break;
					rowY=firstRowY;
				}
				MediaObject controlItem=null;
				if(settings.isEnabled(label(3)))
					controlItem=results.getItemAt(rowIndex);
				else controlItem=results.getItemAt(rows[rowIndex]);
				LogConfig.rootLogger.debug(label(6)+controlItem
						.getRowKeyStr()+label(15)+(topMargin+rowY+
						ascent));
				if(groupColumn != "")
				{
					g.setColor(Color.black);
					for(columnIndex=0;
							columnIndex<columnWidths.length;
							++columnIndex)
					{
						if(!columnKeys[columnIndex].equals(groupColumn))
							continue;
						String groupValue=(String)controlItem.getColumnValue(
								columnKeys[columnIndex]);
						if(lastGroupValue.equals(groupValue))
							break;
						// a new group heading needs room for itself and at least one row
						if((rowY+lineHeight*3)>(bottomMargin-1))
						{
							if((++controlIndex)<columnSets)
								valueX+=columnStep;
							else break rowLoop;
							rowY=firstRowY;
						}
						if(rowY!=firstRowY)
							rowY+=lineHeight;
						lastGroupValue=groupValue;
						if(second)
						{
							g.drawString(fitText(groupValue,
									columnStep),(int)(leftMargin+valueX),
									(int)(topMargin+rowY+ascent));
						}
						rowY+=lineHeight;
						break;
					}
				}
				cursorX=valueX;
				if(groupColumn != "")
					g.setColor(Color.darkGray);
				else g.setColor(Color.black);
				for(columnIndex=0;
						columnIndex<columnKeys.length;
						cursorX+=columnWidths[columnIndex],
						++columnIndex)
				{
					if(columnWidths[columnIndex]==0)
						continue;
					String v=
							(String)controlItem
									.getFormattedColumnValue(
											columnKeys[columnIndex]);
					if(columnKeys[columnIndex].equals(label(34)))
						v=""+(rowIndex+1);
					if(DateStringUtil.isBlank(v))
						continue;
					if(second)
					{
						g.drawString(fitText(v,columnWidths[
										columnIndex]),(int)(leftMargin
										+cursorX), (int)(topMargin
										+rowY+ascent));
					}
				}
			}
		}
		catch(Exception e)
		{
			ErrorDialog.showError(label(1),e);
			job.cancel();
			this.pageIndex=-1;
			return Printable.NO_SUCH_PAGE;
		}
		if(stop())
			return Printable.NO_SUCH_PAGE;
		if(rowIndex>=rc)
		{
			this.pageIndex=-1;
			return Printable.PAGE_EXISTS;
		}
		this.pageIndex=rowIndex;
		return Printable.PAGE_EXISTS;
	}

	public void computeColumnWidths()
	{
		columnKeys=results.getHeaders();
		this.columnWidths=results.getColumnWidths();
		int totalWidth=0;
		for(int i=0;i<columnWidths.length;i++)
		{
			if(columnKeys[i].equals(groupColumn))
			{
				columnWidths[i]=0;
				continue;
			}
			totalWidth+=columnWidths[i];
		}
		double widthFactor;
		columnSets=settings.getInt(label(8));
		columnStep=(int)(rightMargin/columnSets);
		widthFactor=(double)columnStep/(double)totalWidth;
		totalWidth=0;
		for(int i=0;i<columnWidths.length;i++)
		{
			columnWidths[i]*=widthFactor;
			totalWidth+=columnWidths[i];
		}
		// spread the rounding difference over the columns outside the group column
		int index=0;
		while(totalWidth != columnStep)
		{
			if(!columnKeys[index].equals(groupColumn))
			{
				if(totalWidth<columnStep)
				{
					columnWidths[index]++;
					totalWidth++;
				}
				else
				{
					columnWidths[index]--;
					totalWidth--;
				}
			}
			index++;
		}
	}

	public String fitText(String text,int width)
	{
		width-=6;
		String original=text;
		String v=text;
		try
		{
			while(fontMetrics.stringWidth(v)>width)
			{
				text=text.substring(0,text.length() - 1);
				v=text+label(14);
			}
		}
		catch(StringIndexOutOfBoundsException e)
		{
			v=original.substring(0,1);
		}
		if(v.equals(label(7)))
			v=original.substring(0,1);
		return v;
	}

	private static String label(int index)
	{
		return labels[index];
	}

	private static final String []labels;

	// decodes the label table from two length-prefixed encoded sources
	static
	{
		String []values=new String[42];
		int count=0;
		String source="";
		int sourceLength="".length();
		char chunkLength='\u000f';
		int offset=-1;
		int key=56;
		boolean secondSource=false;
		while(true)
		{
			if (source.isEmpty()) break;
			String chunk=source.substring(++offset,offset+chunkLength);
			char[] data=chunk.toCharArray();
			int k=0;
			do
			{
				int mask;
				switch(k%7)
				{
					case 0:
						mask=54;
						break;
					case 1:
						mask=10;
						break;
					case 2:
						mask=45;
						break;
					case 3:
						mask=21;
						break;
					case 4:
						mask=13;
						break;
					case 5:
						mask=68;
						break;
					default:
						mask=15;
						break;
				}
				data[k]=(char)(data[k]^(key^mask));
				k++;
			}
			while(k<data.length);
			values[count++]=new String(data).intern();
			if((offset+=chunkLength)<sourceLength)
			{
				chunkLength=source.charAt(offset);
				continue;
			}
			if(secondSource)
				break;
			source="";
			sourceLength="".length();
			chunkLength='\u000f';
			offset=-1;
			key=29;
			secondSource=true;
		}
		labels=values;
	}

}

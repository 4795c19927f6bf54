package com.cynedor.print;

import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.MediaObject;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

public class TablePrinter extends BasePrinter implements Printable 
{
   protected ItemList model;     // data model
   private int posX;
   private int posY;
   private int row;
   private int col;
   private int headerHeight;
   private int currentOffset;
   private int startPosY;
   private int columnX;
   private Font currentFont;
   private FontMetrics fontMetrics;
   private int printHeight;
   private int printAscent;
   private String[] columnKeys;
   private boolean twoUp;
   private int[] columnWidths;
   private String[] columnTitles;
   private int noOfColumns;
   private int columnWidth;
   private String selectedColumn;
   private String lastArtistAlbum;
   private String reportTitle;
   private static final String[] STRINGS;

   // decode the string table
   static
   {
      String[] decoded = new String[46];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\u0010';
      int pos = -1;
      int key = 116;
      while (true)
      {
         pos++;
         if (data.isEmpty()) break;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch (index % 7)
            {
               case 0:
                  mask = 69;
                  break;
               case 1:
                  mask = 124;
                  break;
               case 2:
                  mask = 70;
                  break;
               case 3:
                  mask = 45;
                  break;
               case 4:
                  mask = 89;
                  break;
               case 5:
                  mask = 4;
                  break;
               default:
                  mask = 10;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += partLength) < dataLength)
         {
            partLength = data.charAt(pos);
            continue;
         }
         if (key == 47)
         {
            break;
         }
         // second encoded block
         data = "";
         dataLength = "".length();
         partLength = '\u0006';
         pos = -1;
         key = 47;
      }
      STRINGS = decoded;
   }

   public TablePrinter(PrinterJob pj, ItemList model)
   {
      super(pj);
      this.model = model;
      selectedColumn = "";
      lastArtistAlbum = "";
      columnTitles = model.getColumnNames();
      return;
   }

   public void setSelectedColumn(String selectedColumn)
   {
      this.selectedColumn = selectedColumn;
      return;
   }

   public void setTwoUp(boolean twoUp)
   {
      this.twoUp = twoUp;
      return;
   }

   public void setTitle(String title)
   {
      this.reportTitle = title;
      return;
   }

   @Override
   public void run()
   {
      PageFormat pageFormat = this.job.defaultPage();
      paper = pageFormat.getPaper();
      double topMargin = settings.getDouble(STRINGS[34]) * 72;
      double bottomMargin = settings.getDouble(STRINGS[1]) * 72;
      double leftMargin = settings.getDouble(STRINGS[12]) * 72;
      double rightMargin = settings.getDouble(STRINGS[43]) * 72;
      this.printableWidth = paper.getWidth() - (leftMargin + rightMargin);
      this.printableHeight = paper.getHeight() - (topMargin + bottomMargin);
      paper.setImageableArea(leftMargin, topMargin, this.printableWidth, this.printableHeight);
      pageFormat.setPaper(paper);
      if (settings.getBoolean(STRINGS[26])) 
      {
         pageFormat.setOrientation(PageFormat.PORTRAIT);
      } else 
      {
         pageFormat.setOrientation(PageFormat.LANDSCAPE);
      }
      PageFormat vf = this.job.validatePage(pageFormat);
      paper = vf.getPaper();
      if (settings.getBoolean(STRINGS[16])) 
      {
         this.leftMargin = paper.getImageableX();
         this.topMargin = paper.getImageableY();
         this.printableWidth = paper.getImageableWidth();
         this.printableHeight = paper.getImageableHeight();
         if (paper.getImageableX() < settings.getDouble(STRINGS[10]) * 72.0) this.leftMargin = settings.getDouble(STRINGS[10]) * 72.0;
         if (paper.getImageableY() < settings.getDouble(STRINGS[28]) * 72.0) this.topMargin = settings.getDouble(STRINGS[28]) * 72.0;
      } else 
      {
         this.leftMargin = paper.getImageableY();
         this.topMargin = paper.getImageableX();
         this.printableWidth = paper.getImageableHeight();
         this.printableHeight = paper.getImageableWidth();
         if (paper.getImageableY() < settings.getDouble(STRINGS[28]) * 72.0) this.leftMargin = settings.getDouble(STRINGS[28]) * 72.0;
         if (paper.getImageableX() < settings.getDouble(STRINGS[10]) * 72.0) this.topMargin = settings.getDouble(STRINGS[10]) * 72.0;
      }
      LoggingConfig.rootLogger.debug(STRINGS[40] + this.leftMargin);
      LoggingConfig.rootLogger.debug(STRINGS[8] + this.topMargin);
      LoggingConfig.rootLogger.debug(STRINGS[42] + this.printableWidth);
      LoggingConfig.rootLogger.debug(STRINGS[7] + this.printableHeight);
      layoutColumns();
      if (isStopped()) return;
      this.firstPage = 0;
      this.pageIndex = 0;
      if (isStopped()) return;
      this.job.setPrintable(this, vf);
      try 
      {
         this.job.print();
      } catch (PrinterAbortException ex)
      {
         // ignore
      } catch (PrinterException ex) 
      {
         LoggingConfig.rootLogger.debug(ex, ex);
         StatusEvent event = new StatusEvent(this);
         event.setFinished(true);
         event.setRow(0);
         event.setColumn(100);
         event.setMessage(ex.getMessage());
         fireStarted(event);
         this.job.cancel();
      }
      if (listeners.size() <= 0) return;
      StatusEvent event = new StatusEvent(this);
      event.setFinished(this.job.isCancelled());
      event.setRow(100);
      event.setColumn(100);
      for (int i = 0; i < listeners.size(); i++) 
      {
         ViewListener listener = (ViewListener) listeners.elementAt(i);
         listener.statusChanged(event);
      }
      return;
   }

   @Override
   public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) 
   {
      posY = posX = row = col = headerHeight = currentOffset = startPosY = columnX = 0;
      if (isStopped()) return Printable.NO_SUCH_PAGE;
      if (listeners.size() > 0) 
      {
         StatusEvent event = new StatusEvent(this);
         event.setRow(pageIndex + 1);
         event.setColumn(pageIndex + 10);
         for (int i = 0; i < listeners.size(); i++) 
         {
            ViewListener listener = (ViewListener) listeners.elementAt(i);
            listener.statusChanged(event);
         }
      }
      if (lastPage == pageIndex) // same page requested again
      {
         row = this.firstPage;        // restart from the page's first row
         this.pageIndex = 0;
      } else 
      {
         if (this.pageIndex == -1) return Printable.NO_SUCH_PAGE;
         row = this.pageIndex;
         this.firstPage = this.pageIndex;
         lastPage = pageIndex;
      }
      if (!settings.getBoolean(STRINGS[15])) 
      {
         return drawPage(graphics, pageFormat, pageIndex, true);
      }
      // else, two-up
      int status;
      if (twoUp) 
      {
         status = drawPage(graphics, pageFormat, pageIndex * 2, true);
         if (status == Printable.NO_SUCH_PAGE) return status;
         drawPage(graphics, pageFormat, pageIndex * 2 + 1, false);
      } else 
      {
         status = drawPage(graphics, pageFormat, pageIndex * 2, false);
         if (status != Printable.NO_SUCH_PAGE) status = drawPage(graphics, pageFormat, pageIndex * 2 + 1, true);
      }
      return status;
   }

   public int drawPage(Graphics graphics, PageFormat pageFormat, int pageNumber, boolean drawContent) 
   {
      if (isStopped()) return Printable.NO_SUCH_PAGE;
      if (this.pageIndex == -1) return Printable.NO_SUCH_PAGE;
      Graphics2D g2 = (Graphics2D) graphics;
      if (settings.getPlatform() == 3) 
      {
         g2.setColor(Color.white);
         Shape circle = new Ellipse2D.Double(100, 100, 1, 1);
         g2.draw(circle);
      }
      lastArtistAlbum = "";
      currentFont = settings.getFont(STRINGS[4]);
      LoggingConfig.rootLogger.debug(STRINGS[29] + currentFont.toString());
      g2.setFont(currentFont);
      fontMetrics = g2.getFontMetrics();
      LoggingConfig.rootLogger.debug(STRINGS[13] + fontMetrics.toString());
      if (fontMetrics.getAscent() == 0 && fontMetrics.getDescent() == 0 && fontMetrics.getHeight() == 0) 
      {
         LoggingConfig.rootLogger.debug(STRINGS[25]);
         // force to standard swing font metrics == last resort
         JLabel tempLabel = new JLabel();
         fontMetrics = tempLabel.getFontMetrics(currentFont);
         LoggingConfig.rootLogger.debug(STRINGS[37] + fontMetrics.toString());
      }
      printHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
      printAscent = fontMetrics.getMaxAscent();
      LoggingConfig.rootLogger.debug(STRINGS[2] + printHeight);
      LoggingConfig.rootLogger.debug(STRINGS[30] + printAscent);
      // draw header if any
      if (settings.getBoolean(STRINGS[19])) 
      {
         try 
         {
            if (drawContent)
            { 
               // Draw the title:
               g2.setColor(Color.black);
               if (reportTitle != null) 
               {
                  posX = (int) (this.printableWidth - fontMetrics.stringWidth(reportTitle)) / 2;
                  g2.drawString(reportTitle, (int) posX, (int) (this.topMargin + printAscent));
               }

               // draw the headers
               Object[] messageArguments =
               { "" };
               SimpleDateFormat formatter;

               // Date:
               if (settings.getBoolean(STRINGS[38])) 
               {
                  formatter = new SimpleDateFormat(STRINGS[0]);
                  Date currentTime = new Date();
                  messageArguments[0] = formatter.format(currentTime);
                  g2.drawString(settings.formatMessage(STRINGS[39], messageArguments), (int) this.leftMargin, (int) (this.topMargin + printAscent));
               }

               // Page Number:
               if (settings.getBoolean(STRINGS[20])) 
               {
                  messageArguments[0] = pageNumber + 1;
                  String s = settings.formatMessage(STRINGS[14], messageArguments);
                  posX = (int) (this.printableWidth - fontMetrics.stringWidth(s));
                  posX -= 7;
                  g2.drawString(s, (int) (this.leftMargin + posX), (int) (this.topMargin + printAscent));
               }

               // draw header column titles
               posX = (int) (this.leftMargin + 3.0);
               for (int col = 0; col < noOfColumns; col++) 
               {
                  int tempPosX = posX;
                  for (int i = 0; i < columnTitles.length; i++) 
                  {
                     if (columnWidths[i] == 0) continue;
                     g2.setColor(Color.lightGray);
                     g2.fill3DRect((int) (tempPosX - 3), (int) (this.topMargin + printHeight), (int) columnWidths[i], (int) printHeight, true);
                     g2.setColor(Color.black);
                     String title = columnTitles[i];
                     if (title.equals(""))
                     {
                        // an untitled column keeps its box and width
                        tempPosX += (int) columnWidths[i];
                        continue;
                     }
                     title = truncateToWidth(title, columnWidths[i]);
                     int width = fontMetrics.stringWidth(title);
                     int x = tempPosX;
                     if (width < columnWidths[i]) 
                     {
                        // center column titles
                        x -= 3;
                        x += ((columnWidths[i] - width) / 2);
                     }
                     g2.drawString(title, (int) x, (int) (this.topMargin + printHeight + printAscent));
                     tempPosX += (int) columnWidths[i];
                  }
                  posX = (int) (posX + columnWidth);
               }
            }
            headerHeight = printHeight;
            startPosY = printHeight * 2;
         } catch (Exception ex) 
         {
            ErrorDialog.showError(STRINGS[41], ex);
            this.job.cancel();
            this.pageIndex = -1;
            return Printable.NO_SUCH_PAGE;
         }
      } else 
      {
         headerHeight = 0;
         startPosY = 0;
      }
      if (isStopped()) return Printable.NO_SUCH_PAGE;
      // draw grid
      if (settings.getBoolean(STRINGS[18]) && drawContent) 
      {
         try 
         {
            g2.setColor(Color.lightGray);
            int maxX = 0;
            posX = 0;
            for (int col = 0; col < noOfColumns; col++) 
            {
               int tempPosX = posX;
               for (int i = 0; i < columnWidths.length; i++) 
               {
                  tempPosX += (int) columnWidths[i];
               }
               maxX = tempPosX;
               posX = (int) (posX + columnWidth);
            }
            int maxY = headerHeight;
            while (maxY < this.printableHeight - 1)
            {
               LoggingConfig.rootLogger.debug(STRINGS[33] + this.leftMargin);
               LoggingConfig.rootLogger.debug(STRINGS[35] + (this.topMargin + maxY));
               LoggingConfig.rootLogger.debug(STRINGS[3] + (this.leftMargin + maxX));
               LoggingConfig.rootLogger.debug(STRINGS[44] + (this.topMargin + maxY));
               Line2D line = new Line2D.Double(this.leftMargin, this.topMargin + maxY, this.leftMargin + maxX, this.topMargin + maxY);
               g2.draw(line);
               maxY = (int) (maxY + printHeight);
            }
            maxY = (int) (maxY - printHeight);
            Line2D line = new Line2D.Double(this.leftMargin, this.topMargin + headerHeight, this.leftMargin, this.topMargin + maxY);
            g2.draw(line);
            posX = 0;
            for (int col = 0; col < noOfColumns; col++) 
            {
               int tempPosX = posX;
               for (int i = 0; i < columnWidths.length; i++) 
               {
                  tempPosX = (int) (tempPosX + columnWidths[i]);
                  LoggingConfig.rootLogger.debug(STRINGS[31] + (int) tempPosX);
                  LoggingConfig.rootLogger.debug(STRINGS[5] + (this.topMargin + headerHeight));
                  LoggingConfig.rootLogger.debug(STRINGS[27] + (this.leftMargin + tempPosX));
                  LoggingConfig.rootLogger.debug(STRINGS[6] + (this.topMargin + maxY));
                  line = new Line2D.Double(this.leftMargin + tempPosX, this.topMargin + headerHeight, this.leftMargin + tempPosX, this.topMargin + maxY);
                  g2.draw(line);
               }
               posX = (int) (posX + columnWidth);
            }
         } catch (Exception e) 
         {
            ErrorDialog.showError(STRINGS[22], e);
            this.job.cancel();
            this.pageIndex = -1;
            return Printable.NO_SUCH_PAGE;
         }
      } // if draw lines
      if (isStopped()) return Printable.NO_SUCH_PAGE;
      
      // draw data rows
      col = 0;
      int lastRow;
      try 
      {
         columnX = 3;
         lastRow = model.getRowCount();
         int[] selectedRows = null;
         if (!settings.getBoolean(STRINGS[9])) 
         {
            lastRow = model.getSelectedCount();
            selectedRows = model.getSelectedRows();
         }
         posY = startPosY;
         rows:
         for (; row < lastRow; row++) 
         {
            if (posY + printHeight > this.printableHeight - 1) 
            {
               col = col + 1;
               if (col >= noOfColumns) break;
               columnX = (int) (columnX + columnWidth);
               posY = startPosY;
            }
            MediaObject mo = null;

            if (settings.getBoolean(STRINGS[36])) 
            {
               mo = (MediaObject) model.getItem(row);
            } else 
            {
               mo = (MediaObject) model.getItem(selectedRows[row]);
            }

            LoggingConfig.rootLogger.debug(STRINGS[45] + mo.getRowKeyStr() + STRINGS[24] + (this.topMargin + posY + printAscent));

            // draw a SEPARATOR row here
            if ((selectedColumn != "")) 
            {
               g2.setColor(Color.black);

               // find column with selected value in
               for (int columnNo = 0; columnNo < columnWidths.length; columnNo++) 
               {
                  if (columnKeys[columnNo].equals(selectedColumn)) 
                  {
                     String s = (String) mo.getColumnValue(columnKeys[columnNo]);
                     if (lastArtistAlbum.equals(s)) break;
                     if (posY + printHeight * 3 > this.printableHeight - 1) 
                     {
                        col = col + 1;
                        if (col >= noOfColumns) break rows;
                        columnX = (int) (columnX + columnWidth);
                        posY = startPosY;
                     }
                     if (posY != startPosY) posY = posY + printHeight;
                     lastArtistAlbum = s;
                     if (drawContent)
                        g2.drawString(truncateToWidth(s, columnWidth), (int) (this.leftMargin + columnX), (int) (this.topMargin + posY + printAscent));
                     posY = (int) (posY + printHeight);
                     break; // from for
                  }
               }
            }

            posX = columnX;
            if (selectedColumn != "") 
            {
               g2.setColor(Color.darkGray);
            } else 
            {
               g2.setColor(Color.black);
            }
            for (int i = 0; i < columnKeys.length; i++) 
            {
               if (columnWidths[i] == 0) continue;
               String s = (String) mo.getFormattedColumnValue(columnKeys[i]);
               
               if (columnKeys[i].equals(STRINGS[23]))
               {
                  s = "" + (row + 1);
               }

               if (!TextUtils.isEmpty(s) && drawContent)
                  g2.drawString(truncateToWidth(s, (int) columnWidths[i]), (int) (this.leftMargin + posX), (int) (this.topMargin + posY + printAscent));
               posX += 0 + (int) columnWidths[i];
            }
            posY = (int) (posY + printHeight);
         }  // for rows
      } catch (Exception ex) {
         ErrorDialog.showError(STRINGS[17], ex);
         this.job.cancel();
         this.pageIndex = -1;
         return Printable.NO_SUCH_PAGE;
      }
      if (isStopped()) return Printable.NO_SUCH_PAGE;
      if (row < lastRow) 
      {
         this.pageIndex = row;
         return Printable.PAGE_EXISTS;
      } else 
      {
         this.pageIndex = -1;
         return Printable.PAGE_EXISTS;
      }
   }

   public void layoutColumns()
   {
      columnKeys = model.getColumnKeys();
      columnWidths = model.getColumnWidths();
      int sumColumnWidth = 0;
      for (int i = 0; i < columnWidths.length; i++)
      {
         if (!columnKeys[i].equals(selectedColumn))
         {
            sumColumnWidth += columnWidths[i];
         } else
         {
            columnWidths[i] = 0;
         }
      }
      noOfColumns = settings.getInt(STRINGS[32]);
      columnWidth = (int) (this.printableWidth / noOfColumns);
      // size up or down to column width
      int sumWidth = 0;
      double factor = (double) columnWidth / (double) sumColumnWidth;

      for (int i = 0; i < columnWidths.length; i++)
      {
         columnWidths[i] = (int) (columnWidths[i] * factor);
         sumWidth += columnWidths[i];
      }

      // final 'fine' tweeking of width to get the sum exactly right.
      int col = 0;
      while (sumWidth != columnWidth)
      {
         if ((!columnKeys[col].equals(selectedColumn)))
         {
            if (sumWidth < columnWidth)
            {
               columnWidths[col]++;
               sumWidth++;
            } else
            {
               columnWidths[col]--;
               sumWidth--;
            }
         }
         col++;
      }
      return;
   }

   public String truncateToWidth(String s, int columnWidth) 
   {
      columnWidth = columnWidth - 6;
      String original = s;
      String truncated = s;
      try 
      {
         while (fontMetrics.stringWidth(truncated) > columnWidth) 
         {
            s = s.substring(0, s.length() - 1);
            truncated = s + STRINGS[21];
         }
      } catch (StringIndexOutOfBoundsException e) 
      {
         truncated = original.substring(0, 1);
      }
      if (truncated.equals(STRINGS[11]))
      {
         truncated = original.substring(0, 1);
      }
      return truncated;
   }

}

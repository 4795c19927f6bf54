/*
 * A status line panel that draws one line of text inside a lowered bevel border, looking message
 * keys up through the shared Settings instance. setMessage and setFormattedMessage repaint at once
 * and are ignored while busy is set. showTimed paints, raises busy and hands its message's
 * duration and useBusy flag to a DelayedRepaintTask. Static accessors let package code change
 * busy, the text and the cached size.
 */
package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

import com.cynedor.util.Settings;

 public class MessagePanel extends JPanel 
{ private static Settings resources; 
    private String text;
    private Border border;
    private boolean busy;
    /**
     * Reused Dimension passed to getSize, so each repaint reads the size without allocating a new
     * object.
     */
    private Dimension cachedSize;
    
    public MessagePanel()
    { initialize();
      }

      
        
    public  void  initialize()
    {   resources=Settings.getInstance(); 
        border=  BorderFactory.createLoweredBevelBorder(); //needed to make the interior rectangle    
        setBorder(border);
        setPreferredSize(new Dimension(100,20));
        cachedSize=getSize();
        busy=false;
    }

    /**
    * Sets the message presented to the user if the status panel is not busy
    */
    public synchronized void  setMessage(  final String  message)
    { if (busy) return;       
      // The key also serves as the default, so an unknown key is shown as it is.
      text=resources.getMessage(message,message);      
      cachedSize=getSize(cachedSize);
      // paintImmediately draws synchronously instead of queuing a repaint, so the message appears
      // even while the calling thread keeps working.
      paintImmediately(0,0,cachedSize.width,cachedSize.height);
    }  
    public synchronized void  setFormattedMessage(  final String  message, Object[] params)
    { if (busy) return; 
      text=resources.formatMessage(message,params);
      cachedSize=getSize(cachedSize);
      paintImmediately(0,0,cachedSize.width,cachedSize.height);
    }  
    
    /**
    *Show the message for a specified number of milliseconds
    */
    public synchronized void  showTimed(  final String  message,long milliseconds, boolean useBusy)
    {   
        text=resources.getMessage(message,message);         
        cachedSize=getSize(cachedSize);
        paintImmediately(0,0,cachedSize.width,cachedSize.height);
        // busy is raised only after painting, so this message itself is drawn; later setMessage
        // calls are dropped until busy is cleared.
        busy=true;         
        new DelayedRepaintTask(this, milliseconds, useBusy).start();
   }
   
   @Override
   public void  paintComponent( Graphics g)
    { if  (g==null) return;
      Graphics2D g2=(Graphics2D)g;
      g2.setColor(getBackground());       
      cachedSize=getSize(cachedSize);
      // Only the border's interior is filled, leaving the bevel as drawn.
      Rectangle r=AbstractBorder.getInteriorRectangle(this,border,0,0,cachedSize.width,cachedSize.height);      
      g2.fillRect(r.x,r.y,r.width,r.height);
      g2.setColor(getForeground());
      if  (text!=null) 
       { g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
         // The baseline at ascent plus 2 puts the top of the text about 2 px down, with a 5 px
         // left indent.
         g2.drawString(text,5,g2.getFontMetrics().getAscent()+2);
        }
    }
    
    
    static boolean setBusy( MessagePanel panel, boolean busy)
    { return panel.busy=busy;
    }
    static String setMessage( MessagePanel panel, String text)
    { return panel.text=text;
    }
    static Settings getSettings()
    { return resources;
    }
    static Dimension setCachedSize( MessagePanel panel, Dimension size)
    { return panel.cachedSize=size;
    }
    static Dimension getCachedSize( MessagePanel panel)
    { return panel.cachedSize;
    }
}

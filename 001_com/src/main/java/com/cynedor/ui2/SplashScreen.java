/*
 * Shows a borderless startup window centred on the screen, with a background image and overlaid
 * progress bar, message, status and detail labels. The constructor builds every component, but the
 * overlays sit in a label with no layout manager, so they have no size until the caller gives
 * positions through the set...Bounds methods. During startup, setProgress and the text setters
 * update the overlays and setWindowVisible shows the window. close fills the bar, hides the window
 * and passes focus to the owner frame. Font names, the image key and look-and-feel names come from
 * the strings table, which the static initializer fills.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;

public class SplashScreen
{
	private JWindow splashWindow;
	
	private JLabel backgroundLabel;
	private JProgressBar progressBar;
	private JLabel messageLabel;
	private JLabel statusLabel;
	private JLabel detailLabel;
	
	private BaseFrame owner;
	/**
	 * Static yet set by each constructor, so every method that reads it needs at least one
	 * instance to have been built.
	 */
	protected static Messages resources;	
	public SplashScreen( BaseFrame owner )
	{
		
		this.owner = owner;
		resources = Messages.getInstance();
		this.splashWindow = new JWindow( );

		//
		// panel used to center the background image
		//
		JPanel backgroundPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		
		//
		// background image label
		//
		ImageIcon backgroundImage = resources.getIcon( strings[9]);
		// The label's preferred size is the image size, and the window is sized from it below.
		this.backgroundLabel = new JLabel( backgroundImage );
		
		// 
		// no layout manager - the children are placed by absolute bounds
		// 
		this.backgroundLabel.setLayout( null );
		
		backgroundPanel.add( this.backgroundLabel );
		
		//
		// setup the window's background image
		//
		Container c = this.splashWindow.getContentPane( );
		c.setLayout( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
		c.add( backgroundPanel );
		

		//
		// center the splash window on the desktop
		//
		Toolkit toolkit = Toolkit.getDefaultToolkit( );
		Dimension ds = toolkit.getScreenSize();
		Dimension dw = this.backgroundLabel.getPreferredSize( );
		// Centres the window: with a 1920x1080 screen and a 600x400 image, the window goes to
		// (660, 340).
		this.splashWindow.setBounds( ( ds.width - dw.width ) / 2, ( ds.height - dw.height ) / 2, dw.width, dw.height );
		
		//
		// progress bar
		//
		this.progressBar = new JProgressBar( 0, 100 );
		this.progressBar.setBorderPainted( false );
		this.progressBar.setOpaque( false );
		this.backgroundLabel.add( this.progressBar );
		
		//
		// message text
		//
		this.messageLabel = new JLabel( );
		this.messageLabel.setHorizontalAlignment( SwingConstants.CENTER );
		this.messageLabel.setOpaque( false );
		this.messageLabel.setForeground( Color.darkGray );
		this.messageLabel.setFont( new Font( strings[3], Font.PLAIN, 12 ) );
		this.backgroundLabel.add( this.messageLabel );
		
		//
		// status text
		//
		this.statusLabel = new JLabel( );
		this.statusLabel.setHorizontalAlignment( SwingConstants.CENTER );
		this.statusLabel.setOpaque( false );
		this.statusLabel.setForeground( Color.black );
		this.statusLabel.setFont( new Font( strings[0], Font.PLAIN, 14 ) );
		this.backgroundLabel.add( this.statusLabel );
		
		//
		// detail text
		//
		this.detailLabel = new JLabel( );
		this.detailLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		this.detailLabel.setOpaque( false );
		this.detailLabel.setForeground( Color.black );
		this.detailLabel.setFont( new Font( strings[0], Font.PLAIN, 14 ) );
		this.backgroundLabel.add( this.detailLabel );
		
	}

	
	/**
	 * show/hide the splash screen
	 * @param visible the desired state
	 */
	public void setWindowVisible( boolean visible )
	{
		
		// Logo type 2 keeps the window hidden whatever is requested.
		if ( resources.getLogoType( ) == 2 ) {
			this.splashWindow.setVisible( false );
		}else {
			this.splashWindow.setVisible( visible );
			if ( visible )
			{
			    // Paints the label at once through its Graphics instead of waiting for a repaint,
			    // so the image shows even while the caller's thread keeps busy.
			    this.backgroundLabel.paint( this.backgroundLabel.getGraphics( ) );
			    this.splashWindow.toFront( );
			}
		}
	}
	//
	// progress bar
	//
	
	private int progressX;
	private int progressY;
	private int progressWidth;
	private int progressHeight;
	
	private int messageX;
	private int messageY;
	private int messageWidth;
	private int messageHeight;
	
	private int statusX;
	private int statusY;
	private int statusWidth;
	private int statusHeight;
	
	private int detailX;
	private int detailY;
	private int detailWidth;
	private int detailHeight;
	
	/**
	 * set the progress
	 * @param currentProgress the current progress value (0 .. 100)
	 * @param message the status message
	 */
	public void setProgress( int currentProgress, String message )
	{
		// message is a resource key that is looked up in resources, not text for display.
		this.statusLabel.setText( resources.getString( message ) );
		this.progressBar.setValue( currentProgress );
	}
	
	/**
	 * close the splash screen
	 */
	public void close( )
	{
		// Sets the bar to 100 before hiding and then raises the owner frame, so the main window
		// ends up in front with focus.
		setProgress( 100, strings[4]);
		this.splashWindow.setVisible( false );
		this.owner.toFront( );
		this.owner.requestFocus( );
	}
	
	public void refresh( )
	{
		// update paints the label at once, like the paint call in setWindowVisible.
		this.backgroundLabel.update( this.backgroundLabel.getGraphics( ) );
	}
	
	/**
	 * Stores the requested bounds, then moves the bar by one pixel or so to suit the current look.
	 */
	public void setProgressBounds( int x, int y, int w, int h )
	{
		this.progressX = x;
		this.progressY = y;
		this.progressWidth = w;
		this.progressHeight = h;
		
		// adjust the progress bar position to the theme or the look and feel
		if(resources.getLogoType() == 3)
		{
			switch(resources.getTheme())
			{
				case 2:
					this.progressY += 3;
					break;
				case 4:
					break;
				case 5:
					this.progressY --;
					break;
				case 6:
					this.progressY --;
					break;
				case 7:
					this.progressY --;
					break;
				default:
					this.progressY ++;
					break;
			}
		}
		else
		{
			// Otherwise the offset comes from the look-and-feel class name, matched exactly
			// against table entries. Five names move the bar up and left by one, one moves it left
			// only, and any other name leaves it unchanged.
			String feel = UIManager.getLookAndFeel().getClass().getName();
			LogConfig.rootLogger.debug(strings[7] + feel);
			if(feel.equals(strings[6]))
			{
				this.progressY--;
				this.progressX--;
			}
			else if(feel.equals(strings[10]))
			{
				this.progressY--;
				this.progressX--;
			}
			else if(feel.equals(strings[1]))
			{
				this.progressY--;
				this.progressX--;
			}
			else if(feel.equals(strings[2]))
			{
				this.progressY--;
				this.progressX--;
			}
			else if(feel.equals(strings[5]))
			{
				this.progressY--;
				this.progressX--;
			}
			else if(feel.equals(strings[8]))
			{
				this.progressX--;
			}
		}
		
		// Uses the adjusted fields, not the raw arguments.
		this.progressBar.setBounds( this.progressX, this.progressY, this.progressWidth, this.progressHeight );
	}

	public void setMessageBounds( int x, int y, int w, int h )
	{
		this.messageX = x;
		this.messageY = y;
		this.messageWidth = w;
		this.messageHeight = h;
		this.messageLabel.setBounds( x, y, w, h );
	}

	/**
	 * Unlike setDetail, this does not force a repaint.
	 */
	public void setMessage( String message )
	{
		this.messageLabel.setText( message );
	}

	public void setStatusBounds( int x, int y, int w, int h )
	{
		this.statusX = x;
		this.statusY = y;
		this.statusWidth = w;
		this.statusHeight = h;
		this.statusLabel.setBounds( x, y, w, h );
	}

	public void setDetailBounds( int x, int y, int w, int h )
	{
		this.detailX = x;
		this.detailY = y;
		this.detailWidth = w;
		this.detailHeight = h;
		this.detailLabel.setBounds( x, y, w, h );
	}

	/**
	 * Repaints at once through refresh so that the new detail shows without waiting for the event
	 * queue.
	 */
	public void setDetail( String detail )
	{
		this.detailLabel.setText( detail );
		refresh( );
	}


    private static final String[] strings;
    // decode the packed string table
    static
    {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int position = -1;
        int key = 76;
        boolean secondPart = false;
        while ( true )
        {
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch ( index % 7 )
                {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 100;
                    break;
                }
                chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
                index++;
            }
            while ( index < chars.length );
            decoded[count++] = new String( chars ).intern();
            if ( ( position += chunkLength ) < packedLength )
            {
                chunkLength = packed.charAt( position );
                continue;
            }
            if ( secondPart )
            {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 13;
            position = -1;
            key = 121;
        }
        strings = decoded;
    }

}

package com.cynedor.ui2;

import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.sun.media.jai.codec.FileSeekableStream;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.color.CMMException;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImagePanel extends LocalizedLabel implements ActionListener, ClipboardOwner, DropTargetListener, MouseListener{

    private static com.cynedor.util.Settings messages;

	private Vector listeners;

	private JPopupMenu popupMenu;

	private JMenuItem restoreItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem clearItem;
	private JMenuItem loadItem;
	private JMenuItem exportItem;

	private Image image;

	private Clipboard clipboard;

	private static Dimension screenSize;

	private boolean dropEnabled;
	private boolean locked;

	private int maxBytes;
	private boolean rescale;

	private Dimension targetSize;

    private static final String[] labels;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[63];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int chunkLength = 7;
		int offset = -1;
		int key = 39;
		boolean lastPart = false;
		while( true ){
			offset++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring( offset, offset + chunkLength ).toCharArray();
			int index = 0;
			do{
				int mask;
				switch( index % 7 ){
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 77;
						break;
					case 3:
						mask = 32;
						break;
					case 4:
						mask = 97;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 71;
						break;
				}
				chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
				index++;
			} while( index < chars.length );
			decoded[count++] = new String( chars ).intern();
			offset += chunkLength;
			if( offset < length ){
				chunkLength = encoded.charAt( offset );
				continue;
			}
			if( lastPart ){
				break;
			}
			// continue with the second encoded block
			encoded = "";
			length = "".length();
			chunkLength = 12;
			offset = -1;
			key = 10;
			lastPart = true;
		}
		labels = decoded;
		messages = Settings.getInstance();
	}

	/**
	 * Create an empty image panel.
	 */
	public ImagePanel(){
		init2();
	}

	private void init2(){
		listeners = new Vector();

		setHorizontalAlignment( SwingConstants.CENTER );
		setVerticalAlignment( SwingConstants.CENTER );

		addMouseListener( this );

		new DropTarget( this, this );

		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		screenSize = ScreenSize.getDesktopSize();

		popupMenu = new JPopupMenu();

		restoreItem = MainWindow.createIconMenuItem( labels[18], labels[61], labels[40], this );
		popupMenu.add( restoreItem );

		copyItem = MainWindow.createIconMenuItem( labels[30], labels[16], labels[35], this );
		popupMenu.add( copyItem );

		pasteItem = MainWindow.createIconMenuItem( labels[53], labels[20], labels[9], this );
		popupMenu.add( pasteItem );

		clearItem = MainWindow.createIconMenuItem( labels[21], labels[4], labels[62], this );
		popupMenu.add( clearItem );

		popupMenu.addSeparator();

		loadItem = MainWindow.createIconMenuItem( labels[46], labels[34], labels[42], this );
		popupMenu.add( loadItem );

		exportItem = MainWindow.createIconMenuItem( labels[38], labels[49], null, this );
		popupMenu.add( exportItem );

		dropEnabled = true;
		locked = false;

		maxBytes = -1;

	}

	/**
	 * Sets the original image used by restore and clear.
	 *
	 * @param image the original image.  May be null.
	 */
	public void setImage2( Image image ){
		this.image = image;
	}

	/**
	 * Copies the current image to the clipboard and shows the original image again.
	 */
	public void restore(){
		LoggingConfig.rootLogger.debug( labels[37] );

		Image workImage = null;

		Icon icon = getIcon();

		if( icon != null ){
			workImage = ( (ImageIcon) icon ).getImage();
		}

		if( workImage != null ){
			ImageTransferable it = new ImageTransferable( this, workImage );
			clipboard.setContents( it, this );
		}

		if( image == null ){
			setIcon( new ImageIcon() );
		} else {
			setIcon( new ImageIcon( image ) );
		}

		fireChange();

		repaint();
		revalidate();
	}

	public void copyImage(){
		LoggingConfig.rootLogger.debug( labels[13] );

		Image workImage = null;
		Icon icon = getIcon();
		if( icon != null ){
			workImage = ( (ImageIcon) icon ).getImage();
		}
		if( workImage == null ){
			return;
		}

		ImageTransferable it = new ImageTransferable( this, workImage );
		clipboard.setContents( it, this );
	}

	/**
	 * Pastes an image from the system clipboard, scaled to fit the target size.
	 */
	protected void pasteImage(){
		LoggingConfig.rootLogger.debug( labels[43] );

		MainFrame.setBusyFor( this, true );

		Transferable t = clipboard.getContents( this );

		if( t == null ) // check for null (as when clipboard empty)
		{
			LoggingConfig.rootLogger.debug( labels[44] );
			MainFrame.setBusyFor( this, false );
			return;
		}

		DataFlavor[] flavors = t.getTransferDataFlavors();
		LoggingConfig.rootLogger.debug( labels[3] + flavors.length );
		for( int i = 0; i < flavors.length; i++ ){

			LoggingConfig.rootLogger.debug( labels[45] + flavors[i].getHumanPresentableName() );
		}
		if( t.isDataFlavorSupported( DataFlavor.imageFlavor ) ){

			LoggingConfig.rootLogger.debug( labels[25] );

			BufferedImage bi;
			try{
				// convert image into a form that can be scaled.
				bi = ImageUtils.toBufferedImage( (Image) t.getTransferData( DataFlavor.imageFlavor ) );
			} catch( Exception ex ){
				LoggingConfig.rootLogger.debug( ex, ex );
				MainFrame.setBusyFor( this, false );
				return;
			}

			BufferedImage result = ImageUtils.fitWithinLimit( bi, targetSize, maxBytes, rescale );
			if( result == null ){
				MainFrame.setBusyFor( this, false );
				Object[] args = {new Integer( maxBytes )};
				Dialogs.showError( null, null, messages.getFormattedString( labels[17], args ), messages.getString( labels[52] ) );
				return;
			}

			Icon currentIcon = getIcon();

            if( currentIcon == null ){
               setIcon( new ImageIcon( result ) );
            }

			if( currentIcon instanceof ImageIcon ){
				ImageIcon mfi = (ImageIcon) currentIcon;
				mfi.setImage( result );
			}
			fireChange();

			repaint();
			revalidate();

		}

		MainFrame.setBusyFor( this, false );

	}

	public void clearImage(){


		LoggingConfig.rootLogger.debug( labels[55] );

		// null images represents an empty object.
		if( image == null ){
			setIcon( new ImageIcon() );
		} else {
			setIcon( new ImageIcon( image ) );
		}

		fireChange();

		repaint();
		revalidate();
	}

	/**
	 * Lets the user choose an image file and loads it.
	 */
	public void loadImage(){
		LoggingConfig.rootLogger.debug( labels[60] );

		FileChooser fc = new FileChooser( null, messages.getString( labels[50] ), messages.getString( labels[7] ) );
		fc.applyPlatformMode( 7 );
		fc.setDialogType( 1 );
		fc.setCheckSelection( false );
		fc.show();
		String path = fc.getSelectedPath();
		if( TextUtils.isBlank( path ) ){
			return;
		}
		openFile( path );
		messages.recordPath( labels[39], fc.getCurrentDirectory().getPath() );

	}

	/**
	 * Loads and scales the image at the given path.
	 *
	 * @param filepath the path of the image file.
	 */
	public void openFile( String filepath ){

		LoggingConfig.rootLogger.debug( labels[36] + filepath );

		if( TextUtils.isBlank( filepath ) ){
			return;
		}

		MainFrame.setBusyFor( this, true );

		BufferedImage result = null;
		File file = null;

		String newFilePath = filepath.replace( " ", labels[12] );
		 try{
			 if (newFilePath.startsWith(labels[32])) {
				 URI fileURI = new URI(newFilePath);
				 newFilePath = fileURI.getRawPath();
			 }
			 newFilePath = newFilePath.replace(labels[41], " ");
			 file = new File(newFilePath);

			 try {
				 result = ImageIO.read(file);
			 } catch( CMMException e ){
				 // fall back to JAI when ImageIO cannot read the file.
				 try {
					 FileSeekableStream fss = new FileSeekableStream(file);
					 ParameterBlock pb = new ParameterBlock();
					 pb.add(fss);
					 RenderedOp rops = JAI.create(labels[24], pb);
					 result = rops.getAsBufferedImage();
				 } catch( Exception jaiEx ){
					 ErrorDialog.showError( labels[2] + newFilePath, jaiEx );
					 MainFrame.setBusyFor( this, false );
					 return;
				 }
			 }

			// no image could be read from the file.
			if( result == null ){
                Dialogs.showError( null, null, messages.getString( labels[48] ), messages.getString( labels[52] ) );
				MainFrame.setBusyFor( this, false );
				return;
			}
			BufferedImage fit = ImageUtils.fitWithinLimit( result, targetSize, maxBytes, rescale );

			// handle images that are too large.
			if( fit == null ){
				MainFrame.setBusyFor(this, false );
				Object[] args = {new Integer( maxBytes )};
				Dialogs.showError( null, null, messages.getFormattedString(labels[51], args ), messages.getString( labels[52] ) );
				return;
			}

			// set the image.
			setIcon( new ImageIcon(fit) );

		 } catch( IOException fex ){
			 Object[] args = {file.getPath()};
			 Dialogs.showError( null, null, messages.getFormattedString( labels[54], args ), messages.getString( labels[52] ) );
			 MainFrame.setBusyFor( this, false );
			 return;

		 } catch(Exception ex ){
			 ErrorDialog.showError( labels[11]
					 + newFilePath, ex );
			 MainFrame.setBusyFor( this, false );
			 return;
		 }

		fireChange();

		repaint();
		revalidate();

		MainFrame.setBusyFor( this, false );
	}

	/**
	 * fetch a scaled buffered image from a url.
	 *
	 * @param url a string representation of the url of the image.
	 */
	public void fetchUrl( String url ){

		LoggingConfig.rootLogger.debug( labels[31] + url );

		if( TextUtils.isBlank( url ) ){
			return;
		}

		Task task = new TempFileDownloader( this );
		task.setArgument( url );
		task.execute();
	}

	/**
	 * export method to write the buffered image to a file.
	 */
	public void exportImage(){
		LoggingConfig.rootLogger.debug( labels[23] );

		// go get the image to save
		Image image = null;
		Icon icon = getIcon();
		if( icon != null ){
			image = ( (ImageIcon) icon ).getImage();
		}

		// Check for no image.
		if( image == null ){
			return;
		}

		// Only buffered images can be exported.
		if( !( image instanceof BufferedImage ) ){
			return;
		}

		FileChooser fc = new FileChooser(null, messages.getString( labels[19] ), messages.getString( labels[28] ) );
		fc.applyPlatformMode( 10 );
		fc.setDialogType( 2 );
		fc.show();
		String path = fc.getSelectedPath();
		if( TextUtils.isBlank( path ) ){
			return;
		}

		// ensure the filename has the right extension
		path = FileUtil.ensureSuffix( path, fc.getDefaultExtension() );
		LoggingConfig.rootLogger.debug( labels[56] + path );
		BufferedImage bi = (BufferedImage) image;

		ImageIO.setUseCache( false );

		File f = new File( path );

		// If the file exists, delete it.
		if( f.exists() ){

			f.delete();
		}

		try{
			FileOutputStream fos = new FileOutputStream( f );
			// encode the image here.
			ImageIO.write( bi, labels[22], fos );
			fos.close();

		} catch( FileNotFoundException fex ){
			fex.printStackTrace();
			Object[] args = {f.getPath(), fex.getMessage()};
			Dialogs.showError( null, null, messages.getFormattedString( labels[6], args ), messages.getString( labels[14] ) );
		} catch( IOException e ){
			e.printStackTrace();
			Object[] args = {f.getPath(), e.getMessage()};
			Dialogs.showError( null, null, messages.getFormattedString( labels[10], args ), messages.getString( labels[52] ) );
		}

		messages.recordPath( labels[29], fc.getCurrentDirectory().getPath() );

	}

	public boolean canPaste(){
		Transferable t = clipboard.getContents( this );
		if( t == null ){ // check for null (as when clipboard empty)
			return false;
		}
		return t.isDataFlavorSupported( DataFlavor.imageFlavor );
	}

	public void setDropEnabled( boolean flag ){
		dropEnabled = flag;
	}

	public void setMaxBytes( int maxBytes ){

		this.maxBytes = maxBytes;
	}

	public void setRescale( boolean rescale ){
		this.rescale = rescale;
	}

	public void setTargetSize( Dimension d ){
		this.targetSize = d;
	}

	/**
	 * Method to lock or unlock the panel.
	 *
	 * @param b boolean indicating if the panel is locked or not.
	 */
	public void setLocked( boolean b ){
		locked = b;
	}

	/**
	 * Sets the name of the image, for assistive technologies.
	 */
	public void setTitle( String title ){
		getAccessibleContext().setAccessibleName( title );
	}

	/**
	 * Sets the description of the image, for assistive technologies.
	 */
	public void setDescription( String description ){
		getAccessibleContext().setAccessibleDescription( description );
	}

	/**
	 * Sets the tooltip text for the given key if the key is not blank and the
	 * conditional flag is enabled; otherwise clears the tooltip.
	 *
	 * @param tooltipKey        A unique key to identify the tooltip text.
	 * @param conditionalTooltipFlag  The name of the flag that decides if the tooltip should be displayed.
	 */
	@Override
	public void setConditionalTooltip( String tooltipKey, String conditionalTooltipFlag ){
		if( ( TextUtils.isBlank( tooltipKey ) == false ) && ( messages.getFlag( conditionalTooltipFlag, true ) ) ){
			String text = messages.getString( tooltipKey, tooltipKey );
			setToolTipText( text );
		} else {
			setToolTipText( null );
		}
	}

	/**
	 * Adds a change listener, held by a weak reference.
	 *
	 * @param cl ChangeListener.
	 */
	public void addChangeListener( ChangeListener cl ){
		listeners.addElement( new WeakReference( cl ) );
	}

	public void fireChange(){
		int size = listeners.size();
		if( size == 0 ){
			return;
		}
		ChangeEvent ce = new ChangeEvent( this );
		for( int i = 0; i < size; i++ ){
			ChangeListener sl = (ChangeListener) ( (WeakReference) listeners.elementAt( i ) ).get();
			if( sl != null ){
				sl.stateChanged( ce );
			}

		}
	}

	//---------------------
	// action handlers.
	//---------------------

	@Override
	public void actionPerformed( ActionEvent e ){
		if( e.getSource() == restoreItem ){
			restore();
		}
		if( e.getSource() == copyItem ){
			copyImage();
		}

		if( e.getSource() == pasteItem ){
			pasteImage();
		}

		if( e.getSource() == clearItem ){
			clearImage();
		}
		if( e.getSource() == loadItem ){
			loadImage();
		}
		if( e.getSource() == exportItem ){
			exportImage();
		}
	}

	//----------------------------------
	// MouseListener Methods
	//----------------------------------

	@Override
	public void mouseClicked( MouseEvent e ){
		// do nothing
	}

	@Override
	public void mousePressed( MouseEvent e ){
		if( locked ){
			return;
		}
		if( e.isPopupTrigger() ){
			showPopup( e.getPoint() );
		}

	}

	@Override
	public void mouseReleased( MouseEvent e ){
		if( locked ){
			int x = e.getX();
			int y = e.getY();
			if( ( x <= 0 ) || ( y <= 0 ) ){
				return;
			}
			Dimension size = getSize();
			if( x > size.getWidth() ){
				return;
			}

			if( y > size.getHeight() ){
				return;
			}
		} else if( !e.isPopupTrigger() ){
			return;
		}
		showPopup( e.getPoint() );
	}

	@Override
	public void mouseEntered( MouseEvent e ){
		// do nothing
	}

	@Override
	public void mouseExited( MouseEvent e ){
		// do nothing

	}

	/**
	 * Shows the context menu at the given point, enabling the entries that apply.
	 *
	 * @param point the menu position relative to this component.
	 */
	private void showPopup( Point point ){

		// Default popup states
		restoreItem.setEnabled( false );
		copyItem.setEnabled( false );
		clearItem.setEnabled( false );
		exportItem.setEnabled( false );

        // load is enabled unless dropping is disabled.
        loadItem.setEnabled( true);

		Icon icon = getIcon();
		if( icon != null ){
			Image workImage = ( (ImageIcon) icon ).getImage();
			if( workImage instanceof BufferedImage ){
				restoreItem.setEnabled( true );
				copyItem.setEnabled( true );
				clearItem.setEnabled( true );
				exportItem.setEnabled( true );
			}
		}

        if( canPaste() ){
              pasteItem.setEnabled( true );
          } else {
              pasteItem.setEnabled( false );
          }

		// Disable the editing entries if drop not enabled
		if( dropEnabled == false ){
			restoreItem.setEnabled( false );
			clearItem.setEnabled( false );
			pasteItem.setEnabled( false );
			loadItem.setEnabled( false );

		}

		// translate onto screen so now you can figure
		// out whether to push the popup menu up.

		// make a good point.
		Point p2 = new Point( point );

		SwingUtilities.convertPointToScreen( p2, this );

		// Shift the menu so that it stays on the screen.
		Dimension menuSize = popupMenu.getPreferredSize();

		if( ( p2.y + menuSize.height ) > screenSize.height ){
			point.y -= ( p2.y + menuSize.height - screenSize.height + 10 );
		}
		if( ( p2.x + menuSize.width ) > screenSize.width ){
			point.x -= ( p2.x + menuSize.width - screenSize.width + 10 );
		}

		SwingUtilities.updateComponentTreeUI(popupMenu);

		popupMenu.show( this, point.x, point.y );
	}

	/**
	 * Implement ClipboardOwner interface
	 */
	public void lostOwnership( Clipboard clipboard, Transferable contents ){
		LoggingConfig.rootLogger.debug( labels[15] );
	}

	//----------------------------------
	// DropTargetListener's Methods
	//----------------------------------

	/**
	 * drag enter method.  Just have a look at what was dropped on our object.
	 *
	 * @param dtde
	 */
	@Override
	public void dragEnter( DropTargetDragEvent dtde ){

		LoggingConfig.rootLogger.debug( labels[59] + dtde.getDropAction() );

		// Reject the drag if dropping is not enabled.
		if( !dropEnabled ){
			dtde.rejectDrag();
			return;
		}

		DataFlavor[] flavors = dtde.getCurrentDataFlavors();
		for( int i = 0; i < flavors.length; i++ ){
			String dd = flavors[i].getHumanPresentableName();
			LoggingConfig.rootLogger.debug( labels[26] + dd );
		}

		dtde.acceptDrag( DnDConstants.ACTION_COPY );

	}

	@Override
	public void dragExit( DropTargetEvent dte ){
		// do nothing
	}

	@Override
	public void dragOver( DropTargetDragEvent dtde ){

		// Reject the drag if dropping is not enabled.
		if( !dropEnabled ){
			dtde.rejectDrag();
			return;
		}

		dtde.acceptDrag( DnDConstants.ACTION_COPY );
	}

	/**
	 * drop method.  Accepts dropped text or a dropped file list and loads the image from it.
	 *
	 * @param dtde
	 */
	@Override
	public void drop( DropTargetDropEvent dtde ){

		LoggingConfig.rootLogger.debug( labels[47] + dtde.getDropAction() );

		DataFlavor[] flavors = dtde.getCurrentDataFlavors();
		LoggingConfig.rootLogger.debug( labels[57] + flavors.length );

		for( int i = 0; i < flavors.length; i++ ){
			String dd = flavors[i].getHumanPresentableName();

			LoggingConfig.rootLogger.debug( labels[0] + dd );

			if( dd.equals( labels[33] ) ||
					dd.equals( labels[58] ) ||
					dd.equals( labels[5] ) ){

				try{
					dtde.acceptDrop( DnDConstants.ACTION_COPY );
					Reader dropreader = flavors[i].getReaderForText( dtde.getTransferable() );
					char[] tempchars = new char[1024];
					dropreader.read( tempchars, 0, 1024 );
					String result = ( new String( tempchars ) ).trim();

					dtde.dropComplete( true );

					// keep only the first line.
					int nlPos = result.indexOf( "\n" );
					if( nlPos != -1 ){
						result = result.substring( 0, nlPos );
					}

					LoggingConfig.rootLogger.debug( labels[1] + result + "" );

					if( result.startsWith( labels[27] ) ){
						openFile( result );
					} else {
						fetchUrl( result );
					}

					return;

				} catch( Exception e ){
					LoggingConfig.rootLogger.debug( e, e );
					dtde.dropComplete( false );

				}
			}
		}

		// Test DataFlavor for java.io.File.
		for( int i = 0; i < flavors.length; i++ ){
			String dd = flavors[i].getHumanPresentableName();

			LoggingConfig.rootLogger.debug( labels[0] + dd );

			if( flavors[i].isFlavorJavaFileListType() ){
				try{
					dtde.acceptDrop( DnDConstants.ACTION_COPY );

					List filelist = (List) dtde.getTransferable().getTransferData( flavors[i] );

					// get the path to the file dropped.
					File file = (File) filelist.get( 0 );
					String path = file.getPath();
					dtde.dropComplete( true );

					LoggingConfig.rootLogger.debug( labels[8] + path + "" );
					openFile( path );
					return;

				} catch( Exception e ){
					LoggingConfig.rootLogger.debug( e, e );
					dtde.dropComplete( false );
				}
			}
		}

		// Reject
		dtde.rejectDrop();

	}

	/**
	 * Implement DropTargetListener interface = Drop action change
	 */
	@Override
	public void dropActionChanged( DropTargetDragEvent dtde ){
		// do nothing
	}

	static com.cynedor.util.Settings getMessages(){
		return messages;
	}

}

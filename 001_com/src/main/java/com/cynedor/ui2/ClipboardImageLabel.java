/*
 * A Swing label that displays one image and lets the user replace it from the clipboard, a file, a
 * downloaded URL or a drag-and-drop, and copy, cut, reset or save it. Every incoming image goes
 * through ImageUtils.fit with the targetSize, maxSize and keepAspect settings before it becomes
 * the label's ImageIcon, and each successful change calls fireStateChanged so weakly held
 * listeners can react. The image field is the fallback that cut and reset fall back to, while the
 * popup menu's items all route through actionPerformed. The editable and locked flags decide which
 * menu items are enabled and whether drags are accepted. Log and message keys come from the
 * STRINGS table filled in the static initializer, and Messages supplies localized text and
 * remembers chooser directories.
 */
package com.cynedor.ui2;

import com.cynedor.util.ARuntime;
import com.cynedor.core.BackgroundTask;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.sun.media.jai.codec.FileSeekableStream;

import java.awt.Dimension;
import java.awt.Graphics2D;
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

/**
 * Label showing an image that can be cut, copied, pasted, reset, loaded from
 * a file or URL, saved, or dropped onto the label.
 */
public class ClipboardImageLabel extends LocalizedLabel implements
	ActionListener, ClipboardOwner, DropTargetListener, MouseListener {
    /**
     * Shared Messages instance, assigned at the end of the static initializer, so it is available
     * before any constructor runs.
     */
    private static Messages messages;

    /**
     * When false, showPopup disables cut, reset, paste and open, and dragEnter and dragOver reject
     * drags; copy and save stay usable.
     */
    private boolean editable;
    /**
     * When true, the popup ignores the platform trigger: mousePressed does nothing and
     * mouseReleased opens the menu for any release inside the label.
     */
    private boolean locked;
    private boolean keepAspect;
    /**
     * Passed to ImageUtils.fit and shown in its error message; init sets it to -1.
     */
    private int maxSize;
    /**
     * Holds WeakReference wrappers, not the listeners themselves, so registering does not keep a
     * listener reachable.
     */
    private Vector listeners;
    /**
     * Static and overwritten by every init; showPopup compares against it to keep the menu on
     * screen.
     */
    private static Dimension screenSize;

    /**
     * Fallback image restored by cut and reset; null means those leave an empty ImageIcon.
     */
    private Image image;

    private JPopupMenu popupMenu;
    private Clipboard clipboard;
    private JMenuItem cutItem, copyItem, pasteItem, resetItem, openItem, saveItem;
    /**
     * Passed to ImageUtils.fit for pasted and loaded images; stays null until setTargetSize is
     * called.
     */
    private Dimension targetSize;

    public ClipboardImageLabel() {
	super();
	init();
    }

    private void init() {
	listeners = new Vector();
	setHorizontalAlignment(SwingConstants.CENTER);
	setVerticalAlignment(SwingConstants.CENTER);
	addMouseListener(this);
	// The DropTarget registers itself with this component, which makes the label receive the
	// drag-and-drop callbacks below; the local variable is not needed after that.
	DropTarget dropTarget = new DropTarget(this, this);
	clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	popupMenu = new JPopupMenu();
	cutItem = MainFrame.createIconMenuItem(STRINGS[42], STRINGS[36], STRINGS[6], this);
	popupMenu.add(cutItem);
	copyItem = MainFrame.createIconMenuItem(STRINGS[7], STRINGS[11], STRINGS[26], this);
	popupMenu.add(copyItem);
	pasteItem = MainFrame.createIconMenuItem(STRINGS[8], STRINGS[56], STRINGS[3], this);
	popupMenu.add(pasteItem);
	resetItem = MainFrame.createIconMenuItem(STRINGS[4], STRINGS[43], STRINGS[12], this);
	popupMenu.add(resetItem);
	popupMenu.addSeparator();
	openItem = MainFrame.createIconMenuItem(STRINGS[31], STRINGS[27], STRINGS[28], this);
	popupMenu.add(openItem);
	saveItem = MainFrame.createIconMenuItem(STRINGS[33], STRINGS[14], null, this);
	popupMenu.add(saveItem);
	// Default state: editable, unlocked, and maxSize -1; keepAspect keeps the default false until
	// setKeepAspect is called.
	editable = true;
	locked = false;
	maxSize = -1;
    }

    /**
         * Set passed image for reset to go back to
         * 
         * @param image
         */
    public void setImage2(Image image) {
	this.image = image;
    }

    /**
         * Cuts the current image to the clipboard
         */
    public void cut() {
	LogConfig.logger.debug(STRINGS[48]);
	Image selectedImage = null;
	Icon currentIcon = getIcon();
	// The cast assumes any icon set on this label is an ImageIcon, which holds for every setIcon
	// call in this class.
	if (currentIcon != null)
	    selectedImage = ((ImageIcon) currentIcon)
		    .getImage();
	if (selectedImage != null) {
	    Transferable transferable = new ImageTransferable(this, selectedImage);
	    clipboard.setContents(transferable, this);
	}
	// After cutting, the label shows the fallback image rather than nothing, exactly as reset
	// does.
	if (image == null)
	    setIcon(new ImageIcon());
	else
	    setIcon(new ImageIcon(image));
	fireStateChanged();
	repaint();
	revalidate();
    }

    /**
         * Copy the current image to the clipboard
         * 
         */
    public void copy() {
	LogConfig.logger.debug(STRINGS[22]);
	Image selectedImage = null;
	Icon currentIcon = getIcon();
	if (currentIcon != null)
	    selectedImage = ((ImageIcon) currentIcon)
		    .getImage();
	// Copy leaves the label unchanged and notifies no listeners, unlike cut.
	if (selectedImage == null)
	    return;
	Transferable transferable = new ImageTransferable(this, selectedImage);
	clipboard.setContents(transferable, this);
    }

    /**
         * Pastes an image from the clipboard into the image area
         */
    protected void paste() {
	LogConfig.logger.debug(STRINGS[55]);
	// The ancestor is marked busy for the whole paste; every return path below clears it again.
	UiUtils.setAncestorBusy(this, true);
	Transferable clipboardContent = clipboard.getContents(this);
	if (clipboardContent == null) {
	    LogConfig.logger.debug(STRINGS[18]);
	}
	DataFlavor[] flavors = null;
	flavors = clipboardContent.getTransferDataFlavors();
	LogConfig.logger.debug(STRINGS[52] + flavors.length);
	for (int i = 0; i < flavors.length; i++)
	    LogConfig.logger.debug(STRINGS[35]
		    + flavors[i].getHumanPresentableName());
	// Only the generic image flavor is used; other clipboard content is only logged, and the label
	// keeps its image.
	if (clipboardContent.isDataFlavorSupported(DataFlavor.imageFlavor)) {
	    LogConfig.logger.debug(STRINGS[23]);
	    BufferedImage clipboardImage = null;
	    try {
		// A non-buffered clipboard image is first drawn into an ARGB BufferedImage so fit receives
		// a BufferedImage.
		clipboardImage = toBufferedImage((Image) clipboardContent
			.getTransferData(DataFlavor.imageFlavor));
	    } catch (Exception e1) {
		LogConfig.logger.debug(e1, e1);
		UiUtils.setAncestorBusy(this, false);
		return;
	    }
	    BufferedImage newImage = ImageUtils.fit(clipboardImage,
		    targetSize, maxSize, keepAspect);
	    // A null result from fit is reported as an error that includes maxSize, and the current
	    // image is kept.
	    if (newImage == null) {
		UiUtils.setAncestorBusy(this, false);
		Object args[] = { new Integer(maxSize) };
		Dialogs.showError(null, null,
			messages.format(STRINGS[13], args),
			messages.getString(STRINGS[40]));
		return;
	    }
	    // With no icon a new ImageIcon is set; with an existing ImageIcon its image is replaced in
	    // place, so the repaint and revalidate below are needed to show it.
	    Icon currentIcon = getIcon();
	    if (currentIcon == null)
		setIcon(new ImageIcon(newImage));
	    if (currentIcon instanceof ImageIcon)
		((ImageIcon) currentIcon).setImage(newImage);
	    fireStateChanged();
	    repaint();
	    revalidate();
	}
	UiUtils.setAncestorBusy(this, false);
    }

    /**
         * Restores the image set with setImage2, or clears the image area
         */
    public void reset() {
	LogConfig.logger.debug(STRINGS[54]);
	if (image == null)
	    setIcon(new ImageIcon());
	else
	    setIcon(new ImageIcon(image));
	fireStateChanged();
	repaint();
	revalidate();
    }

    /**
         * Browse and load an image into the image area
         */
    public void openFile() {
	LogConfig.logger.debug(STRINGS[0]);
	// The chooser opens in the directory remembered in Messages, and the chosen directory is
	// written back only after a file was selected.
	String lastDefaultDirectory = messages
		.getString(STRINGS[49]);
	FileChooserDialog2 chooser = new FileChooserDialog2(null, messages
		.getString(STRINGS[53]), lastDefaultDirectory);
	chooser.setFilterIndex(7);
	chooser.setDialogType(1);
	chooser.setNativeEnabled(false);
	chooser.display();
	String imageFileName = chooser.getSelectedFilePath();
	// A cancelled or empty selection returns before loading and before the directory is stored.
	if (ARuntime.isBlank(imageFileName))
	    return;
	loadFile(imageFileName);
	messages.setString(STRINGS[1], chooser.getDirectory()
		.getPath());
    }

    /**
         * Loads an image file into the image area.
         * 
         * @param imageFileName
         */
    public void loadFile(String imageFileName) {
	LogConfig.logger.debug(STRINGS[2] + imageFileName);
	if (ARuntime.isBlank(imageFileName))
	    return;
	UiUtils.setAncestorBusy(this, true);
	File imageFile = null;
	try {
	    imageFile = new File(imageFileName);
	    BufferedImage image = null;
	    try {
		// ImageIO.read returns null when no registered reader handles the file; a CMMException
		// from colour conversion instead triggers a second attempt through JAI with a seekable
		// file stream.
		image = ImageIO.read(imageFile);
	    } catch (CMMException e) {
		try {
		    FileSeekableStream s = new FileSeekableStream(
			    imageFile);
		    ParameterBlock b = new ParameterBlock();
		    b.add(s);
		    RenderedOp image2 = JAI.create(
			    STRINGS[41], b);
		    image = image2.getAsBufferedImage();
		} catch (Exception e1) {
		    ErrorDialog.showError(STRINGS[24]
			    + imageFileName, e1);
		    UiUtils.setAncestorBusy(this, false);
		    return;
		}
	    }
	    // A null image, from an unsupported format, shows an error dialog and leaves the current
	    // icon in place.
	    if (image == null) {
		Dialogs.showError(null, null,
			messages.getString(STRINGS[38]),
			messages.getString(STRINGS[34]));
		UiUtils.setAncestorBusy(this, false);
		return;
	    }

	    // Loaded images are resized with the same rules as pasted ones; a null result means the
	    // image could not be fitted and is reported with maxSize.
	    BufferedImage newImage = ImageUtils.fit(image, targetSize, maxSize,
		    keepAspect);
	    if (newImage == null) {
		UiUtils.setAncestorBusy(this, false);
		Object args[] = { new Integer(maxSize) };
		Dialogs.showError(null, null,
			messages.format(STRINGS[16], args),
			messages.getString(STRINGS[40]));
		return;
	    }
	    // Unlike paste, a load always replaces the icon with a new ImageIcon.
	    setIcon(new ImageIcon(newImage));
	} catch (IOException e) {
	    // An IOException from ImageIO shows the file path in a dialog; any other exception goes to
	    // ErrorDialog with the file name.
	    Object args[] = { imageFile.getPath() };
	    Dialogs.showError(null, null,
		    messages.format(STRINGS[15], args),
		    messages.getString(STRINGS[40]));
	    UiUtils.setAncestorBusy(this, false);
	    return;
	} catch (Exception e) {
	    ErrorDialog.showError(
		    STRINGS[47] + imageFileName, e);
	    UiUtils.setAncestorBusy(this, false);
	    return;
	}
	// Listeners are notified only when the icon was actually replaced; every failure path above
	// returns before this point.
	fireStateChanged();
	repaint();
	revalidate();
	UiUtils.setAncestorBusy(this, false);
    }

    /**
         * Attempt to load a URL as an image into the image area
         */
    public void loadUrl(String urlStr) {
	LogConfig.logger.debug(STRINGS[17] + urlStr);
	if (ARuntime.isBlank(urlStr))
	    return;
	// Downloading runs as a BackgroundTask with the URL as its argument, so this method returns at
	// once and any image arrives later.
	BackgroundTask downloader = new TempFileDownloader(this);
	downloader.setArgument(urlStr);
	downloader.start();
    }

    /**
         * Save the current image to a file
         */
    public void saveFile() {
	LogConfig.logger.debug(STRINGS[9]);
	Image image = null;
	Icon currentIcon = getIcon();
	if (currentIcon != null)
	    image = ((ImageIcon) currentIcon).getImage();
	// Saving needs a BufferedImage icon; a missing icon or any other Image type makes the method
	// return silently before any dialog opens.
	if (image == null)
	    return;
	if (!(image instanceof BufferedImage))
	    return;
	String lastDefaultDirectory = messages
		.getString(STRINGS[50]);
	FileChooserDialog2 chooser = new FileChooserDialog2(null, messages
		.getString(STRINGS[20]), lastDefaultDirectory);
	chooser.setFilterIndex(8);
	chooser.setDialogType(2);
	chooser.display();
	String imageFileName = chooser.getSelectedFilePath();
	if (ARuntime.isBlank(imageFileName))
	    return;
	// FileUtils.ensureSuffix uses the chooser's selected path or filter to give the name a suffix.
	imageFileName = FileUtils.ensureSuffix(imageFileName, chooser
		.getSelectedPath());
	LogConfig.logger.debug(STRINGS[37]
		+ imageFileName);
	BufferedImage writeImage = (BufferedImage) image;
	// Turning the ImageIO cache off makes the writer work in memory instead of creating temporary
	// files.
	ImageIO.setUseCache(false);
	File file = new File(imageFileName);
	// An existing file is deleted before a new one is written over it.
	if (file.exists())
	    file.delete();
	try {
	    FileOutputStream out = new FileOutputStream(file);
	    // The format name comes from the STRINGS table; the chosen file suffix does not change it.
	    ImageIO.write(writeImage, STRINGS[19], out);
	    out.close();
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	    Object args[] = { file.getPath(), e.getMessage() };
	    Dialogs.showError(null, null,
		    messages.format(STRINGS[51], args),
		    messages.getString(STRINGS[40]));
	} catch (IOException e) {
	    e.printStackTrace();
	    Object args[] = { file.getPath(), e.getMessage() };
	    Dialogs.showError(null, null,
		    messages.format(STRINGS[45], args),
		    messages.getString(STRINGS[40]));
	}
	// The directory is remembered even when writing failed, because the catch blocks only show a
	// dialog.
	messages.setString(STRINGS[29], chooser.getDirectory()
		.getPath());
    }

    /**
         * Convert any image to a BufferedImage; a BufferedImage is returned
         * as it is
         */
    public static BufferedImage toBufferedImage(Image image) {
	if (image instanceof BufferedImage)
	    return (BufferedImage) image;
	// Width and height are taken with a null observer, so they are the values the image already
	// knows when this is called; the result is always an ARGB image.
	BufferedImage buffImage = new BufferedImage(
		(int) image.getWidth(null), (int) image.getHeight(null),
		BufferedImage.TYPE_INT_ARGB);
	Graphics2D g2 = buffImage.createGraphics();
	g2.drawImage(image, 0, 0, null);
	g2.dispose();
	return buffImage;
    }

    /**
         * Returns true if the clipboard content is an image type if the
         * clipboard is null, or not an image type then returns false if the
         * clipboardContent is an image than it returns true
         */
    public boolean hasImageOnClipboard() {
	// Both paste and showPopup use this check: there must be content, and it must offer the
	// generic image flavor.
	Transferable clipboardContent = clipboard.getContents(this);
	if ((clipboardContent != null)
		&& (clipboardContent
			.isDataFlavorSupported(DataFlavor.imageFlavor)))
	    return true;
	return false;
    }

    /**
         * Sets whether the image may be changed by the user.
         * 
         * @param editable
         */
    public void setEditable(boolean editable) {
	this.editable = editable;
    }

    public void setMaxSize(int maxSize) {
	this.maxSize = maxSize;
    }

    public void setKeepAspect(boolean keepAspect) {
	this.keepAspect = keepAspect;
    }

    public void setTargetSize(Dimension square) {
	this.targetSize = square;
    }

    public void setLocked(boolean locked) {
	this.locked = locked;
    }

    /**
         * Shows the localized text as tool tip unless the text is blank or
         * the tool tip setting named by enabledKey is off.
         */
    @Override
    public void updateToolTip(String text, String enabledKey) {
	// The tool tip is cleared when the text is blank or when the boolean setting named by
	// enabledKey is false; a missing setting counts as true.
	if (ARuntime.isBlank(text) || !messages.getBoolean(enabledKey, true)) {
	    setToolTipText(null);
	    return;
	}
	// The text serves as both the message key and the fallback, so an unknown key shows the key
	// itself.
	setToolTipText(messages.getString(text, text));
    }

    /**
         * Registers a change listener, held by a weak reference.
         * 
         * @param changeListener
         */
    public void addChangeListener(ChangeListener changeListener) {
	listeners.addElement(new WeakReference(changeListener));
    }

    /**
         * Notifies the registered change listeners that are still reachable.
         */
    public void fireStateChanged() {
	// The size is read once and no ChangeEvent is created when nobody has registered.
	int count = listeners.size();
	if (count == 0)
	    return;
	ChangeEvent changeEvent = new ChangeEvent(this);
	ChangeListener changeListener;
	WeakReference listenerRef;
	for (int i = 0; i < count; i++) {
	    listenerRef = (WeakReference) listeners.elementAt(i);
	    // A listener that has been garbage-collected returns null and is skipped; its reference
	    // entry stays in the vector.
	    changeListener = (ChangeListener) listenerRef.get();
	    if (changeListener != null) {
		changeListener.stateChanged(changeEvent);
	    }
	}
    }

    public void actionPerformed(ActionEvent e) {
	// Menu items are matched by identity against the fields created in init; events from any other
	// source are ignored.
	if (e.getSource() == cutItem)
	    cut();
	else if (e.getSource() == copyItem)
	    copy();
	else if (e.getSource() == pasteItem)
	    paste();
	else if (e.getSource() == resetItem)
	    reset();
	else if (e.getSource() == openItem)
	    openFile();
	else if (e.getSource() == saveItem)
	    saveFile();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
	if (locked)
	    return;
	// The popup trigger flag is platform-dependent, so both press and release are checked to open
	// the menu.
	if (!e.isPopupTrigger())
	    return;
	showPopup(e.getPoint());
    }

    public void mouseReleased(MouseEvent e) {
	// A locked label opens its menu on any release inside it, whatever button was used. The bounds
	// test excludes zero coordinates: a release at x = 0 or y = 0 does nothing.
	if (locked) {
	    int x = e.getX();
	    int y = e.getY();
	    if (x <= 0 || y <= 0)
		return;
	    Dimension dim = getSize();
	    if (x > dim.getWidth() || y > dim.getHeight())
		return;
	    showPopup(e.getPoint());
	    return;
	}
	if (!e.isPopupTrigger())
	    return;
	showPopup(e.getPoint());
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    private void showPopup(java.awt.Point location) {
	// Items start disabled and are re-enabled from the current state on every display, so the menu
	// never keeps stale state from the previous time it was shown.
	cutItem.setEnabled(false);
	copyItem.setEnabled(false);
	resetItem.setEnabled(false);
	saveItem.setEnabled(false);
	openItem.setEnabled(true);
	Icon currentIcon = getIcon();
	Image keepImage = null;
	if (currentIcon != null) {
	    keepImage = ((ImageIcon) currentIcon).getImage();
	    // Cut, copy, reset and save need a BufferedImage; an icon holding any other Image type
	    // leaves them disabled.
	    if (keepImage instanceof BufferedImage) {
		cutItem.setEnabled(true);
		copyItem.setEnabled(true);
		resetItem.setEnabled(true);
		saveItem.setEnabled(true);
	    }
	}
	if (hasImageOnClipboard())
	    pasteItem.setEnabled(true);
	else
	    pasteItem.setEnabled(false);
	// Non-editable labels keep only copy and save; this runs after the paste check, so it
	// overrides it.
	if (!editable) {
	    cutItem.setEnabled(false);
	    resetItem.setEnabled(false);
	    pasteItem.setEnabled(false);
	    openItem.setEnabled(false);
	}
	// The point is copied before converting to screen coordinates, so the passed location stays
	// relative to the label.
	java.awt.Point point = new java.awt.Point(location);
	SwingUtilities.convertPointToScreen(point, this);
	Dimension dim = popupMenu.getPreferredSize();
	// Example: on a 1080-pixel-high screen, a click at screen y 1000 with a 150-pixel menu gives
	// delta 70, so location.y moves up by 80 and the menu ends 10 pixels above the screen edge.
	// The horizontal check works the same way.
	if ((point.y + dim.height) > (screenSize.height)) {
	    //	bottom clipped
	    int delta = point.y + dim.height - screenSize.height;
	    location.y -= (delta + 10);
	}
	if ((point.x + dim.width) > (screenSize.width)) {
	    //	right clipped
	    int delta = point.x + dim.width - screenSize.width;
	    location.x -= (delta + 10);
	}
	// Refreshes the menu's look and feel before it is shown, in case the application's look and
	// feel changed after init.
	SwingUtilities.updateComponentTreeUI(popupMenu);
	popupMenu.show(this, location.x, location.y);
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
	LogConfig.logger.debug(STRINGS[46]);
    }

    public void dragEnter(DropTargetDragEvent dtde) {
	LogConfig.logger.debug(STRINGS[57] + dtde.getDropAction());
	// Refusing the drag here, and again in dragOver, makes the cursor show a rejected drop over a
	// non-editable label.
	if (!editable) {
	    dtde.rejectDrag();
	    return;
	}
	DataFlavor[] flavors = dtde.getCurrentDataFlavors();
	for (int i = 0; i < flavors.length; i++) {
	    String humanName = flavors[i].getHumanPresentableName();
	    LogConfig.logger.debug(STRINGS[39] + humanName);
	}
	// Drags are accepted only as copies; the flavors are just logged, and the choice of flavor is
	// made in drop.
	dtde.acceptDrag(DnDConstants.ACTION_COPY);
	return;
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
	if (!editable) {
	    dtde.rejectDrag();
	    return;
	}
	dtde.acceptDrag(DnDConstants.ACTION_COPY);
	return;
    }

    public void drop(DropTargetDropEvent dtde) {
	LogConfig.logger.debug(STRINGS[32] + dtde.getDropAction());
	// Two passes: first flavors whose display name matches one of three STRINGS entries are read
	// as text holding a URL, then Java file-list flavors; the first one that succeeds loads the
	// image and returns.
	DataFlavor[] flavors = dtde.getCurrentDataFlavors();
	LogConfig.logger.debug(STRINGS[21] + flavors.length);
	for (int i = 0; i < flavors.length; i++) {
	    String humanName = flavors[i].getHumanPresentableName();
	    LogConfig.logger.debug(STRINGS[44] + humanName);
	    if (humanName.equals(STRINGS[10])
		    || humanName.equals(STRINGS[30])
		    || humanName.equals(STRINGS[5])) {
		try {
		    // The drop is accepted before reading, as DnD requires; if reading fails,
		    // dropComplete(false) runs and the loop tries the next flavor.
		    dtde.acceptDrop(DnDConstants.ACTION_COPY);
		    Reader r = flavors[i].getReaderForText(dtde
			    .getTransferable());
		    // At most 1024 characters are read in one call; the unused part of the buffer holds
		    // NUL characters, which trim removes because they are below the space character.
		    char[] buffer = new char[1024];
		    r.read(buffer, 0, buffer.length);
		    String urlStr = new String(buffer);
		    urlStr = urlStr.trim();
		    dtde.dropComplete(true);
		    //extract and load the first URL from the drop content
		    int cr = urlStr.indexOf("\n");
		    if (cr != -1)
			urlStr = urlStr.substring(0, cr);
		    LogConfig.logger.debug(STRINGS[58]
			    + urlStr + "");
		    // loadUrl starts a background download, so the drop is already reported complete
		    // before the image arrives.
		    loadUrl(urlStr);
		    return;
		} catch (Exception e) {
		    LogConfig.logger.debug(e, e);
		    dtde.dropComplete(false);
		}
	    }
	}
	for (int i = 0; i < flavors.length; i++) {
	    String humanName = flavors[i].getHumanPresentableName();
	    LogConfig.logger.debug(STRINGS[39]
		    + humanName);
	    if (flavors[i].isFlavorJavaFileListType()) {
		try {
		    dtde.acceptDrop(DnDConstants.ACTION_COPY);
		    List list = ((List) dtde.getTransferable().getTransferData(
			    flavors[i]));
		    //only use first file
		    String fileName = ((File) list.get(0)).getPath();
		    dtde.dropComplete(true);
		    LogConfig.logger.debug(STRINGS[25]
			    + fileName + "");
		    loadFile(fileName);
		    return;
		} catch (Exception e) {
		    LogConfig.logger.debug(e, e);
		    dtde.dropComplete(false);
		}
	    }
	}
	// Reached when no flavor led to a successful load, including when every attempt failed after
	// acceptDrop.
	dtde.rejectDrop();
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Gives other classes in this package the shared Messages instance.
     */
    static Messages getMessages() {
	return messages;
    }

    /**
     * Log and message keys indexed by number throughout this class; filled once in the static
     * initializer.
     */
    private static final String[] STRINGS;

    static {
	// The table has 59 slots; entries are filled in order by count, and any slot not reached stays
	// null.
	String[] decoded = new String[59];
	int count = 0;
	String data = "";
	int dataLength = data.length();
	// The first chunk's length and the seed are fixed for each block: 13 with seed 1 for the first
	// block, 11 with seed 59 for the second.
	int chunkLength = 13;
	int pos = -1;
	int seed = 1;
	boolean lastPart = false;
	while (true) {
	    // The isEmpty check ends the loop before any substring is taken from an empty data string.
	    if (data.isEmpty()) break;
	    // Trace: pos starts at -1, so the first chunk is substring(0, 13); pos then becomes 13,
	    // the character at 13 gives the next length n, and ++pos makes the next chunk
	    // substring(14, 14 + n).
	    String chunk = data.substring(++pos, pos + chunkLength);
	    decoded[count++] = decode(chunk, seed);
	    if ((pos += chunkLength) < dataLength) {
		// each following chunk is preceded by its length
		chunkLength = data.charAt(pos);
		continue;
	    }
	    if (lastPart)
		break;
	    // continue with the second encoded block
	    data = "";
	    dataLength = data.length();
	    chunkLength = 11;
	    pos = -1;
	    seed = 59;
	    lastPart = true;
	}
	STRINGS = decoded;
	messages = Messages.getInstance();
    }

    /**
     * Each character is XORed with seed XOR a key chosen by its position modulo 7; applying the
     * same XOR twice gives back the input.
     */
    private static String decode(String chunk, int seed) {
	char[] chars = chunk.toCharArray();
	int index = 0;
	do {
	    // Guards the do-while so an empty chunk returns an empty string instead of indexing into
	    // an empty array.
	    if (chars.length == 0) break;
	    int key;
	    switch (index % 7) {
	    case 0:
		key = 88;
		break;
	    case 1:
		key = 115;
		break;
	    case 2:
		key = 26;
		break;
	    case 3:
		key = 18;
		break;
	    case 4:
		key = 94;
		break;
	    case 5:
		key = 17;
		break;
	    default:
		key = 37;
		break;
	    }
	    chars[index] = (char) (chars[index] ^ (seed ^ key));
	    index++;
	} while (index < chars.length);
	// Interning makes equal decoded strings share one instance.
	return new String(chars).intern();
    }
}

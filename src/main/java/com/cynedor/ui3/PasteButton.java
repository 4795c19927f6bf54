package com.cynedor.ui3;

import com.cynedor.ui.PointDispatcher;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.TextUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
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
import java.io.File;
import java.io.Reader;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PasteButton extends ActionButton implements ActionListener, DropTargetListener, MouseListener {
    protected AppContext appState;
    private JPopupMenu popupMenu;
    private JMenuItem pasteItem, copyItem, clearItem, insertItem;
    private Clipboard clipboard = null;
    private Dimension screenSize;
    private boolean dropPending;
    private String text;
    private boolean readOnly = false;


    public PasteButton(AppContext appState, Icon icon, Icon rolloverIcon) {
        super(icon);
        this.appState = appState;
        setRolloverIcon(rolloverIcon);
        init();
    }


    public PasteButton(AppContext appState, boolean readOnly, Icon icon, Icon rolloverIcon) {
        super(icon);
        this.readOnly = readOnly;
        this.appState = appState;
        setRolloverIcon(rolloverIcon);
        init();
    }

    private void init() {
        setFocusPainted(false);
        screenSize = ScreenSize.getDesktopSize();
        popupMenu = new JPopupMenu();
        pasteItem = new JMenuItem(localizer.getString(strings[8]));
        pasteItem.setActionCommand(strings[19]);
        pasteItem.addActionListener(this);
        popupMenu.add(pasteItem);
        copyItem = new JMenuItem(localizer.getString(strings[0]));
        copyItem.setActionCommand(strings[15]);
        copyItem.addActionListener(this);
        popupMenu.add(copyItem);
        clearItem = new JMenuItem(localizer.getString(strings[18]));
        clearItem.setActionCommand(strings[5]);
        clearItem.addActionListener(this);
        popupMenu.add(clearItem);
        insertItem = new JMenuItem(localizer.getString(strings[2]));
        insertItem.setActionCommand(strings[21]);
        insertItem.addActionListener(this);
        popupMenu.add(insertItem);
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        addMouseListener(this);
        new DropTarget(this, this);
    }

    public boolean hasClipboardText() {
        Transferable contents = clipboard.getContents(this);
        return (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor));
    }

    public String readClipboardText() {
        if (dropPending) return text; // use dropped value
        text = null;
        if (hasClipboardText()) {
            Transferable contents = clipboard.getContents(this);
            try {
                text = (String) contents.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception ex) {
                LoggingConfig.rootLogger.debug(ex, ex);
            }
        }
        return text;
    }

    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if (TextUtils.isBlank(cmd)) return;
        if (cmd.equals(strings[7]) || cmd.equals(strings[16]) || cmd.equals(strings[6]) || cmd.equals(strings[17])) {
            fireActionPerformed(event); // forward event
        }
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            dropPending = false;
            showMenu(event.getPoint());
        }
    }

    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            dropPending = false;
            showMenu(event.getPoint());
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    ///////////////////////////// DropTargetListener Implementation ///////////////////////////////
    public void dragEnter(DropTargetDragEvent event) {
        MainFrame[] frames = AppContext.getFrames();
        LoggingConfig.rootLogger.debug(strings[3] + event.getDropAction());
        if (AppContext.instance.getGlassPane().isVisible()) {
            event.rejectDrag(); // busy
            return; // ignore events while busy
        }
        DataFlavor[] flavors = event.getCurrentDataFlavors();
        for (int i = 0; i < flavors.length; i++) {
            String name = flavors[i].getHumanPresentableName();
            LoggingConfig.rootLogger.debug(strings[14] + name);
            if (frames != null) break;
        }
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
        MainFrame[] frames = AppContext.getFrames();
        LoggingConfig.rootLogger.debug(strings[13] + event.getDropAction());
        DataFlavor[] flavors = event.getCurrentDataFlavors();
        LoggingConfig.rootLogger.debug(strings[1] + flavors.length);
        for (int i = 0; i < flavors.length; i++) {
            String name = flavors[i].getHumanPresentableName();
            LoggingConfig.rootLogger.debug(strings[10] + name);

            if (name.equals(strings[9]) || name.equals(strings[12]) || name.equals(strings[20]) || frames != null) {
                try {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    Reader reader = flavors[i].getReaderForText(event.getTransferable());
                    char[] chars = new char[1024];
                    reader.read(chars, 0, chars.length);
                    String string = new String(chars).trim();
                    text = string;
                    event.dropComplete(true);
                    LoggingConfig.rootLogger.debug(strings[11] + string + "");
                    // treat like a paste
                    if (event.getDropAction() == DnDConstants.ACTION_LINK) {
                        dropPending = true;
                        Point pt = event.getLocation();
                        PointDispatcher task = new PointDispatcher(this, pt);
                        SwingUtilities.invokeLater(task);
                        if (frames == null) return;
                    }
                    dropPending = true; // treat drop as paste request
                    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, strings[19]));
                    return;
                } catch (Exception ex) {
                    LoggingConfig.rootLogger.debug(ex, ex);
                    event.dropComplete(false);
                }
            }
            if (frames != null) break;
        }
        for (int i = 0; i < flavors.length; i++) {
            String name = flavors[i].getHumanPresentableName();
            LoggingConfig.rootLogger.debug(strings[14] + name);

            if (flavors[i].isFlavorJavaFileListType() || frames != null) {
                try {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    Transferable transfer = event.getTransferable();
                    List list = (List) transfer.getTransferData(flavors[i]);
                    File file = (File) list.get(0);
                    String url = DesktopOpener.toUrl(file).toExternalForm();
                    text = url;
                    event.dropComplete(true);
                    LoggingConfig.rootLogger.debug(strings[4] + url + "");
                    // treat like a paste
                    if (event.getDropAction() == DnDConstants.ACTION_LINK) {
                        dropPending = true;
                        Point pt = event.getLocation();
                        PointDispatcher task = new PointDispatcher(this, pt);
                        SwingUtilities.invokeLater(task);
                        if (frames == null) return;
                    }
                    dropPending = true; // treat drop as paste request
                    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, strings[19]));
                    return;
                } catch (Exception ex) {
                    LoggingConfig.rootLogger.debug(ex, ex);
                    event.dropComplete(false);
                }
            }
            if (frames != null) break;
        }
        event.rejectDrop();
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    /////////////////////////////////////////////////////////////////////////////////
    public void showMenu(Point pt) {
        MainFrame[] frames = AppContext.getFrames();
        pasteItem.setEnabled(false);
        copyItem.setEnabled(false);
        clearItem.setEnabled(false);
        insertItem.setEnabled(false);
        // ensure we read clipboard before showing menu
        if (dropPending) {
            pasteItem.setEnabled(true);
        }
        if (!dropPending || frames != null) {
            if (hasClipboardText()) {
                pasteItem.setEnabled(true);
            }
        }
        ItemList list = appState.getItemList();
        // can edit only if we have a valid item list
        if (!readOnly && list != null && list.getSelectedKey() != -1) {
            copyItem.setEnabled(true);
            clearItem.setEnabled(true);
            insertItem.setEnabled(true);
        }
        // botch menu x,y location if required
        Point popupPt = new Point(pt);
        SwingUtilities.convertPointToScreen(popupPt, this);
        Dimension menuSize = popupMenu.getPreferredSize();
        if (popupPt.y + menuSize.height > screenSize.height)
            pt.y -= (popupPt.y + menuSize.height - screenSize.height) + 10;
        if (popupPt.x + menuSize.width > screenSize.width)
            pt.x -= (popupPt.x + menuSize.width - screenSize.width) + 10;
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(this, pt.x, pt.y);
    }

    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000f';
        int position = -1;
        outer:
        while (true) {
            int key = 116;
            position++;
            if (packed.isEmpty()) { strings = decoded; break; }
            String part = packed.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 110;
                            break;
                        case 1:
                            mask = 94;
                            break;
                        case 2:
                            mask = 102;
                            break;
                        case 3:
                            mask = 5;
                            break;
                        case 4:
                            mask = 59;
                            break;
                        case 5:
                            mask = 90;
                            break;
                        default:
                            mask = 56;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 37;
                position++;
                part = packed.substring(position, position + partLength);
                mode = 0;
            }
        }
    }
}

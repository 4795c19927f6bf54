/*
 * Shows the rows of a SortableTable as a RadialTreePanel and swaps that tree for a
 * MediaEditorPanel when one leaf item is opened in detail. As a ResultsView it answers the frame's
 * questions about selection, action enabling and action handling. Each answer depends on which of
 * the two children is currently shown and on the row that indexOfId gives for the selected leaf's
 * user object. A popup on a leaf node fills the detail panel and stores the item's image in the
 * icon field. The preview command then shows that image on the frame's glass pane until the next
 * mouse release there. Menu labels and layout keys come from the static strings table, which is
 * filled once when the class loads.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.g.DataModel;
import com.cynedor.g.ItemRecord;
import com.cynedor.h.ActionSource;
import com.cynedor.h.SelectionListener;
import com.cynedor.help.HelpManager;
import com.cynedor.render.PageNode;
import com.cynedor.render.PageRenderer;
import com.cynedor.render.RadialTreePanel;
import com.cynedor.render.draw.Canvas;
import com.cynedor.ui2.BaseTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreePath;

public class MediaTreePanel extends JPanel implements ActionListener, 
MouseListener, PopupMenuListener, ResultsView {
	/**
	 * Static, yet reassigned by every constructor call to the Messages singleton; used for the
	 * font lookup.
	 */
	private static Messages settings;
    private AppContext3 frame;
    private PageView editor;
    private RadialTreePanel tree;
    private MediaEditorPanel detailPanel;
    /**
     * Set by popupMenuWillBecomeVisible and read by the preview command, so it always holds the
     * image of the node whose popup was shown last.
     */
    private ImageIcon icon;
    /**
     * The frame's glass pane, reused as a full-frame overlay for image previews; this panel
     * listens to it so that a mouse release closes the preview.
     */
    private JPanel glassPane;
    private JPopupMenu popupMenu;
    private JMenuItem previewItem;
    private JMenuItem closeItem;
    /**
     * Captured once at construction and used by showPopup to keep the menu inside the screen.
     */
    private Dimension screenSize;
    
    public MediaTreePanel(AppContext3 frame, PageView editor, SortableTable model, MediaEditorPanel detailPanel) {
        settings = Messages.getInstance();
        this.frame = frame;
        this.editor = editor;
        // The cast requires the frame's glass pane to be a JPanel, otherwise construction throws
        // ClassCastException.
        glassPane= (JPanel)this.frame.getGlassPane();
        glassPane.setLayout(new BorderLayout());
        glassPane.addMouseListener(this);
        screenSize=Toolkit.getDefaultToolkit().getScreenSize();
        popupMenu = new JPopupMenu();
        previewItem = AppContext3.createMenuItem(strings[10], strings[5], null, this);
        popupMenu.add(previewItem);
        closeItem = AppContext3.createMenuItem(strings[18], strings[0], null, this);
        popupMenu.add(closeItem);
        this.detailPanel = detailPanel;
        tree = new RadialTreePanel();
        tree.setModel(model);
        // A font from settings replaces the renderer's fonts; without one the renderer keeps its
        // current font.
        Font font = settings.getFont(strings[8]);
        if (font != null) {
        		PageRenderer.setFonts(font);
        }
        tree.addPopupMenuListener(this);
        setLayout(new BorderLayout());
        add(tree, strings[13]);
        this.frame.addSelectionListener((SelectionListener) this);
     }
    
    public void setModel(Object model) {
        // The argument must be a SortableTable; the whole panel area is then repainted so the tree
        // redraws with the new rows.
        tree.setModel((SortableTable) model);
    		repaint(0,0,getSize().width, getSize().height);
    }

    public static Font getDefaultFont() {
        return PageRenderer.getFont();
    }

    public static Font loadFont() {
        // Falls back to the renderer's current font when settings return no font under this key.
        Font font=Messages.getInstance().getFont(strings[20]);
        if (font != null)
            return font;
        return getDefaultFont();
    }

    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getSelectedCount()
     */
    public int getSelectedCount() {
        // Yields the model row of the selected leaf, or -1 when nothing is selected or the
        // selection is the root or an inner node; many methods below use -1 as "no usable
        // selection".
        PageNode node=tree.getSelected();
        if (node == null) {
            return -1;
        }
        if (node.isRoot() || !node.isLeaf()) {
            return -1;
        }
        return ((SortableTable)tree.getModel()).indexOfId(node.getUserObject());
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getSelectedRows()
     */
    public int[] getSelectedRows() {
        // Converts the single-row answer into an array of zero or one element.
        int row=getSelectedCount();
        if (row == -1) {
            return new int[0];
        }
        return new int[] {row};
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getTimestamp()
     */
    public long getTimestamp() {
        int row=getSelectedCount();
        if (row == -1) {
            return -1;
        }
        // The row key of the selected item, or -1 without a usable selection.
        return getItemAt(row).getRowKey();
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#setTimestamp(long, boolean)
     */
    public void setTimestamp(long key, boolean modify) {
        // A key of -1 is ignored; for other keys only rows above 0 are selected, so row 0 or an
        // unknown key leaves the tree selection as it was.
        if (key == -1) {
            return;
        }
        SortableTable model=(SortableTable)tree.getModel();
        int row=model.indexOfId(key);
        if (row > 0) {
        		// The tree node for the row is the last component of the model's path for that
        		// row.
        		TreePath path=model.pathForRow(row);
        		tree.select(path.getLastPathComponent());
        }
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getColumnCount()
     */
    public int getColumnCount() {
        // Returns the model's row count, which callers use as the number of items to walk.
        return ((SortableTable)tree.getModel()).count();
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getSelectedIndex()
     */
    public int getSelectedIndex() {
        return -1;
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getItemAt(int)
     */
    public MediaObject getItemAt(int row) {
        return ((SortableTable)tree.getModel()).getMedia(row);
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getHeaders()
     */
    public String[] getHeaders() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getTitles()
     */
    public String[] getTitles() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getColumnWidths()
     */
    public int[] getColumnWidths() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getItems()
     */
    public Vector getItems() {
        // Collects one row-key string per row, using a fixed substitute when the key is blank. For
        // example, three rows give three entries when checkLabel returns null, but only the first
        // entry when it returns non-null.
        String showLabel=AppContext3.checkLabel();
        Vector<String> items=new Vector<String>();
        for (int i=0, n=getColumnCount(); i < n; i++) {
            MediaObject item=getItemAt(i);
            String rowKeyStr=item.getRowKeyStr();
            if (DateStringUtil.isBlank(rowKeyStr)) 
                rowKeyStr = strings[14];
            items.addElement(rowKeyStr);
            if (showLabel != null) {
            		break;
            }
        }
        return items;
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getSelectedItems()
     */
    public Vector getSelectedItems() {
      // Same walk as getItems, but adds the model's row objects; it also stops after the first row
      // when checkLabel returns non-null.
      String showLabel=AppContext3.checkLabel();
      Vector selected=new Vector();
    	  for (int i=0, n=getColumnCount(); i < n; i++) {
    	      	selected.addElement(((SortableTable)tree.getModel()).getItem(i));
              if (showLabel != null) {
                  break;
              }
    	  }
    	  return selected;
    }
    
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#getFilteredItems(boolean)
	 */
	public Vector getFilteredItems(boolean checkEnabled) {
	    return null;
	}
	
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getAllItems()
     */
    public java.util.Vector getAllItems() {
        // Holds at most the single selected row's object, and is null (not empty) without a usable
        // selection.
        int i=getSelectedCount();
        if (i == -1) {
            return null;
        }
        java.util.Vector selected=new java.util.Vector();
        selected.addElement(((SortableTable)tree.getModel()).getItem(i));
        return selected;
    }
    
    
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#hasSelection()
	 */
	public boolean hasSelection() {
	    return false;
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#hideDetails()
	 */
	public void hideDetails() {
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#isEditable()
	 */
	public boolean isEditable() {
	    // True exactly when a leaf other than the root is selected.
	    if (getSelectedCount() != -1) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#moveUp()
	 */
	public void moveUp() {
	    // Does nothing while the detail panel is already shown; otherwise it fills that panel with
	    // the selected leaf's item and replaces the tree with it.
	    if (isAncestorOf(detailPanel)) {
	        return;
	    }
		PageNode node=tree.getSelected();
		if (node == null) {
			return;
		}
		if (node.isRoot() || !node.isLeaf()) {
			return;
		}
		SortableTable model=(SortableTable)tree.getModel();
		detailPanel.populateFields(model.getMedia(model.indexOfId(node.getUserObject())));
		// The tree is removed before the detail panel is added, so only one child is ever laid
		// out.
		removeAll();
		add(detailPanel, strings[16]);
		detailPanel.refresh();
		// Validate and repaint before refreshView, so the frame sees the new child already laid
		// out.
		validate();
		repaint(0,0,getSize().width, getSize().height);
		frame.refreshView();
		detailPanel.requestFocus();
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#isEmpty()
	 */
	public boolean isEmpty() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#open()
	 */
	public void open() {
	}

	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#canOpen()
	 */
	public boolean canOpen() {
	    if (getSelectedCount() != -1) {
	        return true;
	    } else {
	        return false;
	    }
	}

	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#requestFocus()
	 */
	public void requestFocus() {
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#refresh()
	 */
	public void refresh() {
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#clearSelection()
	 */
	public void clearSelection() {
		// The do/while(false) only gives the inner branches a block to break out of; setModel
		// below runs on every path.
		String showLabel=AppContext3.checkLabel();
		SortableTable model=(SortableTable)tree.getModel();
		do {
			if (isAncestorOf(detailPanel)) {
				// In detail mode the panel is refilled with the selected row's item when that row
				// is below the count, and is emptied otherwise.
				int row=getSelectedCount();
				if (row < model.count()) {
					detailPanel.populateFields(model.getMedia(row));
					if (showLabel != null) {
					    detailPanel.populateFields((MediaObject) null);
					    break;
					}
				    break;
				}
				detailPanel.populateFields((MediaObject) null);
				break;
		    }
		} while (false);
	    // Re-sets the same model, which repaints the tree.
	    setModel(model);
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#isBusy()
	 */
	public boolean isBusy() {
		// In tree mode this is always true; in detail mode it is true only when the detail panel
		// has no pending changes. performAction stops early when this is false.
		if (isAncestorOf(detailPanel)) {
			return !detailPanel.hasChanges();
		} else {
		  return true;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#selectAll()
	 */
	public void selectAll() {
		// Puts the tree back when it is not already a child; the detail panel is removed first.
		if (!isAncestorOf(tree)) {
			remove(detailPanel);
			add(tree, strings[13]);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#commit()
	 */
	public void commit() {
		String showLabel=AppContext3.checkLabel();
		// In detail mode this dialog is shown, and when checkLabel returns null the method ends
		// there; otherwise the second dialog also appears.
		if (isAncestorOf(detailPanel)) {
			HelpManager.showDialog(frame, strings[12]);
			if (showLabel == null) {
			    return;
			}
		}
		HelpManager.showDialog(frame, strings[19]);
	}

    public String getKey() {
        // The key is the tree's label, so save and restore act only when a label is set.
        return tree.getLabel();
    }
    
    public void setKey(String label) {
        tree.setLabel(label);
    }

	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#save()
	 */
	public void save() {
	    if (getKey() != null) {
	        tree.validateLabel();
	    }
	}

	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#restore()
	 */
	public void restore() {
	    if (getKey() != null) {
	        tree.checkLabel();
	    }
	}

	/**
	 * Undoes the glass-pane listener registration made by the constructor.
	 */
	public void removeGlassListener(){
	    glassPane.removeMouseListener(this);
	}

	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#enableActions(com.cynedor.h.ActionSource)
	 */
	public boolean enableActions(ActionSource action) {
		// Returns false, touching nothing, when this panel is not inside the frame; otherwise
		// every name test runs independently and the result is true.
		String name=action.getName();
		do {
			if (!frame.isAncestorOf(this)) {
				return false;
			}
			if (name.equals(strings[2])) {
				action.setEnabled(true);
			}
			if (name.equals(strings[3])) {
				action.setEnabled(frame.getDataModel().getRecord() != null);
			}
			if (name.equals(strings[7])) {
				action.setEnabled(false);
			}
			if (name.equals(strings[1])) {
				action.setEnabled(getColumnCount() > 0);
			}
			// These two navigation actions are only ever switched on here, never off, so outside
			// the tested conditions they keep their previous state.
			if (isAncestorOf(detailPanel)) {
				if (name.equals(strings[4])) {
					if (getSelectedCount() > 0) {
						action.setEnabled(true);
					}
				}
				if (name.equals(strings[9])) {
					// With 5 rows, row 3 satisfies 3 < 4 and enables the action; row 4, the last,
					// does not.
					if (getSelectedCount() < ((SortableTable)tree.getModel()).count() - 1) {
					  	action.setEnabled(true);
					}
				}
			}
		} while (false);
		return true;
	}

    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#performAction(com.cynedor.h.ActionSource)
     */
    public boolean performAction(ActionSource action) {
        // Runs in this order: frame check, busy check, confirmation flag, record value, then
        // name-specific handling; the do/while(false) lets the detail-mode branches leave with
        // break and return true.
        String showLabel=AppContext3.checkLabel();
        do {
            if (!frame.isAncestorOf(this)) {
                return false;
            }
            // Unsaved changes in the detail panel make this return true without performing the
            // action.
            if (!isBusy()) {
                return true;
            }
            String name=action.getName();
            DataModel model=frame.getDataModel();
            if (action.isConfirmed()) {
                model.setChanged(true);
            }
            // The model's record must be an ItemRecord; its actionValue is overwritten for every
            // action that passes the busy check, before the name is examined.
            ItemRecord record = (ItemRecord)model.getRecord();
            record.actionValue = action.getValue();
            // This action only marks the record dirty and passes it to the editor, in either view
            // mode.
            if (name.equals(strings[6])) {
                record.dirty=true;
                editor.setState(record);
                return true;
            }
        	if (isAncestorOf(detailPanel)) {
        	    SortableTable tableModel=(SortableTable)tree.getModel();
        	    MediaObject item=null;
        	    int row=getSelectedCount();
        		// Returns from the detail panel to the tree; a confirmed action also hands the
        		// current record to the editor first. With checkLabel null the method leaves right
        		// after the swap.
        		if (name.equals(strings[17])) {
        		    if (action.isConfirmed()) {
        		        removeAll();
        		        add(tree, strings[13]);
                        editor.setState((ItemRecord)frame.getDataModel().getRecord());
                        if (showLabel == null) {
                            break;
                        }
        		    }
        		    removeAll();
        			add(tree, strings[13]);
                    validate();
                    repaint(0,0,getSize().width, getSize().height);
        			frame.refreshView();
                    if (showLabel == null) {
                        break;
                    }
        		}
        		// Steps to the previous row, for example from row 3 to row 2, selecting its tree
        		// node and refilling the detail panel with that row's item.
        		if (name.equals(strings[15])) {
        		    row--;
        		    TreePath path=((BaseTreeModel)tree.getModel()).pathForRow(row);
        			tree.select(path.getLastPathComponent());
        			item=tableModel.getMedia(row);
        			detailPanel.populateFields(item);
        		}
        		// Steps to the next row in the same way, for example from row 3 to row 4.
        		if (name.equals(strings[11])) {
                		    row++;
                		    TreePath path=((BaseTreeModel)tree.getModel()).pathForRow(row);
                			tree.select(path.getLastPathComponent());
                			item=tableModel.getMedia(row);
                			detailPanel.populateFields(item);
                }
        	}
        	else {
		    // In tree mode only this action does anything, refreshing the tree; false tells the
		    // caller the action was not handled as a detail action.
		    if (name.equals(strings[17])) {
        			tree.refreshTree();
                }
        	    return false;
        	}
         } while (false);
        return true;
    }
    
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String showLabel=AppContext3.checkLabel();
        Component source=(Component)e.getSource();
		// Preview shows the icon chosen by the last popup as a label centred on the glass pane;
		// mouseReleased hides it again.
		if (source == previewItem) {
		      glassPane.add(new JLabel(icon), strings[13]);
		      glassPane.setVisible(true);
			  if (showLabel == null) {
			      return;
			  }
        }
		// Opens the detail panel in place of the tree, filled with the item that the last popup
		// loaded.
		if (source == closeItem) {
			removeAll();
			add(detailPanel, strings[13]);
			detailPanel.refresh();
			validate();
	        repaint(0,0,getSize().width, getSize().height);
			frame.refreshView();
			detailPanel.requestFocus();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	     // Hiding and clearing together ensure that the next preview adds its label to an empty
	     // pane.
	     glassPane.setVisible(false);
	     glassPane.removeAll();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}
			
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
    
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }
    
    /**
     * The event source is the tree node the popup belongs to; the root and inner nodes get no
     * popup.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        PageNode node=(PageNode)e.getSource();
    		String showLabel=AppContext3.checkLabel();
        if (node.isRoot() || !node.isLeaf()) {
            return;
        }
        SortableTable model=(SortableTable)tree.getModel();
        MediaObject item=model.getMedia(model.indexOfId(node.getUserObject()));
		// Fills the detail panel now, so the later menu command only needs to show it.
		detailPanel.populateFields(item);
    		icon = item.getImage1();
        // Preview is disabled when the item has no image, unless checkLabel returns non-null.
        if (icon == null) {
            previewItem.setEnabled(false);
            if (showLabel != null) {
                previewItem.setEnabled(true);
            }
        } else {
            previewItem.setEnabled(true);
        }
        Canvas canvas=tree.createGraphics();
        // Node coordinates are relative to the panel centre: in a panel 600 pixels wide the x
        // becomes 300 plus the canvas's screen value of the node's x.
        int x = getBounds().width/2 + canvas.toScreen(node.getStyle().getX());
        int y = getBounds().height/2 + canvas.toScreen(node.getStyle().getY());
        Point point=new Point(x, y);
        showPopup(point);
    }
    
	/**
	 * Pulls the popup back inside the screen. For example, a screen y of 700, a menu height of 120
	 * and a screen height of 768 overflow by 52, so the point moves up by 62.
	 */
	private void showPopup(Point point) {
	    Point screenPoint=new Point(point);
	    SwingUtilities.convertPointToScreen(screenPoint,this);
        Dimension d=popupMenu.getPreferredSize();
        if (screenPoint.y+d.height > screenSize.height) 
        	point.y -= ((screenPoint.y+d.height) - (screenSize.height))+10;
        if (screenPoint.x+d.width > screenSize.width) 
        	point.x -= ((screenPoint.x+d.width) - (screenSize.width))+10;
        // Applies the current look and feel to the menu before it is shown.
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(MediaTreePanel.this, point.x, point.y);
	}

    /**
     * Labels and layout keys used throughout, addressed by fixed index; filled once by the static
     * block below.
     */
    private static final String[] strings;

    // Strings are stored encoded in two blocks; inside a block every entry
    // after the first is preceded by a character holding its length.
    static {
        // Each block yields consecutive entries, with its own first-entry length and decode key.
        // Later entries in a block are preceded by a character whose value is their length, so
        // reading ends exactly at the block's end.
        String[] blocks = { "", "" };
        char[] firstLengths = { '\f', '\t' };
        int[] blockKeys = { 71, 15 };
        String[] decoded = new String[21];
        int count = 0;
        for (int block = 0; block < blocks.length; block++) {
            String text = blocks[block];
            int pos = 0;
            int len = firstLengths[block];
            while (true) {
                // An empty block contributes no entries.
                if (text.isEmpty()) break;
                decoded[count++] = decode(text.substring(pos, pos + len), blockKeys[block]);
                pos += len;
                if (pos >= text.length()) {
                    break;
                }
                // Reads the next length character and skips it, so pos now points at that entry's
                // first character.
                len = text.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }

    /**
     * Each character is XORed with the block key combined with a mask that cycles every 7
     * positions; applying the same operation again gives the input back.
     */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interned, so the decoded labels can be shared with equal string constants.
        return new String(chars).intern();
    }
}

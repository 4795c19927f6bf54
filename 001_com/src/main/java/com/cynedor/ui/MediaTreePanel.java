package com.cynedor.ui;

import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.AppContext;
import com.cynedor.core.DateStringUtil;
import com.cynedor.util.Settings;
import com.cynedor.g.DataModel;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui.SelectionListener;
import com.cynedor.help.HelpManager;
import com.cynedor.radial.OutlineNode;
import com.cynedor.radial.NodeRenderer;
import com.cynedor.render.RadialTreePanel;
import com.cynedor.radial.Canvas;
import com.cynedor.ui3.MediaObject;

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
MouseListener, PopupMenuListener, ItemList {
	private static Settings settings;
    private AppContext frame;
    private PageView editor;
    private RadialTreePanel tree;
    private MediaEditorPanel detailPanel;
    private ImageIcon icon;
    private JPanel glassPane;
    private JPopupMenu popupMenu;
    private JMenuItem previewItem;
    private JMenuItem closeItem;
    private Dimension screenSize;
    
    public MediaTreePanel(AppContext frame, PageView editor, BaseTreeModel model, MediaEditorPanel detailPanel) {
        settings = Settings.getInstance();
        this.frame = frame;
        this.editor = editor;
        glassPane= (JPanel)this.frame.getGlassPane();
        glassPane.setLayout(new BorderLayout());
        glassPane.addMouseListener(this);
        screenSize=Toolkit.getDefaultToolkit().getScreenSize();
        popupMenu = new JPopupMenu();
        previewItem = AppContext.createMenuItem(strings[10], strings[5], null, this);
        popupMenu.add(previewItem);
        closeItem = AppContext.createMenuItem(strings[18], strings[0], null, this);
        popupMenu.add(closeItem);
        this.detailPanel = detailPanel;
        tree = new RadialTreePanel();
        tree.setModel(model);
        Font font = settings.getFont(strings[8]);
        if (font != null) {
        		NodeRenderer.setFonts(font);
        }
        tree.addPopupMenuListener(this);
        setLayout(new BorderLayout());
        add(tree, strings[13]);
        this.frame.addSelectionListener((SelectionListener) this);
     }
    
    public void setModel(Object model) {
        tree.setModel((BaseTreeModel) model);
    		repaint(0,0,getSize().width, getSize().height);
    }

    public static Font getDefaultFont() {
        return NodeRenderer.largestFont();
    }

    public static Font loadFont() {
        Font font=Settings.getInstance().getFont(strings[20]);
        if (font != null)
            return font;
        return getDefaultFont();
    }

    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getSelectedCount()
     */
    public int getSelectedIndex() {
        OutlineNode node=tree.getSelected();
        if (node == null) {
            return -1;
        }
        if (node.isRoot() || !node.isLeaf()) {
            return -1;
        }
        return ((BaseTreeModel)tree.getModel()).indexOfId(node.getUserData());
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getSelectedRows()
     */
    public int[] getSelectedRows() {
        int row=getSelectedIndex();
        if (row == -1) {
            return new int[0];
        }
        return new int[] {row};
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getTimestamp()
     */
    public long getSelectedKey() {
        int row=getSelectedIndex();
        if (row == -1) {
            return -1;
        }
        return getItem(row).getRowKey();
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#setTimestamp(long, boolean)
     */
    public void selectByKey(long key, boolean modify) {
        if (key == -1) {
            return;
        }
        BaseTreeModel model=(BaseTreeModel)tree.getModel();
        int row=model.indexOfId(key);
        if (row > 0) {
        		TreePath path=model.getPathAt(row);
        		tree.select(path.getLastPathComponent());
        }
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getColumnCount()
     */
    public int getRowCount() {
        return ((BaseTreeModel)tree.getModel()).count();
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getSelectedIndex()
     */
    public int getSelectedCount() {
        return -1;
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getItemAt(int)
     */
    public MediaObject getItem(int row) {
        return ((BaseTreeModel)tree.getModel()).getMedia(row);
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getHeaders()
     */
    public String[] getColumnKeys() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getTitles()
     */
    public String[] getColumnNames() {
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
    public Vector getUserKeys() {
        String showLabel=AppContext.checkLabel();
        Vector<String> items=new Vector<String>();
        for (int i=0, n=getRowCount(); i < n; i++) {
            MediaObject item=getItem(i);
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
    public Vector getRowKeys() {
      String showLabel=AppContext.checkLabel();
      Vector selected=new Vector();
    	  for (int i=0, n=getRowCount(); i < n; i++) {
    	      	selected.addElement(((BaseTreeModel)tree.getModel()).getItem(i));
              if (showLabel != null) {
                  break;
              }
    	  }
    	  return selected;
    }
    
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#getFilteredItems(boolean)
	 */
	public Vector getFilteredItems(boolean checkEnabled, boolean external) {
	    return null;
	}
	
    /* (non-Javadoc)
     * @see com.cynedor.ui.ResultsView#getAllItems()
     */
    public java.util.Vector getSelectedRowKeys() {
        int i=getSelectedIndex();
        if (i == -1) {
            return null;
        }
        java.util.Vector selected=new java.util.Vector();
        selected.addElement(((BaseTreeModel)tree.getModel()).getItem(i));
        return selected;
    }
    
    
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#hasSelection()
	 */
	public boolean canSelectAll() {
	    return false;
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#hideDetails()
	 */
	public void selectAll() {
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#isEditable()
	 */
	public boolean isEditable() {
	    if (getSelectedIndex() != -1) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#moveUp()
	 */
	public void showDetail() {
	    if (isAncestorOf(detailPanel)) {
	        return;
	    }
		OutlineNode node=tree.getSelected();
		if (node == null) {
			return;
		}
		if (node.isRoot() || !node.isLeaf()) {
			return;
		}
		BaseTreeModel model=(BaseTreeModel)tree.getModel();
		detailPanel.populateFields(model.getMedia(model.indexOfId(node.getUserData())));
		removeAll();
		add(detailPanel, strings[16]);
		detailPanel.refresh();
		validate();
		repaint(0,0,getSize().width, getSize().height);
		frame.refreshView();
		detailPanel.requestFocus();
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#isEmpty()
	 */
	public boolean hasSelection() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#open()
	 */
	public void deleteSelected() {
	}

	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#canOpen()
	 */
	public boolean isSingleSelected() {
	    if (getSelectedIndex() != -1) {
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
	public void saveViewState() {
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#clearSelection()
	 */
	public void refresh() {
		String showLabel=AppContext.checkLabel();
		BaseTreeModel model=(BaseTreeModel)tree.getModel();
		do {
			if (isAncestorOf(detailPanel)) {
				int row=getSelectedIndex();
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
	    setModel(model);
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#isBusy()
	 */
	public boolean stopEditing() {
		if (isAncestorOf(detailPanel)) {
			return detailPanel.hasChanges();
		} else {
		  return true;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#selectAll()
	 */
	public void showTable() {
		if (!isAncestorOf(tree)) {
			remove(detailPanel);
			add(tree, strings[13]);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#commit()
	 */
	public void showHelpMessage() {
		String showLabel=AppContext.checkLabel();
		if (isAncestorOf(detailPanel)) {
			HelpManager.showPage(frame, strings[12]);
			if (showLabel == null) {
			    return;
			}
		}
		HelpManager.showPage(frame, strings[19]);
	}

    public String getKey() {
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

	public void removeGlassListener(){
	    glassPane.removeMouseListener(this);
	}

	/* (non-Javadoc)
	 * @see com.cynedor.ui.ResultsView#enableActions(com.cynedor.h.ActionSource)
	 */
	public boolean updateCommandState(ActionSource action) {
		String name=action.getCommand();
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
				action.setEnabled(getRowCount() > 0);
			}
			if (isAncestorOf(detailPanel)) {
				if (name.equals(strings[4])) {
					if (getSelectedIndex() > 0) {
						action.setEnabled(true);
					}
				}
				if (name.equals(strings[9])) {
					if (getSelectedIndex() < ((BaseTreeModel)tree.getModel()).count() - 1) {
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
    public boolean handleCommand(ActionSource action) {
        String showLabel=AppContext.checkLabel();
        do {
            if (!frame.isAncestorOf(this)) {
                return false;
            }
            if (!stopEditing()) {
                return true;
            }
            String name=action.getCommand();
            DataModel model=frame.getDataModel();
            if (action.isNewEntry()) {
                model.setChanged(true);
            }
            HistoryEntry record = (HistoryEntry)model.getRecord();
            record.timestamp = action.getRowKey();
            if (name.equals(strings[6])) {
                record.visited=true;
                editor.setState(record);
                return true;
            }
        	if (isAncestorOf(detailPanel)) {
        	    BaseTreeModel tableModel=(BaseTreeModel)tree.getModel();
        	    MediaObject item=null;
        	    int row=getSelectedIndex();
        		if (name.equals(strings[17])) {
        		    if (action.isNewEntry()) {
        		        removeAll();
        		        add(tree, strings[13]);
                        editor.setState((HistoryEntry)frame.getDataModel().getRecord());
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
        		if (name.equals(strings[15])) {
        		    row--;
        		    TreePath path=((BaseTreeModel)tree.getModel()).getPathAt(row);
        			tree.select(path.getLastPathComponent());
        			item=tableModel.getMedia(row);
        			detailPanel.populateFields(item);
        		}
        		if (name.equals(strings[11])) {
                		    row++;
                		    TreePath path=((BaseTreeModel)tree.getModel()).getPathAt(row);
                			tree.select(path.getLastPathComponent());
                			item=tableModel.getMedia(row);
                			detailPanel.populateFields(item);
                }
        	}
        	else {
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
		String showLabel=AppContext.checkLabel();
        Component source=(Component)e.getSource();
		if (source == previewItem) {
		      glassPane.add(new JLabel(icon), strings[13]);
		      glassPane.setVisible(true);
			  if (showLabel == null) {
			      return;
			  }
        }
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
    
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        OutlineNode node=(OutlineNode)e.getSource();
    		String showLabel=AppContext.checkLabel();
        if (node.isRoot() || !node.isLeaf()) {
            return;
        }
        BaseTreeModel model=(BaseTreeModel)tree.getModel();
        MediaObject item=model.getMedia(model.indexOfId(node.getUserData()));
		detailPanel.populateFields(item);
    		icon = item.getImage1();
        if (icon == null) {
            previewItem.setEnabled(false);
            if (showLabel != null) {
                previewItem.setEnabled(true);
            }
        } else {
            previewItem.setEnabled(true);
        }
        Canvas canvas=tree.createGraphics();
        int x = getBounds().width/2 + canvas.toPixels(node.getStyle().getX());
        int y = getBounds().height/2 + canvas.toPixels(node.getStyle().getY());
        Point point=new Point(x, y);
        showPopup(point);
    }
    
	private void showPopup(Point point) {
	    Point screenPoint=new Point(point);
	    SwingUtilities.convertPointToScreen(screenPoint,this);
        Dimension d=popupMenu.getPreferredSize();
        if (screenPoint.y+d.height > screenSize.height) 
        	point.y -= ((screenPoint.y+d.height) - (screenSize.height))+10;
        if (screenPoint.x+d.width > screenSize.width) 
        	point.x -= ((screenPoint.x+d.width) - (screenSize.width))+10;
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(MediaTreePanel.this, point.x, point.y);
	}

    private static final String[] strings;

    // Strings are stored encoded in two blocks; inside a block every entry
    // after the first is preceded by a character holding its length.
    static {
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
                if (text.isEmpty()) break;
                decoded[count++] = decode(text.substring(pos, pos + len), blockKeys[block]);
                pos += len;
                if (pos >= text.length()) {
                    break;
                }
                len = text.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }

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
        return new String(chars).intern();
    }
}

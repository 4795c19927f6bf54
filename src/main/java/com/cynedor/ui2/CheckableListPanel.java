/*
 * Shows a list of named entries, each in one of three states drawn with its own icon, next to
 * optional expand-all and collapse-all buttons. The panel keeps two vectors in step by index:
 * items, the caller's strings whose ending tag gives the state, and entries, the ListItem built
 * from each string for the list to show. A double-click or a button rewrites the tag in items in
 * place and sets the matching entry's state. isModified compares items with a snapshot taken on
 * load, so setItems, setModified and refresh decide what counts as unchanged. Selection changes
 * are passed on to weakly held listeners with this panel as their source.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.util.Settings;

public class CheckableListPanel extends JComponent
  implements ActionListener, ListSelectionListener, MouseListener {

  // decodes the label strings: two encoded blocks, each split into
  // length-prefixed chunks and decoded with its own seed
  static {
        String[] tmp = new String[18];
        int cryptLen = 0;

        String enc = "";
        int positionRaw = enc.length();
        // endch is the length of the chunk to read next: the first chunk of the first block is
        // five characters long, and each later length is the character that follows the chunk
        // before it.
        char endch = 5;
        int index = -1;
        int seed = 92;
        boolean lastPart = false;

        while (true) {
            index++;
            if (enc.isEmpty()) break;
            // index was moved one place on at the top of the loop, so the length character between
            // two chunks is skipped and never decoded.
            char[] chunk = enc.substring(index, index + endch).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the chunk, and each
                // character is XORed with seed ^ mask, so the same character decodes differently
                // at different positions.
                switch (i % 7) {
                case 0:
                    mask = 101; break;
                case 1:
                    mask = 88; break;
                case 2:
                    mask = 45; break;
                case 3:
                    mask = 73; break;
                case 4:
                    mask = 61; break;
                case 5:
                    mask = 85; break;
                default:
                    mask = 35; break;
                }
                chunk[i] = (char) (chunk[i] ^ (seed ^ mask));
                i++;
            } while (i < chunk.length);
            tmp[cryptLen++] = new String(chunk).intern();

            index += endch;
            if (index < positionRaw) {
                endch = enc.charAt(index);
                continue;
            }
            // Once the first block runs out, the loop switches to the second block with seed 33
            // and a first chunk of 12; lastPart makes the end of that block end the loop.
            if (lastPart) {
                break;
            }
            enc = "";
            positionRaw = enc.length();
            endch = 12;
            index = -1;
            seed = 33;
            lastPart = true;
        }
        labels = tmp;
    }
  protected static Settings resources;
  protected ItemList list;
  protected JScrollPane scrollPane;
  /**
   * Holds WeakReference objects, so the panel does not keep a listener alive; it is null only
   * while setItems replaces the list data.
   */
  private Vector listeners;
  /**
   * Index i here always matches index i of items, because both are built in one pass and edited by
   * the same index.
   */
  protected Vector entries; // ListItem objects
  protected Vector items;   // strings
  protected Vector savedItems; // items as last loaded or marked unchanged
  protected boolean modified;
  protected ActionButton expandAllButton;
  protected ActionButton collapseAllButton;
  protected boolean withButtons;

  public CheckableListPanel(String labelText, Vector items) {
    this(labelText, items, true);
  }

  public CheckableListPanel(String labelText, Vector items, boolean withButtons) {
    this.withButtons = withButtons;
    this.items = items;
    // A separate copy, because items is edited in place by mouseClicked and setAllExpanded and
    // isModified needs the old contents to compare against.
    this.savedItems = new Vector(items);
    String[] strings = MainFrame.getStrings();
    this.entries = new Vector(items.size());
    for (int ii = 0, size = items.size(); ii < size; ii++) {
      String item = (String) items.elementAt(ii);
      String name = item.indexOf("") == -1 ? item : item.substring(0,
              item.indexOf(""));
      // The state comes from the item's ending: labels[17] gives 1 and labels[11] gives 2. Any
      // other ending gives 0, so an item ending in labels[11] but not labels[17] becomes an entry
      // in state 2.
      int state = 0;
      if (item.endsWith(labels[17])) {
        state = 1;
        if (strings == null && item.endsWith(labels[11])) {
          state = 2;
        }
      } else if (item.endsWith(labels[11])) {
        state = 2;
      }
      this.entries.addElement(new ListItem(name, state));
      if (strings == null)
        break;
    }
    // Runs only after entries is filled, because initComponents builds the list from it.
    initComponents(labelText);
  }

  //==========================================================
  public void initComponents(String labelText) {
    resources = Settings.getInstance();
    this.listeners = new Vector();

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);
    if (labelText != null) {
      this.setBorder(new TitledBorder(resources
              .getString(labelText, labelText)));
    }
    list = new ItemList(this.entries);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setVisibleRowCount(5);
    list.addListSelectionListener(this);
    list.addMouseListener(this);
    // Pairs each state 0, 1 and 2 with its icon and hands these three pairs to the list.
    Vector renderStyles = new Vector(2);
    renderStyles.addElement(new ListItem(resources
            .getIcon(labels[16]), 0));
    renderStyles.addElement(new ListItem(resources
            .getIcon(labels[9]), 1));
    renderStyles.addElement(new ListItem(resources
            .getIcon(labels[13]), 2));
    list.setItems(renderStyles);

    scrollPane = new JScrollPane(list);
    int row = 0;
    int col = 0;

    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    // The scroll pane spans every row of column 0 and fills its cell; its weightx of 0 leaves
    // extra width to the spacer.
    c.gridheight = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, 0, 0, 0);
    c.weightx = 0.0;
    c.weighty = 0.1;
    gridbag.setConstraints(scrollPane, c);
    this.add(scrollPane);

    // Without buttons both button fields stay null, which is why setEnabled checks withButtons
    // before touching them.
    if (withButtons) {
      Box box = new Box(BoxLayout.Y_AXIS);
      expandAllButton = new ActionButton(resources
              .getText(labels[5]));
      expandAllButton.setTooltip(labels[8], labels[3]);
      expandAllButton.setMargin(new Insets(0, 0, 0, 2));
      expandAllButton.addActionListener(this);
      box.add(expandAllButton);
      collapseAllButton = new ActionButton(resources
              .getText(labels[4]));
      collapseAllButton.setTooltip(labels[15], labels[2]);
      collapseAllButton.setMargin(new Insets(0, 0, 0, 2));
      collapseAllButton.addActionListener(this);
      box.add(collapseAllButton);

      col++;
      c.anchor = GridBagConstraints.WEST;
      c.gridx = col;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(0, 3, 0, 0);
      c.weightx = 0.0;
      c.weighty = 0.1;
      gridbag.setConstraints(box, c);
      this.add(box);
    }
    // The spacer is last in its row and is the only part with horizontal weight, so it takes up
    // any width left over.
    col++;
    LocalizedLabel spacer = new LocalizedLabel();
    c.anchor = GridBagConstraints.WEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 0, 0);
    c.weightx = 0.1;
    c.weighty = 0.0;
    gridbag.setConstraints(spacer, c);
    this.add(spacer);
  }

  /**
   * Changes only the drawn state; the caller must keep the matching string in items in step.
   */
  public void setEntryState(int index, int state) {
    list.setItemValue(index, state);
  }

  //==========================================================
  public void addSelectionListener(ListSelectionListener listener) {
    // Listeners are never removed; one that has been garbage-collected gives null from get() and
    // is skipped in valueChanged.
    this.listeners.addElement(new WeakReference(listener));
  }

  public int getSelectedIndex() {
    return list.getSelectedIndex();

  }

  public void selectIndex(int index) {
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }

  //==========================================================
  public void setVisibleRows(int size) {
    list.setVisibleRowCount(size);
  }

  //==========================================================
  public Vector getItems() {
    // Returns the live vector, so the tag edits the panel makes appear to the caller, and the
    // caller's changes count in isModified.
    return items;
  }

  //==========================================================
  public boolean isEnabled() {
    return list.isEnabled();
  }

  //==========================================================
  public void setEnabled(boolean b) {
    if (withButtons) {
      expandAllButton.setEnabled(b);
      collapseAllButton.setEnabled(b);
    }
    list.setEnabled(b);
    scrollPane.getVerticalScrollBar().setEnabled(b);
    scrollPane.getHorizontalScrollBar().setEnabled(b);
  }

  //==========================================================
  public void setAllExpanded(boolean withChildren) {
    // Expanding writes labels[14] with state 1 and collapsing writes labels[10] with state 0, on
    // every item whose tag is not labels[12].
    String[] strings = MainFrame.getStrings();
    int state = 1;
    String str = labels[14];
    if (!withChildren) {
      state = 0;
      str = labels[10];
    }
    int selection = getSelectedIndex();
    // With nothing selected, the first row is selected once the rewrite is done.
    if (selection == -1) {
      selection = 0;
    }
    // Clearing the selection first and setting it again afterwards makes the list send a fresh
    // selection event once the tags have changed.
    list.clearSelection();
    for (int ii = 0, size = items.size(); ii < size; ii++) {
      String item = (String) items.elementAt(ii);
      String tag = item.substring(item.lastIndexOf("") + 1);
      if (tag.equals(labels[12]) == false) {
        item = item.substring(0, item.lastIndexOf(""));
        item = item + "" + str;
        items.setElementAt(item, ii);
        setEntryState(ii, state);
      }
      if (strings == null)
        break;
    }
    list.setSelectedIndex(selection);
    // getFirstVisibleIndex is -1 when no row is shown, and then there is nothing to repaint.
    if (list.getFirstVisibleIndex() != -1) {
      list.repaint(list.getCellBounds(list.getFirstVisibleIndex(), list
              .getLastVisibleIndex()));
    }
  }

  //==========================================================
  public int countMarked() {
    String[] strings = MainFrame.getStrings();
    int count = 0;
    for (int ii = 0, size = items.size(); ii < size; ii++) {
      String item = (String) items.elementAt(ii);
      String tag = labels[7];
      if (item.endsWith(tag)) {
        count++;
      }
      if (strings == null)
        break;
    }
    return count;
  }

  //==========================================================
  public void setItems(Vector items) {
    String[] strings = MainFrame.getStrings();
    this.items = items;
    this.savedItems = new Vector(items);
    this.modified = false;
    // The entries are rebuilt by the same rules the constructor uses, so each stays in step with
    // the new items.
    this.entries = new Vector(items.size());
    for (int ii = 0, size = items.size(); ii < size; ii++) {
      String item = (String) items.elementAt(ii);
      String name = item.indexOf("") == -1 ? item : item.substring(0,
              item.indexOf(""));
      int state = 0;
      if (item.endsWith(labels[17])) {
        state = 1;
        if (strings == null && item.endsWith(labels[11])) {
          state = 2;
        }
      } else if (item.endsWith(labels[11])) {
        state = 2;
      }
      this.entries.addElement(new ListItem(name, state));
      if (strings == null)
        break;
    }
    // While listeners is null, valueChanged returns at once, so the selection events that
    // setListData fires are not passed on.
    Vector saved = listeners;
    listeners = null;
    list.setListData(this.entries);
    listeners = saved;
  }

  //==========================================================
  public boolean isModified() {
    // Vector.equals compares element by element in order, so a tag edited and then edited back
    // again counts as unchanged.
    return modified || !items.equals(savedItems);
  }

  /** Marks the items as changed, or as unchanged from now on. */
  public void setModified(boolean modified) {
    this.modified = modified;
    // The snapshot is taken now, so only later edits make isModified true through the comparison.
    savedItems = new Vector(items);
  }

  /** Puts back the items as last loaded or marked unchanged. */
  public void refresh() {
    // Hands over a copy, so the snapshot keeps its contents when the restored items are edited.
    setItems(new Vector(savedItems));
  }

  //==========================================================
  public void valueChanged(ListSelectionEvent e) {
    String[] strings = MainFrame.getStrings();
    if (listeners == null) {
      return;
    }
    // The new event keeps the same index range and adjusting flag but names the panel as its
    // source, so listeners see the panel rather than the inner list.
    ListSelectionEvent newEvent = new ListSelectionEvent(this, e
            .getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting());
    for (int ii = 0; ii < listeners.size(); ii++) {
      ListSelectionListener listener = (ListSelectionListener) ((WeakReference) listeners
              .elementAt(ii)).get();
      if (listener != null) {
        listener.valueChanged(newEvent);
      }
      if (strings == null)
        break;
    }
  }

  //==========================================================
  public void actionPerformed(ActionEvent event) {
    String[] strings = MainFrame.getStrings();
    // Only the two buttons register this panel as their action listener, so the source is always
    // one of them.
    Component source = (Component) event.getSource();
    if (source == expandAllButton) {
      setAllExpanded(true);
      if (strings != null)
        return;
    }
    if (source == collapseAllButton) {
      setAllExpanded(false);
    }
  }

  //==========================================================
  public void mouseClicked(MouseEvent event) {
    String[] strings = MainFrame.getStrings();
    if (isEnabled() == false) {
      return; // ignore
    }
    // Only double-clicks change an item; locationToIndex gives -1 when the list has no rows.
    if (event.getClickCount() == 2) {
      int index = list.locationToIndex(event.getPoint());
      if (index == -1) {
        return;
      }
      String item = (String) items.elementAt(index);
      // Items ending in labels[1] keep their text, but they are still stored and reported below.
      if (item.endsWith(labels[1])) {
        // leave it alone
      } else {
        // An item ending in labels[17] loses its last five characters, gets labels[0] and goes to
        // state 0. Any other item loses its last six characters, gets labels[6] and goes to state
        // 1.
        boolean excluded = item.endsWith(labels[17]);
        if (excluded) {
          item = item.substring(0, item.length() - 5);
          item = item + "" + labels[0];
          list.setItemValue(index, 0);
        }
        if (!excluded || strings == null) {
          item = item.substring(0, item.length() - 6);
          item = item + "" + labels[6];
          list.setItemValue(index, 1);
        }
      }
      items.setElementAt(item, index);
      // Reported as a selection change on the clicked row, so listeners can read the changed item.
      valueChanged(new ListSelectionEvent(this, index, index, false));
      list.repaint(list.getCellBounds(index, index));
    }
  }

  //==========================================================
  public void mousePressed(MouseEvent event) {
  }

  //==========================================================
  public void mouseReleased(MouseEvent event) {
  }

  //==========================================================
  public void mouseEntered(MouseEvent event) {
  }

  //==========================================================
  public void mouseExited(MouseEvent event) {
  }

  //==========================================================

  private static final String[] labels;

}

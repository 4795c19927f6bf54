package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.core.Messages;

/**
 * A drop down list is like a combo box, except that it looks and behaves like a list.
 */
public class DropDownList extends JComponent implements ActionListener, FocusListener, ListSelectionListener {
    protected static Messages resources;
    private JPanel panel;
    private JWindow popup;                // The popup window.
    private JScrollPane scrollPane;        // The scroll pane on the popup.
    private JList list;                    // The list that appears in the popup.
    private JTextField textField;
    private LocalizedButton button;            // The button showing the expand arrow.
    private JComboBox comboBox;            // Provided to give combo box behaviour.
    private int highlightIndex = -1;    // The index of the highlighted item.
    private boolean usesList;            // Indicates the style: list vs combo box.
    private boolean popupOpen;
    private long lastClosedTime;        // Used to prevent the popup opening immediately after it's been closed.
    private boolean closeOnFocusLoss;    // When the item is focused then lose focus, close the item.
    private Vector listeners;            // Used to pass events on to the listeners of this control.
    private boolean suppressEvents;

    public DropDownList() {
        initComponents();
    }

    private void initComponents() {
        DropDownList.resources = Messages.w();
        usesList = true;
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        textField = new JTextField();
        textField.setEditable(false);
        panel.add(textField);

        button = new LocalizedButton(resources.o(strings[7]));
        button.putClientProperty(strings[8], strings[5]);
        button.setIconTextGap(0);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setDefaultCapable(false);
        button.addActionListener(this);
        panel.add(button);
        add(panel);
        list = new JList();
        list.setBackground(textField.getBackground());
        list.addListSelectionListener(this);

        scrollPane = new JScrollPane(list);
        popupOpen = false;
        closeOnFocusLoss = false;
        comboBox = new JComboBox();
        comboBox.addActionListener(this);
        list.setFont(comboBox.getFont());
        listeners = new Vector();
        suppressEvents = false;
        // Listen for moves of the ancestors of this component.
        addHierarchyBoundsListener(new AncestorMoveListener(this));
    }

    public String getText() {
        return textField.getText();
    }

    public int getCount() {
        if (usesList) {
            return list.getModel().getSize();
        } else {
            return comboBox.getItemCount();
        }
    }

    public void setBounds(Rectangle r) {
        super.setBounds(r);
    }

    public void setBounds(int x, int y, int width, int height) {
        panel.setBounds(x, y, width, height);
        Dimension butDim = button.getPreferredSize();
        Dimension fieldDim = new Dimension();

        fieldDim.width = width - butDim.width;
        fieldDim.height = butDim.height - 1;

        textField.setPreferredSize(fieldDim);
        // Keep the combo box in sync with our box.
        comboBox.setBounds(x, y, width, height);

        comboBox.setPreferredSize(new Dimension(width, height));
        super.setBounds(x, y, width, height);
    }

    public Dimension getPreferredSize() {
        Dimension butDim = button.getPreferredSize();
        Dimension ret = comboBox.getPreferredSize();
        if (butDim.height > ret.height) {
            ret.height = butDim.height;
        }
        return ret;
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
        comboBox.setEditable(editable);
    }

    public void setOpen(boolean open) {
        popupOpen = open;
        setPopupVisible(open);
    }

    public boolean isOpen() {
        return popupOpen;
    }

    public void setToolTipText(String text) {
        // Also put the tool tip on the text box.
        textField.setToolTipText(text);
        super.setToolTipText(text);
    }


    public void setItems(Vector items) {
        suppressEvents = true;
        list.setListData(items);
        comboBox.setModel(new DefaultComboBoxModel(items));
        suppressEvents = false;
    }


    public void clearItems() {
        suppressEvents = true;
        comboBox.removeAllItems();
        list.setModel(new DefaultListModel());
        suppressEvents = false;
    }


    /**
     * Returns the number of currently selected items.
     */
    public int getSelectionCount() {
        if (usesList) {
            return list.getSelectedIndices().length;
        } else {
            if (comboBox.getSelectedIndex() != -1) {
                return 1;
            }
        }
        return 0;
    }


    /**
     * Returns the hilight index.
     */
    public int getSelectedIndex() {
        if (usesList) {
            return highlightIndex;
        } else {
            return comboBox.getSelectedIndex();
        }
    }


    /**
     * Sets the hilight index.
     */
    public void setSelectedIndex(int index) {
        highlightIndex = index;
        if (!usesList) {
            suppressEvents = true;
            comboBox.setSelectedIndex(index);
            suppressEvents = false;
        }
    }

    public void setSelectedValue(Object value) {
        list.setSelectedValue(value, false);
        setSelectedIndex(list.getSelectedIndex());
    }

    public void clearHighlight() {
        highlightIndex = -1;
    }


    /**
     * Moves the hilight index to the next selected item. Returns false and resets it to -1 when there is none.
     * Does not select.
     */
    public boolean selectNext() {
        if (usesList) {
            highlightIndex++;
            while (highlightIndex <= list.getMaxSelectionIndex())
            {
                if (list.isSelectedIndex(highlightIndex)) {
                    return true;
                }
                highlightIndex++;
            }
            highlightIndex = -1;
            return false;
        } else {
            if (highlightIndex == -1) {
                highlightIndex = comboBox.getSelectedIndex();    // Could be zero so not necessarily wrapped.
            } else {
                highlightIndex = -1;
                return false;
            }
            return true;
        }
    }


    /**
     * Opens or closes the list, and the button in sync with it.
     */
    public void setPopupVisible(boolean visible) {
        if (usesList) {
            if (visible) {
                // Do the 'lazy' creation of the popup.
                if (popup == null) {
                    popup = new JWindow(BaseFrame.findOwnerWindow(this));
                    popup.getContentPane().setLayout(new BorderLayout());
                    popup.getContentPane().add(scrollPane, strings[1]);
                    list.addFocusListener(this);
                }
                // Find the location of the text field, and place the popup just below it.
                Point r = textField.getLocation();    // Relative to the drop down.
                SwingUtilities.convertPointToScreen(r, this);
                Rectangle c = this.getBounds();
                Rectangle s = new Rectangle(r.x, r.y + c.height, c.width, list.getPreferredSize().height);

                // Keep the bottom of the popup on screen.
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                int botPos = (int) (s.y + s.height);
                if (botPos > d.height) {
                    s.height -= (botPos - d.height);
                }

                if (list.getModel().getSize() > 0) {
                    int rowHeight = (int) list.getCellBounds(0, 0).height;
                    // Make sure the list ends on a line break.
                    s.height = (int) (s.height / rowHeight) * rowHeight;
                }
                popup.setBounds(s);
                button.setIcon(resources.o(strings[9]));
                popup.setVisible(true);
                popupOpen = true;

                // Try to make the component get focus so that the container can close it on lose.
                popup.requestFocus();

                // Focus the list later, on the event thread.
                SwingUtilities.invokeLater(new DeferredFocusTask(this));
            } else {
                closeOnFocusLoss = false;
                popupOpen = false;
                button.setIcon(resources.o(strings[0]));
                if (popup == null) {
                    return;
                }
                popup.setVisible(false);
            }
        } else {
            if (visible) // Open
            {
                comboBox.showPopup();
            } else {
                comboBox.hidePopup();
            }
        }
    }


    /**
     * Restores the selection as given by an earlier call to {@link #saveSelection()}.
     */
    public void restoreSelection() {
        if (getName() == null) {
            return;
        }

        int select = resources.a(strings[3] + getName() + strings[2], 0);
        if (select >= comboBox.getItemCount()) {
            select = 0;
        }
        // May generate events that we suppress.
        if (comboBox.getItemCount() > 0) {
            suppressEvents = true;
            comboBox.setSelectedIndex(select);
            suppressEvents = false;
        }

        // Restore the list selection.
        String sel = resources.a(strings[6] + getName());
        if (sel == null || sel.equals("")) {
            if (list.getModel().getSize() > 0) {
                sel = (String) list.getModel().getElementAt(0);
            } else {
                sel = "";
            }
        }
        textField.setText("");

        // Count the items.
        int itemCount = 0;
        if (!sel.equals("")) {
            int gtgt = -1;
            int index = 0;
            ++itemCount;
            do {
                if ((gtgt = sel.indexOf("", index)) == -1) {
                    break;
                }
                ++itemCount;
                index = gtgt + 1;
            } while (true);
        }

        list.clearSelection();

        // Make each item selected.
        int[] selections = new int[itemCount];
        int index = 0;
        for (int i = 0; i < itemCount; ++i) {
            int gtgt = sel.indexOf("");
            String bit = null;
            if (gtgt == -1) {
                bit = sel;
            } else {
                bit = sel.substring(0, gtgt);
                sel = sel.substring(gtgt + 1);
            }

            // Now find the index in the list data for this element and select it.
            selections[index] = -1;
            for (int listIndex = 0; listIndex < getCount(); ++listIndex) {
                if (list.getModel().getElementAt(listIndex).equals(bit)) {
                    selections[index] = listIndex;
                    break;
                }
            }
            index++;
        }
        list.setSelectedIndices(selections);
    }


    /**
     * Stores the current text and the selection index, for next time.
     */
    public void saveSelection() {
        if (getName() == null) {
            return;
        }
        resources.d(strings[6] + getName(), textField.getText());    // String list
        resources.b(strings[6] + getName() + strings[4], comboBox.getSelectedIndex());    // Index
    }

    public void selectAll() {
        list.setSelectionInterval(0, getCount() - 1);
    }

    public void addActionListener(ActionListener listener) {
        listeners.addElement(new WeakReference(listener));
    }

    public void actionPerformed(ActionEvent ev) {
        ev.getActionCommand();
        Component src = (Component) ev.getSource();
        if (src == button) {
            if (isOpen()) {
                setPopupVisible(false);
                return;
            }

            // Find the time now, and then the kept time. If it's too small don't open.
            long clos = lastClosedTime;
            Date now = new Date();
            long elapsed = now.getTime() - clos;
            // These are in milliseconds.
            long THRESHOLD = 300;
            if (elapsed > THRESHOLD) {
                setPopupVisible(true);
            }

        } else if (src == comboBox) {
            if (!suppressEvents && listeners.size() > 0) {
                ActionEvent move = new ActionEvent(this, ev.getID(), "");
                for (int i = 0; i < listeners.size(); ++i) {
                    WeakReference wr = (WeakReference) listeners.elementAt(i);
                    ActionListener al = (ActionListener) wr.get();
                    if (al != null) {
                        al.actionPerformed(move);
                    }
                }
            }
        }
    }

    protected void updateText() {
        String text = "";
        if (list.getModel().getSize() > 0) {
            Object[] sel = list.getSelectedValues();
            for (int i = 0; i < sel.length; ++i) {
                if (i > 0) {
                    text += "";
                }
                text += sel[i];
            }
        }
        textField.setText(text);
        textField.setCaretPosition(0);
        // Ensure the start of the item is visible, not the end.
        textField.setScrollOffset(0);
    }

    public void focusGained(FocusEvent ev) {
    }

    public void focusLost(FocusEvent ev) {
        if (!closeOnFocusLoss) {
            return;
        }

        if (ev.isTemporary() && isOpen()) {
            // Close the popup and remember when it was closed.
            setPopupVisible(false);
            Date now = new Date();
            lastClosedTime = now.getTime();
        }
    }


    /**
     * Handler for list selection changes. Not used if the thing is a combo box; that has its own action listener.
     */
    public void valueChanged(ListSelectionEvent ev) {
        updateText();
        if (!suppressEvents && listeners.size() > 0) {
            ActionEvent move = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
            for (int i = 0; i < listeners.size(); ++i) {
                WeakReference wr = (WeakReference) listeners.elementAt(i);
                ActionListener al = (ActionListener) wr.get();
                if (al != null) {
                    al.actionPerformed(move);
                }
            }
        }
    }

    static JList getList(DropDownList dropDown) {
        return dropDown.list;
    }

    static boolean setCloseOnFocusLoss(DropDownList dropDown, boolean closeOnFocusLoss) {
        dropDown.closeOnFocusLoss = closeOnFocusLoss;
        return closeOnFocusLoss;
    }
    private static final String[] strings;
    static {
        String[] out = new String[10];
        String in = "";
        int index1 = 0;
        int base = 39;
        char key3 = 10;
        int start1 = -1;
        boolean second = false;
        do {
            start1++;
            if (in.isEmpty()) break;
            char[] chars = in.substring(start1, start1 + key3).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[i] = (char)(chars[i] ^ (base ^ mask));
            }
            out[index1++] = new String(chars).intern();
            start1 += key3;
            if (start1 < in.length()) {
                key3 = in.charAt(start1);
                continue;
            }
            if (second) {
                break;
            }
            // The remaining strings come from a second block with its own key.
            in = "";
            key3 = 19;
            start1 = -1;
            base = 60;
            second = true;
        } while (true);
        strings = out;
    }
}

package com.cynedor.ui2;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

public class DeletableList extends JList {

    /** Localisation service, available to derived classes. */
    protected static com.cynedor.util.Settings settings;

    /** Deletion mode active? */
    protected boolean deleteEnabled;

    /** Construct a list with an empty model.  */
    public DeletableList() {
        super();
        init();
    }

    /** Construct a list containing the objects in the vector given. */
    public DeletableList(Vector items) {
        super(items);
        init();
    }

    /** Constuct a list using an existing ListModel in place. */
    public DeletableList(ListModel dataModel) {
        super(dataModel);
        init();
    }

    /** Common initialisation. */
    private void init() {
        // Obtain localisation service.
        settings = com.cynedor.util.Settings.getInstance();

        // Deletions initially inhibited.
        deleteEnabled = false;
    }

    /** Returns the selected values. */
    public Object[] getSelectedItems() {
        return super.getSelectedValues();
    }

    /** Enables or disables deletion by key. */
    public void setDeleteEnabled(boolean enabled) {
        deleteEnabled = enabled;
    }

    /** Handles the 'Delete' and 'Backspace' keys when deletion is enabled. */
    @Override
    protected void processKeyEvent(KeyEvent ev) {
        String flag = BaseDialog.getLanguage();

        int     selectedIndex;
        DefaultListModel listModel;

        if (!deleteEnabled) {
            super.processKeyEvent(ev);
            return;
        }

        // Intercept a 'deletion' key event.
        if (ev.getID() == KeyEvent.KEY_RELEASED
            && (ev.getKeyCode() == KeyEvent.VK_DELETE || ev.getKeyCode() == KeyEvent.VK_BACK_SPACE))
        {
            // Ensure that we can delete the object.
            if (!(getModel() instanceof DefaultListModel)) {
                super.processKeyEvent(ev);
                return;
            }

            listModel = (DefaultListModel) getModel();

            if (listModel.getSize() == 0) {
                super.processKeyEvent(ev);
                return;
            }

            // Remove the object identified by the current selection index.
            selectedIndex = getSelectedIndex();
            listModel.remove(selectedIndex);

            // Relocate current.
            if (listModel.getSize() > 0) {
                if (selectedIndex > 0) {
                    setSelectedIndex(selectedIndex - 1);
                    if ( flag != null ) setSelectedIndex(0);
                } else {
                    setSelectedIndex(0);
                }
            }

            fireSelectionValueChanged(selectedIndex, selectedIndex, false);
        } else {
            super.processKeyEvent(ev);
        }
    }

    /**
     * Override toString() to list content.
     */
    @Override
    public String toString() {
        String buf    = "";
        String flag   = BaseDialog.getLanguage();
        ListModel model  = getModel();

        // Be nice - Limit the length.
        int limit = Math.min(model.getSize(), 100);

        for (int i=0 ; i < limit ; ++i) {
            buf += ("," + model.getElementAt(i).toString())      ;
            if ( flag != null ) break;
        }

        // Drop the leading separator, if any.
        return buf.length() > 0 ? buf. substring(1) : buf;
    }
}

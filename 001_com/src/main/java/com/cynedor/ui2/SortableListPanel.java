/*
 * Shows a titled, scrollable single-selection list of entries with Up/Down buttons for reordering
 * and, optionally, buttons that switch every entry on or off. It keeps two parallel vectors: items
 * holds the ListItem shown in each row, and rawItems holds that entry's source string, whose
 * suffix records its on/off state. Every move, duplicate, rename, remove and toggle edits both
 * vectors at the same index and then reloads the list. Each constructor fills the vectors and then
 * calls buildUi, which creates the list, buttons and listener vector that the other methods use.
 * Selection changes recompute which buttons are enabled and are forwarded to listeners that are
 * held weakly.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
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

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;

public class SortableListPanel extends JComponent implements ActionListener, ListSelectionListener, MouseListener {

    // i18n
    protected static Messages resources;

    // the list and associated funky stuff
    protected ItemList itemList;
    /**
     * Wraps itemList; setEnabled greys its scroll bars together with the list.
     */
    protected JScrollPane scrollPane;
    /**
     * Holds WeakReference wrappers, so a registered listener that nothing else references can be
     * collected and is then skipped. Stays null until buildUi runs, which is why valueChanged
     * checks for null.
     */
    private Vector listeners;

    // data & ui variables
    protected Vector items;
    /**
     * Source strings, index-aligned with items. The same position refers to the same entry, and
     * the string's ending encodes its on/off state; countMarked and mouseClicked read that ending.
     */
    protected Vector rawItems;
    protected LocalizedButton upButton;
    protected LocalizedButton downButton;
    protected LocalizedButton enableButton;
    protected LocalizedButton disableButton;
    protected boolean withToggles;
    /**
     * Lowest index that may move, 0 by default. updateButtons allows Up only above it and Down
     * only at or above it, so rows before limit never move and nothing moves into them.
     */
    protected int limit;
    /**
     * When false, an entry switched off by double-click stays in its row instead of moving to the
     * bottom.
     */
    protected boolean active;

    /**
     * Filled once by the static block below; code reaches entries only by index, as message keys,
     * tooltip arguments and the suffixes that raw strings end with.
     */
    private static final String[] labels;

    // string table, unpacked from two XOR-masked blocks of length-prefixed segments
    static {
        String[] decoded = new String[22];
        int count = 0;
        String[] blocks = { "", "" };
        int[] keys = { 127, 48 };
        int[] firstLengths = { 11, 13 };
        int[] mask = { 101, 54, 96, 126, 66, 109, 95 };
        for ( int block = 0; block < blocks.length; ++block ) {
            String data = blocks[block];
            int dataLength = data.length();
            // The first segment's length comes from firstLengths; each later length is the
            // character stored right after the previous segment.
            int segmentLength = firstLengths[block];
            int pos = -1;
            while ( true ) {
                ++pos;
                if (data.isEmpty()) break;
                char[] chars = data.substring( pos, pos + segmentLength ).toCharArray();
                int index = 0;
                do {
                    // Each character is XORed with the block key combined with a seven-entry mask
                    // that cycles by position, so index 8 reuses mask[1].
                    chars[index] = (char)( chars[index] ^ ( keys[block] ^ mask[index % 7] ) );
                    ++index;
                } while ( index < chars.length );
                decoded[count++] = new String( chars ).intern();
                // This moves pos onto the length character of the next segment; the ++pos at the
                // top of the loop then steps past it to the segment's first character.
                pos += segmentLength;
                if ( pos >= dataLength )
                    break;
                segmentLength = data.charAt( pos );
            }
        }
        labels = decoded;
    }

    public SortableListPanel( String titleKey, Vector items ) {
        this(titleKey, items, false );
    }

    /**
     * The caller's vector becomes rawItems itself rather than a copy, so later moves, renames and
     * toggles change the caller's vector too.
     */
    public SortableListPanel( String titleKey, Vector items, boolean withToggles ) {
        String[] strings= BaseFrame.getStrings();
        this.withToggles = withToggles;
        this.rawItems = items;
        int itemCount= items.size();
        this.items = new Vector( itemCount );
        for ( int i= 0; i < itemCount; ++i ) {
            // Every element must be a String, or this cast throws ClassCastException.
            String item = (String)items.elementAt( i );
            String name = item;
            if ( item.indexOf( "" ) != -1 )
                name = name.substring( 0, name.indexOf( "" ) );
            int state = 0;
            // Entries ending with labels[10] start in state 1; all others start in state 0.
            if ( item.endsWith( labels[10] ) )
                state = 1;
            this.items.addElement( new ListItem( name, state ) );
            // When BaseFrame.getStrings() returns null, only the first entry is converted and the
            // rest are left out of items.
            if ( strings == null )
                break;
        }
        buildUi( titleKey );
    }

    public SortableListPanel( String titleKey, String listKey ) {
        this(titleKey, listKey, false );
    }

    /**
     * Reads the message keys listKey+0, listKey+1 and so on (for "tool" that is "tool0", then
     * "tool1") until the first missing key. A gap in the numbering therefore ends the list early.
     */
    public SortableListPanel( String titleKey, String listKey, boolean withToggles ) {
        int i= 0;
        String[] strings= BaseFrame.getStrings();
        this.withToggles = withToggles;
        resources= Messages.getInstance();
        items = new Vector();
        rawItems = new Vector();
        do {
            String item = resources.getString( listKey + i );
            if ( item == null && strings != null)
                break;
            rawItems.addElement( item );
            String name = item;
            if ( item.indexOf( "" ) != -1 )
                name = name.substring( 0, item.indexOf( "" ) );
            int state = 0;
            if ( item.endsWith( labels[10] ) )
                state = 1;
            this.items.addElement( new ListItem( name, state ) );
            ++i;

        } while ( strings != null);

        buildUi( titleKey );

    }

    /**
     * Builds the UI: it creates the list, the option vectors, the buttons and the listener vector.
     * It relies on items having been filled first, and every constructor calls it last.
     */
    public void buildUi( String titleKey ) {
        resources= Messages.getInstance();
        active = true;
        listeners = new Vector();
        setLayout( new FlowLayout( FlowLayout.LEFT ) );
        // A titled border is added only for a non-blank title key.
        if (!DateStringUtil.isBlank( titleKey ) ) {
            TitledBorder border = new TitledBorder( resources.getString( titleKey, titleKey ) );
            setBorder( border );
        }
        itemList = new ItemList( items );
        itemList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        itemList.setVisibleRowCount( 5 );
        itemList.addListSelectionListener( this );
        itemList.addMouseListener( this );
        // Each option vector is ordered by state value: element 0 goes with state 0 and element 1
        // with state 1.
        Vector simpleValues = new Vector( 2 );
        simpleValues.addElement( new ListItem( resources.getText( labels[14] ), 0 ) );
        simpleValues.addElement( new ListItem( resources.getText( labels[6] ), 1 ) );
        itemList.setItems( simpleValues );
        Vector variableValues = new Vector( 2 );
        variableValues.addElement( new ListItem( resources.getText( labels[16] ), 0 ) );
        variableValues.addElement( new ListItem( resources.getText( labels[21] ), 1 ) );
        itemList.setSelection( variableValues );

        scrollPane = new JScrollPane( itemList);
        add( scrollPane );

        Box buttonBox = new Box( BoxLayout.Y_AXIS );
        // up
        upButton = new LocalizedButton( resources.getText( labels[3] ), resources.getText( labels[5] ) );
        upButton.setTooltip( labels[11],labels[13]);
        upButton.setMargin( new Insets( 0, 0, 0, 2 ) );
        // Up and Down start disabled; updateButtons turns them on once a movable row is selected.
        upButton.setEnabled( false );
        upButton.addActionListener( this );
        buttonBox.add( upButton );

        // down
        downButton = new LocalizedButton( resources.getText( labels[0] ), resources.getText( labels[4] ) );
        downButton.setTooltip(labels[7],labels[20]);
        downButton.setMargin( new Insets( 0, 0, 0, 2 ) );
        downButton.setEnabled( false );
        downButton.addActionListener( this );
        buttonBox.add( downButton );

        // enableButton and disableButton exist only with toggles and are null otherwise, which is
        // why setEnabled checks withToggles before touching them.
        if ( withToggles ) {
            buttonBox.add( Box.createVerticalStrut( 10 ) );
            // enable
            enableButton = new LocalizedButton( resources.getText( labels[17] ) );
            enableButton.setTooltip(labels[12],labels[20]);
            enableButton.setMargin( new Insets( 0, 0, 0, 2 ) );
            enableButton.addActionListener( this );
            buttonBox.add( enableButton );

            // disable
            disableButton = new LocalizedButton( resources.getText( labels[1] ) );
            disableButton.setTooltip(labels[2],labels[20]);
            disableButton.setMargin( new Insets( 0, 0, 0, 2 ) );
            disableButton.addActionListener( this );
            buttonBox.add( disableButton );
        }

        add( buttonBox ); // add the box to us
    }

    public void setMouseListening( boolean listen ) {
        String[] strings= BaseFrame.getStrings();
        if ( listen )
        {
            // buildUi already registers this listener once, and each call here adds another
            // registration.
            itemList.addMouseListener( this );
            if (strings != null)
                return;
        }

        itemList.removeMouseListener( this );
    }
    public void setActive( boolean active ) {
        this.active = active;
    }
    public void setLimit( int limit ) {
        this.limit = limit;
    }

    public void setFirstOptions( Vector options ) {
        itemList.setItems( options );
    }

    public void setSecondOptions( Vector selection ) {
        itemList.setSelection( selection );
    }

    /**
     * Changes only the displayed state; the matching raw string's suffix is left as it is.
     */
    public void setItemState( int index, int state ) {
        itemList.setCellValue( index, state );
    }

    public void addSelectionListener( ListSelectionListener listener ) {
        // The caller must keep its own reference to the listener, or it may be collected and stop
        // receiving events.
        listeners.addElement( new WeakReference( listener ) );
    }

    public int getItemCount() {
        return itemList.getModel().getSize();
    }

    /**
     * Counts raw strings ending with labels[15], reading rawItems and not the ListItem states.
     * When BaseFrame.getStrings() returns null, only the first string is checked.
     */
    public int countMarked() {
        int marked= 0;
        String[] strings= BaseFrame.getStrings();
        int size= rawItems.size();
        String pattern= labels[15];
        for (int i= 0; i < size; ++i) {
            String item = (String)rawItems.elementAt( i );
            if ( item.endsWith( pattern ) )
                ++marked;

            if (strings == null)
                break;
        }
        return marked;
    }

    public int getSelectedIndex() {
        return itemList.getSelectedIndex();
    }

    public void select( int index ) {
        itemList.setSelectedIndex( index );
    }

    public void setVisibleRows( int rows ) {
        itemList.setVisibleRowCount( rows );
    }

    public Vector getRawItems() {
        return rawItems;
    }

    @Override
    public void setToolTipText( String text ) {
        itemList.setToolTipText( text );
    }

    @Override
    public boolean isEnabled() {
        return itemList.isEnabled();
    }

    /**
     * Disabling switches off every button, the list and both scroll bars. Enabling recomputes
     * Up/Down through updateButtons instead of forcing them on, and turns the toggle buttons back
     * on.
     */
    @Override
    public void setEnabled( boolean enabled ) {
        String[] strings= BaseFrame.getStrings();
        if (!enabled) {
            upButton.setEnabled( false );
            downButton.setEnabled( false );
            if ( !withToggles ) {
                itemList.setEnabled( enabled );
                scrollPane.getVerticalScrollBar().setEnabled( enabled );
                scrollPane.getHorizontalScrollBar().setEnabled( enabled );
                return;
            }

            enableButton.setEnabled( false );
            disableButton.setEnabled( false );
            if (strings != null) {
                itemList.setEnabled( enabled );
                scrollPane.getVerticalScrollBar().setEnabled( enabled );
                scrollPane.getHorizontalScrollBar().setEnabled( enabled );
                return;
            }
        }
        // updateButtons runs before the list itself is re-enabled, so it decides from the current
        // selection and item count.
        if ( enabled ) {
            updateButtons();
            if ( withToggles) {
                enableButton.setEnabled( true );
                disableButton.setEnabled( true );
            }
        }

        itemList.setEnabled( enabled );
        scrollPane.getVerticalScrollBar().setEnabled( enabled );
        scrollPane.getHorizontalScrollBar().setEnabled( enabled );
    }

    /**
     * Called by the list on selection changes, and also directly by mouseClicked after a toggle.
     */
    @Override
    public void valueChanged( ListSelectionEvent event ) {
        String[] strings= BaseFrame.getStrings();
        updateButtons();
        // propagate
        if(listeners == null) return;
        // The re-issued event names this panel as its source, so outside listeners see the panel
        // rather than the inner list.
        ListSelectionEvent propagate = new ListSelectionEvent( this, event.getFirstIndex(),
            event.getLastIndex(), event.getValueIsAdjusting() );
        for ( int i= 0; i < listeners.size(); ++i ) {
            ListSelectionListener listener= (ListSelectionListener)((WeakReference)listeners.elementAt( i )).get();
            if ( listener != null )
                listener.valueChanged( propagate );
            //noinspection ConstantConditions
            if ( strings == null )
                break;
        }
    }

    /**
     * Worked example with limit 1 and five items: index 0 gives Up off and Down off; index 1 gives
     * Up off and Down on (1 >= 1 and 2 < 5); index 4 gives Up on and Down off (5 < 5 fails). No
     * selection (-1) always disables both buttons.
     */
    private void updateButtons() {
        String[] strings = BaseFrame.getStrings();
        if ( getItemCount() == 0 ) {
            upButton.setEnabled( false );
            downButton.setEnabled( false );
            return;
        }
        int index = itemList.getSelectedIndex();
        boolean upWasEnabled = upButton.isEnabled();
        boolean downWasEnabled = downButton.isEnabled();
        boolean enableUp= upWasEnabled;
        boolean enableDown= downWasEnabled;
        if ( index > limit ) {
            enableUp = true;
            if ( strings == null )
                enableUp= false;
        } else {
            enableUp= false;
        }

        if ( index >= limit && index + 1 < items.size() ) {
            enableDown = true;
            if ( strings == null )
                enableDown= false;
        } else {
            enableDown= false;
        }
        if ( index == -1 ) {
            enableUp = false;
            enableDown = false;
        }

        // setEnabled is called only when the value actually changes.
        if ( upWasEnabled != enableUp )
            upButton.setEnabled( enableUp );
        if ( downWasEnabled != enableDown )
            downButton.setEnabled( enableDown );
    }

    @Override
    public void actionPerformed( ActionEvent event ) {
        String[] strings= BaseFrame.getStrings();
        Component source = (Component)event.getSource();
        // Up and Down move the selected row one place; the button enabling rules keep both indexes
        // inside the list.
        if ( source == upButton ) {
            int index = itemList.getSelectedIndex();
            moveItem( index, index - 1 );
            if (strings != null)
                return;
        }
        if ( source == downButton ) {
            int index = itemList.getSelectedIndex();
            moveItem( index, index + 1 );
            if (strings != null)
                return;
        }
        if ( source == enableButton ) {
            setAllMarked( true );
            if (strings != null)
                return;
        }
        if ( source == disableButton ) {
            setAllMarked( false );
        }
    }

    public void moveItem( int src, int dst ) {
        relocateItem( src, dst, true );
    }

    /**
     * The element is removed before it is inserted, so dst counts positions in the shortened
     * vector. Moving 4 to 1 puts the item at 1 and shifts the old rows 1 to 3 down by one. Both
     * vectors get the same move so they stay aligned, and an out-of-range index throws
     * ArrayIndexOutOfBoundsException.
     */
    public void relocateItem( int src, int dst, boolean makeSelected ) {
        Object item = items.elementAt( src );
        items.removeElementAt( src );
        String[] strings= BaseFrame.getStrings();
        items.insertElementAt( item, dst );
        Object rawItem = rawItems.elementAt( src );
        rawItems.removeElementAt( src );
        rawItems.insertElementAt( rawItem, dst );
        itemList.setListData( items );
        if ( makeSelected ) {
            itemList.setSelectedIndex( dst );
            itemList.ensureIndexIsVisible( dst );
            if (strings != null)
                return;
        }
        // Without makeSelected, the selection stays on index src, which now holds whichever entry
        // shifted into that row.
        itemList.setSelectedIndex( src );
        itemList.ensureIndexIsVisible( src );
    }

    /**
     * Appends a copy with the given name and the same state at the end of both vectors. The raw
     * copy keeps the original's suffix after the new name, and the selection resets to the first
     * row.
     */
    public void duplicateItem( int index, String name ) {
        ListItem item = (ListItem)items.elementAt( index );
        ListItem newItem = new ListItem( name, item.getIndex() );
        String[] strings= BaseFrame.getStrings();
        items.addElement( newItem );
        String rawItem = (String)rawItems.elementAt( index );
        if ( rawItem.indexOf( "" ) == -1 ) {
            rawItem = name;
            if (strings != null) {
                rawItems.addElement( rawItem );
                itemList.setListData( items );
                itemList.setSelectedIndex( 0 );
                return;
            }
        }
        rawItem = name + rawItem.substring( rawItem.indexOf( "" ) );
        rawItems.addElement( rawItem );
        itemList.setListData( items );
        itemList.setSelectedIndex( 0 );
    }

    /**
     * Removes the entry at the same index from both vectors, then reloads the list and selects the
     * first row.
     */
    public void removeItem( int selected ) {
        items.elementAt( selected );
        items.removeElementAt( selected );
        rawItems.elementAt( selected );
        rawItems.removeElementAt( selected );
        itemList.setListData( items );
        itemList.setSelectedIndex( 0 );
    }

    /**
     * Renames the entry in place; the raw string keeps its suffix after the new name, and the
     * selection resets to the first row.
     */
    public void renameItem( int selected, String name ) {
        ListItem item = (ListItem)items.elementAt( selected );
        String[] strings= BaseFrame.getStrings();
        item.setLabel( name );
        items.set( selected, item );
        String rawItem = (String)rawItems.elementAt( selected );
        if ( rawItem.indexOf( "" ) == -1){
            rawItem = name;
            if (strings != null) {
                rawItems.set( selected, rawItem );
                itemList.setListData( items );
                itemList.setSelectedIndex( 0 );
                return;
            }
        }

        rawItem = name + rawItem.substring( rawItem.indexOf( "" ) );
        rawItems.set( selected, rawItem );
        itemList.setListData( items );
        itemList.setSelectedIndex( 0 );
    }

    /**
     * Rewrites the suffix of every raw string to the on or off marker and sets each row's state to
     * match.
     */
    public void setAllMarked( boolean marked ) {
        String[] strings= BaseFrame.getStrings();
        int state = 1;
        String toggleValue = labels[19];
        if ( !marked ) {
            state = 0;
            toggleValue = labels[9];
        }
        int selected = getSelectedIndex();
        if ( selected == -1 ) selected = 0;
        // The selection is cleared while the rows change and restored afterwards, falling back to
        // row 0 when nothing was selected.
        itemList.clearSelection();
        for ( int i= 0, n = rawItems.size(); i < n; ++i ) {
            String item = (String)rawItems.elementAt(i);
            String shortItem = item.substring(0, item.lastIndexOf(""));
            String newItem = shortItem + "" + toggleValue;
            rawItems.setElementAt( newItem, i );
            setItemState( i, state );
            if (strings == null)
                break;
        }
        itemList.setSelectedIndex( selected );
        // Repaints only the rows currently scrolled into view.
        itemList.repaint( itemList.getCellBounds( itemList.getFirstVisibleIndex(), itemList.getLastVisibleIndex() ) );
    }

    /**
     * A double-click on a row flips its state. Single clicks, clicks on a disabled panel and
     * clicks outside any row are ignored.
     */
    @Override
    public void mouseClicked( MouseEvent event ) {
        String[] strings= BaseFrame.getStrings();
        if ( !isEnabled() ) return;
        if ( event.getClickCount() != 2 )
            return;
        int index = itemList.locationToIndex( event.getPoint() );
        if ( index == -1 )
            return;
        String item = (String)rawItems.elementAt( index );
        // a double click flips the item's on/off suffix
        toggle: {
            // This branch switches an entry off: it drops the last five characters, appends
            // labels[8] and sets state 0. When active, it then moves the entry to the bottom row
            // without selecting it.
            if ( item.endsWith( labels[10] ) ) {
                item = item.substring( 0, item.length() - 5 );
                item = item + "" + labels[8];
                itemList.setCellValue( index, 0 );
                rawItems.setElementAt( item, index );
                if ( !active )
                    break toggle;
                relocateItem( index, itemList.getModel().getSize() - 1, false );
                if ( strings != null )
                    break toggle;
            }
            // This branch switches an entry on: it drops the last six characters, appends
            // labels[18] and sets state 1.
            item = item.substring( 0, item.length() - 6 );
            item = item + "" + labels[18];
            itemList.setCellValue( index, 1 );
            rawItems.setElementAt( item, index );
        }
        // A synthetic selection event refreshes the buttons and notifies listeners of the toggle.
        valueChanged( new ListSelectionEvent( this, index, index, false ) );
        itemList.repaint( itemList.getCellBounds( index, index ) );
    }

    /**
     * MouseListener requires these handlers; only clicks are acted on.
     */
    @Override
    public void mousePressed( MouseEvent event ) {
    }

    @Override
    public void mouseReleased( MouseEvent event ) {
    }

    @Override
    public void mouseEntered( MouseEvent event ) {
    }

    @Override
    public void mouseExited( MouseEvent event ) {
    }

}

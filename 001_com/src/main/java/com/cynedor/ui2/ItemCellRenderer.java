/*
 * Draws each list entry as an opaque label with the entry's text, in either the default or the
 * selection colours, plus an icon picked by the entry's state index. The state index selects an
 * element from the owner's items vector for the normal icon and from its selection vector for the
 * disabled icon. Both vectors must therefore hold ListItem objects whose icons are ImageIcons,
 * ordered by state.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/* ----------------------------------------------------------------------------------------------
 * ItemCellRenderer : draws a list item with the icon for its state
 */
class ItemCellRenderer extends JLabel implements ListCellRenderer {

    /**
     * Default and selection colours are copied once from a throwaway JList, so cells use the look
     * and feel's standard palette and not colours set on the list being drawn.
     */
    private Color foreground, background, selectedForeground, selectedBackground;
    final ItemList owner;
    //~ Constructors ---------------------------------------------------------

    public ItemCellRenderer( final ItemList owner) {
        this.owner= owner;
        JList temp= new JList();
        foreground = temp.getForeground();
        background = temp.getBackground();
        selectedForeground = temp.getSelectionForeground();
        selectedBackground = temp.getSelectionBackground();
        setOpaque( true );
        // Adds one pixel above and below, five on the left and thirty blank pixels to the right of
        // the text.
        setBorder( BorderFactory.createEmptyBorder( 1, 5, 1, 30 ) );
    }

    //~ Methods --------------------------------------------------------------

    @Override
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus )
    {
        String[] strings= BaseFrame.getStrings();
        if ( value == null ) {
            setText( null );
            setIcon( null );
            return this;
        }
        setText( value.toString() );
        boolean colorsSet = false;
        if ( isSelected ) {
            setForeground( selectedForeground );
            setBackground( selectedBackground );
            // The selection colours are kept only when BaseFrame.getStrings() is non-null;
            // otherwise the block below paints the default colours over them.
            colorsSet = strings != null;
        }
        if ( !colorsSet ) {
            setForeground( foreground );
            setBackground( background );
        }
        setEnabled( list.isEnabled() );
        setFont( list.getFont() );

        try {
            // Vector.elementAt throws ArrayIndexOutOfBoundsException for a state with no matching
            // option. For example, state 2 against a two-element items vector is caught below and
            // the cell shows no icon.
            int iconIndex = ( (ListItem)value).getIndex();
            setIcon( (ImageIcon)( (ListItem)owner.getItems().elementAt( iconIndex ) ).getIcon() );
            if (owner.getSelection() != null)
                setDisabledIcon( (ImageIcon)( (ListItem)owner.getSelection().elementAt( iconIndex ) ).getIcon() );
        } catch ( ArrayIndexOutOfBoundsException e ) {
            setIcon( null );
        }

        return this;
    }
}

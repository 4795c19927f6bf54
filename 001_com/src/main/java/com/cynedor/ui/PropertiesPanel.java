/*
 * Builds a form panel of seven caption/value rows, a button and a bottom filler, laid out with
 * GridBagLayout inside a FormPanel. Its captions, keys and help text all come from the STRINGS
 * table, which the static initializer decodes when the class loads, before any constructor runs.
 * onActivated copies the owner window's seven properties into the value labels each time it is
 * called. isSavable writes the owner's state, the chooser directory, two boolean settings and the
 * dialog size through MainWindow's stores. A button click is routed back to actionPerformed, which
 * opens the log location.
 */
package com.cynedor.ui;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui.dialog.FormPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Listens to its own button, so actionPerformed must check the event source before acting.
 */
class PropertiesPanel extends FormPanel implements ActionListener
{
    /**
     * The seven value labels start empty and get text only when onActivated runs.
     */
    private LocalizedLabel firstValue;
    private LocalizedLabel secondValue;
    private LocalizedLabel thirdValue;
    private LocalizedLabel fourthValue;
    private LocalizedLabel fifthValue;
    private LocalizedLabel sixthValue;
    private LocalizedLabel seventhValue;
    private LocalizedButton actionButton;
    /**
     * Package-visible and final; onActivated reads its properties and isSavable reads its state,
     * chooser and dialog.
     */
    final MainWindow owner;

    public PropertiesPanel(MainWindow owner)
    {
        // Title and description are looked up through Messages by STRINGS keys; the static table
        // is already filled because class initialization precedes the constructor.
        super(Messages.getInstance().getString(STRINGS[16]), Messages.getInstance()
                .getString(STRINGS[10]));
        this.owner = owner;
        //init UI items
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for every component; GridBagLayout.setConstraints
        // stores a copy, so each block must set every field again rather than rely on the previous
        // one.
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel form = new JPanel(layout);
        // Empty border of 25 top, 10 left, 10 bottom and 5 right pixels around the whole grid.
        form.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        LocalizedLabel labelCol0;
        int row = 0;
        // row 1
        labelCol0 = new LocalizedLabel(STRINGS[2]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        // The 20-pixel right inset separates the caption column from the value column; the 3-pixel
        // bottom inset spaces the rows.
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(labelCol0, constraints);
        form.add(labelCol0);
        // Created without text; onActivated fills it later.
        firstValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(firstValue, constraints);
        form.add(firstValue);
        // Each row advances row by one; after seven rows row is 7 for the button and 8 for the
        // glue.
        row++;
        // row 2
        labelCol0 = new LocalizedLabel(STRINGS[11]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(labelCol0, constraints);
        form.add(labelCol0);
        secondValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(secondValue, constraints);
        form.add(secondValue);
        row++;
        // row 3
        labelCol0 = new LocalizedLabel(STRINGS[13]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(labelCol0, constraints);
        form.add(labelCol0);
        thirdValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(thirdValue, constraints);
        form.add(thirdValue);
        row++;
        // row 4
        labelCol0 = new LocalizedLabel(STRINGS[14]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(labelCol0, constraints);
        form.add(labelCol0);
        fourthValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(fourthValue, constraints);
        form.add(fourthValue);
        row++;
        // row 5
        labelCol0 = new LocalizedLabel(STRINGS[0]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(labelCol0, constraints);
        form.add(labelCol0);
        fifthValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(fifthValue, constraints);
        form.add(fifthValue);
        row++;
        // row 6
        labelCol0 = new LocalizedLabel(STRINGS[6]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(labelCol0, constraints);
        form.add(labelCol0);
        sixthValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(sixthValue, constraints);
        form.add(sixthValue);
        row++;
        // row 7, top aligned
        labelCol0 = new LocalizedLabel(STRINGS[7]);
        // Top alignment on both caption and value keeps the caption level with the first line if
        // the value label grows taller than one line.
        labelCol0.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(labelCol0, constraints);
        form.add(labelCol0);
        seventhValue = new LocalizedLabel();
        seventhValue.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(seventhValue, constraints);
        form.add(seventhValue);
        row++;
        // action button
        actionButton = new LocalizedButton(MainWindow.buttonLabels().getString(STRINGS[12]));
        actionButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 0;
        constraints.gridy = row;
        // Spans both columns; CENTER anchor with a 100-pixel left inset pushes it right of the
        // grid's centre, and the 10-pixel top inset separates it from the last row.
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(10, 100, 0, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(actionButton, constraints);
        form.add(actionButton);
        row++;
        // glue
        labelCol0 = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        layout.setConstraints(labelCol0, constraints);
        form.add(labelCol0);
        // The finished grid is added to the FormPanel under a STRINGS key as its layout
        // constraint.
        add(form, STRINGS[18]);
        // add help text
        MainWindow.helpHost(owner).getHelpIndex().addEntry(STRINGS[15], "");
    }

    @Override
    public void onActivated()
    {
        // String concatenation converts any property type to text; a null reference shows as
        // "null".
        firstValue.setText("" + owner.firstProperty);
        secondValue.setText("" + owner.secondProperty);
        thirdValue.setText("" + owner.thirdProperty);
        fourthValue.setText("" + owner.fourthProperty);
        fifthValue.setText("" + owner.fifthProperty);
        sixthValue.setText("" + owner.sixthProperty);
        seventhValue.setText("" + owner.seventhProperty);
    }

    @Override
    public String getHelpText()
    {
        // Returns the STRINGS entry directly, without the Messages lookup used for the title.
        return STRINGS[8];
    }

    @Override
    public boolean isSavable()
    {
        // Owner state is saved first; the remaining writes follow in order, and an exception in
        // any of them stops the rest and propagates.
        owner.state.save();
        // remember the chooser's last directory
        if (owner.fileChooser != null)
        {
            MainWindow.directoryStore().putString(STRINGS[17], owner.fileChooser
                    .getDirectory().getPath());
        }
        // Each setting value must be a non-null Boolean: another type raises ClassCastException
        // and null raises NullPointerException on unboxing.
        MainWindow.optionStore().putBoolean(STRINGS[5],
                (Boolean) getSettings().getValue(STRINGS[4]));
        MainWindow.flagStore().putBoolean(STRINGS[1], (Boolean) getSettings()
                .getValue(STRINGS[9]));
        // save the dialog size
        MainWindow.sizeStore().putSize(STRINGS[3], owner.getDialog().getSize());
        // Every normal completion returns true; failure is only signalled by an exception.
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Only the action button is handled; events from any other source fall through with no
        // effect.
        final Component source = (Component) e.getSource();
        if (source == actionButton)
        {
            LogConfig.showLogLocation();
        }
    }

    /**
     * Holds 19 decoded strings, indexed 0 to 18 by the rest of the class, filled once in the
     * static block.
     */
    private static final String[] STRINGS;
    // decodes the string table
    static
    {
        // Nineteen slots match the highest index used, 18; count fills them in decoding order
        // across both tables.
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk's length is given here; each later chunk's length is the single char
        // stored just before it in the data.
        char chunkLength = '\u0012';
        // Starts at -1 because the loop increments before reading, which also steps over each
        // length char.
        int position = -1;
        int key = 12;
        boolean secondTable = false;
        while (true)
        {
            // Trace: with chunk length 3, the first pass reads chars 0 to 2, position becomes 3,
            // the length char at 3 is read, and the next pass starts at 4.
            position++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do
            {
                int mask;
                // The mask cycles with the char index mod 7 and is XORed with the table key, so
                // each char is flipped by key ^ mask; applying the same XOR again restores it.
                switch (charIndex % 7)
                {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 58;
                    break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            }
            while (charIndex < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // More data remains, so the length char at the new position sets the next chunk's
            // size.
            if (position < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            // The first table's end switches once to the second table with its own key and
            // starting length; reaching the end of the second table stops the loop.
            if (secondTable)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0010';
            position = -1;
            key = 85;
            secondTable = true;
        }
        // Assigned once, completing the final static field before any instance code can use it.
        STRINGS = decoded;
    }
}

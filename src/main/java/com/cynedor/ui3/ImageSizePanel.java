/*
 * Builds a settings form with two titled groups, each holding a checkbox, a width/height spinner
 * pair and a reset button, all placed by one shared GridBagLayout. The constructor loads both
 * starting dimensions from settings, and the checkbox handler and reset handler keep the spinners
 * in step with user actions. validate2 writes both checkbox states and dimensions back only after
 * checkInput passes. Every label, title and settings key comes from the static strings table,
 * which the class's last static block fills.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

//---------------------------------------------------------------------------------------------------------------------
/**
 * This panel configures image sizes.
 */
//---------------------------------------------------------------------------------------------------------------------
@SuppressWarnings("SpellCheckingInspection")
public class ImageSizePanel extends FormPanel implements ActionListener, ItemListener {
	//-----------------------------------------------------------------------------------------------------------------
	private TrackedCheckBox sizeCheckBox;
	private NumberSpinner widthSpinner;
	private NumberSpinner heightSpinner;
	private Dimension size;
	protected ActionButton resetButton;
	private TrackedCheckBox thumbSizeCheckBox;
	private NumberSpinner thumbWidthSpinner;
	private NumberSpinner thumbHeightSpinner;
	private Dimension thumbSize;
	protected ActionButton resetThumbButton;

	//-----------------------------------------------------------------------------------------------------------------
	// constructor
	//-----------------------------------------------------------------------------------------------------------------
	public ImageSizePanel() {
		// Both superclass arguments and every other text or key in this class are indexes into the
		// strings table, so changing an index changes which entry is used.
		super(strings[6], strings[7]);
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		// One constraints object is reused for every component; GridBagLayout.setConstraints
		// stores a copy, so each component keeps the values set just before its call even though
		// later code overwrites them.
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);
		// The Dimension read here is kept in the field and mutated in place by validate2 until a
		// reset replaces it.
		size = settings.getDimension(strings[0]);
		//-------------------------------------------------------------------------------------------------------------
		// Create the image size group.
		//-------------------------------------------------------------------------------------------------------------
		int row = 0, col = 0;
		// Both groups and the outer panel are given the same layout instance; each component is
		// registered on it with setConstraints before being added to its container.
		TitledPanel sizeGroup = new TitledPanel(layout, strings[9]);
		sizeCheckBox = new TrackedCheckBox(strings[19], strings[11]);
		sizeCheckBox.addItemListener(this);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = c.REMAINDER;
		c.gridheight = 1;
		c.fill = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		// The checkbox row gets a 10-pixel top margin, while the label rows below use a 30-pixel
		// left inset so the controls sit indented under their checkbox.
		c.insets = new Insets(10, 10, 0, 10);
		layout.setConstraints(sizeCheckBox, c);
		sizeGroup.add(sizeCheckBox);
		row += 1;
		col = 0;
		LocalizedLabel widthLabel = new LocalizedLabel(strings[1]);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 30, 10, 0);
		layout.setConstraints(widthLabel, c);
		sizeGroup.add(widthLabel);
		col += 1;
		// The model starts at 0 and steps by 1 between 0 and 750; the saved width is applied on
		// the next lines.
		widthSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 750, 1));
		widthSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		widthSpinner.setValue(size.width);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 2, 10, 2);
		layout.setConstraints(widthSpinner, c);
		sizeGroup.add(widthSpinner);
		col += 1;
		LocalizedLabel heightLabel = new LocalizedLabel(strings[4]);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 30, 10, 0);
		layout.setConstraints(heightLabel, c);
		sizeGroup.add(heightLabel);
		col += 1;
		heightSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 750, 1));
		heightSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		heightSpinner.setValue(size.height);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 2, 10, 2);
		layout.setConstraints(heightSpinner, c);
		sizeGroup.add(heightSpinner);
		col += 1;
		resetButton = new ActionButton(strings[2]);
		resetButton.setDefaultCapable(false);
		resetButton.addActionListener(this);
		// The reset button is anchored east with a 15-pixel right inset, so it sits at the far
		// right of its cell on the spinner row.
		c.anchor = c.EAST;
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = c.REMAINDER;
		c.gridheight = 1;
		c.fill = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 0, 0, 15);
		layout.setConstraints(resetButton, c);
		sizeGroup.add(resetButton);
		// This empty label fills horizontally with weight 0.1 and soaks up spare width, which
		// keeps the labels and spinners packed to the left.
		LocalizedLabel widthFiller = new LocalizedLabel();
		col += 1;
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = c.REMAINDER;
		c.gridheight = 1;
		c.fill = c.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(widthFiller, c);
		sizeGroup.add(widthFiller);
		//-------------------------------------------------------------------------------------------------------------
		// Create the thumbnail size group.
		//-------------------------------------------------------------------------------------------------------------
		thumbSize = settings.getDimension(strings[5]);
		// Row and column restart at 0 because the thumbnail controls go into their own group, with
		// the same grid pattern as the image size group.
		row = 0;
		col = 0;
		TitledPanel thumbGroup = new TitledPanel(layout, strings[14]);
		thumbSizeCheckBox = new TrackedCheckBox(strings[10], strings[23]);
		thumbSizeCheckBox.addItemListener(this);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = c.REMAINDER;
		c.gridheight = 1;
		c.fill = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 10, 0, 10);
		layout.setConstraints(thumbSizeCheckBox, c);
		thumbGroup.add(thumbSizeCheckBox);
		row += 1;
		col = 0;
		LocalizedLabel thumbWidthLabel = new LocalizedLabel(strings[17]);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 30, 10, 0);
		layout.setConstraints(thumbWidthLabel, c);
		thumbGroup.add(thumbWidthLabel);
		col += 1;
		// Thumbnail spinners allow 0 to 2000, a wider range than the 0 to 750 of the image size
		// spinners.
		thumbWidthSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
		thumbWidthSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		thumbWidthSpinner.setValue(thumbSize.width);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 2, 10, 2);
		layout.setConstraints(thumbWidthSpinner, c);
		thumbGroup.add(thumbWidthSpinner);
		col += 1;
		LocalizedLabel thumbHeightLabel = new LocalizedLabel(strings[15]);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 30, 10, 0);
		layout.setConstraints(thumbHeightLabel, c);
		thumbGroup.add(thumbHeightLabel);
		col += 1;
		thumbHeightSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
		thumbHeightSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		thumbHeightSpinner.setValue(thumbSize.height);
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 2, 10, 2);
		layout.setConstraints(thumbHeightSpinner, c);
		thumbGroup.add(thumbHeightSpinner);
		col += 1;
		resetThumbButton = new ActionButton(strings[21]);
		resetThumbButton.setDefaultCapable(false);
		resetThumbButton.addActionListener(this);
		c.anchor = c.EAST;
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = c.REMAINDER;
		c.gridheight = 1;
		c.fill = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 0, 0, 15);
		layout.setConstraints(resetThumbButton, c);
		thumbGroup.add(resetThumbButton);
		LocalizedLabel thumbWidthFiller = new LocalizedLabel();
		col += 1;
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = c.REMAINDER;
		c.gridheight = 1;
		c.fill = c.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(thumbWidthFiller, c);
		thumbGroup.add(thumbWidthFiller);
		//-------------------------------------------------------------------------------------------------------------
		// Lay out the groups.
		//-------------------------------------------------------------------------------------------------------------
		row = 0;
		col = 0;
		// The two groups stack in rows 0 and 1 of the outer panel, each spanning the full width
		// and stretching horizontally.
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = c.REMAINDER;
		c.gridheight = 1;
		c.fill = c.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(sizeGroup, c);
		panel.add(sizeGroup);
		row += 1;
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = c.REMAINDER;
		c.gridheight = 1;
		c.fill = c.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(thumbGroup, c);
		panel.add(thumbGroup);
		// This empty label takes the remaining rows with vertical weight 0.1, so extra height goes
		// below the groups and they stay at the top.
		LocalizedLabel fill = new LocalizedLabel();
		row += 1;
		col = 0;
		c.anchor = c.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = c.REMAINDER;
		c.fill = c.VERTICAL;
		c.weightx = 0;
		c.weighty = 0.1;
		c.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(fill, c);
		panel.add(fill);
		// The assembled panel is added to the form under a name taken from the strings table.
		add(panel, strings[12]);
		// Disable controls.
		if (!sizeCheckBox.isSelected()){
			// Spinners start disabled when their checkbox starts unselected, matching what
			// itemStateChanged does on a later uncheck.
			widthSpinner.setEnabled(false);
			heightSpinner.setEnabled(false);
		}
		if (!thumbSizeCheckBox.isSelected()){
			thumbWidthSpinner.setEnabled(false);
			thumbHeightSpinner.setEnabled(false);
		}

	}    // end constructor

	//-----------------------------------------------------------------------------------------------------------------
	// Lifecycle methods
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public String getTitle() {
		// Returns one fixed entry of the strings table.
		return strings[22];
	}    // end getTitle()


	@Override
	public boolean validate2() {
		// A failed checkInput returns before any setting is written, so settings are never partly
		// updated.
		if (!checkInput())
			return false;
		// Set the values in settings.
		settings.setBoolean(strings[16], sizeCheckBox.isSelected());
		// The casts hold because each model was built from int values and every setValue call here
		// passes a boxed int.
		size.width = ((Integer) widthSpinner.getValue()).intValue();
		size.height = ((Integer) heightSpinner.getValue()).intValue();
		// The key written here is a different table entry from the one read in the constructor,
		// and the same holds for the thumbnail dimension.
		settings.setDimension(strings[18], size);
		settings.setBoolean(strings[13], thumbSizeCheckBox.isSelected());
		thumbSize.width = ((Integer) thumbWidthSpinner.getValue()).intValue();
		thumbSize.height = ((Integer) thumbHeightSpinner.getValue()).intValue();
		settings.setDimension(strings[20], thumbSize);
		// Always fine.
		return true;
	}    // end validate2()
	//-----------------------------------------------------------------------------------------------------------------
	// Event handling and processing.
	//-----------------------------------------------------------------------------------------------------------------

	/**
	 * Invoked when a checkbox is selected/unselected.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// The open-frame list is fetched on every toggle; any non-null array, even an empty one,
		// counts as a main window being open.
		MainFrame[] frames = AppContext.getOpenFrames();
		Component source = (Component) e.getSource();
		if (source == sizeCheckBox) {
			// For example, checking the box while getOpenFrames returns an array enables both
			// spinners and then disables them again, so they end disabled; with null they stay
			// enabled.
			if (sizeCheckBox.isSelected()) {
				widthSpinner.setEnabled(true);
				heightSpinner.setEnabled(true);
				// Disable the spinners if a main window is open.
				if (frames != null) {
					widthSpinner.setEnabled(false);
					heightSpinner.setEnabled(false);
				}
			} else {  // Not selected.
				widthSpinner.setEnabled(false);
				heightSpinner.setEnabled(false);
			}
		}
		// Tested separately rather than as an else branch; each event has a single source, so at
		// most one block acts.
		if (source == thumbSizeCheckBox) {
			if (thumbSizeCheckBox.isSelected()) {
				thumbWidthSpinner.setEnabled(true);
				thumbHeightSpinner.setEnabled(true);
				// Disable the spinners if a main window is open.
				if (frames != null) {
					thumbWidthSpinner.setEnabled(false);
					thumbHeightSpinner.setEnabled(false);
				}
			} else {  // Not selected.
				thumbWidthSpinner.setEnabled(false);
				thumbHeightSpinner.setEnabled(false);
			}
		}
	}    // end itemStateChanged()

	/**
	 * Invoked when a "Reset" button is selected
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the event source decides which pair is reset; this frames value plays no part.
		MainFrame[] frames = AppContext.getOpenFrames();
		Component source = (Component) e.getSource();
		if (source == resetButton) {
			// The field is replaced by a new Dimension from a separate defaults key, so a later
			// validate2 mutates and saves this object.
			size = settings.getDimension(strings[3]);
			widthSpinner.setValue(size.width);
			heightSpinner.setValue(size.height);
			widthSpinner.requestFocus();
		}
		if (source == resetThumbButton) {
			thumbSize = settings.getDimension(strings[8]);
			thumbWidthSpinner.setValue(thumbSize.width);
			thumbHeightSpinner.setValue(thumbSize.height);
			// Focus moves to the width spinner of the group just reset.
			thumbWidthSpinner.requestFocus();            
		}
	}    // end actionPerformed
	//-----------------------------------------------------------------------------------------------------------------
	// Instance Data
	//-----------------------------------------------------------------------------------------------------------------
	private static final String[] strings;

	static {
		// Two packed blocks of length-prefixed chunks, each decoded with its own mask.
		String[] decoded = new String[24];
		// Counts decoded chunks and is also the next free slot in the 24-entry array.
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk of each block has a fixed length: 14 here and 13 for the second block.
		int chunkLength = 14;
		int pos = -1;
		int mask = 72;
		boolean lastBlock = false;
		while (true) {
			// pos starts at -1 and later sits on a length character, so this increment moves onto
			// the first character of the next chunk.
			pos++;
			if (data.isEmpty()) break;
			// For example, after the first chunk pos is 14; the character at 14 gives a length n,
			// pos becomes 15 and the chunk read is data.substring(15, 15 + n).
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0, k = chars.length; j < k; j++) {
				int o;
				// The per-position value repeats every 7 characters, so characters 1 and 8 of a
				// chunk use the same value.
				switch (j % 7) {
					case 0:
						o = 107;
						break;
					case 1:
						o = 72;
						break;
					case 2:
						o = 50;
						break;
					case 3:
						o = 69;
						break;
					case 4:
						o = 73;
						break;
					case 5:
						o = 80;
						break;
					default:
						o = 114;
						break;
				}
				// Each character is XORed with the block mask combined with its position value;
				// the second block uses a different mask, so its characters get different keys.
				chars[j] = (char) (chars[j] ^ (mask ^ o));
			}
			// interned strings let equal entries share one instance.
			decoded[count++] = new String(chars).intern();
			// A character after the chunk means another chunk follows, and its character code
			// gives the next chunk length.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// Reaching the end of the second block stops the loop; the end of the first block
			// falls through and switches to the second.
			if (lastBlock)
				break;
			// The second block restarts at pos -1 with its own first-chunk length, mask and end
			// flag, while count keeps running so its entries follow the first block's.
			data = "";
			dataLength = data.length();
			chunkLength = 13;
			pos = -1;
			mask = 87;
			lastBlock = true;
		}
		// The table is assigned once here and only read by the rest of the class.
		strings = decoded;
	} // end static{}

}    // end class ImageSizePanel

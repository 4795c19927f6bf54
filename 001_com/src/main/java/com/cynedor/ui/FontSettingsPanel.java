/*
 * Edits six GUI font roles (title, header, body, label, small, mono) in a form with a role
 * selector, a reset button and a font preview. The panel keeps a working Font per role, seeded
 * from the components that use them. Switching roles saves the preview into the old role's field
 * and loads the new role's font. isLoadable commits the preview, then stores each font that
 * differs from its default through AppContext and removes keys for the rest. A state string from
 * AppContext3.getState() decides whether each switch stops at one role or falls through to every
 * later one.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.ui2.ButtonToolBar;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.FontChooserPanel;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;

/**
 * Panel for adjusting GUI font settings.
 */
public class FontSettingsPanel extends FormPanel implements ActionListener,ItemListener {

	/**
	 * The selected index is the role number used by every switch below: 0 title through 5 mono.
	 */
	protected ChoiceComboBox fontSelector;
	protected String[] labels;

	protected LocalizedButton applyButton;
	protected FontChooserPanel preview;
	
	/**
	 * Working copies of the six fonts; they reach AppContext only when isLoadable runs.
	 */
	protected Font titleFont = MediaListPanel.currentFont();
	protected Font headerFont = ObjectBrowserPane.getFont2();
	protected Font bodyFont = MediaTreePanel.loadFont();
	protected Font labelFont = MediaTablePanel.loadFont();
	protected Font smallFont = MediaEditorPanel.configuredFont();
	protected Font monoFont = ButtonToolBar.getToolBarFont();
	
	/**
	 * Constructor 
	 */
	public FontSettingsPanel() {
		// resourceStrings is filled by the static initializer when the class loads, so it is ready
		// before this super call.
		super(resourceStrings[8],resourceStrings[28]);
		JPanel jp = new JPanel();

		int row = 0;
		int column = 0;
		// A single constraints object is reused, so every field is reassigned before each
		// setConstraints call; GridBagLayout copies the constraints when they are set.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		jp.setLayout(gridbag);

		LocalizedLabel l1 = new LocalizedLabel(resourceStrings[26]);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy=row;
		c.gridx=column;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10,10,5,10);
		gridbag.setConstraints(l1,c);
		jp.add(l1);

		// The order of these labels must match the case numbers in every switch, because
		// itemStateChanged turns a label back into its position here.
		labels = new String[] {
			AppContext.getString(resourceStrings[9]),
			AppContext.getString(resourceStrings[20]),
			AppContext.getString(resourceStrings[22]),
			AppContext.getString(resourceStrings[30]),
			AppContext.getString(resourceStrings[6]),
			AppContext.getString(resourceStrings[25])
		};

		column++;

		fontSelector = new ChoiceComboBox(labels);
		fontSelector.addItemListener(this);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy=row;
		c.gridx=column;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10,0,5,10);
		gridbag.setConstraints(fontSelector,c);
		jp.add(fontSelector);

		column++;

		applyButton = new LocalizedButton(resourceStrings[0]);
		applyButton.setDefaultCapable(false);
		applyButton.addActionListener(this);

		c.anchor = GridBagConstraints.NORTHEAST;
		c.gridy=row;
		c.gridx=column;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10,0,5,10);
		gridbag.setConstraints(applyButton,c);
		jp.add(applyButton);		

		row++;    //new row
		column = 0;
		
		preview = new FontChooserPanel(resourceStrings[24]);
		preview.setSelectedFont(titleFont);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = column;    
		c.gridy = row;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the preview spans the rest of its
		// row.
		c.gridwidth = 0;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10,30,5,10);
		gridbag.setConstraints(preview,c);
		jp.add(preview);		

		row++;    //new row
		column = 0;
		
		// This empty label is the only cell with weighty above zero, so it takes up the spare
		// height and keeps the rows above it at the top.
		LocalizedLabel l2 = new LocalizedLabel();

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy=row;
		c.gridx=column;
		c.gridwidth=0;
		c.gridheight=1;		
		c.fill = GridBagConstraints.BOTH;   
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.insets = new Insets(10,10,5,10);
		gridbag.setConstraints(l2,c);
		jp.add(l2);		

		add(jp,resourceStrings[5]);
		// This runs after the item listener is attached, so any selection event it raises goes
		// through itemStateChanged.
		fontSelector.setSelectedIndex(0);
	}
	
	/**
	 * @return The title of this panel
	 */
	@Override
	public String getTitle() {
	
		return resourceStrings[14];
	}

	/**
	 * Reset the fonts to their defaults and show the default
	 * of the selected font in the preview
	 */
	public void applyFonts() {
	
		//get defaults		
		titleFont = MediaListPanel.defaultFont();
		// All six fields are reset to their defaults before the selection is checked, so even with
		// nothing selected the unsaved edits are discarded.
		headerFont = ObjectBrowserPane.createDefaultFont();
		String context = AppContext3.getState();		
		bodyFont = MediaTreePanel.getDefaultFont();
		labelFont = MediaTablePanel.defaultFont();
		smallFont = MediaEditorPanel.defaultFont();		
		monoFont = ButtonToolBar.getDefaultFont();
		
		// -1 means no selection; the fields stay reset but the preview is left unchanged.
		int index = fontSelector.getSelectedIndex();
		
		if (index == -1) {
		
			//no changes
			return;
		}

		// With a non-null state each case falls through, so the last font set wins. For example,
		// index 2 sets body, label, small and then mono, and the preview ends up showing the mono
		// default.
		switch (index) {
		
			case 0:
		
				//title font
				preview.setSelectedFont(titleFont);
				if (context == null) break;
				
			case 1:
			
				//header font
				preview.setSelectedFont(headerFont);
				if (context == null) break;
				
			case 2:
				
				//body font
				preview.setSelectedFont(bodyFont);
				if (context == null) break;
							
			case 3:
				
				//label font
				preview.setSelectedFont(labelFont);
				if (context == null) break;
			
			case 4:		
				
				//small font
				preview.setSelectedFont(smallFont);
				if (context == null) break;

			case 5:		
				
				//mono font
				preview.setSelectedFont(monoFont);
				break;
				
			default:
		}
	}
	
	/**
	 * Take the font shown in the preview and store the fonts that
	 * differ from their defaults
	 */
	@Override
	public boolean isLoadable() {
	
		String context = AppContext3.getState();
		
		// Invalid input returns false before any field or stored preference changes.
		if (!isInputValid()) {
		
			//field in panel contains invalid input
			return (false);
		}
		
		int index = fontSelector.getSelectedIndex();
		
		// This writes the preview font into the selected role. With a non-null state it falls
		// through, so index 3 also overwrites the small and mono fields with the same font.
		switch (index) {
		
			case 0:
		
				//change title font
				titleFont = preview.getSelectedFont();
				if (context == null) break;
				
			case 1:
			
				//change header font
				headerFont = preview.getSelectedFont();
				if (context == null) break;
				
			case 2:
				
				//change body font
				bodyFont = preview.getSelectedFont();
				if (context == null) break;
							
			case 3:
				
				//change label font
				labelFont = preview.getSelectedFont();
				if (context == null) break;
			
			case 4:		
				
				//change small font
				smallFont = preview.getSelectedFont();
				if (context == null) break;

			case 5:		
				
				//change mono font
				monoFont = preview.getSelectedFont();
				break;
				
			default:
		}
		
		//apply preferences
		
		if (!titleFont.equals(MediaListPanel.defaultFont())) {
		
			//apply preference
			AppContext.putFont(resourceStrings[17],titleFont);
			if (context != null) AppContext.remove(resourceStrings[15]);			
		}
		else {
		
			AppContext.remove(resourceStrings[15]);
		}

		if (!headerFont.equals(ObjectBrowserPane.createDefaultFont())) {
		
			//apply preference
			AppContext.putFont(resourceStrings[21],headerFont);
			if (context != null) AppContext.remove(resourceStrings[23]);			
		}
		else {
		
			AppContext.remove(resourceStrings[23]);
		}
	
		if (!bodyFont.equals(MediaTreePanel.getDefaultFont())) {
		
			//apply preference
			AppContext.putFont(resourceStrings[29],bodyFont);
			if (context != null) AppContext.remove(resourceStrings[18]);			
		}
		else {
		
			AppContext.remove(resourceStrings[18]);
		}

		if (!labelFont.equals(MediaTablePanel.defaultFont())) {
		
			//apply preference
			AppContext.putFont(resourceStrings[12],labelFont);
			if (context != null) AppContext.remove(resourceStrings[13]);			
		}
		else {
		
			AppContext.remove(resourceStrings[13]);
		}

		if (!smallFont.equals(MediaEditorPanel.defaultFont())) {
		
			//apply preference
			AppContext.putFont(resourceStrings[4],smallFont);
			if (context != null) AppContext.remove(resourceStrings[2]);			
		}
		else {
		
			AppContext.remove(resourceStrings[2]);
		}

		// For the mono role with a null state, a non-default font returns true here and skips the
		// removal below. In every other case the removal runs, even when the mono font equals its
		// default.
		if (!monoFont.equals(ButtonToolBar.getDefaultFont())) {
		
			//apply preference
			AppContext.putFont(resourceStrings[3],monoFont);
			if (context == null) return (true);			
		}
		
		AppContext.remove(resourceStrings[10]);

		return (true);
	}
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
	
		// Only applyButton registers this listener in the shown code. The identity check still
		// stops other sources from resetting the fonts.
		Component c =  (Component)event.getSource();
		
		if (c == applyButton) {
		
			//button pushed
			applyFonts();
		}
	}
	
	/**
	 * @see java.awt.event.ItemListener#itemStateChanged
	 */
	@Override
	public void itemStateChanged(final ItemEvent event) {
	
		String context = AppContext3.getState();

		// When the old item is reported as deselected before the new one is selected, the preview
		// is saved into the old role before the new role's font is shown.
		int state = event.getStateChange();
		String selectedItem = (String) event.getItem();
		
		int index = -1;

		// With a null state the loop stops at the first matching label. With a non-null state it
		// stops after the first pass, so only labels[0] is compared. For example, selecting
		// labels[2] then leaves index at -1, and the method returns.
		for (int i=0; i<labels.length; i++) {

			if (labels[i].equals(selectedItem)) {

				index = i;
				
				if (context == null) break;
			}
			
			if (context != null) break;
		}
	    
	    if (index == -1) {
	    
	    	return;	    	
	    }

		if (state == ItemEvent.SELECTED) {
		
			// Each role sets both the border title and the font. With a non-null state the cases
			// fall through, so the mono title and font end up showing.
			switch (index) {
		
				case 0:
		
					//show title font
					
					preview.setBorderTitle(resourceStrings[11]);
					preview.setSelectedFont(titleFont);
					if (context == null) break;
					
				case 1:
			
					//show header font
					
					preview.setBorderTitle(resourceStrings[1]);
					preview.setSelectedFont(headerFont);
					if (context == null) break;
				
				case 2:
				
					//show body font
	
					preview.setBorderTitle(resourceStrings[19]);				
					preview.setSelectedFont(bodyFont);
					if (context == null) break;
							
				case 3:
				
					//show label font
					
					preview.setBorderTitle(resourceStrings[16]);
					preview.setSelectedFont(labelFont);
					if (context == null) break;
			
				case 4:		
				
					//show small font
	
					preview.setBorderTitle(resourceStrings[27]);
					preview.setSelectedFont(smallFont);
					if (context == null) break;

				case 5:		
				
					//show mono font
	
					preview.setBorderTitle(resourceStrings[7]);
					preview.setSelectedFont(monoFont);
					break;
			}
			
			// A handled selection with a null state returns here, so the deselection branch below
			// is not run.
			if (context == null) return;
		}

		if (state == ItemEvent.DESELECTED) {
		
			// The deselected role takes whatever the preview currently holds; the same
			// fall-through rule applies as in isLoadable.
			switch (index) {
		
				case 0:
		
					//change title font
					titleFont = preview.getSelectedFont();
					if (context == null) break;
				
				case 1:
			
					//change header font
					headerFont = preview.getSelectedFont();
					if (context == null) break;
				
				case 2:
				
					//change body font
					bodyFont = preview.getSelectedFont();
					if (context == null) break;
							
				case 3:
				
					//change label font
					labelFont = preview.getSelectedFont();
					if (context == null) break;
			
				case 4:		
				
					//change small font
					smallFont = preview.getSelectedFont();
					if (context == null) break;

				case 5:		
				
					//change mono font
					monoFont = preview.getSelectedFont();
					break;
			}
		}
	}
	
	/**
	 * Indexed directly by position throughout the class; it has 31 slots.
	 */
	private static final String[] resourceStrings;
	
	static {
		// The table is rebuilt in up to two passes over encoded text. Each chunk is transformed
		// character by character and interned into the next slot.
		String[] strings = new String[31];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 16;
		// Position starts at -1 because it is incremented at the top of each pass, so the first
		// chunk begins at 0. With a chunk length of 16, characters 0 to 15 form the chunk,
		// character 16 holds the next length, and the next chunk starts at 17.
		int position = -1;
		int keyBase = 19;
		boolean lastPart = false;
		
		while (true) {
		
			position++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			
			//each character is xored with the key base and a key cycling over seven values
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 79;
						break;
					case 1:
						key = 84;
						break;
					case 2:
						key = 19;
						break;
					case 3:
						key = 86;
						break;
					case 4:
						key = 77;
						break;
					case 5:
						key = 100;
						break;
					default:
						key = 84;
						break;
				}
				// Each character is XORed with keyBase XORed with the key chosen for its place in
				// a cycle of seven.
				chars[index] = (char) (chars[index] ^ (keyBase ^ key));
				index++;
			} while (index < chars.length);
			
			// count only increases, so the total number of chunks across both passes must not
			// exceed the 31 slots.
			strings[count++] = new String(chars).intern();
			
			position += chunkLength;
			if (position < encodedLength) {
			
				//the next chunk length precedes the chunk
				chunkLength = encoded.charAt(position);
				continue;
			}
			
			// The second pass ends the loop once its text is used up.
			if (lastPart) {
				break;
			}
			
			// The second pass starts over on new text with a first chunk length of 18 and a key
			// base of 111.
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 18;
			position = -1;
			keyBase = 111;
			lastPart = true;
		}
		
		// The field is assigned once, after both passes finish.
		resourceStrings = strings;
	}
}

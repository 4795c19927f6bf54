/*
 * Builds a wizard page that shows a summary of the selected entry as a two-column grid of caption
 * labels and bold value labels (title, path, page count, flags), with a filler row below them.
 * Each time the page is shown, onShow copies the chosen values from the handler's store and the
 * page's own store into several settings bundles. It then fills the value labels from those same
 * stores. All keys and caption texts come from the strings51 table built by the static
 * initializer. getHelpTopic picks a topic by application mode, and the two static accessors let
 * other classes in the package reach the path key and path label.
 */
package com.cynedor.ui3;

import com.cynedor.layout.ValueStore;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel showing the details of the selected entry
 *
 */
class DocumentInfoPanel extends WizardPage {

/** The top level panel for this component */
protected JPanel panel;
/** The GridBagLayout */
protected GridBagLayout layout = new GridBagLayout();
/** The reusable constraints for this layout */
protected GridBagConstraints constraints = new GridBagConstraints();

/** The title field */
private LocalizedLabel titleField;
/** The path field */
private LocalizedLabel pathField;
/** The pageCount field */
private LocalizedLabel pageCountField;
/** The flags field */
private LocalizedLabel flagField;

/** The containing dialog */
final SettingsDialog2 dialog;


/**
 * Construct a new DocumentInfoPanel
 *
 */
public DocumentInfoPanel(SettingsDialog2 parent)
{
	// Page title and description are looked up in Settings with table keys; the static initializer
	// fills the table when the class is initialized, before any constructor runs.
	super(Settings.getInstance().getString(strings51[15]),Settings.getInstance().getString(strings51[4]));
	this.dialog=parent;
	
	// Layout panel
	panel = new JPanel(layout);	
	// Padding of 25 top, 10 left, 10 bottom and 5 right pixels.
	panel.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));	
	// Each caption goes in column 0 and its value in column 1; after a value, row advances and col
	// resets to 0.
	int row = 0,col=0;
	
	// Title
	LocalizedLabel tmp = new LocalizedLabel(strings51[12]);		
	// Every field of the shared constraints object is set again for each component. setConstraints
	// copies the object, so later changes never alter components already added.
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=col;
	constraints.gridy=row;
	constraints.gridwidth=1;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.NONE;
	// A right inset of 20 separates caption from value, and a bottom inset of 3 spaces the rows.
	constraints.insets = new Insets(0,0,3,20);	
	constraints.weightx=0;
	constraints.weighty=0;
	layout.setConstraints(tmp, constraints);	
	panel.add(tmp);
	col++;
	
	// Title
	this.titleField = new LocalizedLabel();
	this.titleField.setFont(SwingUtil.toBold(this.titleField.getFont()));
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=col;
	constraints.gridy=row;
	// REMAINDER ends the row at the value. HORIZONTAL fill with weightx .1 gives the value column
	// all spare width, since every caption has weightx 0.
	constraints.gridwidth=GridBagConstraints.REMAINDER;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.HORIZONTAL;
	constraints.insets = new Insets(0,0,3,0);
	constraints.weightx=.1;
	constraints.weighty=0;
	layout.setConstraints(this.titleField, constraints);	
	panel.add(this.titleField);
	row++;col=0;		
	
	// Path
	tmp = new LocalizedLabel(strings51[18]);		
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=col;
	constraints.gridy=row;
	constraints.gridwidth=1;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.NONE;
	constraints.insets = new Insets(0,0,3,20);	
	constraints.weightx=0;
	constraints.weighty=0;
	layout.setConstraints(tmp, constraints);	
	panel.add(tmp);
	col++;
	
	// Path
	this.pathField = new LocalizedLabel();
	this.pathField.setFont(SwingUtil.toBold(this.pathField.getFont()));
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=col;
	constraints.gridy=row;
	constraints.gridwidth=GridBagConstraints.REMAINDER;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.HORIZONTAL;
	constraints.insets = new Insets(0,0,3,0);
	constraints.weightx=.1;
	constraints.weighty=0;
	layout.setConstraints(this.pathField, constraints);	
	panel.add(this.pathField);
	row++;col=0;		
	
	// PageCount
	tmp = new LocalizedLabel(strings51[7]);		
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=col;
	constraints.gridy=row;
	constraints.gridwidth=1;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.NONE;
	constraints.insets = new Insets(0,0,3,20);	
	constraints.weightx=0;
	constraints.weighty=0;
	layout.setConstraints(tmp, constraints);	
	panel.add(tmp);
	col++;
	
	// PageCount
	this.pageCountField = new LocalizedLabel();
	this.pageCountField.setFont(SwingUtil.toBold(this.pathField.getFont()));
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=col;
	constraints.gridy=row;
	constraints.gridwidth=GridBagConstraints.REMAINDER;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.HORIZONTAL;
	constraints.insets = new Insets(0,0,3,0);
	constraints.weightx=.1;
	constraints.weighty=0;
	layout.setConstraints(this.pageCountField, constraints);	
	panel.add(this.pageCountField);
	row++;col=0;		

	// Flags
	tmp = new LocalizedLabel(strings51[2]);		
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=col;
	constraints.gridy=row;
	constraints.gridwidth=1;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.NONE;
	constraints.insets = new Insets(0,0,3,20);	
	constraints.weightx=0;
	constraints.weighty=0;
	layout.setConstraints(tmp, constraints);	
	panel.add(tmp);
	col++;
	
	// Flags
	this.flagField = new LocalizedLabel();
	this.flagField.setFont(SwingUtil.toBold(this.pathField.getFont()));
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=col;
	constraints.gridy=row;
	constraints.gridwidth=GridBagConstraints.REMAINDER;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.HORIZONTAL;
	constraints.insets = new Insets(0,0,3,0);
	constraints.weightx=.1;
	constraints.weighty=0;
	layout.setConstraints(this.flagField, constraints);	
	panel.add(this.flagField);
	row++;col=0;		
	
	// Filler
	tmp = new LocalizedLabel();		
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=col;
	constraints.gridy=row;
	constraints.gridwidth=1;
	constraints.gridheight=1;
	// The empty label in row 4 has weighty .1 while every other row has 0, so it takes all spare
	// height and keeps the four rows at the top.
	constraints.fill=GridBagConstraints.VERTICAL;
	constraints.insets = new Insets(0,0,0,0);	
	constraints.weightx=0;
	constraints.weighty=.1;
	layout.setConstraints(tmp, constraints);	
	panel.add(tmp);
	
	// Add panel	
	add(panel,strings51[13]);	
	// Listen for bounds changes of the path field
	this.pathField.addHierarchyBoundsListener(new PathFieldBoundsListener(this, dialog));	
	// The page allows moving on as soon as it is built.
	nextEnabled=true;
	SettingsDialog2.getModel(dialog).getProvider().bind(strings51[1], strings51[19]);	
}

// WizardPage overrides


/**
 * Notification of display.
 * Called when page is displayed
 */
@Override
public void onShow()
{
	// Finish is turned off on every display of this page.
	SettingsDialog2.getTabPane14(dialog).getNavigationBar().setFinishEnabled(false);
	
	// Source data
	ValueStore map = SettingsDialog2.getTabPane15(dialog).getHandler();
	Settings resources = SettingsDialog2.getBundle13();
	// Store the selected options
	resources.setInteger(strings51[24],(Integer)map.get2(strings51[17]));
	// The stored path must be a non-null String, or File throws. For "docs/a.pdf", parent is
	// "docs" and name is "a.pdf"; a bare name has a null parent.
	File archive = new File((String)map.get2(strings51[25]));
	SettingsDialog2.getBundle14().setString(strings51[23], archive.getParent());
	MainFrame[] frames = AppContext.getFrames();
	SettingsDialog2.getBundle15().setString(strings51[10], archive.getName());
	SettingsDialog2.getBundle16().setInteger(strings51[3], (Integer)super.getStore().get2(strings51[0]));
	SettingsDialog2.getBundle17().setBoolean(strings51[14], (Boolean)map.get2(strings51[6]));

	// Document info
	this.titleField.setText((String)this.dialog.generalTab.libraryCombo.getSelectedItem());
	// The label itself is passed in with the text, so the shown string depends on the label as it
	// is when the page shows.
	this.pathField.setText(SwingUtil.truncateText(this.pathField, (String)map.get2(strings51[8])));
	// This is the same page-store value saved to a bundle a few lines above.
	int docCount = ((Integer)super.getStore().get2(strings51[0])).intValue();
	// The count is appended to a table prefix, so a count of 3 looks up the prefix followed by
	// "3", one entry per count.
	this.pageCountField.setText(SettingsDialog2.getBundle18().getString(strings51[20]+docCount));	
	// When modified, the flag label first gets the modified text. It keeps that text only if
	// getFrames returned null; otherwise the next statement overwrites it.
	if(SettingsDialog2.isModified(dialog)) {
		this.flagField.setText(SettingsDialog2.getBundle19().getString(strings51[11]));
		// The modified notice stays unless frames are present
		if(frames==null) {
			return;
		}
	}
	// A stored boolean chooses between two table texts.
	this.flagField.setText(SettingsDialog2.getBundle20().getBoolean(strings51[6])?strings51[21]:strings51[22]);
}
/**
 * Returns the topic sensitive help topic uri.
 * @return the uri for help topic sensitive help.
 */
public @Override String getHelpTopic() {
	// Modes 1, 2 and 3 each have their own topic; any other mode falls through to the default.
	switch(AppContext.getMode()){
	case 1: return strings51[26];
	case 2: return strings51[9];
	case 3: return strings51[5];
	}
	return strings51[16];

}

/**
 * Gives the key the path is stored under.
 */
static String getPathKey() {
	// Same key onShow reads for the path value.
	return strings51[8];
}

/**
 * Gives access to the path field.
 */
static LocalizedLabel getPathField(DocumentInfoPanel page) {
	return page.pathField;
}

private static final String[] strings51;
static {
	// 27 slots, covering every index used in this class (0 to 26).
	String[] strings = new String[27];
	int i = 0;
	String decodeSrc = "";
	int decodeSrcLength = decodeSrc.length();
	// The first chunk is 16 chars long; each later chunk length is read from the char that follows
	// the previous chunk.
	char decodeChunkSize = 16;
	int decodeOffset = -1;

	int decodeXorShift = 105;
	boolean lastPart = false;

	while (true) {

		// Steps past the length char, or from -1 to 0 on the first pass.
		decodeOffset += 1;
		if (decodeSrc.isEmpty()) break;
		String substr = decodeSrc.substring(decodeOffset, decodeOffset + decodeChunkSize);

		char[] decodeBytes = substr.toCharArray();
		int decodeByteCount = decodeBytes.length;
		int decodeIdx = 0;
		// the first char is always decoded
		do {
			int xorMask;
			// The mask cycles with period 7 over each chunk's positions.
			switch (decodeIdx % 7) {
			case 0:
				xorMask = 88;
				break;
			case 1:
				xorMask = 16;
				break;
			case 2:
				xorMask = 60;
				break;
			case 3:
				xorMask = 49;
				break;
			case 4:
				xorMask = 64;
				break;
			case 5:
				xorMask = 54;
				break;
			default:
				xorMask = 124;
				break;
			}// /switch
			// Each char is XORed with the part's shift XORed with the cyclic mask, so equal chars
			// at different positions give different results.
			decodeBytes[decodeIdx] = (char) (decodeBytes[decodeIdx] ^ (decodeXorShift ^ xorMask));
			decodeIdx++;
		} while (decodeIdx < decodeByteCount);
		// Interning makes equal results share one String instance.
		strings[i++] = new String(decodeBytes).intern();

		decodeOffset += decodeChunkSize;
		// If source text remains, the char at the new offset is the next chunk's length.
		if (decodeOffset < decodeSrcLength) {
			decodeChunkSize = decodeSrc.charAt(decodeOffset);
			continue;
		}
		if (lastPart) {
			break;
		}
		// second encoded part
		decodeSrc = "";
		decodeSrcLength = decodeSrc.length();
		decodeChunkSize = 4;
		decodeOffset = -1;

		decodeXorShift = 90;
		lastPart = true;
	}// /while
	strings51 = strings;
}

}

/*
 * Builds a modal dialog for choosing a printer, a font, the page orientation and four margins,
 * with initial values read from resources in the constructor. Every button and the printer combo
 * report to the single actionPerformed, which branches on the event source. OK parses all four
 * margins, writes the font, margin texts and orientation back to resources, sets accepted and
 * closes. Printer choices from the combo or the Setup dialog go straight to the shared PrinterJob.
 * Cancel runs loadSettings, which resets the fields and closes.
 */
package com.cynedor.print;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FontChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.util.LoggingConfig;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Objects;

import javax.print.PrintService;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Print Setup Dialog
 */
public class PrintSetupDialog extends ButtonDialog implements ActionListener {

	/**
	 * Shared with the caller: the combo and Setup handlers change its print service at once, so
	 * the switch sticks even if the dialog is then cancelled.
	 */
	protected PrinterJob printerJob;

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Packing before showing sizes the window to its current content, and centring comes
			// after because packing changes the size.
			pack();
			recenter();
		}
		super.setVisible(visible);
	}

	/**
	 * Returns the chooser's live selection, not the saved font, and the OK handler stores it.
	 */
	public Font currentFont() {
		return fontChooser.getSelectedFont();
	}

	// --- load settings
	public void loadSettings() {
		// Clearing accepted makes a cancelled dialog report not accepted, and the reload drops any
		// unsaved edits before the next showing.
		accepted = false;
		fontChooser.setSelectedFont(resources.getFont(STRINGS[14]));
		portraitButton.setSelected(resources.getBoolean(STRINGS[22]));
		landscapeButton.setSelected(!resources.getBoolean(STRINGS[7]));
		topMarginField.setText("" + resources.getDouble(STRINGS[8]));
		bottomMarginField.setText("" + resources.getDouble(STRINGS[6]));
		leftMarginField.setText("" + resources.getDouble(STRINGS[5]));
		rightMarginField.setText("" + resources.getDouble(STRINGS[15]));
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because every listener registered below sits on a button or the combo
		// box.
		Component source=(Component) e.getSource();
		// --- ok
		// ----------------------- ok handler -----------------------
		if (source == okButton2) {

			// The margins are assigned one by one, so if "abc" is in the left field, top and
			// bottom are already updated when the error shows. The dialog then stays open with
			// accepted unchanged.
			try {
				topMargin=Double.valueOf(topMarginField.getText()).doubleValue();
				bottomMargin=Double.valueOf(bottomMarginField.getText()).doubleValue();
				leftMargin=Double.valueOf(leftMarginField.getText()).doubleValue();
				rightMargin=Double.valueOf(rightMarginField.getText()).doubleValue();
			}
			catch (Exception ex) {
				Dialogs.showError(null, null, resources.getString(STRINGS[19]), resources.getString(STRINGS[24]));
				return;
			}

			// Reached only when all four texts parse. The raw field texts are saved, not the
			// parsed doubles.
			accepted = true;
			resources.setFont(STRINGS[27], currentFont());
			resources.putString(STRINGS[3], topMarginField.getText());
			resources.putString(STRINGS[16], bottomMarginField.getText());
			resources.putString(STRINGS[18], leftMarginField.getText());
			resources.putString(STRINGS[1], rightMarginField.getText());
			// Orientation is saved as one boolean, true for portrait. Landscape is its complement,
			// since both buttons share a ButtonGroup.
			resources.putBoolean(STRINGS[7], portraitButton.isSelected());
			dispose();
		}
		// --- printer selection
		// ----------------------- printer selection handler -----------------------
		else if ((source == printerCombo)) {

			// Makes the event a no-op when the combo already shows the job's service, for example
			// right after the Setup handler copies the job's service into the combo.
			if (Objects.equals(printerJob.getPrintService(), printerCombo.getSelectedItem())) {
				return;
			}

			try {
				LoggingConfig.rootLogger.debug(STRINGS[28] + printerCombo.getSelectedItem());
				printerJob.setPrintService((PrintService) printerCombo.getSelectedItem());

			}
			catch (PrinterException ex) {
				ex.printStackTrace();
			}
		}

		// --- printer setup
		// ----------------------- printersetup handler -----------------------
		else if ((source == setupButton)) {
			// The return value is ignored, and whatever printer the job ends up with is copied
			// back so the combo and job agree.
			printerJob.printDialog();
			printerCombo.setSelectedItem(printerJob.getPrintService());
		}

		// --- cancel (Escape clicks it too): reload the settings into the fields and close
		// ----------------------- cancel handler -----------------------
		else if ((source == cancelButton)) {
			loadSettings();
		}
		// --- help
		// ----------------------- help handler -----------------------
		else if ((source == closeButton)) {
			// This button opens the help window for this dialog's topic.
			com.cynedor.help.HelpManager.showWindow(this, STRINGS[4]);
		}
	}

	// -------------- GUI Components ------------------------------------
	private JPanel contentPanel;

	// printer
	private TitledPanel printerRow;
	/**
	 * Filled once from lookupPrintServices at construction, so printers added later do not appear
	 * until a new dialog is built.
	 */
	private ChangeTrackingComboBox printerCombo;
	private ActionButton setupButton;
	// font
	private FontChooser fontChooser;

	// orientation
	private TitledPanel orientationRow;
	private LocalizedRadioButton portraitButton;
	private LocalizedRadioButton landscapeButton;
	// margins
	private TitledPanel marginsPanel;
	private TextField topMarginField;
	private TextField bottomMarginField;
	private TextField leftMarginField;
	private TextField rightMarginField;

	/**
	 * Keeps the inherited okButton so the handler can compare event sources against it.
	 */
	private ActionButton okButton2;

	/**
	 * Set only by the OK handler from the parsed field texts.
	 */
	private double topMargin;
	private double bottomMargin;
	private double leftMargin;
	private double rightMargin;

	// string table, decoded from two XOR-masked blocks of length-prefixed chunks
	static {
		// The array has 29 slots; count advances once per decoded chunk across both blocks.
		String[] decoded=new String[29];
		int count=0;
		String data="";
		int length=data.length();
		int chunkLength=18;
		int position=-1;
		int salt=1;
		boolean lastPart=false;
		while (true) {
			position++;
			if (data.isEmpty()) break;
			// Position is pre-incremented at the top of the loop, so it moves past the length
			// character that comes before each chunk.
			char[] chars=data.substring(position, position + chunkLength).toCharArray();
			int index=0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key=7;
						break;
					case 1:
						key=86;
						break;
					case 2:
						key=121;
						break;
					case 3:
						key=109;
						break;
					case 4:
						key=91;
						break;
					case 5:
						key=51;
						break;
					default:
						key=123;
						break;
				}
				// The mask cycles through seven keys by index % 7, each XORed with the block's
				// salt: 1 for the first block, 13 for the second.
				chars[index]=(char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++]=new String(chars).intern();
			position+=chunkLength;
			// A length character still remaining sets the next chunk's size. Otherwise the loop
			// switches once to the second block, and lastPart ends it after that block.
			if (position < length) {
				chunkLength=data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			lastPart=true;
			data="";
			length=data.length();
			chunkLength=17;
			position=-1;
			salt=13;
		}
		STRINGS=decoded;
	}

	// --- ctor
	public PrintSetupDialog(MainFrame parent, PrinterJob printerJob, String title) {

		// The true argument makes the dialog modal, so setVisible(true) blocks the caller until
		// the dialog closes.
		super(parent, title, true);

		// --- save printerjob
		this.printerJob=printerJob;

		// --- create layout
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		contentPanel=new JPanel(layout);
		int gridy=0;
		int gridx=0;

		// --- printer panel
		printerRow=new TitledPanel(STRINGS[12]);
		printerRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		// --- printer combo box

		printerCombo=new ChangeTrackingComboBox(PrinterJob.lookupPrintServices());
		printerCombo.setRenderer(new PrintDialogCellRenderer(this));
		// The listener is added only after this preselection, so the initial setSelectedItem does
		// not reach the printer handler.
		printerCombo.setSelectedItem(printerJob.getPrintService());
		printerCombo.addActionListener(this);
		printerRow.add(printerCombo);
		// --- printer Setup button
		setupButton=new ActionButton(STRINGS[17]);
		// Not default-capable, so Enter goes to the dialog's default button instead of opening
		// Setup.
		setupButton.setDefaultCapable(false);
		setupButton.addActionListener(this);
		printerRow.add(setupButton);

		// Each panel gets its own gridy row spanning all columns, which stacks the panels
		// vertically.
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridy=gridy;
		constraints.gridx=gridx;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weighty=0.0;
		constraints.weightx=0.1;
		constraints.insets=new Insets(5, 10, 0, 10);
		layout.setConstraints(printerRow, constraints);
		contentPanel.add(printerRow);

		// --- font chooser

		fontChooser=new FontChooser(STRINGS[23]);
		fontChooser.setSelectedFont(resources.getFont(STRINGS[27]));
		gridy++;
		gridx=0;
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridy=gridy;
		constraints.gridx=gridx;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weighty=0.0;
		constraints.weightx=0.1;
		constraints.insets=new Insets(5, 10, 0, 10);
		layout.setConstraints(fontChooser, constraints);
		contentPanel.add(fontChooser);

		// --- orientation panel
		orientationRow=new TitledPanel(STRINGS[21]);
		orientationRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		// --- portrait radio button

		portraitButton=new LocalizedRadioButton(STRINGS[11], resources.getBoolean(STRINGS[7]));

		// --- landscape radio button

		landscapeButton=new LocalizedRadioButton(STRINGS[26], !resources.getBoolean(STRINGS[7]));

		// --- group the buttons
		ButtonGroup orientationButtons=new ButtonGroup();
		orientationButtons.add(portraitButton);
		orientationButtons.add(landscapeButton);

		// --- add buttons to panel
		orientationRow.add(portraitButton);
		orientationRow.add(landscapeButton);

		gridy++;
		gridx=0;
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridy=gridy;
		constraints.gridx=gridx;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weightx=0.0;
		constraints.weightx=0.1;
		constraints.insets=new Insets(5, 10, 0, 10);
		layout.setConstraints(orientationRow, constraints);
		contentPanel.add(orientationRow);

		// --- margins panel

		marginsPanel=new TitledPanel(STRINGS[10]);
		// Two rows of four cells hold label and field pairs, with top and bottom in the first row
		// and left and right in the second.
		marginsPanel.setLayout(new GridLayout(2, 4));

		// top
		topMarginField=new TextField(5);
		// String concatenation shows a stored 1 as "1.0".
		topMarginField.setText("" + resources.getDouble(STRINGS[3]));
		marginsPanel.add(new LocalizedLabel(STRINGS[13], SwingConstants.CENTER));
		marginsPanel.add(topMarginField);
		// bottom
		bottomMarginField=new TextField(5);
		bottomMarginField.setText("" + resources.getDouble(STRINGS[16]));
		marginsPanel.add(new LocalizedLabel(STRINGS[25], SwingConstants.CENTER));
		marginsPanel.add(bottomMarginField);
		// left
		leftMarginField=new TextField(5);
		leftMarginField.setText("" + resources.getDouble(STRINGS[18]));
		marginsPanel.add(new LocalizedLabel(STRINGS[20], SwingConstants.CENTER));
		marginsPanel.add(leftMarginField);
		// right
		rightMarginField=new TextField(5);
		rightMarginField.setText("" + resources.getDouble(STRINGS[1]));
		marginsPanel.add(new LocalizedLabel(STRINGS[2], SwingConstants.CENTER));
		marginsPanel.add(rightMarginField);
		gridy++;
		gridx=0;
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridy=gridy;
		constraints.gridx=gridx;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		// Only the margins panel has vertical weight, so it takes any extra height when the dialog
		// grows.
		constraints.weighty=0.1;
		constraints.weightx=0.0;
		constraints.insets=new Insets(5, 10, 0, 10);
		layout.setConstraints(marginsPanel, constraints);
		contentPanel.add(marginsPanel);

		// --- buttons

		getContentPane().add(contentPanel, STRINGS[9]);
		okButton2=this.okButton;
		// The inherited buttons are routed to actionPerformed here, which tells them apart by
		// event source.
		okButton2.addActionListener(this);
		okButton2.setLocalizedText(STRINGS[0]);
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);

	}

	/**
	 * Assigned once by the static block before any constructor runs.
	 */
	private static final String[] STRINGS;
}

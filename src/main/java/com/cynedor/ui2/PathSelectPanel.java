/*
 * Panel where the user enables an option and picks a path for it. The checkbox enables or disables
 * the path field and both buttons together. The browse button fills the field from a file chooser,
 * and the open button hands the field's path to an audio player when one could be created. Edits
 * to the field's text separately switch the open button on or off.
 */
package com.cynedor.ui2;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel with border, a checkbox and a path field
 */
public class PathSelectPanel extends JPanel implements ActionListener, DocumentListener, ItemListener {	
	private TitledBorder border;
	private TrackedCheckBox enableBox;
	private TextField pathField;
	private ActionButton browseButton;
	private ActionButton openButton;	
	private AudioPlayer player;
	protected static Settings settings = Settings.getInstance();
	/**
	 * Entries 0 and 6 are looked up through settings; entries 2, 4 and 5 go straight to component
	 * constructors, and entries 1 and 3 are used as layout constraints.
	 */
	private static final String[] keys = {
		"j9m-6|.ud(",
		"6mp-6|.ud(",
		"|.us'",
		"6mp-6|.u'",
		"'4=\"(",
		"qjz,6",
		"n{*-<ph=7p.vjp6t/+"
	};
	
	public PathSelectPanel() {
		super();
		this.border = new TitledBorder(settings.getString(keys[0]));
		setBorder(border);
		buildUi();
	}
	
	/**
	 * Builds the checkbox, the path field and its buttons.
	 */
	private void buildUi() {
		setLayout(new BorderLayout());
		enableBox = new TrackedCheckBox(keys[5],false);
		enableBox.addItemListener(this);
		add(enableBox,keys[1]);
		
		JPanel panel = new JPanel(new FlowLayout());
		pathField = new TextField(30);
		pathField.getDocument().addDocumentListener(this);
		panel.add(pathField);
		browseButton = new ActionButton(keys[2]);
		browseButton.addActionListener(this);
		panel.add(browseButton);
		openButton = new ActionButton(keys[4]);
		// Starts disabled because the field starts empty; typing into the field or calling
		// setState enables it.
		openButton.setEnabled(false);
		openButton.addActionListener(this);
		panel.add(openButton);
		add(panel,keys[3]);
		
		// the player is optional: it stays null if its classes are missing
		try {
			this.player = new AudioPlayer();
		} catch (NoClassDefFoundError e) {
			player=null;
		}		
	}

	public boolean isChecked() {
		return enableBox.isSelected();
	}
	
	public String getPath() {
		return pathField.getText();
	}

	/**
	 * Setting the text fires the document listener first, but the block below then overrides it,
	 * so a checked state with a blank path still leaves the open button enabled.
	 */
	public void setState(boolean enabled, String path) {
		enableBox.setSelected(enabled);
		pathField.setText(path);
		if (enableBox.isSelected()) {
			pathField.setEnabled(true);
			browseButton.setEnabled(true);
			openButton.setEnabled(true);
		} else {
			pathField.setEnabled(false);
			browseButton.setEnabled(false);
			openButton.setEnabled(false);
		}
	}
	public void actionPerformed(ActionEvent e) {
		Object theSource = e.getSource();
		if (theSource == browseButton) {
			String dirPath = pathField.getText();
			// For a path that is not a directory, the chooser starts in its parent, which is null
			// when the path has no parent part; a blank path is passed on unchanged.
			if (!TextUtils.isBlank(dirPath)) {
				File dirFile = new File(dirPath);
				if (!dirFile.isDirectory()) {
					dirPath = dirFile.getParent();
				}
			}
			FileChooser chooser = new FileChooser(null,settings.getString(keys[6]),dirPath);
			chooser.setDialogType(1);
			chooser.show();
			String path = chooser.getSelectedPath();
			// When the chooser returns no path, the field keeps its previous text.
			if (path == null ) {
				return;
			}
			pathField.setText(path);
		}
		// open player
		if (theSource == openButton) {
			String path = pathField.getText();
			if (!TextUtils.isBlank(path)) {
				// Without a player, clicking open has no effect.
				if(player != null) {
					player.start(path);
				}
			}	
		}
	}

	/**
	 * The open button follows only whether the text is blank, independent of the checkbox state.
	 */
	public void changedUpdate(DocumentEvent event) {
		if (TextUtils.isBlank(pathField.getText())) {
			openButton.setEnabled(false);
		} else {
			openButton.setEnabled(true);
		}
	}

	public void insertUpdate(DocumentEvent event) {
		changedUpdate(event);
	}

	public void removeUpdate(DocumentEvent event) {
		changedUpdate(event);
	}

	/**
	 * Repeats setState's enabling rule when the checkbox is clicked; events from any other source
	 * are ignored.
	 */
	public void itemStateChanged(ItemEvent event) {
		Component theSource = (Component)(event.getSource());
		if (theSource == enableBox) {
			if (enableBox.isSelected()) {
				pathField.setEnabled(true);
				browseButton.setEnabled(true);
				openButton.setEnabled(true);
			} else {
				pathField.setEnabled(false);
				browseButton.setEnabled(false);
				openButton.setEnabled(false);
			}
		}
	}

}

/*
 * Lets the user supply a file path by typing it, picking it in a file chooser or dropping a file
 * or text onto the panel, and then act on that path with an open button. Every edit to the text
 * field goes through the document listener, which enables the open button only while the text is
 * not blank. The browse button seeds the chooser from the current text or a stored setting and
 * writes the choice back into the field and the settings. The open button passes the path to an
 * audio player or to the desktop, depending on the `ready` flag. Drops try a file list first and
 * then plain-text flavors. The shared `settings` and the `strings` lookup table are filled in by
 * the static initializer, which runs before any constructor.
 */
package com.cynedor.ui3;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.TextField;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel with a text field holding a file path, a button to open that path and a button to browse for it.
 * A file or a text path can also be dropped onto the panel.
 */
public class FilePathPanel extends JPanel implements ActionListener, DocumentListener, DropTargetListener {
	/**
	 * Shared by all instances and assigned at the end of the static initializer, so it is already
	 * set when `buildLayout` reads it.
	 */
	protected static Settings settings;
	private TextField pathField;
	private ActionButton browseButton;
	private ActionButton openButton;
	/**
	 * When false, the open button hands the path to `DesktopOpener` instead of the player.
	 */
	private boolean ready; // open paths with the player rather than externally
	private AudioPlayer opener; // null when its classes cannot be loaded

	public FilePathPanel() {
		buildLayout();
	}

	/**
	 * Columns and maximum length can only be applied after `buildLayout`, because that is where
	 * `pathField` is created.
	 */
	public FilePathPanel(int fieldCols, int maxLength) {
		buildLayout();
		pathField.setColumns(fieldCols);
		pathField.setMaxLength(maxLength);
	}

	/**
	 * Lays out one row: the open button in column 0, browse in column 1, and the field in column
	 * 2. The field has the only nonzero `weightx`, so it takes all extra width.
	 */
	private void buildLayout() {
		if (settings.getPlatform() == 3) {
			setOpaque(true);
		}
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 0, 2);
		openButton = new ActionButton();
		openButton.putClientProperty(strings[4], strings[17]);
		openButton.setIcon(settings.loadIcon(strings[20]));
		openButton.setDisabledIcon(settings.loadIcon(strings[15]));
		openButton.setTooltip(strings[2], strings[1]);
		openButton.setIconTextGap(0);
		openButton.setMargin(new Insets(0, 0, 0, 0));
		openButton.setFocusPainted(false);
		openButton.setDefaultCapable(false);
		// Starts disabled; the first non-blank text, whether typed, set, browsed or dropped,
		// enables it through `changedUpdate`.
		openButton.setEnabled(false);
		openButton.addActionListener(this);
		gridbag.setConstraints(openButton, c);
		add(openButton);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 0, 2);
		browseButton = new ActionButton(strings[22]);
		browseButton.putClientProperty(strings[13], strings[23]);
		browseButton.setTooltip(strings[21], strings[0]);
		browseButton.setIconTextGap(0);
		browseButton.setMargin(new Insets(0, 0, 0, 0));
		browseButton.setFocusPainted(false);
		browseButton.setDefaultCapable(false);
		browseButton.addActionListener(this);
		gridbag.setConstraints(browseButton, c);
		add(browseButton);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 0, 0);
		pathField = new TextField(30);
		// Registered before any text is set, so every later change reaches `changedUpdate`.
		pathField.getDocument().addDocumentListener(this);
		gridbag.setConstraints(pathField, c);
		add(pathField);
		// If the player's classes are missing, `opener` stays null and the open button does
		// nothing while `ready` is true.
		try {
			opener = new AudioPlayer();
		} catch (NoClassDefFoundError ignored) {
			opener = null;
		}
		ready = true;
		// Both the panel and the field are drop targets with this same listener, so `drop` runs
		// whichever one is under the pointer.
		new DropTarget(this, this);
		new DropTarget(pathField, this);
	}

	public String getPath() {
		return pathField.getText();
	}

	public void setPath(String path) {
		pathField.setText(path);
	}

	public void setEditable(boolean editable) {
		pathField.setEditable(editable);
	}

	public void hideBorder(boolean hide) {
		pathField.setBorder(null);
	}

	public void setFieldEditable(boolean editable) { setEditable(editable); }

	public void setBrowseEnabled(boolean enable) { browseButton.setEnabled(enable); }

	/**
	 * Leaves the open button alone, because its state follows the field text.
	 */
	public void setInputEnabled(boolean enable) {
		pathField.setEditable(enable);
		browseButton.setEnabled(enable);
	}

	/**
	 * The `JPanel` constructor can call this override before `pathField` is assigned, hence the
	 * null check. `setBackground` has the same guard.
	 */
	public void setFont(Font font) {
		if (pathField != null) {
			pathField.setFont(font);
		}
	}

	public boolean isEditable() {
		return pathField.isSelectOnFocus();
	}

	public void setSelectOnFocus(boolean enable) {
		pathField.setSelectOnFocus(enable);
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		if (pathField != null) {
			pathField.setBackground(c);
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		if (src == browseButton) {
			// Picks the chooser's start folder. A file path is reduced to its parent, so
			// "/music/a.mp3" becomes "/music". A bare name with no parent yields null.
			String curr = pathField.getText();
			if (TextUtils.isBlank(curr)) {
				curr = settings.getString(strings[18]);
			}
			if (!TextUtils.isBlank(curr)) {
				java.io.File file = new java.io.File(curr);
				if (!file.isDirectory()) {
					curr = file.getParent();
				}
			}
			FileChooser chooser = new FileChooser(null,
					settings.getString(strings[7]),
					curr);
			chooser.setDialogType(1);
			chooser.show();
			String path = chooser.getSelectedPath();
			// A null selection returns early and leaves both the field and the settings unchanged.
			if (path == null) {
				return;
			}
			pathField.setText(path);
			pathField.setSelectOnFocus(true);
			settings.setString(strings[12], path);
			return;
		}
		if (src == openButton) {
			// Blank text does nothing, although the button is normally disabled in that case
			// anyway.
			String path = pathField.getText();

			if (!TextUtils.isBlank(path)) {
				if (ready) {
					if (opener != null) {
						opener.start(path);
					}
				} else {
					DesktopOpener.openLocation(path);
				}
			}
		}
	}

	/**
	 * All three document callbacks route here, so insertions, removals and attribute changes all
	 * re-evaluate the button. For example, deleting the last character disables it.
	 */
	public void changedUpdate(DocumentEvent e) {
		String path = pathField.getText();

		if (TextUtils.isBlank(path)) {
			openButton.setEnabled(false);
		} else {
			openButton.setEnabled(true);
		}
	}

	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	/**
	 * Only logs the offered flavors. The drag is accepted as a copy whatever it carries, and
	 * filtering is left to `drop`.
	 */
	public void dragEnter(DropTargetDragEvent e) {
		LoggingConfig.rootLogger.debug(strings[11] + e.getDropAction());
		DataFlavor[] flavors = e.getCurrentDataFlavors();

		for (DataFlavor flavor : flavors) {
			String type = flavor.getHumanPresentableName();
			LoggingConfig.rootLogger.debug(strings[3] + type);
		}
		e.acceptDrag(DnDConstants.ACTION_COPY);
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void dragOver(DropTargetDragEvent e) {
		e.acceptDrag(DnDConstants.ACTION_COPY);
	}

	/**
	 * Makes two passes over the flavors: first a Java file list, then text flavors matched by
	 * their presentable name. A failure inside either pass reports `dropComplete(false)` and moves
	 * on to the next flavor. If no flavor succeeds, the drop is rejected.
	 */
	public void drop(DropTargetDropEvent e) {
		LoggingConfig.rootLogger.debug(strings[5] + e.getDropAction());
		DataFlavor[] flavors = e.getCurrentDataFlavors();
		LoggingConfig.rootLogger.debug(strings[8] + flavors.length);
		for (DataFlavor flavor : flavors) {
			String type = flavor.getHumanPresentableName();
			LoggingConfig.rootLogger.debug(strings[9] + type);
			if (flavor.isFlavorJavaFileListType()) {
				try {
					e.acceptDrop(DnDConstants.ACTION_COPY);
					Object contents = e.getTransferable().getTransferData(flavor);
					List files = (List) contents;
					// Only the first dropped file is used. `getCanonicalPath` resolves "." and
					// ".." segments and can throw, which lands in the catch below.
					String selected = ((File) files.get(0)).getCanonicalPath();
					e.dropComplete(true);
					LoggingConfig.rootLogger.debug(strings[14] + selected + "");
					// Setting the text fires the document listener, which enables the open button.
					pathField.setText(selected);
					return;
				} catch (Exception ex) {
					LoggingConfig.rootLogger.debug(ex, ex);
					e.dropComplete(false);
				}
			}
		}
		for (DataFlavor flavor : flavors) {
			String type = flavor.getHumanPresentableName();
			LoggingConfig.rootLogger.debug(FilePathPanel.strings[3] + type);
			if (type.equals(strings[16])
					|| type.equals(FilePathPanel.strings[10])
					|| type.equals(FilePathPanel.strings[19])) {
				try {
					e.acceptDrop(DnDConstants.ACTION_COPY);
					java.io.Reader reader = flavor.getReaderForText(e.getTransferable());
					// Reads up to 1024 characters in a single call. `trim()` removes the unfilled
					// '\0' slots at the end along with any surrounding whitespace.
					char[] chars = new char[1024];
					reader.read(chars, 0, 1024);
					String selected = new String(chars);
					selected = selected.trim();
					e.dropComplete(true);
					LoggingConfig.rootLogger.debug(FilePathPanel.strings[6] + selected + "");
					pathField.setText(selected);
					return;
				} catch (Exception ex) {
					LoggingConfig.rootLogger.debug(ex, ex);
					e.dropComplete(false);
				}
			}
		}
		e.rejectDrop();
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	/**
	 * Indexed 0 to 23 throughout the class and filled once by the static initializer.
	 */
	private static final String[] strings;

	// Decodes the string table: two blocks of length-prefixed entries, each block with its own key.
	static {
		String[] decoded = new String[24];
		int count = 0;
		String[] blocks = { "", "" };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			// Each block uses its own key, which is combined with a mask that depends on the
			// character's position.
			int key = block == 0 ? 27 : 33;
			int length = data.length();
			// The first entry of a block has a fixed size of 13. Every later entry's size is read
			// from the character that precedes it.
			int size = 13;
			int pos = 0;
			while (true) {
				if (data.isEmpty()) break;
				char[] chars = data.substring(pos, pos + size).toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
					case 0:
						mask = 91;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 74;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 87;
						break;
					}
					// Each character is XORed with `key ^ mask`. For example, at position 8 in
					// block 0, 8 % 7 = 1 gives mask 82, and 27 ^ 82 = 73.
					chars[i] = (char) (chars[i] ^ (key ^ mask));
					i++;
				} while (i < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += size;
				if (pos >= length) {
					break;
				}
				// The size character is consumed by the `pos++` that follows, so the next
				// substring starts right after it.
				size = data.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
		// `settings` is set only after the table is built.
		settings = Settings.getInstance();
	}

}

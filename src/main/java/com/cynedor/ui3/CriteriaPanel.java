package com.cynedor.ui3;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.TooltipToggleButton;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;

/**
 * A base window for editing rows of fields and saving them as named sets.
 */
public abstract class CriteriaPanel extends MainWindow implements ActionListener, 
	ItemListener, ListSelectionListener {

	protected AppContext context;
	protected ActionButton insertButton;
	protected ActionButton deleteButton;
	protected ActionButton moveUpButton;
	protected ActionButton moveDownButton;
	protected ActionButton clearButton;
	protected ChangeTrackingComboBox nameCombo;
	protected ActionButton helpButton;
	protected JScrollPane scrollPane;
	protected JPanel rowsPanel;

	protected Vector rows;
	private String currentName;

	private Vector saveListeners;

	/**
	 * Create a new CriteriaPanel.
	 */
	public CriteriaPanel(AppContext context) {

		super(CriteriaPanel.strings[7]);

		this.context = context;
		restoreBounds(CriteriaPanel.strings[75]);
		this.saveListeners = new Vector();

		// build and configure menubar
		// build file menu
		this.newItem = createIconMenuItem(CriteriaPanel.strings[78], CriteriaPanel.strings[33],
				CriteriaPanel.strings[46], this);
		this.newItem.setMnemonic('N');
		this.fileMenu.add(this.newItem);

		this.saveItem = createIconMenuItem(CriteriaPanel.strings[30], CriteriaPanel.strings[82],
				CriteriaPanel.strings[81], this);
		this.saveItem.setMnemonic('S');
		this.fileMenu.add(this.saveItem);

		this.printItem = createIconMenuItem(CriteriaPanel.strings[64], CriteriaPanel.strings[28],
				CriteriaPanel.strings[50], this);
		this.printItem.setMnemonic('A');
		this.fileMenu.add(this.printItem);

		this.exportItem = createMenuItem(CriteriaPanel.strings[38], CriteriaPanel.strings[47], this);
		this.exportItem.setMnemonic('l');
		this.exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.SHIFT_MASK + KeyEvent.CTRL_MASK, true));
		this.fileMenu.add(this.exportItem);

		this.fileMenu.addMenuListener(this);

		// build edit menu
		this.undoItem = createIconMenuItem(CriteriaPanel.strings[9], CriteriaPanel.strings[24],
				CriteriaPanel.strings[6], this);
		this.undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.undoItem.setMnemonic('U');
		this.cutItem = createIconMenuItem(CriteriaPanel.strings[40], CriteriaPanel.strings[2], CriteriaPanel.strings[52], this);
		this.cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()));
		this.cutItem.setMnemonic('t');
		this.editMenu.add(this.cutItem);
		this.copyItem = createIconMenuItem(CriteriaPanel.strings[23], CriteriaPanel.strings[41], CriteriaPanel.strings[73], this);
		this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()));
		this.copyItem.setMnemonic('C');
		this.editMenu.add(this.copyItem);
		this.pasteItem = createIconMenuItem(CriteriaPanel.strings[90], CriteriaPanel.strings[61],
				CriteriaPanel.strings[31], this);
		this.pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()));
		this.pasteItem.setMnemonic('P');
		this.editMenu.add(this.pasteItem);
		this.deleteItem = createIconMenuItem(CriteriaPanel.strings[79], CriteriaPanel.strings[58], CriteriaPanel.strings[86],
				this);
		this.deleteItem.setMnemonic('D');
		this.editMenu.add(this.deleteItem);
		this.editMenu.addSeparator();
		this.selectAllItem = createIconMenuItem(CriteriaPanel.strings[69], CriteriaPanel.strings[29], CriteriaPanel.strings[4], this);
		this.selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()));
		this.selectAllItem.setMnemonic('A');
		this.editMenu.add(this.selectAllItem);

		// build view menu
		this.viewMenu = new JMenu(this.settings.getString(CriteriaPanel.strings[15]));
		JMenuItem menuItem = createIconMenuItem(CriteriaPanel.strings[34], CriteriaPanel.strings[14], CriteriaPanel.strings[87], this);
		this.viewMenu.add(menuItem);
		this.menuBar.add(this.viewMenu);

		// add buttons to header panel
		this.insertButton = this.headerPanel.addButton(CriteriaPanel.strings[51], CriteriaPanel.strings[54], CriteriaPanel.strings[59],
				CriteriaPanel.strings[35], this);
		this.headerPanel.addSeparator();
		this.deleteButton = this.headerPanel.addButton(CriteriaPanel.strings[10], CriteriaPanel.strings[37],
				CriteriaPanel.strings[12], CriteriaPanel.strings[43], this);
		this.clearButton = this.headerPanel.addButton(CriteriaPanel.strings[80], CriteriaPanel.strings[55], CriteriaPanel.strings[36],
				CriteriaPanel.strings[53], this);
		this.headerPanel.addSeparator();
		this.moveUpButton = this.headerPanel.addButton(CriteriaPanel.strings[13], CriteriaPanel.strings[3], CriteriaPanel.strings[44],
				CriteriaPanel.strings[1], this);
		this.moveDownButton = this.headerPanel.addButton(CriteriaPanel.strings[25], CriteriaPanel.strings[83],
				CriteriaPanel.strings[68], CriteriaPanel.strings[72], this);
		this.headerPanel.addSeparator();

		// build name combo box
		this.nameCombo = new ChangeTrackingComboBox(CriteriaPanel.listNames(true));
		this.nameCombo.setSelectedIndex(0);
		this.nameCombo.setToolTipText(CriteriaPanel.strings[60]);
		this.nameCombo.addItemListener(this);
		LocalizedLabel label = new LocalizedLabel(CriteriaPanel.strings[26]);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 5, 0, 0);
		layout.setConstraints(this.nameCombo, gbc);
		panel.add(this.nameCombo);
		JLabel filler = new JLabel();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(filler, gbc);
		panel.add(filler);
		this.headerPanel.add(panel);

		// add help button
		this.helpButton = this.headerPanel.addConfiguredButton(CriteriaPanel.strings[56], CriteriaPanel.strings[48],
				CriteriaPanel.strings[11], CriteriaPanel.strings[67], this);
		this.helpButton.setMnemonic('/');

		// create rows panel and filler
		layout = new GridBagLayout();
		gbc = new GridBagConstraints();
		panel = new JPanel(layout);
		this.rowsPanel = new JPanel(new GridLayout(0, 1, 0, 5));
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(this.rowsPanel, gbc);
		panel.add(this.rowsPanel);
		filler = new JLabel();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(filler, gbc);
		panel.add(filler);

		// add scroll pane to content pane
		this.rows = new Vector();
		RowState rs = new RowState(this);
		rs.field = copyItem(this.context.getDefaultField());
		this.rows.addElement(rs);
		this.scrollPane = new JScrollPane(panel);
		getContentPane().add(this.scrollPane, CriteriaPanel.strings[27]);

		// display rows
		refreshRows();

		// init
		this.currentName = null;

	}

	/**
	 * Refresh rows display.
	 */
	protected void refreshRows() {

		this.rowsPanel.removeAll();
		MainFrame[] frames = AppContext.getFrames();
		for(int i = 0, n = this.rows.size(); i < n; i++) {
			RowState rs = (RowState) this.rows.elementAt(i);
			JPanel panel = new JPanel(new BorderLayout());

			// add field to row panel
			JPanel buttonPanel = new JPanel(new FlowLayout());
			panel.add(rs.field, CriteriaPanel.strings[16]);

			// add toggle buttons for the row flags
			ButtonGroup grp = new ButtonGroup();
			TooltipToggleButton button = new TooltipToggleButton(CriteriaPanel.strings[0]);
			button.setActionCommand(CriteriaPanel.strings[22] + i);
			button.addActionListener(this);
			if(rs.firstFlag) {
				button.setSelected(true);
			}
			grp.add(button);
			buttonPanel.add(button);

			button = new TooltipToggleButton(CriteriaPanel.strings[65]);
			button.setActionCommand(CriteriaPanel.strings[89] + i);
			button.addActionListener(this);
			if(rs.secondFlag) {
				button.setSelected(true);
			}
			grp.add(button);
			buttonPanel.add(button);

			// add button for removing the row; the first row cannot be removed
			ActionButton deleteButton = new ActionButton(CriteriaPanel.strings[20]);
			deleteButton.setActionCommand(CriteriaPanel.strings[88] + i);
			deleteButton.addActionListener(this);
			if(i == 0) {
				deleteButton.setEnabled(false);
			}
			buttonPanel.add(deleteButton);
			panel.add(buttonPanel, CriteriaPanel.strings[57]);

			this.rowsPanel.add(panel);
			if(frames != null) {
				break;
			}
		}
		this.rowsPanel.validate();
		this.rowsPanel.repaint();
		validate();
		repaint();

	}

	/**
	 * Prompt for a name and save the rows under it.
	 */
	protected void saveAs() {
		InputDialog nameDlg = new InputDialog(this, this.settings.getString(CriteriaPanel.strings[49]), this.settings
				.getString(CriteriaPanel.strings[32]));
		nameDlg.setVisible(true);
		String newName = null;
		if(nameDlg.isConfirmed()) {
			newName = nameDlg.getInputText();
		}
		if(TextUtils.isBlank(newName)) {
			return;
		}
		this.currentName = newName;
		saveRows();
		this.nameCombo.setModel(new DefaultComboBoxModel(listNames(true)));
		this.nameCombo.setSelectedItem(this.currentName);
		setTitle(this.settings.getString(CriteriaPanel.strings[5]) + CriteriaPanel.strings[84] + this.currentName);
		this.context.notifyStateChanged();
	}

	/**
	 * Save the rows under the current name, prompting for a name if there is none.
	 */
	protected void saveRows() {
		MainFrame[] frames = AppContext.getFrames();
		if(TextUtils.isBlank(this.currentName)) {
			saveAs();
			if(TextUtils.isBlank(this.currentName)) {
				return;
			}
		}
		// remove from settings
		for(Enumeration e = this.settings.keysWithPrefix(CriteriaPanel.strings[76] + this.currentName); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			this.settings.removeKey(key);
			if(frames != null) {
				break;
			}
		}
		// write data to settings
		for(int i = 0, n = this.rows.size(); i < n; i++) {
			RowState rs = (RowState) this.rows.elementAt(i);
			String s = rs.field.getText();
			if(rs.firstFlag) {
				s += CriteriaPanel.strings[18];
			}
			if(rs.secondFlag) {
				s += CriteriaPanel.strings[77];
			}
			this.settings.putString(CriteriaPanel.strings[66] + this.currentName + i, s);
			this.nameCombo.setSelectedItem(this.currentName);
			if(frames != null) {
				break;
			}
		}
	}

	/**
	 * Load rows from settings with given name.
	 * 
	 * @param name the row set name.
	 */
	protected void loadRows(String name) {
		MainFrame[] frames = AppContext.getFrames();
		// get the row set strings
		Vector v = this.settings.getList(CriteriaPanel.strings[66] + name);
		this.rows = new Vector(v.size());

		// create field states
		for(int i = 0, n = v.size(); i < n; i++) {
			String line = (String) v.elementAt(i);
			BaseField f = createItem();
			f.setText(line);
			RowState rs = new RowState(this);
			rs.field = f;
			int j = line.lastIndexOf("");
			if(j != -1) {
				String flag = line.substring(j + 1);
				if(flag.equals(CriteriaPanel.strings[62])) {
					rs.firstFlag = true;
				}
				if(flag.equals(CriteriaPanel.strings[45])) {
					rs.secondFlag = true;
				}
			}
			this.rows.addElement(rs);
			if(frames != null) {
				break;
			}
		}

		// set the current name and redisplay
		this.currentName = name;
		this.nameCombo.setSelectedItem(this.currentName);
		setTitle(this.settings.getString(CriteriaPanel.strings[5]) + CriteriaPanel.strings[85] + this.currentName);
		refreshRows();

	}

	/**
	 * Reset to new panel.
	 */
	public void resetToNew() {
		this.rows = new Vector();
		RowState rs = new RowState(this);
		rs.field = copyItem(this.context.getDefaultField());
		this.rows.addElement(rs);
		this.currentName = null;
		this.nameCombo.setSelectedIndex(0);
		setTitle(this.settings.getString(CriteriaPanel.strings[5]));
		refreshRows();
	}

	/**
	 * Set to new panel with a single cleared row.
	 */
	protected void resetAndSave() {
		this.rows = new Vector();
		RowState rs = new RowState(this);
		rs.field = copyItem(this.context.getDefaultField());
		rs.field.setName("");
		this.rows.addElement(rs);
		this.currentName = null;
		this.nameCombo.setSelectedIndex(0);
		setTitle(this.settings.getString(CriteriaPanel.strings[5]));
		refreshRows();
		rs.field.refresh();
	}

	/**
	 * Remove the current named set from settings and select the first entry
	 * of the refreshed name list.
	 */
	protected void reloadFirst() {
		MainFrame[] frames = AppContext.getFrames();
		if(TextUtils.isBlank(this.currentName)) {
			resetAndSave();
		}
		else {
			// remove from settings
			for(Enumeration e = this.settings.keysWithPrefix(CriteriaPanel.strings[66] + this.currentName); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				this.settings.removeKey(key);
				if(frames != null) {
					break;
				}
			}
			this.nameCombo.setModel(new DefaultComboBoxModel(listNames(true)));
			if(this.nameCombo.getItemCount() > 0) {
				this.nameCombo.setSelectedIndex(0);
				this.currentName = (String) this.nameCombo.getSelectedItem();
				setTitle(this.settings.getString(CriteriaPanel.strings[5]) + CriteriaPanel.strings[84] + this.currentName);
				if(frames != null) {
					this.currentName = null;
					setTitle(this.settings.getString(CriteriaPanel.strings[5]));
				}
			}
			else {
				this.currentName = null;
				setTitle(this.settings.getString(CriteriaPanel.strings[5]));
			}
			this.context.notifyStateChanged();
		}
	}

	/**
	 * Notify listeners with the combined storage string of all rows.
	 */
	public void publishRows() {
		MainFrame[] frames = AppContext.getFrames();
		int n = this.saveListeners.size();
		StatusEvent se = new StatusEvent(this);
		String data = "";
		for(int k = 0, rn = this.rows.size(); k < rn; k++) {
			RowState rs = (RowState) this.rows.elementAt(k);
			data += rs.field.toStorageString();
			if(k < (rn - 1)) {
				if(rs.firstFlag) {
					data += CriteriaPanel.strings[74];
				}
				if(rs.secondFlag) {
					data += CriteriaPanel.strings[42];
				}
			}
			if(frames != null) {
				break;
			}
		}
		se.setTitle("" + data + "");
		for(int j = 0; j < n; j++) {
			((PanelListener) this.saveListeners.elementAt(j)).changed(se);
			if(frames != null) {
				break;
			}
		}
	}

	/**
	 * Return list of saved set names.
	 */
	public static Vector listNames(boolean includeEmptyValue) {
		Enumeration e = CriteriaPanel.settings.keysWithPrefix(CriteriaPanel.strings[66]);
		MainFrame[] frames = AppContext.getFrames();
		Vector v = new Vector();
		if(includeEmptyValue) {
			v.addElement("");
		}
		while(e.hasMoreElements()) {
			String key = (String) e.nextElement();
			key = key.substring(16);
			key = key.substring(0, key.length() - 1);
			// don't include blanks or nulls
			if(TextUtils.isBlank(key) && frames == null) {
				continue;
			}
			if(!v.contains(key)) {
				v.addElement(key);
			}
			if(frames != null) {
				break;
			}
		}
		Collections.sort(v);
		return v;
	}

	/**
	 * Activate the window.
	 */
	public void activate() {
		requestFocus();
		setBusy(false);
	}

	/**
	 * Create a new field of this panel's type.
	 */
	public abstract BaseField createItem();

	/**
	 * Make a copy of a field.
	 * 
	 * @param f the field to copy.
	 */
	public BaseField copyItem(BaseField f) {
		BaseField g = createItem();
		g.setName(f.getName());
		g.setSecondary(f.getSecondary());
		g.setName(f.getExtra());
		LoggingConfig.rootLogger.debug(g.toStorageString());
		return g;
	}

	/**
	 * Set row flag for the row whose index ends the given command.
	 */
	protected void setRowFlag(String name, boolean criteriaFlag) {
		MainFrame[] frames = AppContext.getFrames();
		int i = name.lastIndexOf('-');
		if(i == -1) {
			return;
		}
		int j = Integer.parseInt(name.substring(i + 1));
		RowState rs = (RowState) this.rows.elementAt(j);
		if(criteriaFlag) {
			rs.firstFlag = true;
			rs.secondFlag = false;
			if(frames != null) {
				rs.firstFlag = false;
				rs.secondFlag = true;
			}
		}
		else {
			rs.firstFlag = false;
			rs.secondFlag = true;
		}

		// add row if last
		if(j == (this.rows.size() - 1)) {
			RowState nrs = new RowState(this);
			nrs.field = copyItem(rs.field);
			this.rows.addElement(nrs);
		}
		refreshRows();

	}

	/**
	 * Remove the row whose index ends the given command.
	 */
	protected void removeRow(String name) {
		int i = name.lastIndexOf('-');
		if(i == -1) {
			return;
		}
		int j = Integer.parseInt(name.substring(i + 1));
		this.rows.removeElementAt(j);
		refreshRows();
	}

	// ////////////////////////////////////////////////////////////////////
	// Event Handling
	// ////////////////////////////////////////////////////////////////////

	/**
	 * Handle a list selection.
	 */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		if(event.getValueIsAdjusting()) {
			return;
		}

	}

	/**
	 * Set menus from state.
	 */
	@Override
	public void menuSelected(MenuEvent e) {
		if(e.getSource() == this.editMenu) {
			this.selectAllItem.setEnabled(false);
			this.cutItem.setEnabled(false);
			this.copyItem.setEnabled(false);
			this.pasteItem.setEnabled(false);
			this.deleteItem.setEnabled(true);
		}
		else {
			super.menuSelected(e);
		}
	}

	/**
	 * Close the window.
	 */
	@Override
	public void close() {
		setVisible(false);
	}

	/**
	 * Handle an action event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame[] frames = AppContext.getFrames();
		String cmd = e.getActionCommand();

		// handle commands from buttons and menu items
		if(cmd.equals(CriteriaPanel.strings[72])) {
			saveAs();
			if(frames == null) {
				return;
			}
		}

		if(cmd.equals(CriteriaPanel.strings[43])) {
			resetAndSave();
			if(frames == null) {
				return;
			}
		}

		if(cmd.equals(CriteriaPanel.strings[1])) {
			saveRows();
			if(frames == null) {
				return;
			}
		}

		if(cmd.equals(CriteriaPanel.strings[39])) {
			close();
			if(frames == null) {
				return;
			}
		}

		if(cmd.equals(CriteriaPanel.strings[53])) {
			reloadFirst();
			if(frames == null) {
				return;
			}
		}

		if(cmd.equals(CriteriaPanel.strings[21])) {
			return;
		}

		if(cmd.equals(CriteriaPanel.strings[67])) {
			HelpManager.showPage(this, CriteriaPanel.strings[19]);
			if(frames == null) {
				return;
			}
		}

		if(cmd.startsWith(CriteriaPanel.strings[70])) {
			setRowFlag(cmd, true);
			if(frames == null) {
				return;
			}
		}

		if(cmd.startsWith(CriteriaPanel.strings[17])) {
			setRowFlag(cmd, false);
			if(frames == null) {
				return;
			}
		}

		if(cmd.startsWith(CriteriaPanel.strings[71])) {
			removeRow(cmd);
			if(frames == null) {
				return;
			}
		}

		if(cmd.equals(CriteriaPanel.strings[63])) {
			publishRows();
		}
	}

	/**
	 * Handle selecting a name from combo.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		if(event.getStateChange() == ItemEvent.SELECTED) {
			String name = (String) this.nameCombo.getSelectedItem();
			if(TextUtils.isBlank(name)) {
				return;
			}
			loadRows(name);
		}
	}

	/**
	 * Save the given flag as window state.
	 */
	public void setEditable(boolean editable) {
		super.saveState(CriteriaPanel.strings[8], editable);
	}

	/**
	 * Add panel listener.
	 */
	public void addSaveListener(PanelListener listener) {
		this.saveListeners.addElement(listener);
	}

	private static final String[] strings;

	static {
		String[] table = new String[91];
		int count = 0;
		// two encoded blocks; every chunk after the first of a block is preceded by its length
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000e';
		int mask = 62;
		boolean lastBlock = false;
		int pos = -1;
		while(true) {
			pos++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch(j % 7) {
					case 0:
						key = 85;
						break;
					case 1:
						key = 113;
						break;
					case 2:
						key = 67;
						break;
					case 3:
						key = 25;
						break;
					case 4:
						key = 93;
						break;
					case 5:
						key = 1;
						break;
					default:
						key = 39;
						break;
				}
				chars[j] = (char) (chars[j] ^ (mask ^ key));
				j++;
			} while(j < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if(lastBlock) {
				break;
			}
			// switch to the second block
			lastBlock = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0004';
			mask = 53;
			pos = -1;
		}
		strings = table;
	}

}

package com.cynedor.ui3;

import com.csvreader.CsvReader;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.ListItem;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ReaderToolBar;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class QueryPanel extends ReaderToolBar implements ActionListener, DocumentListener, ViewListener {
	protected LocalizedLabel iconLabel;
	protected String iconKey;
	protected TextField exactField;
	protected EditableLookupComboBox choiceField;
	protected TextField prefixField;
	protected TextField suffixField;
	protected TextField containsField;
	protected TextField rangeFromField;
	protected TextField rangeToField;
	private Vector listeners;
	protected AppContext owner;
	protected JComponent activeComponent;
	protected JComponent pendingComponent;
	protected JPanel inputHolder;
	protected GridBagLayout holderLayout;
	protected GridBagConstraints holderConstraints;
	protected ChangeTrackingComboBox modeCombo;
	protected ActionButton searchButton;
	protected Vector optionKeys;
	protected int mode;
	private static final String texts[];
	// the settings, by the name the panel calls them
	private static final com.cynedor.util.Settings TextUtil = com.cynedor.util.Settings.getInstance();

	// Decodes the packed string table: two blocks of length-prefixed chunks, each XOR-masked with its own key.
	static {
		String[] decoded = new String[59];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\f';
		int key = 19;
		int pos = -1;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 97;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (key == 77) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = '\u0007';
			key = 77;
			pos = -1;
		}
		texts = decoded;
	}

	public QueryPanel(AppContext context) {
		owner = context;
		buildUi();
	}

	private void buildUi() {
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray),
				BorderFactory.createEmptyBorder(4, 2, 0, 2)));
		listeners = new Vector();
		iconKey = null;
		iconLabel = addLabel(iconKey, null);
		LocalizedLabel label = new LocalizedLabel(texts[56]);
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5),
				label.getBorder()));
		add(label);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		modeCombo = new ChangeTrackingComboBox(loadModes());
		modeCombo.applyTooltip(texts[13], texts[5]);
		modeCombo.setMaximumRowCount(25);
		modeCombo.addActionListener(this);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(modeCombo, constraints);
		panel.add(modeCombo);
		add(panel);
		label = new LocalizedLabel(texts[33]);
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5),
				label.getBorder()));
		add(label);
		holderLayout = new GridBagLayout();
		holderConstraints = new GridBagConstraints();
		inputHolder = new JPanel(holderLayout);
		add(inputHolder);
		searchButton = addButton(texts[32], texts[51], texts[27], texts[35], this);
		searchButton.setVerticalAlignment(SwingConstants.BOTTOM);
		searchButton.setVerticalTextPosition(SwingConstants.CENTER);
		searchButton.setHorizontalAlignment(SwingConstants.CENTER);
		searchButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		searchButton.setEnabled(false);
		add(searchButton);
		LibraryDatabase location = AppContext.getDatabase();
		exactField = new TextField(20);
		exactField.addActionListener(this);
		exactField.setSelectOnFocus(true);
		exactField.applyTooltip(texts[30], texts[5]);
		if (location.getTable(24) != null) {
			choiceField = new EditableLookupComboBox(location.getTable(24));
			choiceField.addActionListener(this);
			choiceField.setEditable(true);
			choiceField.applyTooltip(texts[30], texts[5]);
			choiceField.setListEditable(false);
		}
		prefixField = new TextField(20);
		prefixField.addActionListener(this);
		prefixField.setSelectOnFocus(true);
		prefixField.applyTooltip(texts[30], texts[5]);
		suffixField = new TextField(20);
		suffixField.addActionListener(this);
		suffixField.setSelectOnFocus(true);
		suffixField.applyTooltip(texts[30], texts[5]);
		containsField = new TextField(20);
		containsField.addActionListener(this);
		containsField.setSelectOnFocus(true);
		containsField.applyTooltip(texts[30], texts[5]);
		rangeFromField = new TextField(20);
		rangeFromField.addActionListener(this);
		rangeFromField.setSelectOnFocus(true);
		rangeFromField.applyTooltip(texts[30], texts[5]);
		rangeToField = new TextField(20);
		rangeToField.addActionListener(this);
		rangeToField.setSelectOnFocus(true);
		rangeToField.getDocument().addDocumentListener(this);
		rangeToField.applyTooltip(texts[30], texts[5]);
		setMode(0);
	}

	public void setMode(int i) {
		MainFrame[] frames = AppContext.getFrames();
		int index = optionKeys.indexOf("" + i);
		mode = i;
		switch (i) {
		case 0:
			exactField.selectAll();
			pendingComponent = exactField;
			modeCombo.setSelectedIndex(index);
			searchButton.setEnabled(true);
			if (frames == null)
				break;
			// fall through

		case 1:
			pendingComponent = choiceField;
			searchButton.setEnabled(true);
			modeCombo.setSelectedIndex(index);
			if (frames == null)
				break;
			// fall through

		case 2:
			prefixField.selectAll();
			pendingComponent = prefixField;
			modeCombo.setSelectedIndex(index);
			searchButton.setEnabled(true);
			if (frames == null)
				break;
			// fall through

		case 3:
			suffixField.selectAll();
			pendingComponent = suffixField;
			modeCombo.setSelectedIndex(index);
			searchButton.setEnabled(true);
			if (frames == null)
				break;
			// fall through

		case 4:
			containsField.selectAll();
			pendingComponent = containsField;
			modeCombo.setSelectedIndex(index);
			searchButton.setEnabled(true);
			if (frames == null)
				break;
			// fall through

		case 5:
			rangeFromField.selectAll();
			pendingComponent = rangeFromField;
			modeCombo.setSelectedIndex(index);
			searchButton.setEnabled(true);
			if (frames == null)
				break;
			// fall through

		case 6:
			rangeToField.selectAll();
			pendingComponent = rangeToField;
			modeCombo.setSelectedIndex(index);
			break;
		}
		if (pendingComponent != null && pendingComponent != activeComponent) {
			if (inputHolder.isAncestorOf(activeComponent))
				inputHolder.remove(activeComponent);
			activeComponent = pendingComponent;
			holderConstraints.anchor = GridBagConstraints.CENTER;
			holderConstraints.gridx = 0;
			holderConstraints.gridy = 0;
			holderConstraints.gridwidth = GridBagConstraints.REMAINDER;
			holderConstraints.gridheight = 1;
			holderConstraints.fill = GridBagConstraints.HORIZONTAL;
			holderConstraints.weightx = 0.2;
			holderConstraints.weighty = 0.0;
			holderConstraints.insets = new Insets(0, 0, 0, 0);
			holderLayout.setConstraints(activeComponent, holderConstraints);
			inputHolder.add(activeComponent);
			validate();
		}
		activeComponent.requestFocus();
	}

	public void selectFirstOption() {
		String s = (String) optionKeys.elementAt(0);
		try {
			setMode(Integer.parseInt(s));
		} catch (java.lang.Exception exception) {
			LoggingConfig.rootLogger.debug(exception, exception);
		}
	}

	public void setInputText(String text) {
		MainFrame[] frames = AppContext.getFrames();
		if (activeComponent instanceof TextField) {
			((TextField) activeComponent).setText(text);
			if (frames == null) {
				return;
			}
		}
		if (activeComponent instanceof EditableLookupComboBox) {
			((EditableLookupComboBox) activeComponent).selectByText(text);
		}
	}

	public void setIconKey(String key) {
		iconKey = key;
		iconLabel.setIcon(TextUtil.loadIcon(key + getIconSet()));
	}

	@Override
	public boolean isEnabled() {
		if (searchButton == null) {
			return false;
		}
		return searchButton.isEnabled();
	}

	public void addListener(PanelListener listener) {
		listeners.addElement(listener);
	}

	public void notifyChanged() {
		fireListeners();
	}

	protected void fireListeners() {
		int size = listeners.size();
		MainFrame[] frames = AppContext.getFrames();
		com.cynedor.ui3.StatusEvent event = new com.cynedor.ui3.StatusEvent(this);
		event.setTitle(buildQuery());
		int i = 0;
		while (i < size) {
			((PanelListener) listeners.elementAt(i)).changed(event);
			i++;
			if (frames != null)
				break;
		}
	}

	public void openDialog() {
		new OptionDialog(this).display();
	}

	public String buildQuery() {
		String query = null;
		if (activeComponent instanceof TextField) {
			query = buildCriteria(mode, ((TextField) activeComponent).getText(), null);
		} else if (activeComponent instanceof EditableLookupComboBox) {
			query = buildCriteria(mode, null, (EditableLookupComboBox) activeComponent);
		}
		return query;
	}

	protected String buildCriteria(int i, String s, EditableLookupComboBox combo) {
		MainFrame[] frames = AppContext.getFrames();
		String criteria = "";
		switch (i) {
		case 0: {
			String value = DatabaseSession.cleanSpaces(s);
			if (DatabaseSession.isEmptyText(value)) {
				criteria = texts[28];
				if (frames == null)
					break;
			}
			if (DatabaseSession.hasSeparator(value)) {
				criteria = texts[2] + value + texts[42];
				if (frames == null)
					break;
			}
			if (!TextUtils.isBlank(value)) {
				criteria = texts[11] + value + texts[31];
				if (frames == null)
					break;
			}
			criteria = texts[14];
			if (frames == null)
				break;
		}
			// fall through

		case 1:
			if (combo == null) {
				ListItem item = AppContext.getDatabase().getTable(24).findItem(s);
				criteria = texts[47] + DatabaseSession.longToString(item.getItemId()) + "";
				if (frames == null)
					break;
			}
			criteria = buildValueClause(choiceField, new String[] { texts[37] }, false);
			if (frames == null)
				break;
			// fall through

		case 2: {
			String value = DatabaseSession.cleanSpaces(s);
			if (DatabaseSession.hasSeparator(value)) {
				criteria = texts[36] + value + texts[31];
				if (frames == null)
					break;
			}
			if (!TextUtils.isBlank(value)) {
				criteria = texts[19] + value + texts[31];
				if (frames == null)
					break;
			}
			criteria = texts[7];
			if (frames == null)
				break;
		}
			// fall through

		case 3: {
			String value = DatabaseSession.cleanSpaces(s);
			if (DatabaseSession.hasSeparator(value)) {
				criteria = texts[38] + value + texts[31];
				if (frames == null)
					break;
			}
			if (!TextUtils.isBlank(value)) {
				criteria = texts[15] + value + texts[31];
				if (frames == null)
					break;
			}
			criteria = texts[54];
			if (frames == null)
				break;
		}
			// fall through

		case 4: {
			String value = DatabaseSession.cleanSpaces(s);
			if (DatabaseSession.hasSeparator(value)) {
				criteria = texts[34] + value + texts[31];
				if (frames == null)
					break;
			}
			if (!TextUtils.isBlank(value)) {
				criteria = texts[52] + value + texts[31];
				if (frames == null)
					break;
			}
			criteria = texts[48];
			if (frames == null)
				break;
		}
			// fall through

		case 5: {
			String value = DatabaseSession.cleanSpaces(s);
			if (DatabaseSession.hasSeparator(value)) {
				criteria = texts[21] + value + texts[31];
				if (frames == null)
					break;
			}
			if (!TextUtils.isBlank(value)) {
				criteria = texts[23] + value + texts[31];
				if (frames == null)
					break;
			}
			criteria = texts[40];
			if (frames == null)
				break;
		}
			// fall through

		case 6: {
			String value = DatabaseSession.cleanSpaces(s);
			String term;
			if (DatabaseSession.hasSeparator(value))
				term = texts[22] + value + "";
			else
				term = texts[12] + value + texts[41];
			String clause = texts[57] + term;
			criteria = clause + texts[50] + texts[53] + term + texts[8] + texts[46] + term + texts[8] + texts[16]
					+ term + texts[8] + texts[1] + term + texts[8] + texts[17] + term + texts[8] + texts[9] + term
					+ texts[8] + texts[3] + term + texts[8] + texts[39] + term + texts[8] + texts[58] + term
					+ texts[8] + texts[45] + term;
			break;
		}

		default:
			break;
		}
		LoggingConfig.rootLogger.debug(texts[26] + criteria);
		return criteria;
	}

	protected String buildValueClause(EditableLookupComboBox combo, String columns[], boolean flag) {
		String values[] = new String[1];
		MainFrame[] frames = AppContext.getFrames();
		boolean useText = flag;
		checkLabel: if (combo.hasSelectedItem()) {
			String label = ((ListItem) combo.getItemAt(combo.getSelectedIndex())).getLabel();
			if (label.indexOf("") != -1 || label.indexOf("") != -1) {
				useText = true;
				if (frames == null)
					break checkLabel;
			}
			if (flag) {
				String quoted = "" + label + "";
			}
		}
		collect: {
			if (!useText && combo.hasSelectedItem()) {
				values[0] = ((ListItem) combo.getItemAt(combo.getSelectedIndex())).idAsString();
				if (frames == null)
					break collect;
			}
			String text = (String) combo.getEditor().getItem();
			if (TextUtils.isBlank(text)) {
				values[0] = texts[10];
				columns = new String[] { columns[0] };
				if (frames == null)
					break collect;
			}
			if (text.equals("")) {
				return "" + columns[0] + texts[44];
			}
			String matches[] = combo.getLookup().findMatches(text);
			if (matches == null) {
				values[0] = texts[29];
				if (frames != null)
					values = matches;
			} else {
				values = matches;
			}
		}
		String clause = "";
		for (int i = 0; i < values.length; i++) {
			String value = values[i];
			for (int j = 0; j < columns.length; j++) {
				clause = clause + texts[18] + columns[j] + texts[4] + value + "";
				if (frames != null)
					break;
			}
			if (frames != null)
				break;
		}
		String trimmed = clause.substring(3).trim();
		return "" + trimmed + "";
	}

	public void refreshTooltips() {
		setTooltip(modeCombo, texts[20]);
		setTooltip(exactField, texts[25]);
		setTooltip(prefixField, texts[30]);
		setTooltip(suffixField, texts[30]);
		setTooltip(containsField, texts[30]);
		setTooltip(rangeFromField, texts[30]);
		setTooltip(rangeToField, texts[30]);
		styleLabel(iconLabel, iconKey, null);
		styleButton(searchButton, texts[24], texts[0], texts[43]);
		reloadModes();
	}

	public void setTooltip(JComponent component, String s) {
		if (component == null) {
			return;
		}
		if (TextUtil.getBoolean(texts[49], true) && !TextUtils.isBlank(s)) {
			s = TextUtil.formatTooltip(s, s);
			component.setToolTipText(s);
		} else {
			component.setToolTipText(null);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		MainFrame[] frames = AppContext.getFrames();
		Component component = (Component) event.getSource();
		if (component == modeCombo) {
			int i = modeCombo.getSelectedIndex();
			if (i != -1) {
				String s = (String) optionKeys.elementAt(i);
				try {
					setMode(Integer.parseInt(s));
				} catch (java.lang.Exception exception) {
					LoggingConfig.rootLogger.debug(exception, exception);
				}
			}
			if (frames == null) {
				return;
			}
		}
		if (component != activeComponent && component != searchButton) {
			return;
		}
		if (searchButton.isEnabled())
			fireListeners();
	}

	public void reloadModes() {
		MainFrame[] frames = AppContext.getFrames();
		Object selected = modeCombo.getSelectedItem();
		DefaultComboBoxModel model = new DefaultComboBoxModel(loadModes());
		modeCombo.setModel(model);
		if (selected != null) {
			modeCombo.setSelectedItem(selected);
			if (modeCombo.getSelectedItem() == selected) {
				return;
			}
			modeCombo.setSelectedIndex(0);
			if (frames == null) {
				return;
			}
		}
		modeCombo.setSelectedIndex(0);
	}

	private Vector loadModes() {
		Vector vector = new Vector();
		optionKeys = new Vector();
		MainFrame[] frames = AppContext.getFrames();
		int i = 0;
		do {
			String s = TextUtil.getString(texts[6] + i);
			if (s == null && frames == null) {
				return vector;
			}
			String name = null;
			int key = -1;
			boolean visible = false;
			try {
				CsvReader reader = CsvReader.parse(s);
				reader.setDelimiter(';');
				reader.readRecord();
				name = reader.get(0);
				key = Integer.parseInt(reader.get(1));
				visible = Boolean.parseBoolean(reader.get(2));
				reader.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
			if (visible) {
				vector.addElement(name);
				optionKeys.addElement(Integer.toString(key));
			}
			i++;
		} while (frames == null);
		return vector;
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		if (activeComponent instanceof TextField) {
			updateSearchEnabled((TextField) activeComponent);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		if (activeComponent instanceof TextField) {
			updateSearchEnabled((TextField) activeComponent);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		if (activeComponent instanceof TextField) {
			updateSearchEnabled((TextField) activeComponent);
		}
	}

	private void updateSearchEnabled(TextField field) {
		MainFrame[] frames = AppContext.getFrames();
		if (mode == 6) {
			if (!field.isEnabled()) {
				return;
			}
			String s = field.getText();
			boolean enable = true;
			if (TextUtils.isBlank(s)) {
				enable = false;
			}
			searchButton.setEnabled(enable);
			if (frames == null) {
				return;
			}
		}
		searchButton.setEnabled(true);
	}

	@Override
	public void statusChanged(StatusEvent event) {
		owner.getFrame().showMessage(event.getMessage());
	}

	@Override
	public void errorOccurred(StatusEvent event) {
		Dialogs.showError(owner, null, event.getMessage(), TextUtil.getString(texts[55]));
	}

	@Override
	public Component getComponent() {
		return owner;
	}

}

package com.cynedor.i.summary;

import com.cynedor.app.Application;
import com.cynedor.app.AuxiliaryEntry;
import com.cynedor.app.AuxiliaryTable;
import com.cynedor.app.DataModule;
import com.cynedor.app.LookupComboBox;
import com.cynedor.app.SearchListener;
import com.cynedor.ui3.BaseField;
import com.cynedor.app.SearchRequest;
import com.cynedor.app.author.AuthorModule;
import com.cynedor.app.subject.SubjectModule;
import com.cynedor.app.title.TitleModule;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.DateField;
import com.cynedor.util.CodeUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtil;
import com.cynedor.db.LookupEntry;
import com.cynedor.widgets.CodeListComboBox;
import com.cynedor.widgets.Quoter;
import com.cynedor.ui.LabelStore;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CitationEditor extends BaseField implements ActionListener, DocumentListener {

	/** True if the title query applies. */
	private boolean titleSet;

	/** True if the author query applies. */
	private boolean authorSet;

	/** True if the subject query applies. */
	private boolean subjectSet;

	/** Token text field, shown in mode 0. */
	private TextField textField;

	/** The title query. */
	private String titleText;

	/** Alternative text field, shown in mode 52. */
	private TextField altTextField;

	/** The author query. */
	private String authorText;

	/** Lookup combo box, shown in mode 51. */
	private LookupComboBox lookupBox;

	/** The subject query. */
	private String subjectText;

	private static final String[] strings;

	static {
		String[] table = new String[168];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0002';
		int pos = -1;
		decode: while (true) {
			int key = 116;
			pos++;
			if (data.isEmpty()) { strings = table; break; }
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				int currentPhase = phase;
				int phaseCopy = phase;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int seed = key;
				int done;
				if (charCount <= 1) {
					done = 0;
				} else {
					done = 1;
				}
				while (true) {
					if (done != 0) {
						int end = limit;
						char[] bufferCopy = buffer;
						int seedCopy = seed;
						limit = end;
						if (end <= index) {
							String decoded = new String(buffer).intern();
							int limitCopy = limit;
							switch (currentPhase) {
								case 0:
									table[count++] = decoded;
									if ((pos += chunkLength) < dataLength) {
										chunkLength = data.charAt(pos);
										break;
									}
									strings = table;
									break decode;
								default:
									table[count++] = decoded;
									if ((pos += chunkLength) < dataLength) {
										chunkLength = data.charAt(pos);
										continue decode;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0006';
									pos = -1;
									break;
							}
							key = 94;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							phase = 0;
							break;
						}
						done = 0;
						continue;
					}
					int mask = seed;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int at = position;
						int salt = mask;
						char ch = target[position];
						int xorKey;
						switch (index % 7) {
							case 0:
								xorKey = 118;
								break;
							case 1:
								xorKey = 71;
								break;
							case 2:
								xorKey = 109;
								break;
							case 3:
								xorKey = 30;
								break;
							case 4:
								xorKey = 27;
								break;
							case 5:
								xorKey = 26;
								break;
							default:
								xorKey = 94;
								break;
						}
						out[at] = (char) (ch ^ (salt ^ xorKey));
						index++;
						if (seed != 0) {
							done = 1;
							break;
						}
						mask = seed;
						target = buffer;
						position = seed;
					}
				}
			}
		}
	}

	public CitationEditor(Application application, String category) {
		super(application, category);
		initComponents();
	}

	private void initComponents() {
		TitleModule currentState = (TitleModule) Application.getActiveModule();

		// place the action button's icon and text
		actionButton.setVerticalAlignment(SwingConstants.BOTTOM);
		actionButton.setVerticalTextPosition(SwingConstants.CENTER);
		actionButton.setHorizontalAlignment(SwingConstants.CENTER);
		actionButton.setHorizontalTextPosition(SwingConstants.RIGHT);

		// clear message
		messageLabel.setText(null);

		// token field
		this.textField = new TextField(20);
		addField((Component) this.textField);
		this.textField.addActionListener(this);
		this.textField.setSelectOnFocus(true);
		this.textField.getDocument().addDocumentListener(this);
		this.textField.applyTooltip(strings[165], strings[119]);

		// lookup combo box
		this.lookupBox = new LookupComboBox(owner, currentState.getLookupTable(), 1);
		addField((Component) this.lookupBox);
		this.lookupBox.addActionListener(this);
		this.lookupBox.setEditable(true);
		this.lookupBox.setHelp(strings[65], strings[60]);
		this.lookupBox.setLocalMode(editable);
		this.lookupBox.setSelectedIndex(-1);

		// alternative text field
		this.altTextField = new TextField(20);
		addField((Component) this.altTextField);
		this.altTextField.addActionListener(this);
		this.altTextField.setSelectOnFocus(true);
		this.altTextField.getDocument().addDocumentListener(this);
		this.altTextField.applyTooltip(strings[65], strings[60]);

		setField(51);
	}

	/**
	 * Enables or disables the mode chooser, the active field and the action button.
	 * 
	 * @param enabled true to enable, false otherwise
	 */
	@Override
	public void setEnabled(boolean enabled) {
		fieldList.setEnabled(enabled);
		activeField.setEnabled(enabled);
		actionButton.setEnabled(enabled);
	}

	@Override
	public void setField(int auditState) {
		boolean interactive = MainWindow.isInteractive();
		int index = fieldIds.indexOf("" + auditState);
		if (index == -1) {
			return;
		}
		/* do nothing if already in the specified state */
		if (mode == auditState) {
			if (activeField != null) {
				registerField(activeField);
			}
			return;
		}
		mode = auditState;
		switch (mode) {
		case 0:
			textField.selectAll();
			this.selectedField = textField;
			updateIconState(textField);
			fieldList.setSelectedIndex(index);
			fieldKind = KIND_PRIMARY;
			if (!interactive) {
				break;
			}
		case 51:
			this.selectedField = lookupBox;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(index);
			fieldKind = KIND_CHOICE;
			if (!interactive) {
				break;
			}
		case 52:
			this.altTextField.selectAll();
			this.selectedField = this.altTextField;
			updateIconState(this.altTextField);
			fieldList.setSelectedIndex(index);
			fieldKind = KIND_TEXT;
			if (!interactive) {
				break;
			}
		case 39:
			typeBox.selectAll();
			this.selectedField = typeBox;
			updateIconState(typeBox);
			fieldList.setSelectedIndex(index);
			fieldKind = KIND_EXTRA;
			if (!interactive) {
				break;
			}
		case 46:
			subjectBox.selectAll();
			this.selectedField = subjectBox;
			updateIconState(subjectBox);
			fieldList.setSelectedIndex(index);
			fieldKind = KIND_LIST;
		}
		super.setField(mode);
		registerField(selectedField);
	}

	@Override
	public String getEnteredValue() {
		String selection = null;
		if (activeField == textField) {
			selection = CodeUtil.normalize(((TextField) activeField).getText().trim());
			((TextField) activeField).selectAll();
		} else if (activeField instanceof TextField) {
			selection = ((TextField) activeField).getText().trim();
			((TextField) activeField).selectAll();
		} else if (activeField instanceof com.cynedor.db.LookupComboBox) {
			com.cynedor.db.LookupComboBox cmb = (com.cynedor.db.LookupComboBox) activeField;
			if (cmb.hasSelectedItem()) {
				selection = ((LookupEntry) cmb.getSelectedItem()).getName();
			} else {
				selection = cmb.getTextField().getText().trim();
			}
		} else if (activeField instanceof ChoiceComboBox) {
			Object item = ((ChoiceComboBox) activeField).getSelectedItem();
			if (item instanceof LookupEntry) {
				selection = ((LookupEntry) item).getName();
			} else {
				selection = (String) item;
			}
		} else if (activeField instanceof DateField) {
			selection = ((DateField) activeField).getTextValue();
		}
		return selection;
	}

	@Override
	public void setQuery(String reference) {
		boolean interactive = MainWindow.isInteractive();
		if (activeField == textField) {
			textField.setText(reference);
			if (!interactive) {
				return;
			}
		}
		if (activeField instanceof TextField) {
			((TextField) activeField).setText(reference);
			if (!interactive) {
				return;
			}
		}
		if (activeField instanceof com.cynedor.db.LookupComboBox) {
			((com.cynedor.db.LookupComboBox) activeField).selectText(reference);
			if (!interactive) {
				return;
			}
		}
		if (activeField instanceof ChoiceComboBox) {
			((ChoiceComboBox) activeField).setSelectedItem(reference);
		}
	}

	@Override
	public void setIndex(int index) {
		boolean debugMode = MainWindow.isSilent();
		if (activeField instanceof com.cynedor.db.LookupComboBox) {
			((com.cynedor.db.LookupComboBox) activeField).setSelectedIndex(index);
			if (debugMode) {
				return;
			}
		}
		if (activeField instanceof CodeListComboBox) {
			((CodeListComboBox) activeField).setSelectedIndex(index);
		}
	}

	@Override
	public String getFieldLabel(int parameter) {
		return null;
	}

	/**
	 * Returns the title, author and subject queries when the current mode
	 * builds them separately, otherwise null.
	 */
	public String[] getQueries() {
		String audit = null;
		if (activeField instanceof TextField) {
			audit = formatValue(mode, ((TextField) activeField).getText(), null);
		} else if (activeField instanceof com.cynedor.db.LookupComboBox) {
			audit = formatValue(mode, null, (com.cynedor.db.LookupComboBox) activeField);
		} else if (activeField instanceof ChoiceComboBox) {
			audit = formatValue(mode, ((ChoiceComboBox) activeField)
					.getSelectedItem().toString(), null);
		} else if (activeField instanceof DateField) {
			audit = formatValue(mode, null, null);
		}
		if (TextUtil.isEmpty(audit)) {
			return new String[] {
					titleText,
					authorText,
					subjectText
				};
		}
		return null;
	}

	@Override
	public String getQuery() {
		if (activeField instanceof TextField) {
			return formatValue(mode, ((TextField) activeField).getText(), null);
		}
		if (activeField instanceof com.cynedor.db.LookupComboBox) {
			return formatValue(mode, null, (com.cynedor.db.LookupComboBox) activeField);
		}
		if (activeField instanceof CodeListComboBox) {
			return formatValueWith(mode, null, (CodeListComboBox) activeField);
		}
		if (activeField instanceof ChoiceComboBox) {
			return formatValue(mode, ((ChoiceComboBox) activeField)
					.getSelectedItem().toString(), null);
		}
		if (activeField instanceof DateField) {
			return formatValue(mode, null, null);
		}
		LoggingConfig.rootLogger.debug(strings[156]);
		return "";
	}

	@Override
	public String formatValue(int auditState, String audit) {
		return formatValue(auditState, audit, null);
	}

	/**
	 * Builds the query for the given mode. Modes that query the title, author
	 * and subject modules separately store those queries and return null.
	 * 
	 * @param auditState
	 *            the mode
	 * @param audit
	 *            the entered text
	 * @param combobox
	 *            a combo box, if applicable
	 */
	protected String formatValue(int auditState, String audit, com.cynedor.db.LookupComboBox combobox) {
		boolean interactive = MainWindow.isInteractive();
		String reference = "";
		this.titleSet = false;
		this.authorSet = false;
		this.subjectSet = false;

		switch (auditState) {
			case 0: {
				String titleAudit = CodeUtil.normalize(TitleModule.clean(audit));
				titleSet = true;
				titleText = formatText(titleAudit, strings[31]);
				String authorAudit = AuthorModule.clean(audit);
				authorSet = true;
				authorText = formatText(authorAudit, strings[68]);
				String subjectAudit = SubjectModule.clean(audit);
				subjectSet = true;
				subjectText = formatText(subjectAudit, strings[145]);
				return null;
			}
			case 14: {
				String exact = exactQuery(audit, strings[72]);
				titleSet = true;
				titleText = exact;
				authorSet = true;
				authorText = exact;
				subjectSet = true;
				subjectText = exact;
				return null;
			}
			case 38: {
				titleSet = true;
				switch (periodBox.getSelectedIndex()) {
					case 0:
						titleText = strings[12];
						if (!interactive) {
							break;
						}
					case 1:
						String today = new SimpleDateFormat(resources.getString(strings[141]))
								.format(new Date(System.currentTimeMillis()));
						titleText = strings[30] + Quoter.quote(today) + "";
				}
				authorSet = true;
				authorText = titleText;
				subjectSet = true;
				subjectText = titleText;
				return null;
			}
			case 39: {
				String inherited = super.formatValue(auditState, audit, combobox);
				String cleaned = TitleModule.clean(audit);
				String pattern = strings[75] + cleaned + strings[127];
				titleSet = true;
				titleText = strings[158] + pattern + strings[59] + strings[144] + pattern + strings[59]
						+ strings[107] + pattern + strings[59] + strings[140] + pattern + strings[59]
						+ strings[27] + pattern + strings[59] + strings[42] + pattern;
				String titleLookup = formatWithKey(lookupBox, cleaned,
						new String[] { strings[146], strings[86], strings[11], strings[82], strings[36],
								strings[134], strings[166], strings[161], strings[8] });
				if (!TextUtil.isEmpty(titleLookup)) {
					titleText = titleText + strings[59] + titleLookup;
				}
				if (!TextUtil.isEmpty(inherited)) {
					titleText = titleText + strings[59] + inherited;
				}
				titleText = titleText + "";
				authorSet = true;
				String authorCleaned = AuthorModule.clean(audit);
				authorText = strings[102] + pattern + strings[59] + strings[103] + pattern + strings[59]
						+ strings[50] + pattern + strings[59] + strings[45] + pattern + strings[59]
						+ strings[64] + pattern + strings[59] + strings[150] + pattern;
				String authorLookup = formatWithKey(lookupBox, authorCleaned,
						new String[] { strings[120], strings[124], strings[48], strings[1], strings[167],
								strings[16], strings[38], strings[73], strings[125], strings[57],
								strings[106] });
				if (!TextUtil.isEmpty(authorLookup)) {
					authorText = authorText + strings[59] + authorLookup;
				}
				if (!TextUtil.isEmpty(inherited)) {
					authorText = authorText + strings[59] + inherited;
				}
				authorText = authorText + "";
				subjectSet = true;
				String subjectCleaned = SubjectModule.clean(audit);
				subjectText = strings[102] + pattern + strings[59] + strings[144] + pattern + strings[59]
						+ strings[148] + pattern + strings[59] + strings[4] + pattern + strings[59]
						+ strings[23] + pattern + strings[59] + strings[50] + pattern + strings[59]
						+ strings[40] + pattern;
				String subjectLookup = formatWithKey(lookupBox, subjectCleaned,
						new String[] { strings[135], strings[62], strings[77], strings[78], strings[152],
								strings[99], strings[71], strings[28], strings[154], strings[70],
								strings[39], strings[159], strings[89], strings[110], strings[20],
								strings[87], strings[98], strings[149], strings[146] });
				if (!TextUtil.isEmpty(subjectLookup)) {
					subjectText = subjectText + strings[59] + subjectLookup;
				}
				if (!TextUtil.isEmpty(inherited)) {
					subjectText = subjectText + strings[59] + inherited;
				}
				subjectText = subjectText + "";
				return null;
			}
			case 48: {
				titleSet = true;
				titleText = strings[155] + formatWith(rangeBox, new String[] { strings[66] }) + "";
				authorSet = true;
				authorText = titleText;
				subjectSet = true;
				subjectText = titleText;
				return null;
			}
			case 50: {
				AuxiliaryEntry sup = ((AuxiliaryTable) Application.getDisplayedModule().getTable(24))
						.findEntry(audit);
				String supplier = strings[43];
				if (sup != null) {
					supplier = DataModule.format(Long.valueOf(sup.getId()));
				}
				titleSet = true;
				titleText = strings[143] + exactAnyQuery(supplier, new String[] { strings[122] }) + "";
				authorSet = true;
				authorText = titleText;
				subjectSet = true;
				subjectText = titleText;
				return null;
			}
			case 51: {
				if (combobox == null) {
					LookupEntry buffer = Application.getActiveModule().getLookupTable()
							.findItem(audit);
					reference = strings[93]
							+ buffer.getId() + strings[26]
							+ strings[90] + strings[128]
							+ buffer.getId() + strings[59]
							+ strings[100] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[56] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[35] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[112] + strings[113]
							+ buffer.getId() + "";
					if (!interactive) {
						break;
					}
				}
				LabelStore instance = (LabelStore) sourceBox.getLookupModel();
				String[] bmat = {
						strings[51],
						strings[86],
						strings[11],
						strings[82],
						strings[36],
						strings[134]
					};
				instance.setSearchType(1);
				this.titleSet = true;
				this.titleText = formatWith(lookupBox, bmat);
				bmat = new String[] {
						strings[121],
						strings[22],
						strings[116],
						strings[53],
						strings[80],
						strings[94],
						strings[47]
				};
				instance.setSearchType(2);
				this.authorSet = true;
				this.authorText = formatWith(lookupBox, bmat);
				bmat = new String[] {
						strings[83]
				};
				instance.setSearchType(3);
				this.subjectSet = true;
				this.subjectText = formatWith(lookupBox, bmat);
				return null;
			}
			case 52: {
				String cleaned = TitleModule.clean(audit);
				if (TitleModule.isValid(cleaned)) {
					this.titleSet = true;
					this.titleText = strings[151] + cleaned;
					titlePart: {
						if (cleaned.equals("")) {
							this.titleText = this.titleText + strings[0];
							if (!interactive) {
								break titlePart;
							}
						}
						this.titleText = this.titleText + strings[13] + strings[138]
								+ strings[92] + cleaned + strings[21]
								+ strings[69] + strings[24] + cleaned
								+ strings[0];
					}
					this.authorSet = true;
					this.authorText = strings[101] + cleaned;
					authorPart: {
						if (cleaned.equals("")) {
							this.authorText = this.authorText + strings[0];
							if (!interactive) {
								break authorPart;
							}
						}
						this.authorText = this.authorText + strings[21]
								+ strings[58] + strings[24]
								+ cleaned + strings[0];
					}
					this.subjectSet = true;
					this.subjectText = strings[101] + cleaned;
					if (cleaned.equals("")) {
						this.subjectText = this.subjectText + strings[0];
						if (!interactive) {
							return null;
						}
					}
					this.subjectText = this.subjectText + strings[21] + strings[144]
							+ strings[24] + cleaned + strings[21]
							+ strings[50] + strings[24] + cleaned
							+ strings[0];
					if (!interactive) {
						return null;
					}
				}
				this.titleSet = true;
				this.titleText = formatText(audit,
						new String[] {
								strings[9],
								strings[144] });
				this.authorSet = true;
				this.authorText = formatText(audit, new String[] {
						strings[108],
						strings[50] });
				this.subjectSet = true;
				this.subjectText = formatText(audit,
						new String[] {
								strings[108],
								strings[144],
								strings[50] });
				return null;
			}
			case 90:
				this.titleSet = true;
				this.titleText = exactAnyQuery(audit, new String[] { strings[34] });
				this.authorSet = true;
				this.authorText = this.titleText;
				this.subjectSet = true;
				this.subjectText = this.titleText;
				return null;
			case 46: {
				prefix: {
					if (audit.startsWith(resources.getString(strings[160]))) {
						titleSet = true;
						audit = audit.substring(resources.getString(strings[160]).length());
						if (!interactive) {
							break prefix;
						}
					}
					if (audit.startsWith(resources.getString(strings[126]))) {
						authorSet = true;
						audit = audit.substring(resources.getString(strings[126]).length());
						if (!interactive) {
							break prefix;
						}
					}
					if (audit.startsWith(resources.getString(strings[55]))) {
						subjectSet = true;
						audit = audit.substring(resources.getString(strings[55]).length());
						if (!interactive) {
							break prefix;
						}
					}
					String cleaned = CodeUtil.normalize(TitleModule.clean(audit));
					String pattern = strings[88] + cleaned + "";
					titleSet = true;
					titleText = strings[157] + pattern + strings[59] + strings[132] + pattern;
					// query each module in turn, then restore the current one
					DataModule savedModule = MainWindow.getCurrentModule();
					MainWindow.setCurrentModule(MainWindow.getTitleModule());
					String titleExtra = super.formatValue(auditState, audit, combobox);
					if (!TextUtil.isEmpty(titleExtra)) {
						titleText = titleText + strings[59] + titleExtra;
					}
					titleText = titleText + "";
					authorSet = true;
					AuthorModule.clean(audit);
					authorText = strings[41] + pattern + strings[59] + strings[2] + pattern;
					MainWindow.setCurrentModule(MainWindow.getAuthorModule());
					String authorExtra = super.formatValue(auditState, audit, combobox);
					if (!TextUtil.isEmpty(authorExtra)) {
						authorText = authorText + strings[59] + authorExtra;
					}
					authorText = authorText + "";
					subjectSet = true;
					SubjectModule.clean(audit);
					subjectText = strings[74] + pattern;
					MainWindow.setCurrentModule(MainWindow.getSubjectModule());
					String subjectExtra = super.formatValue(auditState, audit, combobox);
					if (!TextUtil.isEmpty(subjectExtra)) {
						subjectText = subjectText + strings[59] + subjectExtra;
					}
					subjectText = subjectText + "";
					MainWindow.setCurrentModule(savedModule);
					return null;
				}
				reference = exactAnyQuery(audit, new String[] { strings[123] });
				if (!interactive) {
					break;
				}
			}
			case 41: {
				if (combobox == null) {
					LookupEntry buffer = Application.getActiveModule().getLookupTable()
							.findItem(audit);
					reference = strings[49]
							+ buffer.getId() + strings[59]
							+ strings[86] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[11] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[82] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[36] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[134] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[52] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[163] + strings[113]
							+ buffer.getId() + strings[59]
							+ strings[98] + strings[113]
							+ buffer.getId() + "";
					if (!interactive) {
						break;
					}
				}
				LabelStore currentState = (LabelStore) sourceBox.getLookupModel();
				String[] amat = {
						strings[146],
						strings[86],
						strings[11],
						strings[82],
						strings[36],
						strings[134],
						strings[52],
						strings[163],
						strings[98]
					};
				currentState.setSearchType(1);
				this.titleSet = true;
				this.titleText = formatWith(sourceBox, amat);
				amat = new String[] {
						strings[120],
						strings[124],
						strings[48],
						strings[1],
						strings[167],
						strings[16],
						strings[149],
						strings[29],
						strings[67],
						strings[3],
						strings[106]
				};
				currentState.setSearchType(2);
				this.authorSet = true;
				this.authorText = formatWith(sourceBox, amat);
				amat = new String[] {
						strings[25],
						strings[146],
						strings[89],
						strings[105],
						strings[63],
						strings[32],
						strings[149],
						strings[91],
						strings[98],
						strings[79],
						strings[164],
						strings[130],
						strings[137],
						strings[118],
						strings[96],
						strings[10],
						strings[85],
						strings[129],
						strings[33],
						strings[131],
						strings[117]
					};
				currentState.setSearchType(3);
				this.subjectSet = true;
				this.subjectText = formatWith(sourceBox, amat);
				return null;
			}
			case 42: {
				prefix: {
					if (audit.startsWith(resources.getString(strings[84]))) {
						titleSet = true;
						audit = audit.substring(resources.getString(strings[84]).length());
						if (!interactive) {
							break prefix;
						}
					}
					if (audit.startsWith(resources.getString(strings[111]))) {
						authorSet = true;
						audit = audit.substring(resources.getString(strings[111]).length());
						if (!interactive) {
							break prefix;
						}
					}
					if (audit.startsWith(resources.getString(strings[81]))) {
						subjectSet = true;
						audit = audit.substring(resources.getString(strings[81]).length());
						if (!interactive) {
							break prefix;
						}
					}
					int moduleType = Application.getDisplayedModule().getModuleType();
					if (moduleType == 1) {
						titleSet = true;
						if (!interactive) {
							break prefix;
						}
					}
					if (moduleType == 24) {
						authorSet = true;
						if (!interactive) {
							break prefix;
						}
					}
					if (moduleType == 21) {
						subjectSet = true;
					}
				}
				reference = exactAnyQuery(audit, new String[] { strings[44] });
				if (!interactive) {
					break;
				}
			}
			case 6: {
				String impstr = DataModule.clean(audit);
				String result;
				if (DataModule.isValid(impstr)) {
					result = strings[109] + impstr + strings[114];
					if (interactive) {
						result = textQuery(audit, new String[] { strings[115] });
					}
				} else {
					result = textQuery(audit, new String[] { strings[115] });
				}
				titleSet = true;
				titleText = result;
				authorSet = true;
				authorText = result;
				subjectSet = true;
				subjectText = result;
				return null;
			}
			case 12: {
				if (combobox == null) {
					LookupEntry buffer = Application.getActiveModule().getTable(18)
							.findItem(audit);
					reference = strings[14] + buffer.getId() + strings[59] + strings[139]
							+ strings[113] + buffer.getId() + strings[59] + strings[133]
							+ strings[113] + buffer.getId() + "";
					if (!interactive) {
						break;
					}
				}
				if (categoryBox.hasSelection()) {
					int c = ((LookupEntry) categoryBox
							.getItemAt(categoryBox.getSelectedIndex())).getCategory();
					if (c == 1) {
						this.titleSet = true;
					}
					if (c == 2) {
						this.authorSet = true;
					}
					if (c == 3) {
						this.subjectSet = true;
					}
				}
				reference = formatWith(categoryBox, new String[] {
						strings[19], strings[6], strings[104] });
				if (!interactive) {
					break;
				}
			}
			case 7: {
				if (combobox == null) {
					LookupEntry buffer = Application.getActiveModule().getCodeTable(14)
							.findItem(audit);
					reference = strings[97] + buffer.getId() + "";
					if (!interactive) {
						break;
					}
				}
				if (conditionBox.hasSelection()) {
					int c = ((LookupEntry) conditionBox
							.getItemAt(conditionBox.getSelectedIndex())).getCategory();
					if (c == 1) {
						this.titleSet = true;
					}
					if (c == 2) {
						this.authorSet = true;
					}
					if (c == 3) {
						this.subjectSet = true;
					}
				}
				reference = formatWith(conditionBox, new String[] { strings[136] });
				if (!interactive) {
					break;
				}
			}
			case 8: {
				if (combobox == null) {
					LookupEntry buffer = Application.getActiveModule().getCodeTable(15)
							.findItem(audit);
					reference = strings[17] + buffer.getId() + "";
					if (!interactive) {
						break;
					}
				}
				if (formatBox.hasSelection()) {
					int c = ((LookupEntry) formatBox
							.getItemAt(formatBox.getSelectedIndex())).getCategory();
					if (c == 1) {
						this.titleSet = true;
					}
					if (c == 2) {
						this.authorSet = true;
					}
					if (c == 3) {
						this.subjectSet = true;
					}
				}
				reference = formatWith(formatBox, new String[] { strings[76] });
				if (!interactive) {
					break;
				}
			}
			case 13: {
				if (combobox == null) {
					LookupEntry buffer = Application.getActiveModule().getCodeTable(19)
							.findItem(audit);
					reference = strings[61] + buffer.getId() + "";
					if (!interactive) {
						break;
					}
				}
				if (locationBox.hasSelection()) {
					int c = ((LookupEntry) locationBox
							.getItemAt(locationBox.getSelectedIndex())).getCategory();
					if (c == 1) {
						this.titleSet = true;
					}
					if (c == 2) {
						this.authorSet = true;
					}
					if (c == 3) {
						this.subjectSet = true;
					}
				}
				reference = formatWith(locationBox, new String[] { strings[162] });
				if (!interactive) {
					break;
				}
			}
			case 1: {
				if (combobox == null) {
					LookupEntry buffer = Application.getActiveModule().getCodeTable(11)
							.findItem(audit);
					reference = strings[153] + buffer.getId() + "";
					if (!interactive) {
						break;
					}
				}
				if (statusBox.hasSelection()) {
					int c = ((LookupEntry) statusBox
							.getItemAt(statusBox.getSelectedIndex())).getCategory();
					if (c == 1) {
						this.titleSet = true;
					}
					if (c == 2) {
						this.authorSet = true;
					}
					if (c == 3) {
						this.subjectSet = true;
					}
				}
				reference = formatWith(statusBox, new String[] { strings[7] });
				if (!interactive) {
					break;
				}
			}
			case 24: {
				String result;
				if (Application.getActiveModule().getCodeTable(23)
						.findItem(audit) != null) {
					result = formatWith(ownerBox, new String[] { strings[37] });
					if (interactive) {
						result = strings[5];
					}
				} else {
					result = strings[5];
				}
				titleSet = true;
				titleText = result;
				authorSet = true;
				authorText = result;
				subjectSet = true;
				subjectText = result;
				return null;
			}
			default:
				LoggingConfig.rootLogger.debug(strings[142] + auditState);
		}
		LoggingConfig.rootLogger.debug(strings[54] + reference);
		return reference;
	}

	@Override
	public void refreshLabels() {
		applyTooltip(textField, strings[65]);
		applyTooltip(lookupBox, strings[65]);
		applyTooltip(altTextField, strings[65]);
		registerField((Component) textField);
		registerField((Component) lookupBox);
		registerField((Component) altTextField);
		super.refreshLabels();
	}

	@Override
	public void actionPerformed(ActionEvent ade) {
		boolean debugMode = MainWindow.isSilent();
		Component source = (Component) ade.getSource();

		if (source == fieldList) {
			int index = fieldList.getSelectedIndex();
			if (index != -1) {
				String s = (String) fieldIds.elementAt(index);
				try {
					setField(Integer.parseInt(s));
				} catch (Exception ex) {
					LoggingConfig.rootLogger.debug(ex, ex);
				}
			}
			if (debugMode) {
				return;
			}
		}
		if (source instanceof ChoiceComboBox) {
			if (ade.getActionCommand().equals(strings[147])) {
				if (!actionButton.isEnabled()) {
					return;
				}
				perform();
				if (debugMode) {
					return;
				}
			}
			if (ade.getActionCommand().equals(strings[95])) {
				perform();
				if (debugMode) {
					return;
				}
			}
			super.actionPerformed(ade);
			if (debugMode) {
				return;
			}
		}
		if ((source == activeField) || (source == actionButton)) {
			if (activeField == textField) {
				String audit = CodeUtil.validate(owner, textField.getText());
				String converted = null;
				if (audit != null) {
					textField.setText(audit);
					converted = CodeUtil.convert(audit);
				}
				if ((converted == null)
						&& !CodeUtil.isValid(audit)
						&& !resources.getBoolean(strings[18])
						&& Dialogs.confirm(owner,
								resources.getString(strings[46]),
								resources.getString(strings[15]))) {
					textField.selectAll();
				}
				if (converted != null) {
					String formatted = CodeUtil.format(converted);
					textField.setText(formatted);
				}
				fieldUpdated();
			}
			if (actionButton.isEnabled()) {
				perform();
				if (debugMode) {
					return;
				}
			}
			if (source != editorButton) {
				return;
			}
			((MainWindow) owner).showDetails();
			if (debugMode) {
				return;
			}
		}
		if (source == editorButton) {
			((MainWindow) owner).showDetails();
			if (debugMode) {
				return;
			}
		}
		super.actionPerformed(ade);
	}

	/**
	 * Sends the current query to the search listeners.
	 */
	@Override
	protected void perform() {
		boolean debugMode = MainWindow.isSilent();
		int size = listeners.size();
		SearchRequest signal = new SearchRequest(this);
		String audit = getQuery();
		if (TextUtil.isEmpty(audit)) {
			signal.setCombined(true);
			signal.setTitleText(this.titleText);
			signal.setAuthorText(this.authorText);
			signal.setSubjectText(this.subjectText);
			if (!debugMode) {
				signal.setQuery(audit);
			}
		} else {
			signal.setQuery(audit);
		}
		signal.setTitleSet(titleSet);
		signal.setAuthorSet(this.authorSet);
		signal.setSubjectSet(subjectSet);
		int i = 0;
		while (i < size) {
			((SearchListener) listeners.elementAt(i))
					.searchRequested(signal);
			i++;
			if (!debugMode) {
				break;
			}
		}
	}

	@Override
	public void changedUpdate(DocumentEvent de) {
		if (activeField instanceof TextField) {
			updateIconState((TextField) activeField);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent de) {
		if (activeField instanceof TextField) {
			updateIconState((TextField) activeField);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent de) {
		if (activeField instanceof TextField) {
			updateIconState((TextField) activeField);
		}
	}

	/**
	 * Enables the action button only when the field has text, in the modes that
	 * need an entry.
	 */
	private void updateIconState(TextField field) {
		boolean interactive = MainWindow.isInteractive();
		if ((mode == 51)
				|| (mode == 52)
				|| (mode == 41)
				|| (mode == 39)
				|| (mode == 46)) {
			if (!field.isEnabled()) {
				return;
			}
			String reference = field.getText();
			boolean enabled = true;
			if (TextUtil.isEmpty(reference)) {
				enabled = false;
			}
			actionButton.setEnabled(enabled);
			if (!interactive) {
				return;
			}
		}
		actionButton.setEnabled(true);
	}

	@Override
	public void updateEditable() {
		editable = true;
		if (Application.getActiveModule().getStorageType() != 0) {
			editable = false;
		}
		lookupBox.setLocalMode(editable);
		super.updateEditable();
	}
}

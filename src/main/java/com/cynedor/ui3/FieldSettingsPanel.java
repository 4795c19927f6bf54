/*
 * Builds a settings form that lists database columns in a checkable list and, when a row is
 * selected, shows that column's editor from the media object. Each list entry is one string that
 * joins a display prefix, the column name, a stored value and a flag part. valueChanged,
 * storeCurrentValue and validate2 read those parts back in the same order. Before the editor is
 * swapped on a selection change, the value in the previous editor is written back into its entry.
 * The reset button calls reload, which rebuilds the entries and returns the check boxes to fixed
 * states. Labels and setting keys come from a string table built when the class loads.
 */
package com.cynedor.ui3;

import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.CheckableListPanel;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.ValueModel;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.ValueSpinnerModel;
import com.cynedor.ui.LookupComboBox;
import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.util.LoggingConfig;
import com.cynedor.core.HourMinute;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own listener for the reset button, the override check box and the field list,
 * so each handler checks the event source before acting.
 */
public class FieldSettingsPanel extends FormPanel
		implements ActionListener, ChangeListener, ListSelectionListener {

	private AbstractMediaTableModel owner;
	/**
	 * Supplies an editor component for each column name through getColumnComponent; a null result
	 * makes valueChanged show noEditorLabel instead.
	 */
	private MediaObject media;

	private CheckableListPanel fieldList;
	private JPanel editorPanel;
	private GridBagLayout editorLayout;
	private GridBagConstraints editorConstraints;	
	/**
	 * Holds the editor now shown in editorPanel; storeCurrentValue reads from it and writes the
	 * result into the entry at selectedIndex.
	 */
	private JComponent currentEditor;
	private LocalizedLabel noEditorLabel;
	/**
	 * A value of -1 means no entry is bound to the editor, and storeCurrentValue then does
	 * nothing.
	 */
	private int selectedIndex;

	private TrackedCheckBox enabledBox;
	private TrackedCheckBox overrideBox;
	private TrackedCheckBox sharedBox;
	private TrackedCheckBox hiddenBox;

	protected ActionButton resetButton;


	/**
	 * Every component gets a full set of anchor, grid, fill, weight and inset values on the shared
	 * constraints object before setConstraints. GridBagLayout keeps its own copy, so the next
	 * component's changes do not affect earlier ones.
	 */
	public FieldSettingsPanel(AbstractMediaTableModel owner,MediaObject media) {
		super(strings[27],strings[5]);
		this.owner=owner;
		this.media=media;

		JPanel sub=new JPanel();
		GridBagLayout l=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		MainFrame[] fArray=AppContext.getFrames();
		sub.setLayout(l);
		int row=0;
		int col=0;
		LocalizedLabel label=new LocalizedLabel(strings[25]);
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=1; c.gridheight=1; c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0; c.weighty=0; c.insets=new Insets(10,0,0,10);
		l.setConstraints(label,c);
		sub.add(label);
		col++;

		Vector data=new Vector();
		// Builds one entry per column, then sorts the entries with FieldLineComparator before they
		// go into the list.
		String[] fields=AppContext.getDatabase().getColumns3(false,true);
		String[] fileFields=new String[fields.length];
		for (int i=0; i<fields.length; i++) {
		String f=fields[i];
			String display=settings.getPrefix(f);
			String nullRep=settings.getText(strings[19]+f,"");
			// The flag part is the text of the negated boolean setting, so a stored true becomes
			// "false" and a missing setting becomes "true".
			String team=""+!settings.getBoolean(strings[21]+f,false);
			// One column always gets the fixed flag strings[10], whatever its setting holds.
			if (f.equals(strings[12])) {
				team=strings[10];
			}
			String line=display+""+f+""+nullRep+""+team;
			fileFields[i]=line;
			if (fArray!=null) break;
		}
		Arrays.sort(fileFields, new FieldLineComparator(this));
		for (int i=0; i<fileFields.length; i++) {
		String f=fileFields[i];
			data.addElement(f);
			if (fArray!=null) break;
		}
		// The list shows five rows, and this panel listens to its selection to swap editors.
		fieldList=new CheckableListPanel(null,data,false);
		fieldList.setVisibleRows(5);
		fieldList.addSelectionListener(this);
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=1; c.gridheight=1; c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0; c.weighty=0.1; c.insets=new Insets(10,0,0,10);
		l.setConstraints(fieldList,c);
		sub.add(fieldList);
		col++;

		// This empty label spans the remaining columns with horizontal weight, so it takes up
		// extra width and keeps the list and its label at the left.
		label=new LocalizedLabel();
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=GridBagConstraints.REMAINDER; c.gridheight=1; c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=0.1; c.weighty=0; c.insets=new Insets(0,0,0,0);
		l.setConstraints(label,c);
		sub.add(label);

		row++;
		col=0;
		label=new LocalizedLabel(strings[29]);
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=1; c.gridheight=1; c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0; c.weighty=0; c.insets=new Insets(10,0,0,10);
		l.setConstraints(label,c);
		sub.add(label);
		col++;

		// editorPanel has its own layout and constraints, which are reused for every editor swap,
		// and the no-editor label is created once and reused.
		noEditorLabel=new LocalizedLabel(strings[17]);
		editorLayout=new GridBagLayout();
		editorConstraints=new GridBagConstraints();
		editorPanel=new JPanel(editorLayout);
		editorConstraints.anchor=GridBagConstraints.NORTHWEST; editorConstraints.gridx=0; editorConstraints.gridy=0; editorConstraints.gridwidth=1; editorConstraints.gridheight=1; editorConstraints.fill=GridBagConstraints.HORIZONTAL;
		editorConstraints.weightx=0.1; editorConstraints.weighty=0; editorConstraints.insets=new Insets(0,0,0,0);
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=1; c.gridheight=1; c.fill=GridBagConstraints.BOTH;
		c.weightx=0; c.weighty=0; c.insets=new Insets(10,0,0,10);
		l.setConstraints(editorPanel,c);
		sub.add(editorPanel);

		row++;
		col=0;
		enabledBox=new TrackedCheckBox(strings[8],strings[32]);
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=GridBagConstraints.REMAINDER; c.gridheight=1; c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0; c.weighty=0; c.insets=new Insets(20,0,0,10);
		l.setConstraints(enabledBox,c);
		sub.add(enabledBox);

		row++;
		col=0;
		hiddenBox=new TrackedCheckBox(strings[24],strings[33]);
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=GridBagConstraints.REMAINDER; c.gridheight=1; c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0; c.weighty=0; c.insets=new Insets(10,0,0,10);
		l.setConstraints(hiddenBox,c);
		// hiddenBox is added only in mode 2, but it is always created, saved by validate2 and
		// reset by reload.
		if (AppContext.getMode()==2) {
			sub.add(hiddenBox);
		}

		row++;
		col=0;
		overrideBox=new TrackedCheckBox(strings[14],strings[13]);
		// Changes to the override box enable or disable sharedBox in stateChanged.
		overrideBox.addChangeListener(this);
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=GridBagConstraints.REMAINDER; c.gridheight=1; c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0; c.weighty=0; c.insets=new Insets(10,0,0,10);
		l.setConstraints(overrideBox,c);
		sub.add(overrideBox);

		row++;
		col=0;
		sharedBox=new TrackedCheckBox(strings[16],strings[0]);
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=GridBagConstraints.REMAINDER; c.gridheight=1; c.fill=GridBagConstraints.VERTICAL;
		// The left inset of 30 indents sharedBox under overrideBox.
		c.weightx=0; c.weighty=0; c.insets=new Insets(0,30,0,10);
		l.setConstraints(sharedBox,c);
		sub.add(sharedBox);

		row++;
		col=0;
		resetButton=new ActionButton(strings[2]);
		// Because the button cannot become the root pane's default button, pressing Enter in the
		// form does not trigger a reset.
		resetButton.setDefaultCapable(false);
		resetButton.addActionListener(this);
		c.anchor=GridBagConstraints.NORTHEAST; c.gridx=col; c.gridy=row; c.gridwidth=GridBagConstraints.REMAINDER; c.gridheight=1; c.fill=GridBagConstraints.NONE;
		c.weightx=0; c.weighty=0; c.insets=new Insets(10,0,20,15);
		l.setConstraints(resetButton,c);
		sub.add(resetButton);

		row++;
		col=0;
		label=new LocalizedLabel();
		c.anchor=GridBagConstraints.NORTHWEST; c.gridx=col; c.gridy=row; c.gridwidth=GridBagConstraints.REMAINDER; c.gridheight=1; c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0; c.weighty=0.1; c.insets=new Insets(10,0,0,10);
		l.setConstraints(label,c);

		add(sub,strings[23]);
		// selectedIndex is set to -1 before the first selection, so valueChanged's call to
		// storeCurrentValue writes nothing for an entry that has no editor yet.
		selectedIndex=-1;
		fieldList.selectIndex(0);
	}
	@Override
	public String getTitle() {
		return strings[28];
	}

	@Override
	public boolean validate2() {
		MainFrame[] frames=AppContext.getFrames();
		if (!checkInput()) return false;
		storeCurrentValue();
		Vector newValues=fieldList.getItems();
		for (int i=0; i<newValues.size(); i++) {
		String line=(String) newValues.elementAt(i);
			int index1=line.indexOf("");
			String display=line.substring(0,index1);
			line=line.substring(index1+1);
			int index2=line.indexOf("");
			String field=line.substring(0,index2);
			line=line.substring(index2+1);
			int index3=line.indexOf("");
			String nullRep=line.substring(0,index3);
			line=line.substring(index3+1);
			String team=line;
			// The stored flag is true only when the flag part equals strings[22] exactly.
			boolean b=team.equals(strings[22]);
			settings.setBoolean(strings[11]+field,b);
			if (TextUtils.isBlank(nullRep)) nullRep="";
			settings.setString(strings[26]+field,nullRep);
			if (frames!=null) break;
		}
		settings.setBoolean(strings[6],enabledBox.isSelected());
		settings.setBoolean(strings[15],overrideBox.isSelected());
		settings.setBoolean(strings[1],sharedBox.isSelected());
		settings.setBoolean(strings[9],hiddenBox.isSelected());
		return true;
	}

	/**
	 * Rebuilds the entries from settings and replaces the list items. It reads the value under the
	 * strings[26] prefix that validate2 writes, and the flag under the strings[11] prefix.
	 * strings[6] and strings[9] are written as false at once, while the override and shared states
	 * change only on screen until validate2 runs.
	 */
	public void reload() {
		Vector data=new Vector();
		String[] fields=AppContext.getDatabase().getColumns3(false,true);
		MainFrame[] fArray=AppContext.getFrames();
		String[] fileFields=new String[fields.length];
		for (int i=0; i<fields.length; i++) {
		String f=fields[i];
			String display=settings.getPrefix(f);
			String nullRep=settings.getString(strings[26]+f,"");
			// The flag part starts as strings[31] and switches to strings[20] when the stored
			// setting equals strings[31]; a missing setting falls back to strings[20] for the
			// comparison.
			String team=strings[31];
			if (settings.getString(strings[11]+f,strings[20]).equals(strings[31])) {
				team=strings[20];
				if (fArray!=null) team=strings[31];
			}
			// One column always gets the fixed flag strings[4].
			if (f.equals(strings[18])) {
				team=strings[4];
			}
			String line=display+""+f+""+nullRep+""+team;
			fileFields[i]=line;
			if (fArray!=null) break;
		}
		Arrays.sort(fileFields, new FieldLineComparator(this));
		for (int i=0; i<fileFields.length; i++) {
		String f=fileFields[i];
			data.addElement(f);
			if (fArray!=null) break;
		}
		fieldList.setItems(data);
		// The reset happens before reselecting, so the old editor's value is not written into the
		// rebuilt entry at its former position.
		selectedIndex=-1;
		fieldList.selectIndex(0);
		settings.setBoolean(strings[6],false);
		enabledBox.setSelected(false);
		overrideBox.setSelected(true);
		sharedBox.setSelected(false);
		settings.setBoolean(strings[9],false);
		hiddenBox.setSelected(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Only the reset button is handled here.
		if (((Component) e.getSource())==resetButton) {
			reload();
		}
	}
	@Override
	public void stateChanged(ChangeEvent e) {
		MainFrame[] fArray=AppContext.getFrames();
		if (e.getSource()==overrideBox) {
			if (overrideBox.isSelected()) {
				sharedBox.setEnabled(true);
				if (fArray==null) return;
			}
			sharedBox.setEnabled(false);
		}
	}
	@Override
	public void valueChanged(ListSelectionEvent e) {
		MainFrame[] frames=AppContext.getFrames();
		if (((JComponent) e.getSource())!=fieldList) return;
		if (e.getValueIsAdjusting()) return;
		// This must run before selectedIndex is updated, because storeCurrentValue writes the old
		// editor's value into the old index.
		storeCurrentValue();
		selectedIndex=fieldList.getSelectedIndex();
		String line=(String) fieldList.getItems().elementAt(selectedIndex);
			int index1=line.indexOf("");
			String display=line.substring(0,index1);
			line=line.substring(index1+1);
			int index2=line.indexOf("");
			String field=line.substring(0,index2);
			line=line.substring(index2+1);
			int index3=line.indexOf("");
			String nullRep=line.substring(0,index3);
		LoggingConfig.rootLogger.debug(strings[30]+field);
		// Clearing the panel first keeps exactly one editor or the no-editor label in it.
		editorPanel.removeAll();
		if (TextUtils.isBlank(field)) {
			editorLayout.setConstraints(noEditorLabel,editorConstraints);
			editorPanel.add(noEditorLabel);
			// The panel is laid out again after its children change, so the new component gets a
			// size and position.
			validate();
			return;
		}
		currentEditor=media.getColumnComponent(field);
		if (currentEditor==null) {
			editorLayout.setConstraints(noEditorLabel,editorConstraints);
			editorPanel.add(noEditorLabel);
			validate();
			return;
		}
		// A blank stored value resets the editor to its empty state; any other value is loaded
		// into the editor in the block below.
		boolean applyNullRep=!TextUtils.isBlank(nullRep);
		if (!applyNullRep) {
			// No stored value: clear the editor
			clearEditor: {
			if (currentEditor instanceof TextField) {
				((TextField) currentEditor).setText("");
				if (frames==null) break clearEditor;
			}
			if (currentEditor instanceof TextArea) {
				((TextArea) currentEditor).setText("");
				if (frames==null) break clearEditor;
			}
			if (currentEditor instanceof TrackedCheckBox) {
				((TrackedCheckBox) currentEditor).setSelected(false);
				if (frames==null) break clearEditor;
			}
			// The empty value depends on the spinner's model: an integer zero, a double zero, or
			// an HourMinute built from strings[7].
			if (currentEditor instanceof NumberSpinner) {
				SpinnerModel model=((NumberSpinner) currentEditor).getModel();
				clearSpinner: {
				if (model instanceof SpinnerNumberModel) {
					((NumberSpinner) currentEditor).setValue(0);
					if (frames==null) break clearSpinner;
				}
				if (model instanceof ValueModel) {
					((NumberSpinner) currentEditor).setValue(0D);
					if (frames==null) break clearSpinner;
				}
				if (model instanceof ValueSpinnerModel) {
					((NumberSpinner) currentEditor).setValue(new HourMinute(strings[7]));
				}
				}
				if (frames==null) break clearEditor;
			}
			if (currentEditor instanceof DateField) {
				((DateField) currentEditor).setDate((Date) null);
				if (frames==null) break clearEditor;
			}
			// An index of -1 leaves the combo box with no selection.
			if (currentEditor instanceof EditableLookupComboBox) {
				((EditableLookupComboBox) currentEditor).setSelectedIndex(-1);
				if (frames==null) break clearEditor;
			}
			if (currentEditor instanceof LookupComboBox) {
				((LookupComboBox) currentEditor).setSelectedIndex(-1);
				if (frames!=null) applyNullRep=true;
			}
			}
		}
		if (applyNullRep) {
	// Stored text is converted for each editor type. For example, a spinner with a
	// SpinnerNumberModel that was saved as "12" gets Integer 12, while a ValueModel spinner saved
	// as "3.0" gets Double 3.0.
	try {
			setEditor: {
			if (currentEditor instanceof TextField) {
				((TextField) currentEditor).setText(nullRep);
				if (frames==null) break setEditor;
			}
			if (currentEditor instanceof TextArea) {
				((TextArea) currentEditor).setText(nullRep);
				if (frames==null) break setEditor;
			}
			if (currentEditor instanceof TrackedCheckBox) {
				((TrackedCheckBox) currentEditor).setSelected(nullRep.equalsIgnoreCase(strings[3]));
				if (frames==null) break setEditor;
			}
			if (currentEditor instanceof NumberSpinner) {
				SpinnerModel model=((NumberSpinner) currentEditor).getModel();
				setSpinner: {
				if (model instanceof SpinnerNumberModel) {
					((NumberSpinner) currentEditor).setValue(Integer.valueOf(nullRep));
					if (frames==null) break setSpinner;
				}
				if (model instanceof ValueModel) {
					((NumberSpinner) currentEditor).setValue(Double.valueOf(nullRep));
					if (frames==null) break setSpinner;
				}
				if (model instanceof ValueSpinnerModel) {
					((NumberSpinner) currentEditor).setValue(new HourMinute(nullRep));
				}
				}
				if (frames==null) break setEditor;
			}
			if (currentEditor instanceof DateField) {
				((DateField) currentEditor).setDate(TextUtils.parseDate(nullRep));
				if (frames==null) break setEditor;
			}
			if (currentEditor instanceof EditableLookupComboBox) {
				((EditableLookupComboBox) currentEditor).selectByText(nullRep);
				if (frames==null) break setEditor;
			}
			if (currentEditor instanceof LookupComboBox) {
				((LookupComboBox) currentEditor).selectByText(nullRep);
			}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
}
		// The editor is added only after it has been loaded, so it first appears showing the
		// stored value.
		editorLayout.setConstraints(currentEditor,editorConstraints);
		editorPanel.add(currentEditor);
		validate();
	}
	/**
	 * Writes the open editor's current value into the entry at selectedIndex, keeping that entry's
	 * display, field and flag parts. It does nothing when no entry is bound or no editor is open.
	 */
	private void storeCurrentValue() {
		MainFrame[] frames=AppContext.getFrames();
		if (selectedIndex==-1) return;
		if (currentEditor==null) return;
		String nullRep=null;
		if (currentEditor instanceof TextField) {
			nullRep=((TextField) currentEditor).getText();
		} else if (currentEditor instanceof TextArea) {
			nullRep=((TextArea) currentEditor).getText();
		} else if (currentEditor instanceof TrackedCheckBox) {
			nullRep=""+((TrackedCheckBox) currentEditor).isSelected();
		} else if (currentEditor instanceof NumberSpinner) {
			nullRep=""+((NumberSpinner) currentEditor).getValue();
		} else if (currentEditor instanceof DateField) {
			// A DateField with no date leaves the value null; a date is formatted in the default
			// locale's short style.
			Date tempDate=((DateField) currentEditor).getDate();
			if (tempDate!=null) {
				nullRep=DateFormat.getDateInstance(DateFormat.SHORT).format(tempDate);
			}
		} else if (currentEditor instanceof EditableLookupComboBox) {
			nullRep=((EditableLookupComboBox) currentEditor).getTextField().getText();
		} else if (currentEditor instanceof LookupComboBox) {
			Object selected=((LookupComboBox) currentEditor).getSelectedItem();
			// With no selection the value stays null.
			if (selected!=null) {
				nullRep=selected.toString();
			}
		}
		Vector data=fieldList.getItems();
		String line=(String) data.elementAt(selectedIndex);
			int index1=line.indexOf("");
			String display=line.substring(0,index1);
			line=line.substring(index1+1);
			int index2=line.indexOf("");
			String field=line.substring(0,index2);
			line=line.substring(index2+1);
			int index3=line.indexOf("");
			String nullRep1=line.substring(0,index3);
			line=line.substring(index3+1);
			String team=line;

		String storedValue=nullRep;
		// A blank or null value is stored as an empty string.
		if (TextUtils.isBlank(nullRep)) {
			storedValue="";
			if (frames!=null) storedValue=nullRep;
		}
		line=display+""+field+""+storedValue+""+team;
		// The rebuilt entry replaces the old one at the same position in the items vector.
		data.setElementAt(line,selectedIndex);
	}

    /**
     * Holds 34 entries, filled once by the static block below.
     */
    private static final String[] strings;
    // Decodes the packed string table
    static {
        // Each chunk's characters are XORed with key ^ mask, where the mask cycles through seven
        // values by index % 7. For example, at index 9 (9 % 7 = 2, mask 24) with key 124, each
        // char is XORed with 100.
        String[] table = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0015';
        int pos = -1;
        int key = 124;
        boolean lastPart = false;
        while (true) {
            // pos starts at -1 and is advanced here, so each chunk begins just past the length
            // character read at the end of the previous pass.
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Decoded entries are interned and stored in order of decoding.
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            // The character right after a chunk gives the length of the next chunk.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first packed string is used up, a second pass starts with its own key and a
            // first chunk length of 13, and lastPart ends the loop after it.
            packed = "";
            packedLength = packed.length();
            chunkLength = '\r';
            pos = -1;
            key = 115;
            lastPart = true;
        }
        strings = table;
    }
}

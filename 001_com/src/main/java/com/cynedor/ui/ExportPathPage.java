package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Messages;
import com.cynedor.core.TextUtils;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.dialog.FormPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class ExportPathPage extends FormPanel implements ActionListener, DocumentListener {
protected TextField pathField;
protected CheckBox dateStampBox;
protected LocalizedButton browseButton;
final ExportWizard wizard;
private static final String[] strings;

// Decodes the string table: each character is XOR-ed with a key and a position-dependent mask.
static {
String[] decoded = new String[26];
int count = 0;
String data = "";
int dataLength = "".length();
char chunkLength = '\n';
int pos = -1;
outer:
while(true) {
int key = 83;
if (data.isEmpty()) { strings = decoded; break; }
String chunk = data.substring(++pos, pos + chunkLength);
int stage = -1;
while(true) {
char[] chars = chunk.toCharArray();
int index = 0;
do {
int mask;
switch(index % 7) {
case 0:
mask = 11;
break;
case 1:
mask = 19;
break;
case 2:
mask = 88;
break;
case 3:
mask = 116;
break;
case 4:
mask = 93;
break;
case 5:
mask = 1;
break;
default:
mask = 80;
break;
}
chars[index] = (char) (chars[index] ^ (key ^ mask));
index++;
}
while(index < chars.length);

String value = new String(chars).intern();
switch(stage) {
case 0:
decoded[count++] = value;
if((pos += chunkLength) < dataLength) {
chunkLength = data.charAt(pos);
break;
}
strings = decoded;
break outer;
default:
decoded[count++] = value;
if((pos += chunkLength) < dataLength) {
chunkLength = data.charAt(pos);
continue outer;
}
data = "";
dataLength = "".length();
chunkLength = '\u0003';
pos = -1;
break;
}
key = 3;
chunk = data.substring(++pos, pos + chunkLength);
stage = 0;
}
}
}

public ExportPathPage(final ExportWizard owner) {
super(Messages.getInstance().getString(strings[12]), Messages.getInstance().getString(strings[6]));
this.wizard = owner;
GridBagLayout layout = new GridBagLayout();
GridBagConstraints constraints = new GridBagConstraints();
JPanel panel = new JPanel(layout);
LocalizedLabel pathLabel = new LocalizedLabel(strings[9]);
constraints.anchor = 0x11;
constraints.gridx = 0;
constraints.gridy = 0;
constraints.fill = 0;
constraints.gridwidth = 1;
constraints.gridheight = 1;
constraints.insets = new Insets(0, 10, 0, 10);
constraints.weightx = 0.0;
constraints.weighty = 0.0;
layout.setConstraints(pathLabel, constraints);
panel.add(pathLabel);
this.pathField = new TextField(20);
this.pathField.getDocument().addDocumentListener(this);
constraints.anchor = 0x11;
constraints.gridx = 1;
constraints.gridy = 0;
constraints.fill = 2;
constraints.gridwidth = 1;
constraints.gridheight = 1;
constraints.insets = new Insets(0, 10, 0, 0);
constraints.weightx = 0.1;
constraints.weighty = 0.0;
layout.setConstraints(this.pathField, constraints);
panel.add(this.pathField);
this.browseButton = new LocalizedButton(ExportWizard.browseTexts().getString(strings[11]));
this.browseButton.addActionListener(this);
constraints.anchor = 0x11;
constraints.gridx = 2;
constraints.gridy = 0;
constraints.fill = 0;
constraints.gridwidth = 1;
constraints.gridheight = 1;
constraints.insets = new Insets(0, 5, 0, 10);
constraints.weightx = 0.0;
constraints.weighty = 0.0;
layout.setConstraints(this.browseButton, constraints);
panel.add(this.browseButton);
this.dateStampBox = new CheckBox(strings[23], ExportWizard.dateStampPrefs().getBoolean(strings[7], true));
constraints.anchor = 0x12;
constraints.gridx = 1;
constraints.gridy = 2;
constraints.fill = 2;
constraints.gridwidth = 0;
constraints.gridheight = 1;
constraints.insets = new Insets(0, 10, 0, 10);
layout.setConstraints(this.dateStampBox, constraints);
panel.add(this.dateStampBox);
JPanel outerPanel = new JPanel(new BorderLayout());
outerPanel.add(panel, strings[10]);
this.add(outerPanel, strings[15]);
ExportWizard.exportModel(owner).getSettings().setValue(strings[4], strings[13]);
}

@Override  // com.cynedor.ui2.dialog.FormPanel
public String getHelpText() {
return strings[20];
}

@Override  // com.cynedor.ui2.dialog.FormPanel
public boolean confirmClose(boolean forward) {
if(!forward) {
return true;
}

String path = this.pathField.getText();
File file = new File(path);
File parent = file.getParentFile();
String name = file.getName();
String suffix = "" + FileChooserDialog2.typeName(18);
if(!file.isDirectory() && !DateStringUtil.isBlank(name)) {
    if(!TextUtils.endsWithIgnoreCase(name, suffix)) {
        name = name + suffix;
        path = new File(parent, name).getAbsolutePath();
        this.pathField.setText(path);
    }

    this.getSettings().setValue(strings[25], this.pathField.getText());
    if(this.dateStampBox.isSelected()) {
        file = new File(path);
        parent = file.getParentFile();
        name = file.getName();
        int splitIndex = name.lastIndexOf("");
        SimpleDateFormat format = new SimpleDateFormat(strings[0]);
        name = name.substring(0, splitIndex) + " " + format.format(new Date()) + name.substring(splitIndex);
        path = new File(parent, name).getAbsolutePath();
    }

    file = new File(path).getAbsoluteFile();
    if(file.exists()) {
        boolean confirmed = Dialogs.confirm(ExportWizard.dialog(this.wizard), ExportWizard.overwriteMessages().getString(strings[1]), ExportWizard.overwriteTitles().getString(strings[18]));
        if(!confirmed) {
            return false;
        }
    }

    if(!file.getParentFile().exists()) {
        String folder = file.getParentFile().getAbsolutePath();
        Object[] args = new Object[]{folder};
        Dialogs.showError(ExportWizard.parentDialog(this.wizard), null, ExportWizard.folderMessages().format(strings[17], args), ExportWizard.folderTitles().getString(strings[3]));
        return false;
    }

    this.pathField.setText(path);
    ExportWizard.exportPrefs().putBoolean(strings[16], this.dateStampBox.isSelected());
    this.getSettings().setValue(strings[24], this.pathField.getText());
    return true;
}

Dialogs.showError(ExportWizard.owner(this.wizard), null, ExportWizard.nameMessages().getString(strings[5]), ExportWizard.nameTitles().getString(strings[22]));
this.pathField.requestFocus();
return false;
}

@Override  // com.cynedor.ui2.dialog.FormPanel
public void onActivated() {
String path = (String) this.getSettings().getValue(strings[2]);
if(!DateStringUtil.isBlank(path)) {
this.pathField.setText(path);
this.getSettings().removeValue(strings[25]);
}

this.valid = false;
ExportWizard.buttonBar(this.wizard).getNextButton().setActive(false);
}

@Override  // javax.swing.event.DocumentListener
public void changedUpdate(DocumentEvent e) {
Document doc = e.getDocument();
if(doc == this.pathField.getDocument()) {
String path = this.pathField.getText();
this.modified = path.equals("") ? false : true;
}
}

@Override  // javax.swing.event.DocumentListener
public void insertUpdate(DocumentEvent e) {
this.changedUpdate(e);
}

@Override  // java.awt.event.ActionListener
public void actionPerformed(ActionEvent e) {
Object source = e.getSource();
if(source == this.browseButton) {
if(this.wizard.fileChooser == null) {
this.wizard.fileChooser = new FileChooserDialog2(ExportWizard.owner(this.wizard), ExportWizard.chooserTitles().getString(strings[21]), null);
this.wizard.fileChooser.setMode(2);
this.wizard.fileChooser.setMultiSelectionEnabled(false);
}

this.wizard.fileChooser.resetFilters();
this.wizard.fileChooser.addFileType(18);
String path = this.pathField.getText();
if(DateStringUtil.isBlank(path)) {
path = Messages.getDefaultFolder();
this.wizard.fileChooser.setDirectory(path);
}
else {
this.wizard.fileChooser.setSelectedFile(new File(path));
}

this.wizard.fileChooser.showDialog();
path = this.wizard.fileChooser.getSelectedPath();
if(path == null) {
return;
}

this.pathField.setText(path);
}
}

@Override  // javax.swing.event.DocumentListener
public void removeUpdate(DocumentEvent e) {
this.changedUpdate(e);
}

public void updateDefaultPath() {
String databaseName = AppContext3.getDatabase().getName();
String path = FileUtils.joinPath(ExportWizard.defaultFolderPrefs().getString(strings[8]), databaseName) + strings[14];
this.pathField.setText(path);
this.getSettings().setValue(strings[19], path);
}
}

package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.Settings;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.layout.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class ExportSummaryPage extends WizardPage {
private LocalizedLabel summaryLabel;
final ExportWizard wizard;
private static final String[] strings;

// Decodes the string table: each character is XOR-ed with a key and a position-dependent mask.
static {
String[] decoded = new String[11];
int count = 0;
String data = "";
int dataLength = "".length();
char chunkLength = '\u0007';
int pos = -1;
outer:
while(true) {
int key = 93;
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
mask = 33;
break;
case 1:
mask = 1;
break;
case 2:
mask = 31;
break;
case 3:
mask = 60;
break;
case 4:
mask = 93;
break;
case 5:
mask = 127;
break;
default:
mask = 20;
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
chunkLength = '\t';
pos = -1;
break;
}
key = 40;
chunk = data.substring(++pos, pos + chunkLength);
stage = 0;
}
}
}

public ExportSummaryPage(final ExportWizard owner) {
super(Settings.getInstance().getString(strings[2]), Settings.getInstance().getString(strings[10]));
this.wizard = owner;
GridBagLayout layout = new GridBagLayout();
GridBagConstraints constraints = new GridBagConstraints();
JPanel panel = new JPanel(layout);
panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
int row = 0;
this.summaryLabel = new LocalizedLabel();
constraints.anchor = GridBagConstraints.NORTHWEST;
constraints.gridx = 0;
constraints.gridy = row;
constraints.gridwidth = GridBagConstraints.REMAINDER;
constraints.gridheight = GridBagConstraints.REMAINDER;
constraints.fill = GridBagConstraints.NONE;
constraints.insets = new Insets(0, 0, 3, 0);
constraints.weightx = 0.0;
constraints.weighty = 0.0;
layout.setConstraints(this.summaryLabel, constraints);
panel.add(this.summaryLabel);
++row;
LocalizedLabel fillerLabel = new LocalizedLabel();
constraints.anchor = GridBagConstraints.NORTHWEST;
constraints.gridx = 0;
constraints.gridy = row;
constraints.gridwidth = GridBagConstraints.REMAINDER;
constraints.gridheight = GridBagConstraints.REMAINDER;
constraints.fill = GridBagConstraints.BOTH;
constraints.insets = new Insets(0, 0, 0, 0);
constraints.weightx = 0.1;
constraints.weighty = 0.1;
layout.setConstraints(fillerLabel, constraints);
panel.add(fillerLabel);
this.add(panel, strings[6]);
ExportWizard.summaryModel(owner).getSettings().setValue(strings[0], "");
}

@Override  // com.cynedor.ui2.dialog.FormPanel
public String getHelpTopic() {
return strings[9];
}

@Override  // com.cynedor.ui2.dialog.FormPanel
public boolean canFinish() {
File file = new File((String) this.getSettings().getValue(strings[7]));
ExportWizard.folderPathPrefs().putString(strings[4], file.getParent());
ExportWizard.fileNamePrefs().putString(strings[1], file.getName());
ExportWizard.parentPathPrefs().putString(strings[3], file.getParent());
ExportWizard.sizePrefs().putSize(strings[8], ExportWizard.owner(this.wizard).getSize());
return true;
}

@Override  // com.cynedor.ui2.dialog.FormPanel
public void onShow() {
LibraryDatabase database = AppContext.getDatabase();
Object[] args = new Object[]{database.getDescription(), database.getLocation(), new Integer(2)};
this.summaryLabel.setText(ExportWizard.summaryMessages().format(strings[5], args));
}
}

package com.cynedor.ui;

import com.cynedor.core.FileUtils;
import com.cynedor.core.Messages;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SettingsStore;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class WizardPage extends FormPanel implements ActionListener, DocumentListener {   
  protected TextField pathField;
  protected LocalizedButton browseButton;
  protected LocalizedLabel modeLabel;
  protected ChoiceComboBox modeCombo;
  protected FileChooserDialog2 fileChooser;
  protected int nextRow;   
  final ReaderFrame wizard;
  JPanel panel;    
  public WizardPage(ReaderFrame wizard) {
    super(Messages.getInstance().getString(strings[9]), Messages.getInstance().getString(strings[10]));
    this.wizard=wizard;
    GridBagLayout layout=new GridBagLayout();
    GridBagConstraints constraints=new GridBagConstraints();
    panel=new JPanel(layout);
    LocalizedLabel label=new LocalizedLabel(strings[7]);
      constraints.anchor=GridBagConstraints.WEST;
      constraints.gridx=0;
      constraints.gridy=0;
      constraints.fill=GridBagConstraints.NONE;
      constraints.gridwidth=1;
      constraints.gridheight=1;
      constraints.insets=new Insets(0, 10, 0, 10);
      constraints.weightx=0.;
      constraints.weighty=0.f;
      layout.setConstraints(label, constraints);
    panel.add(label);
    pathField=new TextField(20);
    pathField.getDocument().addDocumentListener(this);
      constraints.anchor=GridBagConstraints.WEST;
      constraints.gridx=1;
      constraints.gridy=0;
      constraints.fill=GridBagConstraints.HORIZONTAL;
      constraints.gridwidth=1;
      constraints.gridheight=1;
      constraints.insets=new Insets(0, 10, 0, 0);
      constraints.weightx=0.1;
      constraints.weighty=0.f;
      layout.setConstraints(pathField, constraints);
    panel.add(pathField);
    browseButton=new LocalizedButton(ReaderFrame.getMessages().getString(strings[22]));
    browseButton.addActionListener(this);
      constraints.anchor=GridBagConstraints.WEST;
      constraints.gridx=2;
      constraints.gridy=0;
      constraints.fill=GridBagConstraints.NONE;
      constraints.gridwidth=1;
      constraints.gridheight=1;
      constraints.insets=new Insets(0, 5, 0, 10);
      constraints.weightx=0.f;
      constraints.weighty=0.f;
      layout.setConstraints(browseButton, constraints);
    panel.add(browseButton);
    nextRow=1;
    modeLabel=new LocalizedLabel(strings[19]);
    modeCombo=new ChoiceComboBox(ReaderFrame.getCaptions().getList(strings[20]));
    modeCombo.setSelectedIndex(0);
    JPanel tabPanel=new JPanel(new BorderLayout());
    tabPanel.add(panel, strings[13]);
    add(tabPanel, strings[23]);
    ReaderFrame.getTabList(wizard).getRegistry().register(strings[14], strings[16]);
  }    
  @Override
  public void onActivated() {
    String state=Session.getState();
    ReaderFrame.getTabModel(wizard).getNavigator().setActive(false);
    int operation=((Integer)getSettings().getValue(strings[0])).intValue();
    if (operation==0 || operation==1) {
      // The mode row is only shown for these operations
      if (panel.isAncestorOf(modeCombo)) {
        return;
      }
      GridBagLayout layout=(GridBagLayout)panel.getLayout();
          GridBagConstraints labelConstraints=new GridBagConstraints();
          labelConstraints.anchor=GridBagConstraints.WEST;
          labelConstraints.gridx=0;
          labelConstraints.gridy=nextRow;
          labelConstraints.fill=GridBagConstraints.NONE;
          labelConstraints.gridwidth=1;
          labelConstraints.gridheight=1;
          labelConstraints.insets=new Insets(20, 10, 0, 10);
          labelConstraints.weightx=0.;
          labelConstraints.weighty=0.f;
          layout.setConstraints(modeLabel, labelConstraints);
      panel.add(modeLabel);
          GridBagConstraints comboConstraints=new GridBagConstraints();
          comboConstraints.anchor=GridBagConstraints.NORTHWEST;
          comboConstraints.gridx=1;
          comboConstraints.gridy=nextRow;
          comboConstraints.fill=GridBagConstraints.NONE;
          comboConstraints.gridwidth=1;
          comboConstraints.gridheight=1;
          comboConstraints.insets=new Insets(20, 10, 0, 10);
          comboConstraints.weightx=0.;
          comboConstraints.weighty=0.f;
          layout.setConstraints(modeCombo, comboConstraints);
      panel.add(modeCombo);
      if (state==null) {
        return;
      }
    }
    if (panel.isAncestorOf(modeCombo)) {
        panel.remove(modeLabel);
        panel.remove(modeCombo);
    }
  }    
  @Override
  public String getHelpText() {
    switch (Session.getMode()) {
    case 1:
      return strings[12];
    case 2:
      return strings[8];
    case 3:
      return strings[25];
    default:
      return strings[4];
    }
  }
  public void updatePath() {
    String emptyText="";
    SettingsStore store=getSettings();
    int operation=((Integer)store.getValue(strings[6])).intValue();
    String state=Session.getState();
    String path=FileUtils.joinPath(ReaderFrame.getTitles().getString(strings[17]), ReaderFrame.getHints().getString(strings[21]));
    int index=path.lastIndexOf("");
    if (index!=-1) {
      path=path.substring(0, index);
    }
    switch (operation) {
    case 0:
      path+=""+strings[1];
      if (state==null) {
        pathField.setText(path);
        return;
      }
    case 1:
      path+=""+strings[5];
      if (state==null) {
        pathField.setText(path);
        return;
      }
    case 2:
      path+=""+strings[24];
      break;
    }
    pathField.setText(path);
  }   
  @Override
  public boolean confirmClose(boolean closing) {
    if (!closing) {
      return true;
    }
    File file=new File(pathField.getText());
    if (!file.exists()) {
      Dialogs.showError(ReaderFrame.getTabHolder(wizard), null, ReaderFrame.getMenus().getString(strings[2]), ReaderFrame.getTooltips().getString(strings[26]));
      return false;
    }
    int sourceType=modeCombo.getSelectedIndex();
    if (sourceType==0) {
      sourceType=FileUtils.detectByteOrderMark(file);
    }   
    getSettings().setValue(strings[18], sourceType);
    return true;
  }   
  @Override
  public void actionPerformed(ActionEvent event) {
    String state=Session.getState();
    Object source=event.getSource();
    if (source==browseButton) {
      if (fileChooser==null) {
        fileChooser=new FileChooserDialog2(ReaderFrame.getSelf(wizard), ReaderFrame.getErrors().getString(strings[11]), null);
        fileChooser.setSelectionMode(1);
        fileChooser.setMultiSelection(false);
      }
      fileChooser.reset();
      switch (((Integer)getSettings().getValue(strings[6])).intValue()) {
        case 0:
          fileChooser.setDialogMode(4);
          fileChooser.setCaption(ReaderFrame.getPrompts().getString(strings[3]));
          if (state==null) {
            break;
          }
        case 1:
          fileChooser.setDialogMode(11);
          fileChooser.setCaption(ReaderFrame.getNotices().getString(strings[3]));
          if (state==null) {
            break;
          }
        case 2:
          fileChooser.setDialogMode(14);
          fileChooser.setCaption(ReaderFrame.getButtonText().getString(strings[3]));
          break;
      }
      fileChooser.open();
      String pathname=fileChooser.getSelectedFilePath();
      if (pathname==null) {
        return;
      }
      pathField.setText(pathname);
    }
  }
  @Override
  public void changedUpdate(DocumentEvent e) {
    String state=Session.getState();
    Document document=e.getDocument();
    if (document==pathField.getDocument()) {
      String field=pathField.getText();
      if (field.equals("")) {
        modified=false;
        if (state!=null) {
          modified=true;
        }
      } else {     
         modified=true;
      }
      getSettings().setValue(strings[15], field);
    }
  }   
  @Override
  public void insertUpdate(DocumentEvent event) {
    changedUpdate(event);
  }
  @Override
  public void removeUpdate(DocumentEvent event) {
    changedUpdate(event);
  }
  private static final String[] strings=new String[27];
  // Decodes the packed string table
  static {
    int currentString=0;
      String encryptedWord="";
      int encryptedLength="".length();
      char charValue='\u0006';
      int i=-1;
      int shiftedChar=78;
      boolean secondWord=false;
      while (true) {
        i++;
        if (encryptedWord.isEmpty()) break;
        String encryptedChunk=encryptedWord.substring(i, i+charValue);
        char[] encryptedCharacters=encryptedChunk.toCharArray();
        int k=0;
        do {
          encryptedCharacters[k]=(char)(encryptedCharacters[k]^(shiftedChar^((k%7)==0?58:(k%7)==1?50:(k%7)==2?76:(k%7)==3?40:(k%7)==4?7:(k%7)==5?17:15)));
          k++;
        } while (k<encryptedCharacters.length);
        String encryptedString=new String(encryptedCharacters).intern();
        strings[currentString++]=encryptedString;
        i+=charValue;
        if (i<encryptedLength) {
          charValue=encryptedWord.charAt(i);
          continue;
        }
        if (secondWord) {
          break;
        }
        encryptedWord="";
        encryptedLength="".length();
        charValue='\f';
        i=-1;
        shiftedChar=84;
        secondWord=true;
      }
  }
}

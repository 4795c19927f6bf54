package com.cynedor.ui3;

import com.cynedor.layout.SettingsPanel;
import com.cynedor.ui2.ValidatedDialog;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * PreferencesDialog.java
 * 
 * Defines the preferences dialog tabs and manages them.
 *
 */
public class PreferencesDialog extends ValidatedDialog
{
 protected DirectoryPage searchTab;
 protected FilterOptionsPanel displayTab;
 protected DetailsPanel exportTab;
 protected ImportProgressPage toolsTab;
 protected StatusPanel historyTab;
 public ProgressPanel2 progressBar;
 protected FileChooser directoryChooser;
 
 /**
  * Constructs the preferences dialog
  *
  * @param owner the owner frame
  */
 public PreferencesDialog( final MainFrame owner )
 {
  super( owner, Settings.getInstance().getString(messages6[4]), true );
  centerWithSize(resources.getDimension(messages6[0],new Dimension( 550, 450 )));
  store=new SettingsPanel( this, messages6[2]);
  searchTab=new DirectoryPage( this );
  store.addPage( messages6[7], searchTab );
  displayTab=new FilterOptionsPanel( this );
  store.addPage( messages6[5], displayTab );
  exportTab=new DetailsPanel( this );
  store.addPage( messages6[1], exportTab );
  toolsTab=new ImportProgressPage( this );
  store.addPage( messages6[8], toolsTab );
  historyTab=new StatusPanel( this );
  store.addPage( messages6[6], historyTab );
  store.refresh();
  getContentPane().setLayout( new BorderLayout() );
  getContentPane().add( messages6[3], store );
 }

 static SettingsPanel getStoreProvider( PreferencesDialog d ) { return d.store; }
 static SettingsPanel getTabPane( PreferencesDialog d ) { return d.store; }
 static Settings getBundle() { return resources; }
 static Settings getProgramTexts() { return resources; }
 static Settings getDataTexts() { return resources; }
 static Settings getPrefsTexts() { return resources; }
 static Settings getProgramOption() { return resources; }
 static Settings getRuntimeOption() { return resources; }
 static Settings getLauncherOption() { return resources; }
 static Settings getProgramSource() { return resources; }
 static Settings getResourceSource() { return resources; }
 static Settings getRuntimeSource() { return resources; }
 static Settings getLauncherSource() { return resources; }
 static Settings getLibrarySource() { return resources; }
 static Settings getSettingsSource() { return resources; }
 static Settings getAppPathSetting() { return resources; }

 private PreferencesDialog getSelf()
 {
  return this;
 }

 static Settings getBundle1()
 {
  return resources;
 }

 static Settings getBundle2()
 {
  return resources;
 }

 static SettingsPanel getTabPane1( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static SettingsPanel getTabPane2( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static PreferencesDialog getSelfView( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.getSelf();
 }

 static Settings getBundle3()
 {
  return resources;
 }

 static Settings getBundle4()
 {
  return resources;
 }

 static Settings getBundle5()
 {
  return resources;
 }

 static Settings getBundle6()
 {
  return resources;
 }

 static Settings getBundle7()
 {
  return resources;
 }

 static SettingsPanel getTabPane3( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static SettingsPanel getTabPane4( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static SettingsPanel getTabPane5( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static SettingsPanel getTabPane6( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static Settings getBundle8()
 {
  return resources;
 }

 static Settings getBundle9()
 {
  return resources;
 }

 static Settings getBundle10()
 {
  return resources;
 }

 static Settings getBundle11()
 {
  return resources;
 }

 static Settings getBundle12()
 {
  return resources;
 }

 static Settings getBundle13()
 {
  return resources;
 }

 static Settings getBundle14()
 {
  return resources;
 }

 static Settings getBundle15()
 {
  return resources;
 }

 static SettingsPanel getTabPane7( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static SettingsPanel getTabPane8( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static SettingsPanel getTabPane9( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static SettingsPanel getTabPane10( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static Settings getBundle16()
 {
  return resources;
 }

 static SettingsPanel getTabPane11( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static Settings getBundle17()
 {
  return resources;
 }

 static Settings getBundle18()
 {
  return resources;
 }

 static Settings getBundle19()
 {
  return resources;
 }

 static Settings getBundle20()
 {
  return resources;
 }

 static Settings getBundle21()
 {
  return resources;
 }

 static Settings getBundle22()
 {
  return resources;
 }

 static Settings getBundle23()
 {
  return resources;
 }

 static Settings getBundle24()
 {
  return resources;
 }

 static Settings getBundle25()
 {
  return resources;
 }

 static Settings getBundle26()
 {
  return resources;
 }

 static Settings getBundle27()
 {
  return resources;
 }

 static Settings getBundle28()
 {
  return resources;
 }

 static Settings getBundle29()
 {
  return resources;
 }

 static Settings getBundle30()
 {
  return resources;
 }

 static Settings getBundle31()
 {
  return resources;
 }

 static Settings getBundle32()
 {
  return resources;
 }

 static SettingsPanel getTabPane12( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static Settings getBundle33()
 {
  return resources;
 }

 static Settings getBundle34()
 {
  return resources;
 }

 static Settings getBundle35()
 {
  return resources;
 }

 static Settings getBundle36()
 {
  return resources;
 }

 static Settings getBundle37()
 {
  return resources;
 }

 static SettingsPanel getWizard( PreferencesDialog preferencesdialog )
 {
  return preferencesdialog.store;
 }

 static Settings getStatusIcons()
 {
  return resources;
 }

 static Settings getIconLoader()
 {
  return resources;
 }

 static Settings getImageSource()
 {
  return resources;
 }

 static Settings getMessages()
 {
  return resources;
 }

 static Settings getPreferences()
 {
  return resources;
 }

 private static final String[] messages6;

 static
 {
  String[] strings = new String[9];
  int count = 0;
  String encoded = "";
  int length = encoded.length();
  char segmentLength = '\u000f';
  int key = 58;
  boolean secondBlock = false;
  int index = -1;
  while( true )
  {
   index++;
   if (encoded.isEmpty()) break;
   char[] chars = encoded.substring( index, index + segmentLength ).toCharArray();
   int pos = 0;
   // each character is xored with the block key and a rotating mask
   do
   {
    int mask;
    switch( pos % 7 )
    {
     case 0:
      mask = 117;
      break;

     case 1:
      mask = 34;
      break;

     case 2:
      mask = 74;
      break;

     case 3:
      mask = 37;
      break;

     case 4:
      mask = 103;
      break;

     case 5:
      mask = 53;
      break;

     default:
      mask = 39;
      break;
    }
    chars[ pos ] = (char)( chars[ pos ] ^ ( key ^ mask ) );
    pos++;
   }
   while( pos < chars.length );
   strings[ count++ ] = ( new String( chars ) ).intern();
   if( ( index += segmentLength ) < length )
   {
    segmentLength = encoded.charAt( index );
   }
   else if( secondBlock )
   {
    break;
   }
   else
   {
    // continue with the second encoded block
    encoded = "";
    length = encoded.length();
    segmentLength = '\u0005';
    key = 56;
    secondBlock = true;
    index = -1;
   }
  }

  messages6 = strings;
 }

}

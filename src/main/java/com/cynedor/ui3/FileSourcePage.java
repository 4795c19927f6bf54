/*
 * Collects a source path and, for sources 0 and 1, a format choice on a settings wizard page,
 * saving both into the wizard store. The constructor lays out a caption, path field and browse
 * button on row 0. It also creates the format label and combo without adding them; onShow adds or
 * removes those two widgets on row 1 according to the source number in the store. Edits to the
 * path field go through the document listener methods, which toggle nextEnabled and store the
 * text, and the browse button feeds the field the same way. Moving forward checks that the path
 * exists and stores the chosen or detected encoding.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;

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

/**
 * Wizard page that lets the user pick a source path, with a Browse
 * button that adapts to the selected mode, and a format selection.
 * Persists the selection.
 */
class FileSourcePage extends  WizardPage implements  ActionListener,
        DocumentListener


////////////////////////////////////////////////////////////////////
// Members
{JPanel panel; /** configuration panel */
   /**
    * This page listens to the field's document, so every edit reaches changedUpdate.
    */
   protected TextField pathField; /** file-folder path input field */
   protected ActionButton browseButton; /** button to allow browsing to file-folder */
   /**
    * Created on the first browse click and reused on later clicks.
    */
   protected FileChooser chooser; /** filesystem picker */
   protected LocalizedLabel formatLabel; /** label describing the format combo */
   /**
    * Index 0 means the encoding is detected; a higher index maps to encoding index - 1 in canMove.
    */
   protected ChangeTrackingComboBox formatBox; /** format selection */
   /**
    * The grid row for the format controls; the constructor leaves it at 1.
    */
   protected int row; /** current configuration row */

   /**
    * Owning dialog, passed to the static SettingsDialog2 accessors for panes, views and
    * navigation.
    */
   final SettingsDialog2 owner;

   ////////////////////////////////////////////////////////////////////
   // Constants
   private static final String[] STR;

   static
   {String[] strings = new String[27];
      // The second unpack call continues from the index the first call returned.
      int count = unpack("", '\u0011', 94, strings, 0);
      unpack("", '\f', 47, strings, count);
      STR = strings;}

   /**
    * Decodes the length-prefixed chunks of packed into strings, starting
    * at index count, and returns the next free index.
    */
   private static int unpack(String packed, int length, int seed,
         String[] strings, int count)
   {int pos = 0;
      // A chunk's length comes from the length argument for the first chunk, then from the char
      // just before each later chunk. Each char is XORed with seed ^ keyAt(n), where n is its
      // position within the chunk.
      while(true)
      {if (packed.isEmpty()) return count;
       char[] chars = packed.substring(pos, pos + length).toCharArray();
         int n = 0;
         do
         {chars[n] = (char)(chars[n] ^ (seed ^ keyAt(n)));
            n++;}
         while(n < chars.length);
         strings[count++] = new String(chars).intern();
         pos += length;
         if(pos >= packed.length())
            return count;
         length = packed.charAt(pos);
         pos++;}}

   /**
    * A seven-entry key cycle selected by index modulo 7; for example, index 10 uses case 3.
    */
   private static int keyAt(int index)
   {switch(index % 7)
      {case 0: return 11;
      case 1: return 38;
      case 2: return 114;
      case 3: return 50;
      case 4: return 12;
      case 5: return 30;
      default: return 101;}}

   ///////////////////////////////////////////////////////////////////////
   // Methods
   public FileSourcePage(final SettingsDialog2 owner)
   {super(Settings.getInstance().getString(STR[14]), Settings.getInstance().getString(STR[3]));
      this.owner = owner;
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      panel = new JPanel(layout);
      // set up source field
      LocalizedLabel label =
            new LocalizedLabel(STR[16]);
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 0;
      c.gridy=0;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 10, 0, 10);
      c.weightx =0;
      c.weighty =0;
      layout.setConstraints(label, c);
      panel.add(label);
      pathField = new TextField(20);
      // The listener is registered before any text is set, so later setText calls, including those
      // from browsing, also update nextEnabled and the store.
      pathField.getDocument().addDocumentListener(this);
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 1;
      c.gridy=0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 10, 0, 0);
      // As the only component with HORIZONTAL fill and a nonzero weightx, the path field absorbs
      // extra width while the label and button keep their preferred sizes.
      c.weightx = .1;
      c.weighty =0;
      layout.setConstraints(pathField, c);
      panel.add(pathField);

      browseButton =
         new ActionButton(SettingsDialog2.getBundle3().getString(STR[15]));
      browseButton.addActionListener(this);
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 2;
      c.gridy=0;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 5, 0, 10);
      c.weightx = 0;
      c.weighty =0;
      layout.setConstraints(browseButton, c);
      panel.add(browseButton);
      // Moves row to 1 so onShow places the format controls under the path row.
      row++;
      // set up format combo
      formatLabel = new LocalizedLabel(STR[9]);
      formatBox = new ChangeTrackingComboBox(SettingsDialog2.getBundle4().
                             getList(STR[20]));
      // Starting at index 0 selects detection unless the user picks a format.
      formatBox.setSelectedIndex(0);
      // merge
      JPanel p2 = new JPanel(new BorderLayout());
      p2.add(panel, STR[17]);
      this.add(p2, STR[5]);
      // connect page navigation
      SettingsDialog2.getTabPane(owner).getProvider()
            .bind(STR[10], STR[22]);
   }

   /**
    * Handle wizard page show event. Shows the format combo for sources
    * 0 and 1 and hides it otherwise.
    */
   @Override
   public void onShow()
   {

      // Finish is disabled every time this page is shown.
      SettingsDialog2.getPageOwner(owner).getNavigationBar().setFinishEnabled(false);
      // The source number is cast to Integer from the store, so a value must be present under this
      // key before the page shows.
      int importSource = ((Integer)getStore().get2(STR[7]));
      // The isAncestorOf check keeps repeated shows from adding the combo twice; for other sources
      // the combo is removed only if it was added before.
      if(importSource == 1 || importSource == 0)
      {if(!this.panel.isAncestorOf(formatBox))
      {GridBagLayout layout = (GridBagLayout)panel.getLayout();
         GridBagConstraints c = new GridBagConstraints();
         c.anchor = GridBagConstraints.WEST;
         c.gridx = 0;
         c.gridy=row;
         c.fill = GridBagConstraints.NONE;
         c.gridwidth = 1;
         c.gridheight = 1;
         // A 20-pixel top inset separates the format row from the path row.
         c.insets = new Insets(20, 10, 0, 10);
         c.weightx =0;
         c.weighty =0;
         layout.setConstraints(formatLabel, c);
         panel.add(formatLabel);
         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridx = 1;
         c.gridy=row;
         c.fill = GridBagConstraints.NONE;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.insets = new Insets(20, 10, 0, 10);
         c.weightx =0;
         c.weighty =0;
         layout.setConstraints(formatBox, c);
         panel.add(formatBox);}}else
      {
         if(this.panel.isAncestorOf(formatBox))
         {this.panel.remove(formatLabel);
            this.panel.remove(formatBox);}}}
   ////////////////////////////////////////////////////////////////////
   // Abstracts implementation

   ////////////////////////////////////////////////////////////////////////
   // Method: getHelpTopic
   /**
    * Gets the help handle for the help system for this page.
    *
    */
   @Override
   public String getHelpTopic()
   {int d = AppContext.getMode();
      // Modes 1 to 3 each have a topic; every other mode uses STR[2].
      if(d == 1)
         return STR[19];
      else if(d == 2)
         return STR[13];
      else if(d == 3)
         return STR[25];
      else
         return STR[2];}

   /**
    * Builds a default path from two bundle strings and writes it into pathField; through the
    * document listener, this also updates nextEnabled and the store.
    */
   public void updatePathText()
   {
      int importSource = ((Integer)getStore().get2(STR[8]));
      String text = FileUtil.joinPath(SettingsDialog2.getBundle5().getString(STR[11]),
            SettingsDialog2.getBundle6().getString(STR[12]));
      int index = text.lastIndexOf("");
      if(index!=-1)
         text = text.substring(0,index);
      // Sources 0, 1 and 2 each append their own suffix, and any other source gets the base path
      // alone.
      switch(importSource)
      {case 0:
         pathField.setText(text + "" + STR[4]);
         break;
      case 1:
         pathField.setText(text + "" + STR[23]);
         break;
      case 2:
         pathField.setText(text + "" + STR[18]);
         break;
      default:
         pathField.setText(text);
         break;
      }
   }

   /**
    * Moving back is always allowed. Moving forward needs an existing file or folder at the typed
    * path; otherwise an error dialog is shown and the page stays.
    */
   @Override
   public boolean canMove(final boolean forward)
   {if(!forward)
      return true;
      else
   {File f = new File(pathField.getText());
      if(!f.exists())
      {Dialogs.showError(SettingsDialog2.getTabPane11(owner),
            null, SettingsDialog2.getBundle7().getString(STR[24]),
         SettingsDialog2.getBundle8().getString(STR[0]));
         return false;}
      // Index 0 asks FileUtil to detect the file's encoding, and any other index is shifted down
      // by one, so selecting index 3 stores 2.
      int encoding = formatBox.getSelectedIndex();
   if(encoding == 0)
   {encoding = FileUtil.detectEncoding(f);}
else
{encoding--;}
      // The encoding is stored only when moving forward after the existence check passes.
      getStore().put2(STR[1],encoding);}
      return true;}

   ////////////////////////////////////////////////////////////////////////
   // Method: actionPerformed
   /**
    * Implementation of ActionListener.
    *
    * @param e ActionEvent
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {if(e.getSource() == browseButton)
   {// launch a file browser
      // Built once, then reused on later clicks with the same dialog type and selection-check
      // setting.
      if(chooser == null)
   {chooser = new FileChooser(SettingsDialog2.getOwnerView(owner),
           SettingsDialog2.getBundle9().getString(STR[6]), null);
   chooser.setDialogType(1);
   chooser.setCheckSelection(false);}
   // Filters are reset on every click before the current source's mode is applied.
   chooser.resetFilters();
   // Each known source gets its own platform mode and starting directory, read under the same key
   // from a different bundle; other source values skip both settings.
   switch (((Integer) (getStore().get2(STR[7])))) 	  {
         	  case 0:
           				chooser.applyPlatformMode(4);
           				chooser.setDirectory(SettingsDialog2.getBundle10().getString(STR[21]));
        				break;
        				
         	  case 1:
           				chooser.applyPlatformMode(12);
           				chooser.setDirectory(SettingsDialog2.getBundle11().getString(STR[21]));
        				break;

         	  case 2:
           				chooser.applyPlatformMode(15);
           				chooser.setDirectory(SettingsDialog2.getBundle12().getString(STR[21]));
        				break;
         	  }

         	  chooser.show();
         	  String path = chooser.getSelectedPath();
         	  if(path == null) //cancelled
         		  return;
         	  // Setting the text fires the document listener, which enables Next and stores the
         	  // path.
         	  pathField.setText(path);}}
         
   ////////////////////////////////////////////////////////////////////////
   // Method: changedUpdate
   /**
    * For notification, is called when an attribute or set of attributes
    * changes.
    *
    * @param e DocumentEvent sent by the pathField
    */
   @Override
   public void changedUpdate(DocumentEvent e)
   {if(e.getDocument() == pathField.getDocument())
   {// enable our next button if we have text
      // Insert and remove events also arrive here. Empty text disables Next and any other text
      // enables it; the text is stored on every change, including when it is empty.
      String text = pathField.getText();
   if(text.equals(""))
   {nextEnabled = false;
   }
   else
   {nextEnabled = true;}
         getStore().put2(STR[26], text);}}

   ////////////////////////////////////////////////////////////////////////
   // Method: insertUpdate
   /**
    * Gets called when some text is inserted into the pathField.
    *
    * @param e DocumentEvent
    */
   @Override
   public void insertUpdate(DocumentEvent e)
   {changedUpdate(e);}

   ////////////////////////////////////////////////////////////////////////
   // Method: removeUpdate
   /**
    * Gets called when some text is removed from the pathField.
    *
    * @param e DocumentEvent
    */
   @Override
   public void removeUpdate(DocumentEvent e)
   {changedUpdate(e);}
}

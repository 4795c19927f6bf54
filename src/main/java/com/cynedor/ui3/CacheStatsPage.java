/*
 * Shows the cache's total and index values on the closing page of a settings wizard, with a button
 * that opens the log file. The constructor lays out a two-column grid of caption and value labels
 * plus a centered button, adds the grid to the page and binds navigation. onShow then copies
 * owner.model's current values into the value labels each time the page appears. Captions, keys
 * and help topics come from STR, which the static initializer fills with two unpack calls.
 * canFinish records the owner view's size and always allows finishing.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Last stage of the settings wizard that displays statistics for the
 * current cache
 */
class CacheStatsPage extends WizardPage implements ActionListener
   ////////////////////////////////////////////////////////////////////
   // Members
{  private LocalizedLabel sizeLabel; /** ref to the label holding the size */
   /**
    * Value label for the second row; it stays empty until onShow sets it to the model's index.
    */
   private LocalizedLabel countLabel; /** ref to the label holding the count */
   /**
    * The button spans both grid columns, and this page listens to it for clicks.
    */
   private ActionButton detailsButton; /** ref to the details button */

   /**
    * Owning dialog: it supplies the model read in onShow and the view whose size canFinish
    * records.
    */
   final SettingsDialog2 owner;

   ////////////////////////////////////////////////////////////////////
   // Constants
   private static final String[] STR;

   static
   {String[] strings = new String[12];
      // The first call fills strings from index 0 and returns the next free index, so the second
      // call appends after it instead of overwriting.
      int count = unpack("", '\f', 100, strings, 0);
      unpack("", '\f', 14, strings, count);
      STR = strings;}

   /**
    * Decodes the length-prefixed chunks of packed into strings, starting
    * at index count, and returns the next free index.
    */
   private static int unpack(String packed, int length, int seed,
         String[] strings, int count)
   {int pos = 0;
      // Each pass decodes one chunk. The first chunk's length comes from the length argument, and
      // each later length comes from the single char stored just before its chunk, which pos then
      // steps past. An empty packed string adds nothing and returns count unchanged.
      while(true)
      {if (packed.isEmpty()) return count;
       char[] chars = packed.substring(pos, pos + length).toCharArray();
         // The XOR key depends on the char's position within its own chunk, so n restarts at 0 for
         // every chunk.
         int n = 0;
         do
         {chars[n] = (char)(chars[n] ^ (seed ^ keyAt(n)));
            n++;}
         while(n < chars.length);
         // Interning makes equal decoded strings share one instance.
         strings[count++] = new String(chars).intern();
         pos += length;
         // Decoding stops once a chunk ends at or past the end of packed; otherwise the next char
         // is read as the following chunk's length.
         if(pos >= packed.length())
            return count;
         length = packed.charAt(pos);
         pos++;}}

   /**
    * The key repeats with period 7: index 9 gives 9 % 7 = 2, so case 2 applies.
    */
   private static int keyAt(int index)
   {switch(index % 7)
      {case 0: return 122;
      case 1: return 112;
      case 2: return 13;
      case 3: return 39;
      case 4: return 91;
      case 5: return 31;
      default: return 63;}}

   /**
    * Builds the grid row by row, reusing one GridBagConstraints and resetting every field before
    * each setConstraints call; setConstraints stores a copy, so later changes don't affect
    * components already placed.
    */
   public CacheStatsPage(final SettingsDialog2 owner)
   {
      // The page title and description are looked up by key in Settings.
      super(Settings.getInstance().getString(STR[9]), Settings.getInstance().getString(STR[8]));
   this.owner = owner;
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      JPanel panel = new JPanel(layout);
      int row = 0;
      // set up size label
      LocalizedLabel label = new LocalizedLabel(STR[11]);
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = 0;
      c.gridy=row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      // The 10-pixel right inset keeps captions away from the value column.
      c.insets = new Insets(0, 0, 0, 10);
      c.weightx = 0;
      c.weighty =0;
      layout.setConstraints(label, c);
      panel.add(label);
      sizeLabel = new LocalizedLabel();
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = 1;
      c.gridy=row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      // The 50-pixel left inset, added to the caption's right inset, sets the gap before each
      // value.
      c.insets = new Insets(0, 50, 0, 10);
      c.weightx = 0;
      c.weighty =0;
      layout.setConstraints(sizeLabel, c);
      panel.add(sizeLabel);
      row++;
      // set up count label
      label = new LocalizedLabel(STR[3]);
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = 0;
      c.gridy=row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      // A 5-pixel top inset spaces the second row from the first.
      c.insets = new Insets(5, 0, 0, 10);
      c.weightx = 0;
      c.weighty =0;
      layout.setConstraints(label, c);
      panel.add(label);
      countLabel = new LocalizedLabel();
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = 1;
      c.gridy=row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(5, 50, 0, 10);
      c.weightx = 0;
      c.weighty =0;
      layout.setConstraints(countLabel, c);
      panel.add(countLabel);
      row++;
   // set up details button
      detailsButton =
            new ActionButton(SettingsDialog2.getBundle22().getString(STR[1]));
      detailsButton.addActionListener(this);
      c.anchor = GridBagConstraints.CENTER;
      c.gridx = 0;
      c.gridy=row;
      // With gridwidth 2 and the CENTER anchor, the button sits centered under both columns, and
      // its 20-pixel top inset separates it from the label rows.
      c.gridwidth = 2;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(20, 0, 0, 0);
      c.weightx = 0;
      c.weighty =0;
      layout.setConstraints(detailsButton, c);
      panel.add(detailsButton);
      // The panel is added to the page under a constraint key, and only then is navigation bound
      // on the owner's navigation pane.
      this.add(STR[6], panel);
      // connect page navigation
      SettingsDialog2.getNavigationPane(owner).getProvider()
            .bind(STR[2],"");
   }

   ////////////////////////////////////////////////////////////////////
   // Methods

   ////////////////////////////////////////////////////////////////////////
   // Method: onShow
   @Override
   public void onShow()
   {this.sizeLabel.setText(""+owner.model.getTotal());
      // Values are read from the model on every show, not once in the constructor, so they reflect
      // the model at the time the page appears.
      this.countLabel.setText(""+owner.model.getIndex());}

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
      // Modes 1, 2 and 3 each pick their own topic; any other mode value falls through to STR[5].
      if(d == 1)
         return STR[0];
      else if(d == 2)
         return STR[10];
      else if(d == 3)
         return STR[4];
      else
         return STR[5];}

   ////////////////////////////////////////////////////////////////////////
   // Method: canFinish
   /**
    * Indicates the wizard can finish at this stage
    * @return true
    */
   @Override
   public boolean canFinish()
   {SettingsDialog2.async().setSize(STR[7],
         SettingsDialog2.getOwnerView(owner).getSize());
      // Before finishing is allowed, the owner view's current size is passed to the async settings
      // under a key; this page never blocks finishing.
      return true;}

   ////////////////////////////////////////////////////////////////////////
   // Method: actionPerformed
   /**
    * Implementation of ActionListener interface.
    * @param e
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {if((Component)e.getSource() == this.detailsButton)
   {
      // The event source is compared by identity with detailsButton, and clicks from any other
      // source are ignored.
      LoggingConfig.openLogFile();
   }
   }

}

/*
 * Builds a wizard page of eight label/value rows in a grid, where each value label is filled from
 * a field of the owning OptionsFrame2 whenever the page is shown. Finishing the page commits the
 * owner's form, stores a setting read from the page store, refreshes the owner's model, records
 * the document path (when a document exists) and the frame size, then allows the wizard to finish.
 * A button on the page is wired to open the application log file. Every caption, key and help
 * topic is taken from a static string table that a static initializer fills when the class loads,
 * before any instance can be built.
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

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/*package*/ class DocumentInfoPanel2 extends WizardPage implements ActionListener
{  
   /*package*/ final OptionsFrame2 owner;
   /**
    * Constructor.
    */
   public DocumentInfoPanel2( OptionsFrame2 owner)
   {
      // Both superclass arguments are looked up through Settings from string-table entries, so the
      // table must be filled before this runs; the static initializer guarantees that.
      super( Settings.getInstance().getString( attachInfoPanel[11]), Settings.getInstance().getString( attachInfoPanel[13]));
      this.owner = owner;
   
      // establish layout
      GridBagLayout layout = new GridBagLayout();
      // One constraints object is reused for every component; GridBagLayout.setConstraints stores
      // a copy, so each later change only affects the component set next.
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel panel = new JPanel( layout);
      // Empty border, in pixels: 25 top, 10 left, 10 bottom, 5 right.
      panel.setBorder( BorderFactory.createEmptyBorder( 25, 10, 10, 5));
      // Grid row counter, raised once per row: rows 0 to 7 hold the eight label/value pairs, row 8
      // the filler and row 9 the button.
      int y = 0;
      
      // page count
      LocalizedLabel label = new LocalizedLabel( attachInfoPanel[4]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      // Caption cells in column 0 get a 20-pixel right inset to separate them from the values, and
      // a 3-pixel bottom inset spaces the rows.
      constraints.insets = new Insets( 0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( label, constraints);
      panel.add( label);
      
      // Value labels start empty and are filled in onShow, so they show nothing until the page is
      // first shown.
      pageCountField = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      // Value cells in column 1 keep only the 3-pixel row spacing, with no right gap.
      constraints.insets = new Insets( 0, 0, 3, 0);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( pageCountField, constraints);
      panel.add( pageCountField);
      
      // document char count
      y++;
      label = new LocalizedLabel( attachInfoPanel[6]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( label, constraints);
      panel.add( label);
      
      charCountField = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 0);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( charCountField, constraints);
      panel.add( charCountField);
      
      // document word count
      y++;
      label = new LocalizedLabel( attachInfoPanel[3]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( label, constraints);
      panel.add( label);
      
      wordCountField = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 0);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( wordCountField, constraints);
      panel.add( wordCountField);
      
      // document line count
      y++;
      label = new LocalizedLabel( attachInfoPanel[9]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( label, constraints);
      panel.add( label);
      
      lineCountField = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 0);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( lineCountField, constraints);
      panel.add( lineCountField);
      
      // image count
      y++;
      label = new LocalizedLabel( attachInfoPanel[16]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( label, constraints);
      panel.add( label);
      
      imageCountField = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 0);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( imageCountField, constraints);
      panel.add( imageCountField);
      
      // table count
      y++;
      label = new LocalizedLabel( attachInfoPanel[17]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( label, constraints);
      panel.add( label);
      
      tableCountField = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 0);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( tableCountField, constraints);
      panel.add( tableCountField);
      
      // file size      
      y++;
      label = new LocalizedLabel( attachInfoPanel[1]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( label, constraints);
      panel.add( label);
      
      fileSizeField = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 0);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( fileSizeField, constraints);
      panel.add( fileSizeField);
      
      // date      
      y++;
      label = new LocalizedLabel( attachInfoPanel[7]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( label, constraints);
      panel.add( label);
      
      dateField = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 0, 0, 3, 0);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints( dateField, constraints);
      panel.add( dateField);
      
      // filler
      y++;
      label = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = y;
      // The empty filler spans all remaining columns and rows and fills both ways.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets( 0, 0, 0, 0);
      // All other cells have zero weight, so the filler takes all extra space and keeps the rows
      // packed at the top-left.
      constraints.weightx = .1;
      constraints.weighty = .1;
      layout.setConstraints( label, constraints);
      panel.add( label);
      
      // log file button
      y++;
      // The button caption comes from the OptionsFrame2 resources, not through Settings as the
      // page title does.
      actionButton = new ActionButton( OptionsFrame2.getResources().getString( attachInfoPanel[12]));
      // Registers this page as the listener, so clicks reach actionPerformed.
      actionButton.addActionListener( this);

      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = 0;
      constraints.gridy = y;
      // The button cell spans both columns and is centred under the rows, with a 20-pixel gap
      // above it.
      constraints.gridwidth = 2;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets( 20, 0, 0, 0); 
      constraints.weightx = 0;
      constraints.weighty = 0;
      
      // add the panes
      add( panel, attachInfoPanel[5]);
      // Puts an empty string into the wizard's shared data under a key from the string table, so
      // that key exists as soon as the page is built.
      OptionsFrame2.getWizard( owner).getData().put( attachInfoPanel[0], "");            
   }

   /**
    * Update the fields before being shown.
    */
    @Override
    public void onShow()
    {       
      // String concatenation turns each owner value into text; a null reference value would
      // display as the word null.
      pageCountField.setText( ""+ owner.pageCount);
      charCountField.setText( ""+ owner.charCount);
      wordCountField.setText( ""+ owner.wordCount);
      lineCountField.setText( ""+ owner.lineCount);
      imageCountField.setText( ""+ owner.imageCount);
      tableCountField.setText( ""+ owner.tableCount);
      fileSizeField.setText( ""+ owner.fileSize);
      dateField.setText( ""+ owner.date);
    }  

   /**
    * {@inheritDoc}
    */
   @Override
   public String getHelpTopic()
   {
      // The help topic is a fixed entry from the string table.
      return attachInfoPanel[10];
   }

   /**
    * Update the wizard when it is finished.
    * @return true
    */
   @Override
   public boolean canFinish()
   {
      // The form is committed before the store is read and the model refreshed.
      owner.form.commit();
      
      Settings settings = OptionsFrame2.getSettings();
      // The stored value is cast to Integer, so a value of any other type throws
      // ClassCastException here and the wizard cannot finish.
      settings.putInteger( attachInfoPanel[8],
                   ( Integer)getStore().get2( attachInfoPanel[2]));
      
      owner.model.refresh();
      
      // remember the document's path if there is one
      if ( owner.document != null)
      {
         // The path is taken from the document's file and saved in the preferences, which are kept
         // apart from the settings written above.
         OptionsFrame2.getPreferences().putString( attachInfoPanel[15],
                         owner.document.getFile().getPath());
      }
      
      // remember the frame size
      OptionsFrame2.getLayoutSettings().putSize( attachInfoPanel[14], owner.getFrame().getSize());
         
      // Always true: finishing is never blocked, although any exception thrown by the steps above
      // still stops it.
      return true;
   }

   /**
    * Handle an action; open the log file.
    * @param event The event.
    */    
    @Override
    public void actionPerformed( ActionEvent event)
    {
      // The cast assumes every event source is a Component; any other source throws
      // ClassCastException.
      Component source = ( Component)event.getSource();
      // Identity comparison, so only this page's own button triggers the action.
      if ( source == actionButton)
      {
         LoggingConfig.openLogFile();
      }
    }  
    
   /** string table */
   private static final String[] attachInfoPanel;
   
   /** page widgets */
   private ActionButton actionButton;
   /**
    * Value labels, one per grid row, written by onShow and read by nothing else here.
    */
   private LocalizedLabel pageCountField;
   private LocalizedLabel charCountField;
   private LocalizedLabel wordCountField;
   private LocalizedLabel lineCountField;
   private LocalizedLabel imageCountField;
   private LocalizedLabel tableCountField;
   private LocalizedLabel fileSizeField;
   private LocalizedLabel dateField;
   
   /** init static strings: decode the length-prefixed chunks of two packed blocks */
   static
   {
      // Holds 18 entries, so the two blocks together may yield at most 18 chunks before count runs
      // past the array.
      String[] strings = new String[ 18];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Length of the first chunk in the first block; every later length is read from the packed
      // text itself.
      int chunkLength = 7;
      // Starts at -1 because the loop raises it before reading, so the first chunk begins at
      // position 0.
      int offset = -1;
      // Per-block seed, combined with a position-dependent mask to form the value each character
      // is XORed with.
      int seed = 59;
      boolean lastBlock = false;
      while ( true)
      {
         offset++;
         if (packed.isEmpty()) break;
         // A chunk is chunkLength characters starting at offset; for example, a 7-character first
         // chunk covers positions 0 to 6.
         char[] chars = packed.substring( offset, offset + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            // The mask repeats every seven characters of a chunk, chosen by the character's
            // position within that chunk.
            switch ( index % 7)
            {
               case 0:
                  mask = 37;
                  break;
               case 1:
                  mask = 41;
                  break;
               case 2:
                  mask = 41;
                  break;
               case 3:
                  mask = 30;
                  break;
               case 4:
                  mask = 45;
                  break;
               case 5:
                  mask = 26;
                  break;
               default:
                  mask = 28;
                  break;
            }
            // XOR with seed ^ mask; since XOR undoes itself, applying the same value twice gives
            // back the original character.
            chars[ index] = ( char)( chars[ index] ^ ( seed ^ mask));
            index++;
         }
         while ( index < chars.length);
         // The do-while body runs before its test, so every chunk must hold at least one
         // character; intern makes equal strings share one pooled instance.
         strings[ count++] = new String( chars).intern();
         // Moves offset to the character right after the chunk, which holds the next chunk's
         // length.
         offset += chunkLength;
         if ( offset < packedLength)
         {
            // Uses that character's code as the next length; continue then goes back to the top,
            // whose increment skips the length character. For example, after chunk 0 to 6 the
            // length is read at 7 and the next chunk starts at 8.
            chunkLength = packed.charAt( offset);
            continue;
         }
         // Ends once the second block is used up; after the first block, control falls through to
         // the switch below instead.
         if ( lastBlock)
         {
            break;
         }
         // switch to the second block
         packed = "";
         packedLength = packed.length();
         // The second block starts with a 17-character chunk, seed 32 and offset -1, in the same
         // format as the first.
         chunkLength = 17;
         offset = -1;
         seed = 32;
         lastBlock = true;
      }
      // Assigned once here; the final static field cannot change afterwards, and every instance
      // reads this same table.
      attachInfoPanel = strings;
   }
}

package com.cynedor.ui2;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import com.cynedor.util.Settings;

/**
 * TitledPanel generates its Border automatically from the key.
 * The title is a key into localizable resources.
 */
public class TitledPanel extends JPanel{
   private static Settings resources = Settings.getInstance();

   /**
    * Create a TitledPanel with the specified border title. No initial
    * LayoutManager is specified.
    */
   public TitledPanel(String title){
      super();
      Border border = new TitledBorder(resources.translate(title));
      setBorder(border);
      init();
   }
   /**
    * Create a TitledPanel with the specified border title and LayoutManager.
    */
   public TitledPanel(LayoutManager layout, String title){
      super(layout);
      setBorder(new TitledBorder(resources.translate(title)));
      init();
   }
   private void init(){
   }
}

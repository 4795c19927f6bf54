/*
 * Copies the current settings into a MainFrame's widgets when run: the selected index goes to the
 * index model and then to the index combo, and three views reload their values from the settings.
 * The combo is set after the model, and if it rejects the index with IllegalArgumentException, the
 * first item of fallbackCombo is selected instead, so the remaining loads still happen.
 */
package com.cynedor.ui.chapters;

import com.cynedor.ui3.AppContext;

class PanelRefresher implements Runnable {
   /**
    * Frame whose parts are reached through MainFrame's static accessors.
    */
   final MainFrame panel;
   private static final String[] strings;

   static {
      // the string table is stored as an XOR-encoded run of length-prefixed chunks
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      char chunkLength = '\u0016';
      int offset = -1;
      while (true) {
         offset++;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 20;
                  break;
               case 1:
                  mask = 109;
                  break;
               case 2:
                  mask = 124;
                  break;
               case 3:
                  mask = 112;
                  break;
               case 4:
                  mask = 68;
                  break;
               case 5:
                  mask = 68;
                  break;
               default:
                  mask = 78;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (57 ^ mask));
            pos++;
         } while (pos < chars.length);
         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset >= packed.length()) {
            break;
         }
         chunkLength = packed.charAt(offset);
      }
      strings = decoded;
   }

   PanelRefresher(MainFrame panel) {
      this.panel = panel;
   }

   public void run() {
      // Read once so the model and the combo receive the same value.
      int index = AppContext.settings.getSelectedIndex();
      MainFrame.indexModel(this.panel).setIndex(index);
      try {
         MainFrame.indexCombo(this.panel).setSelectedIndex(index);
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
         MainFrame.fallbackCombo(this.panel).setSelectedIndex(0);
      }
      // Each view is loaded from its own settings entry, keyed by a string from the table.
      MainFrame.settingsView(this.panel).loadSetting(AppContext.settings.getSetting(strings[2]));
      MainFrame.optionsView(this.panel).loadOption(AppContext.settings.getSetting(strings[0]));
      MainFrame.textView(this.panel).loadText(AppContext.settings.getText(strings[1]));
   }
}

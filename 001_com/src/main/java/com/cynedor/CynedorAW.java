package com.cynedor;

import com.cynedor.core.AppSettings;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.window.MainWindow;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorAW {
   private MainWindow mainWindow;

   private AppSettings settings;

   private static final String[] lookupStrings;

   static {
      String[] decoded = new String[25];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0013';
      int position = -1;
      int key = 46;
      boolean secondPart = false;
      // each chunk is prefixed by its length and XOR-masked with the part key and a 7-step pattern
      while (true) {
         position++;
         if (encoded.isEmpty()) break;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int j = 0;
         do {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 44;
                  break;
               case 1:
                  mask = 18;
                  break;
               case 2:
                  mask = 98;
                  break;
               case 3:
                  mask = 9;
                  break;
               case 4:
                  mask = 85;
                  break;
               case 5:
                  mask = 21;
                  break;
               default:
                  mask = 96;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
         } while (j < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }
         if (secondPart)
            break;
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\u0006';
         position = -1;
         key = 98;
         secondPart = true;
      }
      lookupStrings = decoded;
   }

   /**
    * Constructs the root CynedorAW and creates the main window.
    */
   public CynedorAW(String[] args) {
      final String launchArg = CynedorVW.getLaunchArg();
      settings = null;
      LogConfig.setConsoleLogging(false);
      LogConfig.setRollingFileLogging(false);
      LogConfig.setSimpleFileLogging(false);
      {
         for (int i = 0; i < args.length; ++i) {
            if (args[i].startsWith(lookupStrings[18]))
               AppSettings.applyCommandLineValue(args[i].substring(3));
            if (launchArg != null)
               break;
         }
      }
      settings = new AppSettings(lookupStrings[9],lookupStrings[16],lookupStrings[24]);
      if (args.length > 0) {
         for (int i = 0; i < args.length; ++i) {
            if (args[i].equals(lookupStrings[5])) {
               LogConfig.setRollingFileLogging(true);
               LogConfig.setConsoleLogging(true);
            }
            if (launchArg != null)
               break;
         }
      }
      {
         if (settings.usesPlatformLookAndFeel()) {
            try {
               System.setProperty(lookupStrings[21],lookupStrings[10]);
               System.setProperty(lookupStrings[8],lookupStrings[6]);
               System.setProperty(lookupStrings[3],lookupStrings[2]);
               System.setProperty(lookupStrings[22],lookupStrings[12]);
               if (settings.getBoolean(lookupStrings[1],false))
                  System.setProperty(lookupStrings[15],lookupStrings[12]);
            } catch (final Exception ex) {
               throw ex;
            }
            try {
               UIManager.setLookAndFeel(lookupStrings[4]);
               UIManager.put(lookupStrings[13],lookupStrings[12]);
            } catch (final Exception ex1) {
               ex1.printStackTrace();
            }
         }
      }
      initialize();
      setUpLookAndFeel();
      mainWindow = new MainWindow(// create the main window
            args);
      if (AppSettings.getState() == 0)
         CynedorVW.setLaunchArg(lookupStrings[23]);
   }

   /**
    * Sets up the look and feel for the application
    */
   public void setUpLookAndFeel() {
      final String launchArg = CynedorVW.getLaunchArg();
      if (settings.getAccessLevel() == 3) {
         settings.putString(lookupStrings[0],UIManager.getLookAndFeel().getClass().getName());
         return;
      }
      {
         String lookAndFeel = settings.getString(lookupStrings[7]);
         boolean lookAndFeelInitialized = false;
         if (lookAndFeel != null)
         {
            try {
               if (lookAndFeel.indexOf(lookupStrings[19]) != -1) {
                  if (settings.getEdition() >= 5) {
                     boolean useAlternative = true;
                     if (settings.getEdition() == 5) {
                        lookAndFeel = lookupStrings[17];
                        UIManager.setLookAndFeel(lookAndFeel);
                        useAlternative = launchArg != null;
                     }
                     if (useAlternative) {
                        lookAndFeel = lookupStrings[20];
                        UIManager.setLookAndFeel(lookAndFeel);
                        if (launchArg != null)
                           UIManager.setLookAndFeel(lookAndFeel);
                     }
                  }
                  lookAndFeelInitialized = true;
               } else {
                  UIManager.setLookAndFeel(lookAndFeel);
                  lookAndFeelInitialized = true;
               }
            } catch (final UnsupportedLookAndFeelException ex2) {
               System.err.println(lookupStrings[14] + lookAndFeel);
            } catch (final Exception ex1) {
               System.err.println(lookupStrings[11] + lookAndFeel);
               LogConfig.rootLogger.debug(ex1,ex1);
            }
         }
         if (!lookAndFeelInitialized) {
            try {
               lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
               UIManager.setLookAndFeel(lookAndFeel);
               settings.putString(lookupStrings[7],lookAndFeel);
            } catch (final Exception ex) {
               LogConfig.rootLogger.debug(ex,ex);
            }
         }
      }
   }

   /**
    * Hook for subclasses; called before the look and feel is set up. Does nothing by default.
    */
   public void initialize() {

   }

   /**
    * Main starting point of the application.
    *
    * @param args command line parameters
    */
   public static void main(String[] args) {
      new CynedorAW(
            args);
   }
}

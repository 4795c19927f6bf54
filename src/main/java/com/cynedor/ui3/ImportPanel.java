package com.cynedor.ui3;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.ui.LibraryDatabase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ImportPanel extends WizardPage implements ActionListener, ViewListener {
   private Task task;
   private boolean stopRequested;
   private boolean finished;
   private LibraryDatabase result;
   private String statusText;
   final OptionsDialog owner;
   private static final String[] strings;

   // Decodes the string table used by this page.
   static {
      String[] decoded = new String[32];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u000e';
      int position = -1;
      decode: while (true) {
         int key = 48;
         position++;
         if (encoded.isEmpty()) { strings = decoded; break; }
         String chunk = encoded.substring(position, position + chunkLength);
         int mode = -1;
         while (true) {
            int currentMode = mode;
            int savedMode = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int keyValue = key;
            int pending;
            if (charCount <= 1) {
               pending = 0;
            } else {
               pending = 1;
            }
            while (true) {
               if (pending != 0) {
                  int savedLimit = limit;
                  char[] savedBuffer = buffer;
                  int savedKey = keyValue;
                  limit = savedLimit;
                  if (savedLimit <= index) {
                     String value = new String(buffer).intern();
                     int previousLimit = limit;
                     switch (currentMode) {
                        case 0:
                           decoded[count++] = value;
                           if ((position += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(position);
                              break;
                           }
                           strings = decoded;
                           break decode;
                        default:
                           decoded[count++] = value;
                           if ((position += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(position);
                              continue decode;
                           }
                           encoded = "";
                           encodedLength = "".length();
                           chunkLength = '\u000f';
                           position = -1;
                           break;
                     }
                     key = 84;
                     position++;
                     chunk = encoded.substring(position, position + chunkLength);
                     mode = 0;
                     break;
                  }
                  pending = 0;
                  continue;
               }
               int mask = keyValue;
               char[] target = buffer;
               int offset = index;
               while (true) {
                  char[] current = target;
                  int currentOffset = offset;
                  int currentMask = mask;
                  char original = target[offset];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 53;
                        break;
                     case 1:
                        salt = 71;
                        break;
                     case 2:
                        salt = 12;
                        break;
                     case 3:
                        salt = 68;
                        break;
                     case 4:
                        salt = 22;
                        break;
                     case 5:
                        salt = 32;
                        break;
                     default:
                        salt = 52;
                        break;
                  }
                  current[currentOffset] = (char) (original ^ (currentMask ^ salt));
                  index++;
                  if (keyValue != 0) {
                     pending = 1;
                     break;
                  }
                  mask = keyValue;
                  target = buffer;
                  offset = keyValue;
               }
            }
         }
      }
   }

   public ImportPanel(OptionsDialog frame) {
      super(Settings.getInstance().getString(ImportPanel.strings[27]), Settings.getInstance().getString(ImportPanel.strings[29]));
      this.owner = frame;
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      frame.progressBar = new ProgressPanel2();
      frame.progressBar.setMessage(strings[13]);
      panel.add(frame.progressBar, strings[1]);
      this.add(panel, strings[23]);
      this.backEnabled = false;
      this.nextEnabled = false;
      OptionsDialog.getTabArea(frame).getProvider().bind(strings[2], strings[22]);
   }

   @Override
   public void onShow() {
      if(this.getStore().get2(strings[28]) == null) {
         this.stopRequested = false;
         AppContext.mainWindow.getStatusPanel().setMessage(strings[12]);
         this.task = new LoadTask(this);
         this.task.setListener(this);
         this.task.start();
      }

   }

   protected boolean openFile(String description, String fileName, ViewListener listener) {
      LoggingConfig.appLogger.debug(strings[31] + description);
      LoggingConfig.appLogger.debug(strings[8] + fileName);
      boolean success = false;
      String path = OptionsDialog.getErrors().getDirectory() + System.getProperty(strings[0]) + AppContext.getSettings().getKeySuffix() + strings[10];
      File file = new File(path);

      try {
         if(file.exists()) {
            file.delete();
         }
      } catch (Exception e) {
         throw (RuntimeException)passThrough(e);
      }

      LoggingConfig.rootLogger.debug(strings[9] + path);
      LoggingConfig.appLogger.debug(strings[9] + path);
      this.statusText = OptionsDialog.getMenus().getString(strings[7]);

      try {
         success = this.owner.controller.backup(path, listener);
         if(!success) {
            return success;
         }

         this.statusText = OptionsDialog.getTooltips().getString(strings[14]);
         StatusUpdater updater = new StatusUpdater(this);

         try {
            SwingUtilities.invokeAndWait(updater);
         } catch (Exception e) {
            ;
         }

         try {
            LoggingConfig.appLogger.debug(strings[3] + fileName);
            this.result = null;
            this.result = this.owner.controller.importArchive(path, fileName, false, listener);
            if(this.result != null) {
               OptionsDialog.getHints().add(this.result);
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         success = this.result != null;
      } catch (Exception e) {
         LoggingConfig.rootLogger.debug(e, e);
         return success;
      }

      return success;
   }

   protected boolean openFileWithParams(String description, String host, String port, String source, String user, String password, String options, ViewListener listener) {
      LoggingConfig.appLogger.debug(strings[11] + description);
      LoggingConfig.appLogger.debug(strings[21] + source);
      boolean success = false;
      String path = OptionsDialog.getSizes().getDirectory() + System.getProperty(strings[19]) + strings[6];
      File file = new File(path);

      try {
         if(file.exists()) {
            file.delete();
         }
      } catch (Exception e) {
         throw (RuntimeException)passThrough(e);
      }

      LoggingConfig.rootLogger.debug(strings[20] + path);
      LoggingConfig.appLogger.debug(strings[9] + path);
      this.statusText = OptionsDialog.getImages().getString(strings[5]);

      try {
         success = this.owner.controller.backup(path, listener);
         if(!success) {
            return success;
         }

         this.statusText = OptionsDialog.getSounds().getString(strings[30]);
         StatusUpdater updater = new StatusUpdater(this);

         try {
            SwingUtilities.invokeAndWait(updater);
         } catch (Exception e) {
            ;
         }

         try {
            LoggingConfig.appLogger.debug(strings[26] + source);
            this.result = null;
            this.result = this.owner.controller.importPackage(path, host, port, source, user, password, options, listener);
            if(this.result != null) {
               OptionsDialog.getRules().add(this.result);
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         success = this.result != null;
      } catch (Exception e) {
         LoggingConfig.rootLogger.debug(e, e);
         return success;
      }

      return success;
   }

   @Override
   public String getHelpTopic() {
      return strings[15];
   }

   @Override
   public boolean canMove(boolean forward) {
      return true;
   }

   @Override
   public void statusChanged(StatusEvent event) {
      ReportDisplayer displayer = new ReportDisplayer(this, event);

      try {
         SwingUtilities.invokeAndWait(displayer);
      } catch (Exception e) {
         ;
      }

   }

   @Override
   public void errorOccurred(StatusEvent event) {
      MainFrame[] frames = AppContext.getFrames();
      String header = strings[17] + this.owner.message + strings[24] + this.owner.title + strings[18];
      LoggingConfig.appLogger.debug(header);
      if(event.getError() != null) {
         ErrorDialog.showErrorIn(OptionsDialog.getDialog(this.owner), header + event.getMessage(), event.getError());
         if(frames == null) {
            LoggingConfig.appLogger.debug(event.getMessage());
            LoggingConfig.appLogger.debug(event.getError());
            return;
         }
      }

      Dialogs.showError(OptionsDialog.getDialog(this.owner), null, header + event.getMessage(), OptionsDialog.getModes().getString(strings[25]));
      LoggingConfig.appLogger.debug(event.getMessage());
      LoggingConfig.appLogger.debug(event.getError());
   }

   @Override
   public Component getComponent() {
      return OptionsDialog.getDialog(this.owner);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      Component source = (Component)event.getSource();
   }

   @Override
   public boolean canCancel() {
      if(this.finished) {
         return true;
      } else {
         LoggingConfig.rootLogger.debug(strings[4]);
         this.owner.progressBar.setMessage(strings[16]);
         this.stopRequested = true;
         OptionsDialog.getTabStrip(this.owner).getNavigationBar().setCancelEnabled(false);
         return false;
      }
   }

   static boolean setFinished(ImportPanel panel, boolean finished) {
      panel.finished = finished;
      return finished;
   }

   static LibraryDatabase getResult(ImportPanel panel) {
      return panel.result;
   }

   static boolean setNextEnabled(ImportPanel panel, boolean enabled) {
      panel.nextEnabled = enabled;
      return enabled;
   }

   static boolean enableNext(ImportPanel panel, boolean enabled) {
      panel.nextEnabled = enabled;
      return enabled;
   }

   static String getStatusText(ImportPanel panel) {
      return panel.statusText;
   }

   static boolean isStopRequested(ImportPanel panel) {
      return panel.stopRequested;
   }

   private static Exception passThrough(Exception e) {
      return e;
   }
}

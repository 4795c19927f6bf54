/*
 * Moves a library to a new location: it closes the current database, moves any existing target
 * directory aside, creates the target, and copies the old library's files with the old directory
 * name in their names swapped for the new one. It then reopens a database and picks the first
 * filtered file in the target as the owner's selected name. Progress and errors reach the listener
 * through one reused StatusEvent. done stores the Boolean result in the owner's value store,
 * advances the progress bar and re-enables Next.
 */
package com.cynedor.ui3;

import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.layout.ValueStore;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;
import com.cynedor.util.Task;
import com.cynedor.ui.LibraryDatabase;

import java.io.File;
import java.io.FilenameFilter;

// A Task subclass that copies a library directory to a new location.
class DirectoryMigrateTask extends Task {

   // The owner of this Task
   final ImportTask owner;

   /**
    * Sixteen entries from the static block, used as store keys, a system property name, bundle
    * keys, a path suffix and progress messages.
    */
   private static final String[] strings;

   // unpack the string table
   static {
      // Same scheme as the other string tables: chunks XORed with key ^ masks[pos % 7], the first
      // part starting with a 14-character chunk and key 87, the second with a 4-character chunk
      // and key 20.
      final int[] masks = {66,121,47,51,58,68,86};
      String[] table = new String[16];
      int count = 0;
      String packed = "";
      int length = packed.length();
      int size = 14;
      int key = 87;
      int start = -1;
      boolean lastPart = false;
      while(true) {
         ++start;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(start,start+size).toCharArray();
         int pos = 0;
         do {
            chars[pos] = (char) (chars[pos]^(key^masks[pos%7]));
            ++pos;
            } while(pos<chars.length);
         table[count++] = new String(chars).intern();
         if((start += size) < length) {
            size = packed.charAt(start);
            continue;
            }
         if(lastPart)
            break;
         // switch to the second part
         lastPart = true;
         packed = "";
         length = packed.length();
         size = 4;
         key = 20;
         start = -1;
         }
      strings = table;
      }

   DirectoryMigrateTask(ImportTask owner) {
      this.owner = owner;
   }

   @Override
   public Object runInBackground() {
      boolean success = false;
      final ValueStore store = owner.getStore();
      final String storedPath = (String) store.get2(strings[5]);
      final String targetDirectory = (String) owner.getStore().get2(strings[8]);
      final String oldLibrary = (String) owner.getStore().get2(strings[1]);
      final String temp = System.getProperty(strings[4]);
      final ViewListener listener = (ViewListener) getListener();
      StatusEvent se = new StatusEvent(this);
      // The same event is reused for every report; its row value goes 5, 20, 100 against a column
      // of 100 as the work advances.
      se.setRow(5);
      se.setColumn(100);
      se.setMessage(ImportDialog.getPrompts().getString(strings[12]));
      MainFrame[] frames = AppContext.getFrames();
      listener.statusChanged(se);
      try {
         File oFile = new File(DatabaseSession.getParentPath(oldLibrary));
         if(!oFile.exists()) {
            // fail with message that the old library no longer exists
            se.setMessage(ImportDialog.getNoticeText().getString(strings[13]));
            listener.errorOccurred(se);
            // The false is boxed to Boolean for done to unbox; this early return, like the others
            // in the try, skips the backup deletion at the end.
            return false;
            }
         LibraryDatabase oLocation = AppContext.getDatabase();
         oLocation.closeDatabase(true);
         File tDir = new File(DatabaseSession.getParentPath(targetDirectory));
         if(tDir.exists()) {
            if(tDir.isDirectory()) {
               // move the existing directory aside
               ImportTask.setFilePath(owner, tDir.getAbsolutePath() + strings[14]);
               // The new path is stored on the owner before the rename so the deletion at the end
               // can find it.
               final boolean check = tDir.renameTo(new File(ImportTask.getFilePath(owner)));
               if(!check) {
                  se.setMessage(ImportDialog.getRowText().getString(strings[6]));
                  listener.errorOccurred(se);
                  return false;
                  }
               ImportTask.setPending(owner, true);
               }
            }
         // After a successful rename the target no longer exists, so mkdirs can create it; if the
         // target path is an existing file, or creation fails, mkdirs returns false.
         if(!tDir.mkdirs()) { // create target library
            se.setMessage(ImportDialog.getGroupNames().getString(strings[3]));
            listener.errorOccurred(se);
            owner.renameBackupFile();
            return false;
            }
         // inform the user what's happening
         se.setRow(20);
         se.setColumn(100);
         se.setMessage(ImportDialog.getBadgeText().getString(strings[11]));
         listener.statusChanged(se);
         // copy the library files
         File[] pieces = oFile.listFiles();
         int piece = 0;
         String oName = oFile.getName();
         String tName = tDir.getName();
         // listFiles returns null when the old path is not a readable directory, so the length
         // check throws and the catch calls renameBackupFile and returns false.
         while(piece < pieces.length) {
            // String.replace swaps every occurrence: with old name lib and new name work, lib.lib
            // becomes work.work.
            String dName = pieces[piece].getName().replace(oName,tName);
            FileUtil.copyFile(pieces[piece].getAbsolutePath(),new File(tDir,dName).getAbsolutePath());
            ++piece;
            if(frames != null)
               break;
            }
         AppContext.setDatabase(oLocation.openArchive(null));
         File iFile = new File(targetDirectory);
         FilenameFilter filter = ImportDialog.getDialog(owner.owner);
         pieces = iFile.listFiles(filter);
         if (pieces.length == 0){
            // nothing usable was found in the new location
            se.setMessage(ImportDialog.getSummaryText().getString(strings[9]));
            listener.errorOccurred(se);
            owner.renameBackupFile();
            return false;
            }
         // File.listFiles gives no order guarantee, so the first match is whichever the platform
         // lists first.
         owner.owner.selectedName = pieces[0].getAbsolutePath();
         se.setRow(100);
         se.setColumn(100);
         listener.statusChanged(se);
         success = true;
         }
      catch(Exception exception) {
         LoggingConfig.rootLogger.debug(exception,exception);
         // After the catch, control falls through to the deletion of the moved-aside directory.
         owner.renameBackupFile();
         }
      // remove the directory that was moved aside
      if(!TextUtils.isBlank(ImportTask.getFilePath(owner)))
         FileUtil.deleteRecursively(new File(ImportTask.getFilePath(owner)));
      return success;
      }

   @Override
   public void done() {
      final MainFrame[] frames = AppContext.getFrames();
      Boolean result = (Boolean) getResult();
      boolean success = result.booleanValue();
      owner.getStore().put2(strings[10], result);
      try {
         owner.owner.progressBar.increment();
         if(success) {
            owner.owner.progressBar.setMessage(strings[15]);
            if(frames != null)
               owner.owner.progressBar.setMessage(strings[0]);
            }
         else
            owner.owner.progressBar.setMessage(strings[0]);
         }
      catch(Exception exception) {
         LoggingConfig.rootLogger.debug(exception,exception);
         }
      // Next is re-enabled whatever the result, even when the progress bar update throws.
      ImportTask.setNextEnabled(owner, true);
      owner.getStore().put2(strings[2], strings[7]);
      }

   @Override
   public void cleanup() {
      super.cleanup();
      }

   }

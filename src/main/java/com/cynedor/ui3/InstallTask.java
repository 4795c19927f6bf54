/*
 * Copies an installation into a chosen target directory on a background task and reports the
 * outcome to the progress page. construct reads the target directory, three stage flags and a
 * library type from the page's ValueStore. It then runs the program, history-data and preferences
 * stages in that order, sending a StatusEvent before each with row 5, 33, 66 and finally 100. The
 * data stage fills backupName, which the preferences stage writes into the settings file, so that
 * order matters. finish turns the boolean result into a store entry and a progress message, then
 * re-enables the page's next button; every key, path and message comes from a static table filled
 * once at class load.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.layout.ValueStore;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class InstallTask extends Task {
   
   /**
    * The page that started the task: its store supplies every input and receives the result in
    * finish, and its dialog carries the progress bar.
    */
   final ImportProgressPage installer;
   /**
    * Lookup table indexed by fixed positions throughout construct and finish; it is filled only in
    * the static initializer and never written afterwards.
    */
   private static final String[] strings;

   static {
      // Both blocks below fill slots in order, and count carries the next free slot from the first
      // block into the second.
      String[] s = new String[86];
      int count = 0;
      // each entry is prefixed by its length; only the first length of a block is fixed
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 16;
      int pos = -1;
      // pos is incremented at the top of each pass, so it steps over the length char just read.
      // For example, with chunkLength 16 the first entry covers positions 0 to 15, pos then lands
      // on 16, that char becomes the next length, and the next entry starts at 17. The loop stops
      // once pos reaches the end of the block.
      while ( true ) {
         ++pos;
         if (packed.isEmpty()) break;
         // Each block is decoded with its own key, 58 here and 85 in the second block.
         s[count++] = decode( packed.substring( pos, pos + chunkLength ), 58 );
         if ( ( pos += chunkLength ) < packedLength ) {
            chunkLength = packed.charAt( pos );
         }
         else {
            break;
         }
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 8;
      pos = -1;
      while ( true ) {
         ++pos;
         if (packed.isEmpty()) break;
         s[count++] = decode( packed.substring( pos, pos + chunkLength ), 85 );
         if ( ( pos += chunkLength ) < packedLength ) {
            chunkLength = packed.charAt( pos );
         }
         else {
            break;
         }
      }
      // The field is assigned only after both blocks have been filled.
      strings = s;
   }

   InstallTask( ImportProgressPage installer ) {
      this.installer = installer;
   }

   @Override
   public Object construct() {
      // Stays false unless every stage finishes without throwing; returned as the task result that
      // finish reads through getResult.
      boolean success = false;
      ValueStore store = installer.getStore();
      // These reads sit outside the try block, so a missing or wrongly typed value throws out of
      // construct instead of producing a false result.
      String installDir = (String) store.get2( strings[35] );
      boolean installProgram = (Boolean) installer.getStore().get2( strings[74] );
      boolean installPrefs = (Boolean) installer.getStore().get2( strings[61] );
      boolean installData = (Boolean) installer.getStore().get2( strings[23] );
      int currentLibraryType = (Integer) installer.getStore().get2( strings[14] );
      // Stays null unless the data stage runs; the preferences stage checks it with isBlank to
      // decide whether to write backup and path entries.
      String backupName = null;
      ViewListener listener = (ViewListener) getListener();
      // One event object is reused for every report; only its row and message change between
      // stages.
      StatusEvent installEvent = new StatusEvent( this );
      installEvent.setRow( 5 );
      installEvent.setColumn( 100 );
      installEvent.setMessage( PreferencesDialog.getProgramTexts().getText( strings[29] ) );
      listener.statusChanged( installEvent );
      try {
         if ( installProgram ) {
            int currentInstallMode = AppContext.getMode();
            // Three different options are tested in turn, and only the first one that matches has
            // its branch run.
            if ( PreferencesDialog.getProgramOption().getPlatform() == 1 ) {
               FileUtil.copyDirectory( PreferencesDialog.getProgramSource().getInstallDir(), FileUtil.joinPath( installDir, strings[52] ) );
               String destinationDirectory = FileUtil.joinPath( FileUtil.joinPath( PreferencesDialog.getResourceSource().getInstallDir(), strings[56] ), strings[10] );
               // A mode other than 1, 2 or 3 copies no launcher file in this branch or in the
               // launcher branch below.
               switch ( currentInstallMode ) {
                  case 1:
                     FileUtil.copyFile( FileUtil.joinPath( destinationDirectory, strings[45] ), FileUtil.joinPath( installDir, strings[50] ) );
                     break;
                  case 2:
                     FileUtil.copyFile( FileUtil.joinPath( destinationDirectory, strings[59] ), FileUtil.joinPath( installDir, strings[43] ) );
                     break;
                  case 3:
                     FileUtil.copyFile( FileUtil.joinPath( destinationDirectory, strings[39] ), FileUtil.joinPath( installDir, strings[17] ) );
                     break;
               }
            }
            else if ( PreferencesDialog.getRuntimeOption().getPlatform() == 3 ) {
               // walk up from the runtime path to the folder whose name matches
               File jreDirectory = new File( PreferencesDialog.getRuntimeSource().getInstallDir() );
               String jreDirectorySegment = null;
               // The starting directory itself is never tested, because getParentFile runs before
               // the first name check. If no ancestor matches, jreDirectory ends null and the copy
               // below throws, which the catch reports as failure.
               while ( ( jreDirectory = jreDirectory.getParentFile() ) != null ) {
                  jreDirectorySegment = jreDirectory.getName();
                  if ( jreDirectorySegment.endsWith( strings[15] ) ) {
                     break;
                  }
               }
               FileUtil.copyDirectory( jreDirectory.getAbsolutePath(), FileUtil.joinPath( installDir, jreDirectorySegment ) );
            }
            else if ( PreferencesDialog.getLauncherOption().getPlatform() == 2 ) {
               String currentEchoDirectory = PreferencesDialog.getLauncherSource().getInstallDir();
               FileUtil.copyDirectory( currentEchoDirectory, FileUtil.joinPath( FileUtil.joinPath( installDir, strings[36] ), strings[1] ) );
               String exePath = FileUtil.joinPath( FileUtil.joinPath( FileUtil.joinPath( FileUtil.joinPath( FileUtil.joinPath( installDir, strings[36] ), strings[67] ), strings[21] ), strings[62] ), strings[82] );
               // The boolean result of setExecutable is not checked, here or in the cases below.
               new File( exePath ).setExecutable( true );
               String sourceDirectory = PreferencesDialog.getLibrarySource().getInstallDir();
               switch ( currentInstallMode ) {
                  case 1:
                     FileUtil.copyFile( FileUtil.joinPath( sourceDirectory, strings[51] ), FileUtil.joinPath( installDir, strings[16] ) );
                     new File( installDir, strings[46] ).setExecutable( true );
                     break;
                  case 2:
                     FileUtil.copyFile( FileUtil.joinPath( sourceDirectory, strings[68] ), FileUtil.joinPath( installDir, strings[26] ) );
                     new File( installDir, strings[31] ).setExecutable( true );
                     break;
                  case 3:
                     FileUtil.copyFile( FileUtil.joinPath( sourceDirectory, strings[83] ), FileUtil.joinPath( installDir, strings[57] ) );
                     new File( installDir, strings[53] ).setExecutable( true );
                     break;
               }
            }
         }
         installEvent.setRow( 33 );
         installEvent.setColumn( 100 );
         installEvent.setMessage( PreferencesDialog.getDataTexts().getText( strings[0] ) );
         listener.statusChanged( installEvent );
         if ( installData ) {
            // The property value serves as a marker: a path ending with it loses one trailing
            // char, whatever the marker's length.
            String backupFolderName = System.getProperty( strings[69] );
            LibraryDatabase ah = AppContext.getHistory();
            String fullName = ah.getPath();
            String relativeArchiveFolderName = fullName;
            if ( relativeArchiveFolderName.endsWith( backupFolderName ) ) {
               // trim trailing separator
               relativeArchiveFolderName = relativeArchiveFolderName.substring( 0, relativeArchiveFolderName.length() - 1 );
            }
            // Keeps the text from the last marker onwards, so with marker "|" the path "A|B|C"
            // becomes "|C"; without any marker the full path is kept.
            int pos = relativeArchiveFolderName.lastIndexOf( backupFolderName );
            if ( pos != -1 ) {
               relativeArchiveFolderName = relativeArchiveFolderName.substring( pos );
            }
            // The history is closed before its folder is copied, and a fresh archive replaces it
            // afterwards.
            ah.closeDatabase( true );
            // copy the current history folder into the new installation
            FileUtil.copyDirectory( fullName, FileUtil.joinPath( FileUtil.joinPath( installDir, strings[63] ), relativeArchiveFolderName ) );
            // Built under strings[7] rather than the strings[63] folder used for the copy, then
            // cut at the last strings[78]. The base name left is what the suffixes at the deletes
            // and the archive rewrite are appended to.
            backupName = FileUtil.joinPath( FileUtil.joinPath( FileUtil.joinPath( installDir, strings[7] ), relativeArchiveFolderName ), ah.getSuffix() );
            int sepIndex = backupName.lastIndexOf( strings[78] );
            if ( sepIndex != -1 ) {
               backupName = backupName.substring( 0, sepIndex );
            }
            // The reopened archive becomes the global history, and newPath in the preferences
            // stage is read from it.
            LibraryDatabase newHistory = ah.openArchive( null );
            newHistory.saveSettings();
            AppContext.setHistory( newHistory );
            // Leftover files are deleted only if present, and the delete results are ignored.
            File backupHistoryFile = new File( backupName + strings[55] );
            if ( backupHistoryFile.exists() ) {
               backupHistoryFile.delete();
            }
            File backupHistoryTmp = new File( backupName + strings[70] );
            if ( backupHistoryTmp.exists() ) {
               backupHistoryTmp.delete();
            }
            // For library type 1, one property of the archive file is rewritten by loading it,
            // setting the value, deleting the file and storing it again. A missing file makes
            // FileInputStream throw, ending in failure.
            if ( currentLibraryType == 1 ) {
               Properties props = new Properties();
               File oldArchiveFile = new File( backupName + strings[76] );
               FileInputStream in = new FileInputStream( oldArchiveFile );
               props.load( in );
               in.close();
               props.setProperty( strings[6], strings[2] );
               oldArchiveFile.delete();
               FileOutputStream out = new FileOutputStream( oldArchiveFile );
               props.store( out, strings[3] );
               out.close();
            }
         }
         installEvent.setRow( 66 );
         installEvent.setColumn( 100 );
         installEvent.setMessage( PreferencesDialog.getPrefsTexts().getText( strings[44] ) );
         listener.statusChanged( installEvent );
         if ( installPrefs ) {
            int newMode = AppContext.getMode();
            String newPath = AppContext.getHistory().getPath();
            // The settings directory is seeded from the settings source only when it does not
            // exist yet; an existing directory keeps its contents.
            File installedLibraryDirectory = new File( FileUtil.joinPath( FileUtil.joinPath( installDir, strings[7] ), strings[40] ) );
            if ( !installedLibraryDirectory.exists() ) {
               installedLibraryDirectory.mkdirs();
               FileUtil.copyDirectory( PreferencesDialog.getSettingsSource().getDirectory(), installedLibraryDirectory.getAbsolutePath() );
            }
            // now we can set the new app path
            PreferencesDialog.getAppPathSetting().setConfigPath( installedLibraryDirectory.getAbsolutePath() + System.getProperty( strings[13] ) );
            String currentSettingsFileName = null;
            // A mode outside 1 to 3 leaves the name null, and the File constructor below then
            // throws NullPointerException, ending in failure.
            switch ( newMode ) {
               case 1:
                  currentSettingsFileName = strings[41];
                  break;
               case 2:
                  currentSettingsFileName = strings[4];
                  break;
               case 3:
                  currentSettingsFileName = strings[25];
                  break;
            }
            Properties newValues = new Properties();
            File currentSettings = new File( installedLibraryDirectory, currentSettingsFileName );
            FileInputStream currentInput = new FileInputStream( currentSettings );
            newValues.load( currentInput );
            currentInput.close();
            // Each library type sets its own flag key to strings[8]. The backup name and new path
            // are written only when the data stage produced backupName; a type outside 0 to 2
            // changes nothing but the file is still rewritten.
            switch ( currentLibraryType ) {
               case 0:
                  newValues.setProperty( strings[77], strings[8] );
                  if ( !TextUtils.isBlank( backupName ) ) {
                     newValues.setProperty( strings[47], backupName );
                     newValues.setProperty( strings[5], newPath );
                  }
                  break;
               case 1:
                  newValues.setProperty( strings[48], strings[8] );
                  if ( !TextUtils.isBlank( backupName ) ) {
                     newValues.setProperty( strings[58], backupName );
                     newValues.setProperty( strings[22], newPath );
                     // Type 1 also clears this key and sets three more fixed values whether or not
                     // a backup exists.
                     newValues.setProperty( strings[73], "" );
                  }
                  newValues.setProperty( strings[33], strings[64] );
                  newValues.setProperty( strings[54], strings[18] );
                  newValues.setProperty( strings[37], strings[18] );
                  break;
               case 2:
                  newValues.setProperty( strings[79], strings[8] );
                  if ( !TextUtils.isBlank( backupName ) ) {
                     newValues.setProperty( strings[58], backupName );
                     newValues.setProperty( strings[22], newPath );
                  }
                  break;
            }
            // The old file is deleted before the new values are stored under the same name, with
            // strings[27] as the header comment.
            currentSettings.delete();
            FileOutputStream newOutput = new FileOutputStream( currentSettings );
            newValues.store( newOutput, strings[27] );
            newOutput.close();
            // Removes fourteen subfolders and three files of the copied instance directory under
            // strings[7].
            String instanceDirectoryName = FileUtil.joinPath( FileUtil.joinPath( installDir, strings[7] ), strings[19] );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[9] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[71] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[65] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[24] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[28] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[12] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[20] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[30] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[32] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[80] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[49] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[81] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[66] ) );
            FileUtil.deleteDirectory( FileUtil.joinPath( instanceDirectoryName, strings[42] ) );
            FileUtil.deleteFile( FileUtil.joinPath( instanceDirectoryName, strings[84] ) );
            FileUtil.deleteFile( FileUtil.joinPath( instanceDirectoryName, strings[11] ) );
            FileUtil.deleteFile( FileUtil.joinPath( instanceDirectoryName, strings[38] ) );
         }
         // Reached only when no stage threw, so the final row 100 report always comes just before
         // success is set.
         installEvent.setRow( 100 );
         installEvent.setColumn( 100 );
         listener.statusChanged( installEvent );
         success = true;
      }
      catch ( Exception e ) {
         // Any failure from a copy, stream or cast lands here: it is logged at debug level, later
         // stages are skipped and the method returns false.
         LoggingConfig.rootLogger.debug( e, e );
      }
      return success;
   }

   @Override
   public void finish() {
      // Unboxes the result returned by construct and publishes it in the store under strings[85].
      boolean success = (Boolean) getResult();
      ValueStore store = installer.getStore();
      store.put2( strings[85], Boolean.valueOf( success ) );
      // The progress bar update has its own try block, so a failure there still lets the next
      // button be re-enabled.
      try {
         installer.dialog.progressBar.increment();
         if ( success ) {
            installer.dialog.progressBar.setMessage( strings[75] );
         }
         else {
            installer.dialog.progressBar.setMessage( strings[72] );
         }
      }
      catch ( Exception e ) {
         LoggingConfig.rootLogger.debug( e, e );
      }
      // Runs on both success and failure, so the user can always move on from the page.
      ImportProgressPage.setNextEnabled( installer, true );
      installer.getStore().put2( strings[34], strings[60] );
   }
   
   /**
    * Adds nothing to the inherited cleanup.
    */
   @Override
   public void cleanup() {
      super.cleanup();
   }

   // XORs every char with the block key combined with a 7-step mask
   private static String decode( String chunk, int key ) {
      char[] chars = chunk.toCharArray();
      int i = 0;
      do {
         // The do-while body runs before its test, so this check is what returns an empty chunk
         // unchanged.
         if (chars.length == 0) break;
         int mask;
         // The mask repeats every seven chars: index 0 and index 7 both use 36.
         switch ( i % 7 ) {
            case 0:
               mask = 36;
               break;
            case 1:
               mask = 71;
               break;
            case 2:
               mask = 37;
               break;
            case 3:
               mask = 22;
               break;
            case 4:
               mask = 43;
               break;
            case 5:
               mask = 32;
               break;
            default:
               mask = 24;
               break;
         }
         // For key 58 at index 0 the char is XORed with 58 ^ 36 = 30; applying the same value
         // again restores it.
         chars[i] = (char) ( chars[i] ^ ( key ^ mask ) );
         i++;
      }
      while ( i < chars.length );
      // Interning lets equal table entries share one instance from the string pool.
      return new String( chars ).intern();
   }
   
}

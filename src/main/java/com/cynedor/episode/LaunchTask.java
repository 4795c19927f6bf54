/*
 * Loads the video library at startup and then prepares the main window around it. construct opens
 * a VideoDatabase at the startup location when a startup file is set, or a default one otherwise.
 * For schema version 3.0 it may swap the library through a dialog. It then resets results, opens a
 * record and waits for the search-results task. finished sets menu items from the library's count
 * and settings, shows the frame, closes the splash screen, and then runs the registration, view,
 * tip-of-the-day and one-time-page steps in that order. Setting and message keys come from the
 * strings table built once by the static initializer.
 */
package com.cynedor.episode;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TipOfTheDayDialog;
import com.cynedor.ui3.MacApplicationSetup;
import com.cynedor.ui3.RegistrationDialog;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Every step reads and writes frame state through MainFrame's static accessors with owner as
 * argument, so the library set here is the one the rest of the frame uses.
 */
class LaunchTask extends Task {

  LaunchTask(final MainFrame owner) {
    super();
    this.owner = owner;
  }

  @Override
  public Object construct() {
    // Read once so every test-mode branch in this call sees the same value.
    final boolean test = VideoDatabase.isTestMode();
    try {
      if (MainFrame.getStartupFile(owner) != null) {
        try {
          LoggingConfig.rootLogger.debug(strings[7] + MainFrame.getStartupPath(owner));
          if (MainFrame.getStartupName(owner).startsWith("")) {
            try {
              if (MainFrame.getStartupArg(owner).endsWith("")) {
                // The end index comes from getStartupDir's length, so a length of 12 yields
                // characters 1 to 10 of the item, dropping its first character and everything from
                // index 11 on.
                MainFrame.setStartupFile(owner, MainFrame.getStartupItem(owner).substring(1, MainFrame.getStartupDir(
                    owner).length() - 1));
              }
            } catch (Exception e) {
              // passThrough returns the same exception, so it reaches the catch at 59, is rethrown
              // again and is finally logged by the outer catch.
              throw passThrough(e);
            }
          }
          final File dataDir = new File(MainFrame.getStartupTarget(owner));
          LoggingConfig.rootLogger.debug(strings[9] + dataDir.getAbsolutePath());
          LoggingConfig.rootLogger.debug(strings[13] + dataDir.exists());
          boolean open = true;
          // A missing directory shows an error dialog, and opening goes ahead only in test mode.
          if (!dataDir.exists()) {
            Dialogs.showError(null, null, com.cynedor.ui2.MainFrame.settings.getMessage(strings[1], new Object[]{MainFrame.getStartupLabel(
                owner)}), com.cynedor.ui2.MainFrame.settings.getString(strings[5]));
            open = test;
          }
          if (open) {
            MainFrame.setLibrary(new VideoDatabase(MainFrame.getStartupHint(owner), false));
            LoggingConfig.rootLogger.debug(strings[18] + MainFrame.getLibrary().getPath());
          }
          if (test) {
            // In test mode this replaces any library just opened from the startup location.
            MainFrame.setLibrary(new VideoDatabase());
          }
        } catch (Exception e) {
          throw passThrough(e);
        }
      } else {
        MainFrame.setLibrary(new VideoDatabase());
      }
      if (MainFrame.getLibrary2().isConnected()) {
        // While the dialog runs, the splash is hidden. The dialog's result becomes the library,
        // and the splash's visibility is then restored from a setting that defaults to true.
        if (MainFrame.getLibrary3().getSchemaVersion2() == 3.0) {
          MainFrame.getSplashScreen(owner).setWindowVisible(false);
          MainFrame.setLibrary3(MainFrame.getLibrary4().showDialog());
          MainFrame.getSplashScreen(owner).setWindowVisible(com.cynedor.ui2.MainFrame.settings.getBoolean(strings[2], true));
        }
      }
      // Without a connected library, the result reset, the record opening and the refresh are all
      // skipped.
      if (!MainFrame.getLibrary5().isConnected()) {
        return null;
      }
      owner.resetResults();
      owner.openRecord(52, true);
      // When this setting is off, the refresh click and the wait on the search task are both
      // skipped.
      if (!com.cynedor.ui2.MainFrame.settings.getBoolean(strings[4], true)) {
        return null;
      }
      // invokeLater runs the click on the Swing event thread, not on the thread running construct.
      SwingUtilities.invokeLater(refresher);
      final Task task = owner.getSearchResults();
      if (task != null) {
        // Waiting here makes the splash repaint follow the end of the search task.
        task.join();
      }
      MainFrame.getSplashScreen(owner).repaint();
    } catch (Exception e) {
      // Any failure above is only logged, and construct returns null in every case.
      LoggingConfig.rootLogger.debug(e, e);
    }
    return null;
  }

  @Override
  public void finished() {
    final boolean test = VideoDatabase.isTestMode();
    // The busy flag stays set until the window has been shown and the splash closed at 159.
    owner.setBusy(true);
    if (MainFrame.getLibrary6().isConnected()) {
      owner.updateMenuStates(MainFrame.getLibrary7().getCount());
      owner.updateMenuStates(MainFrame.getLibrary8().getMode());
      // Menu items are changed only for a connected library whose count is non-zero, and they keep
      // their current state otherwise.
      if (MainFrame.getLibrary9().getCount() != 0) {
        final boolean editable = com.cynedor.ui2.MainFrame.settings.getBoolean(strings[15], false);
        if (editable) {
          // platform type 3 uses the application menu instead of the refresh item
          if (com.cynedor.ui2.MainFrame.settings.getOsType() != 3) {
            MainFrame.getNewItem(owner).setEnabled(true);
            if (test) {
              MacApplicationSetup.setPreferencesMenuEnabled(true);
            }
          } else {
            MacApplicationSetup.setPreferencesMenuEnabled(true);
          }
          MainFrame.getOpenItem(owner).setEnabled(true);
          MainFrame.getSaveItem(owner).setEnabled(true);
          MainFrame.getPrintItem(owner).setEnabled(true);
          MainFrame.getExportItem(owner).setEnabled(true);
          MainFrame.getCloseItem(owner).setEnabled(true);
        }
        // In test mode this block runs after the enabling block, so all items end up disabled even
        // when the setting allows editing.
        if (!editable || test) {
          if (com.cynedor.ui2.MainFrame.settings.getOsType() != 3) {
            MainFrame.getNewItem(owner).setEnabled(false);
            if (test) {
              MacApplicationSetup.setPreferencesMenuEnabled(false);
            }
          } else {
            MacApplicationSetup.setPreferencesMenuEnabled(false);
          }
          MainFrame.getSaveItem(owner).setEnabled(false);
          MainFrame.getPrintItem(owner).setEnabled(false);
          MainFrame.getExportItem(owner).setEnabled(false);
          MainFrame.getCloseItem(owner).setEnabled(false);
          MainFrame.getOpenItem(owner).setEnabled(false);
        }
      }
    }
    // default button
    MainFrame.getSplashScreen(owner).setProgress(90, strings[17]);
    // A fresh default-capable button replaces whatever default button the frame held before.
    MainFrame.setDefaultButton2(owner, new JButton());
    MainFrame.getDefaultButton(owner).setDefaultCapable(true);
    if (MainFrame.getLibrary10().isConnected()) {
      if (com.cynedor.ui2.MainFrame.settings.getBoolean(strings[6], true)) {
        owner.openRecord(MainFrame.getQueryForm(owner).getMode(), false);
        owner.refreshView();
      }
      // In mode 1, a library path rejected by isSafeName leads to a count of unsafe folders, and
      // the error dialog shows only when that count is positive.
      if (MainFrame.getLibrary11().getMode() == 1 && !FileUtil.isSafeName(MainFrame.getLibrary12().getPath())) {
        int count = MainFrame.countUnsafeFolders(owner, MainFrame.getLibrary13().getPath());
        if (count > 0) {
          Dialogs.showError(MainFrame.getFrame(owner), null, com.cynedor.ui2.MainFrame.settings.getMessage(strings[16],
              new Object[]{count}), com.cynedor.ui2.MainFrame.settings.getString(strings[19]));
        }
        if (test) {
          owner.getContentPanel().setMessage(strings[0]);
        }
      }
    } else {
      owner.getContentPanel().setMessage(strings[0]);
    }
    // The frame becomes visible only after menus and views are set, and the splash is closed after
    // it reaches 100.
    owner.setVisible(true);
    MainFrame.getSplashScreen(owner).setProgress(100, strings[8]);
    MainFrame.getSplashScreen(owner).close();
    owner.setBusy(false);
    // prompt for registration if not already registered
    if (!com.cynedor.ui2.MainFrame.settings.isLicensed()) {
      final RegistrationDialog dialog = new RegistrationDialog(MainFrame.getFrame2(owner));
      dialog.setVisible(true);
      // A confirmed dialog exits and skips every step below.
      if (dialog.isConfirmed()) {
        owner.exit(true);
        return;
      }
    }
    // show the start screen or the main view
    if (!MainFrame.getLibrary14().isConnected()) {
      // Without a connection, the list is hidden. Test mode also resets the views, which a
      // connected library always gets.
      owner.showList(false);
      if (test) {
        owner.resetViews();
      }
    } else {
      owner.resetViews();
    }
    // if Tip of the day is enabled, show it!
    if (com.cynedor.ui2.MainFrame.settings.getBoolean(strings[12], true)) {
      new TipOfTheDayDialog(MainFrame.getFrame3(owner)).setVisible(true);
    }
    // open the configured page once
    if (!com.cynedor.ui2.MainFrame.settings.getBoolean(strings[11], false)) {
      try {
        DesktopOpener.openPath(com.cynedor.ui2.MainFrame.settings.getString(strings[3]));
      } catch (IOException ignore) {
      }
      // The flag is set after the open attempt, even when opening threw an IOException.
      com.cynedor.ui2.MainFrame.settings.setBoolean(strings[10], true);
    }
    // Idle handling starts only for an empty library when its setting is on.
    if (MainFrame.getLibrary15().getCount() == 0) {
      if (com.cynedor.ui2.MainFrame.settings.getBoolean(strings[14], false)) {
        owner.onIdle(true);
      }
    }
    if (MainFrame.getView(owner) != null) {
      MainFrame.getView2(owner).refresh();
    }
  }

  //- Private -------------------------------------------------------------------------------------

  final MainFrame owner;

  /**
   * doClick fires the new item's action listeners as if the user had chosen it.
   */
  final Runnable refresher = new Runnable() {
    public void run() {
      MainFrame.getNewItem(owner).doClick();
    }
  };
  /**
   * Twenty entries, indexed directly by the methods above.
   */
  private static final String[] strings;

  static {
    // two packed tables; the first entry of each has a fixed length, every further entry is
    // prefixed by its length
    final String[] decoded = new String[20];
    int count = 0;
    String packed = "";
    int key = 84;
    // '\f' is 12, the length of the first table's first entry.
    int length = '\f';
    int pos = -1;
    boolean last = false;
    while (true) {
      // This skips the length character read at 227, so the next entry starts just after it.
      pos++;
      if (packed.isEmpty()) break;
      decoded[count++] = decode(packed.substring(pos, pos + length), key);
      pos += length;
      if (pos < packed.length()) {
        // The character's own code is the next entry's length; a character with code 5 makes the
        // next entry 5 characters long.
        length = packed.charAt(pos);
        continue;
      }
      if (last) {
        break;
      }
      packed = "";
      key = 42;
      // The second table uses key 42 and a first entry of 8 characters ('\b'), and the loop stops
      // once this table is used up.
      length = '\b';
      pos = -1;
      last = true;
    }
    strings = decoded;
  }

  /**
   * Each character is XORed with key ^ mask, where the mask cycles through seven values by
   * position, so index 7 reuses index 0's mask of 21. XOR undoes itself, so applying the same key
   * again restores the input. An empty input returns an empty interned string.
   */
  private static String decode(final String packed, final int key) {
    final char[] chars = packed.toCharArray();
    int i = 0;
    do {
      if (chars.length == 0) break;
      final int mask;
      switch (i % 7) {
        case 0:
          mask = 21;
          break;
        case 1:
          mask = 118;
          break;
        case 2:
          mask = 82;
          break;
        case 3:
          mask = 96;
          break;
        case 4:
          mask = 69;
          break;
        case 5:
          mask = 24;
          break;
        default:
          mask = 71;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  /**
   * Returns its argument unchanged, so throw passThrough(e) rethrows the original exception
   * object.
   */
  private static Exception passThrough(Exception e) {
    return e;
  }
}

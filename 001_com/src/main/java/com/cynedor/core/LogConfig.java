/*
 * Holds process-wide log4j state in static fields: two named loggers, three optional appenders
 * (console, rolling file, plain file) and switches recording which are on. Each setter stores its
 * switch, creates its appender on first enable, attaches or detaches it, then calls updateLevels,
 * so levels follow the latest switch state. A non-null FlagSource.getFlags result makes each
 * setter detach its appender and makes updateLevels raise both loggers to DEBUG. Logger names,
 * layouts, file names and sizes come from a string table filled by the static initializer.
 */
package com.cynedor.core;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Configuration of the logging subsystem, log4j.
 *
 * Loggers attach to appenders that are assigned in this class.
 */

public class LogConfig {

  /** Fields used for logging */
  public static Logger rootLogger;

  public static Logger appLogger;

  /** Logging switches */
  public static boolean consoleEnabled = false;

  /**
   * Together with consoleEnabled, decides in updateLevels whether the root logger stays at FATAL.
   */
  public static boolean rollingFileEnabled = false;

  /**
   * Drives only the application logger's level and the plain file appender.
   */
  public static boolean debugEnabled = false;

  /** Appenders */
  public static ConsoleAppender consoleAppender = null;

  public static RollingFileAppender rollingFileAppender = null;

  public static FileAppender simpleFileAppender = null;

  /** Decoded string table */
  private static final String[] STRINGS;

  /** Static initialization: decode the string table and set up the loggers */
  static {
    // Sixteen slots; indexes 0 through 15 are all read elsewhere in this class.
    String[] decoded = new String[16];
    int count = 0;
    String encoded = "";
    int length = "".length();
    // The first chunk's length is fixed; each later length is read from the character just after
    // the previous chunk.
    int chunkLength = '\n';
    int pos = -1;
    int key = 125;
    boolean lastPart = false;

    // Each chunk is preceded by its length; the table comes in two parts with different keys.
    while (true) {
      // Starting from -1 makes the first chunk begin at index 0; later passes step over the length
      // character.
      pos++;
      if (encoded.isEmpty()) break;
      decoded[count++] = decode(encoded.substring(pos, pos + chunkLength), key);
      pos += chunkLength;
      if (pos < length) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      // The first exhaustion resets the state and switches key once; the second ends the loop.
      if (lastPart) break;

      lastPart = true;
      encoded = "";
      length = "".length();
      chunkLength = '\n';
      pos = -1;
      key = 6;
    }

    STRINGS = decoded;
    rootLogger = Logger.getLogger(STRINGS[4]);
    appLogger = Logger.getLogger(STRINGS[10]);
    // Logging starts fully off until a setter attaches an appender.
    consoleEnabled = false;
    rollingFileEnabled = false;
    debugEnabled = false;
  };

  public LogConfig() {}

  /** Check if logging enabled */

  public static boolean isLoggingEnabled() {
    // Plain file (debug) logging does not count here.
    if (consoleEnabled || rollingFileEnabled)
      return true;
    else
      return false;
  }


  /** Update Console Appender settings for level */

  public static void setConsoleLogging(boolean logChoice) {
    // A non-null result makes the block below detach the console appender, even right after
    // attaching it.
    int[] flags = FlagSource.getFlags();
    consoleEnabled = logChoice;

    if (consoleEnabled) {
      // Created once and reused, so repeated enables attach the same instance.
      if (consoleAppender == null)
        consoleAppender = new ConsoleAppender(new PatternLayout(LogConfig.STRINGS[1]));

      rootLogger.addAppender(consoleAppender);
      appLogger.addAppender(consoleAppender);
    }
    if (!consoleEnabled || flags != null) {
      if (consoleAppender != null) {
        rootLogger.removeAppender(consoleAppender);
        appLogger.removeAppender(consoleAppender);
      }
    }

    updateLevels();
  }

  /** Update Rolling File Appender settings for this level */

  public static void setRollingFileLogging(boolean logChoice) {
    int[] flags = FlagSource.getFlags();
    rollingFileEnabled = logChoice;

    if (rollingFileEnabled) {
      // The file name is looked up in Messages with one table entry as key and another as default,
      // then joined under the user directory.
      String userDir = Messages.getUserDirectory();
        String rollingFileName =
            Messages.getInstance().getString(LogConfig.STRINGS[5], LogConfig.STRINGS[0]);
        rollingFileName = FileUtils.joinPath(userDir, rollingFileName);

        // Once created, the appender keeps its first path even if a later call computes a
        // different one.
        if (rollingFileAppender == null) {
          try {
            rollingFileAppender =
                new RollingFileAppender(new PatternLayout(LogConfig.STRINGS[3]), rollingFileName);
            rollingFileAppender.setMaxFileSize(LogConfig.STRINGS[2]);
            // Rotation keeps up to nine backups besides the active file, each capped at the size
            // given by STRINGS[2].
            rollingFileAppender.setMaxBackupIndex(9);
          } catch (IOException ioe) {
            rootLogger.debug(ioe, ioe);
          }
        }

        rootLogger.addAppender(rollingFileAppender);
        appLogger.addAppender(rollingFileAppender);
        rootLogger.debug(LogConfig.STRINGS[9] + rollingFileName);
    }
    if (!rollingFileEnabled || flags != null) {
        if (rollingFileAppender != null) {
          rootLogger.removeAppender(rollingFileAppender);
          appLogger.removeAppender(rollingFileAppender);
        }
    }

    updateLevels();

      // Writes one entry under a temporary layout, then switches to the console's layout; this
      // runs on every call while the appender exists, including disabling calls.
      if (rollingFileAppender != null) {
          rollingFileAppender.setLayout(new PatternLayout(LogConfig.STRINGS[12]));
          rootLogger.debug(LogConfig.STRINGS[8]);
          rollingFileAppender.setLayout(new PatternLayout(LogConfig.STRINGS[1]));
      }
  }

  /** Check if Debug Logging is on */

  public static boolean isDebugEnabled() {
    return debugEnabled;
  }

  /** Simple File Appender for the application logger */

  public static void setSimpleFileLogging(boolean logChoice) {
    // This appender is attached only to appLogger, never to rootLogger.
    int[] flags = FlagSource.getFlags();
    debugEnabled = logChoice;

    if (debugEnabled) {
      if (simpleFileAppender == null) {
        try {
          String userDir = Messages.getUserDirectory();
            String filename =
                Messages.getInstance().getString(LogConfig.STRINGS[15], LogConfig.STRINGS[14]);
            filename = FileUtils.joinPath(userDir, filename);
            // The false argument truncates the file instead of appending when the appender is
            // created.
            simpleFileAppender =
                new FileAppender(new PatternLayout(LogConfig.STRINGS[6]), filename, false);
          } catch (IOException ioe) {
            rootLogger.debug(ioe, ioe);
          }
        }

        appLogger.addAppender(simpleFileAppender);
    }
    if (!debugEnabled || flags != null) {
        if (simpleFileAppender != null) appLogger.removeAppender(simpleFileAppender);
    }

    updateLevels();
  }

  /** Update Level Settings */

  public static void updateLevels() {
    // Cases: all switches off and flags null leaves both loggers at FATAL; debug alone gives
    // appLogger DEBUG and rootLogger FATAL; console or rolling file on, or non-null flags, sets
    // both to DEBUG.
    int[] flags = FlagSource.getFlags();

    if (!debugEnabled) {
      appLogger.setLevel(Level.FATAL);

      if (flags != null)
        appLogger.setLevel(Level.DEBUG);
    } else appLogger.setLevel(Level.DEBUG);

    if (!consoleEnabled && !rollingFileEnabled) {
      rootLogger.setLevel(Level.FATAL);

      // Returning here keeps rootLogger at FATAL and skips the DEBUG assignments below.
      if (flags == null) return;
    }

    rootLogger.setLevel(Level.DEBUG);
    appLogger.setLevel(Level.DEBUG);
  }

  public static void showLogLocation() {

    // Open the log file through its URL.

    try {
      // The name is appended directly, without joinPath, so no separator is added here.
      String logPath = Messages.getUserDirectory();
        logPath = logPath
            + Messages.getInstance().getString(LogConfig.STRINGS[11], LogConfig.STRINGS[13]);

        // Any exception, including one from opening the browser, is swallowed, so a failed open is
        // silent.
        String logUrl = BrowserLauncher.toFileUrl(new File(logPath)).toExternalForm();
        logUrl = logUrl.substring(6); // remove file prefix
        // A table prefix replaces the six characters just removed.
        logUrl = LogConfig.STRINGS[7] + logUrl;
        BrowserLauncher.open(logUrl);
    } catch (Exception e) {
    }
  }

  /** Decode one chunk of the string table */

  private static String decode(String chunk, int key) {
    // XORs each character with key XOR a mask cycling through seven values by position, so
    // applying it twice restores the input; for example position 8 uses 8 % 7 = 1, mask 44, and
    // with key 125 XORs by 81.
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      // An empty chunk skips the do-while body, which would otherwise index chars[0].
      if (chars.length == 0) break;
      int mask;
      switch (index % 7) {
        case 0:
          mask = 97;
          break;
        case 1:
          mask = 44;
          break;
        case 2:
          mask = 118;
          break;
        case 3:
          mask = 121;
          break;
        case 4:
          mask = 70;
          break;
        case 5:
          mask = 120;
          break;
        default:
          mask = 39;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

} // end class LogConfig

/*
 * Starts a database server and hands out the current record store. The constructor logs settings,
 * system values and command-line arguments, then calls initialize. initialize loads the stored
 * configuration, starts a command server, logs three status checks based on the days since a saved
 * start date, and then starts a worker thread and an event notifier. stop shuts down the worker,
 * the command server and then the notifier. lookup picks one of three lazily created stores by key
 * and publishes it as the AppContext history, which getCurrent returns and refresh clears.
 */
package com.cynedor.dbserver;

import com.cynedor.cache.ConfigStore;
import com.cynedor.cache.ShutdownThread;
import com.cynedor.ui3.RecordSource;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.MacApplicationSetup;
import com.cynedor.ui3.EventNotifier;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.database.AlbumStore;
import com.cynedor.episode.VideoDatabase;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.util.Date;
import java.util.Properties;

/**
 * Database server: logs the environment at start-up, runs the server threads and hands out the current record view.
 */
public class DatabaseServer implements RecordSource
  {
  /** Shared settings, set when the server is created */
  public static Settings config;
  /** Set when suspended */
  protected boolean suspended;
  /** Set when initialized */
  public boolean initialized = false;
  /** Configurable properties */
  protected Properties properties;
  private CommandServer commandServer;
  private int commandPort;
  private boolean servingFirst;
  private boolean servingSecond;
  private boolean servingThird;
  private String lastKey;
  protected EventNotifier notifier;

  private DatabaseServerThread worker;
  private int databasePort;

  private BookDatabase bookDatabase;
  private AlbumStore albumStore;
  private VideoDatabase videoDatabase;

    /**
     * Creates the server and starts it.
     *
     * @param args command line arguments
     */
  public DatabaseServer(String[] args)
    {
    // config is static, so each new server replaces the shared Settings reference; it must be set
    // before the shutdown hook and the logging below use it.
    config = Settings.getInstance();
    // The hook is registered with the JVM before initialize runs, so it is in place even if
    // start-up fails later.
    Runtime.getRuntime().addShutdownHook(new ShutdownThread(this));
    LoggingConfig.rootLogger.debug(config.format(strings[4], new Object[]{strings[39]}));
    LoggingConfig.rootLogger.debug(strings[32] + config.getDataDirectory() + strings[41] + 1 + strings[21] + 2 + strings[37] + 3 + "");
    LoggingConfig.rootLogger.debug(strings[24] + config.getVersion() + strings[27] + 1 + strings[15] + 2 + strings[56] + 3 + strings[61] + 4 + strings[42] + 5 + strings[46] + 6 + strings[52] + 7 + "");
    LoggingConfig.rootLogger.debug(strings[18] + config.getSetting(strings[6]) + strings[29] + config.getSetting(strings[5]) + strings[43] + config.getSettingOr(strings[53], strings[64]) + strings[70] + config.getSettingOr(strings[75], strings[14]) + strings[33] + config.getSettingOr(strings[13], strings[74]));
    LoggingConfig.rootLogger.debug(strings[59] + config.getSetting(strings[72]));
    LoggingConfig.rootLogger.debug(strings[17] + Settings.getOsName());
    LoggingConfig.rootLogger.debug(strings[35] + config.getJavaVersion());
    LoggingConfig.rootLogger.debug(strings[60] + config.getUserHome());
    LoggingConfig.rootLogger.debug(strings[34] + config.getWorkingDirectory());
    LoggingConfig.rootLogger.debug(strings[57] + Settings.getLocale());
    LoggingConfig.rootLogger.debug(strings[40] + config.getSetting(strings[66]));
    LoggingConfig.rootLogger.debug(strings[67] + config.getSetting(strings[30]));
    // Each argument is logged with its zero-based index.
    if (args.length > 0)
      {
      for (int i = 0; i < args.length; i++)
        {
        LoggingConfig.rootLogger.debug(strings[26] + i + strings[73] + args[i]);
        }
      }
    // MacApplicationSetup's classes may be absent at runtime; catching NoClassDefFoundError lets
    // start-up continue without them.
    try
      {
      new MacApplicationSetup();
      }
    catch (NoClassDefFoundError e)
      {
      // setup classes unavailable; continue without them
      }

    // Both flags are set before initialize runs, so initialized is already true while the threads
    // are still being started.
    suspended = false;
    initialized = true;
    initialize();
    return;
    }
  /**
   * Loads the properties, logs the status checks and starts the server threads.
   */
  public void initialize()
    {
    LoggingConfig.rootLogger.debug(strings[25]);
    // ConfigStore is loaded before the properties are read, and the properties must exist before
    // the status checks below read them.
    ConfigStore.load();
    properties = config.loadProperties();
    // start the command server
    commandServer = new CommandServer(this);
    commandServer.start();
    config.registerStrings(StringTable.values);
    // A null result means no start date is stored yet, so one is chosen and saved; otherwise the
    // stored millisecond value is used.
    String base = config.getSettingOr(strings[19], (String) null);
    Date start = new Date();
    if (base == null)
      {
      String suspectTime = config.getSettingOr(strings[50], (String) null);
      if (suspectTime != null)
        {
        // When the setting named by strings[50] exists, the start date comes from a number parsed
        // from the table instead of the current time.
        start = new Date(Long.parseLong(strings[44]));
        }
      // save the start date
      config.putSetting(strings[65], start.getTime() + "");
      config.putSetting(strings[62], "");
      }
    else
      {
      // The stored value is parsed as epoch milliseconds; Long.parseLong throws
      // NumberFormatException if it is not a plain number.
      start = new Date(Long.parseLong(base));
      }
    // days since the start date, counting the first day
    int expired = (int) ((new Date().getTime() - start.getTime()) / 86400000L) + 1;
    // Example: a start date 2.5 days ago gives 216000000 ms, integer division by 86400000 gives 2,
    // plus 1 is 3, so args holds 3.
    Object[] args =
      { expired};
    // Each of the three checks works the same way: if config.matches accepts the two property
    // values, one fixed setting is logged; otherwise, up to day 40 a message formatted with the
    // day count is logged; from day 41 on, another fixed setting is logged.
    if (config.matches(properties.getProperty(strings[51]), properties.getProperty(strings[20]), false))
      {
      LoggingConfig.rootLogger.debug(config.getSetting(strings[45]));
      }
    else if (expired <= 40)
      {
      LoggingConfig.rootLogger.debug(config.format(strings[63], args));
      }
    else
      {
      LoggingConfig.rootLogger.debug(config.getSetting(strings[8]));
      }
    if (config.matches(properties.getProperty(strings[58]), properties.getProperty(strings[9]), false))
      {
      LoggingConfig.rootLogger.debug(config.getSetting(strings[23]));
      }
    else if (expired <= 40)
      {
      LoggingConfig.rootLogger.debug(config.format(strings[28], args));
      }
    else
      {
      LoggingConfig.rootLogger.debug(config.getSetting(strings[48]));
      }
    if (config.matches(properties.getProperty(strings[10]), properties.getProperty(strings[22]), false))
      {
      LoggingConfig.rootLogger.debug(config.getSetting(strings[1]));
      }
    else if (expired <= 40)
      {
      LoggingConfig.rootLogger.debug(config.format(strings[16], args));
      }
    else
      {
      LoggingConfig.rootLogger.debug(config.getSetting(strings[49]));
      }

    // start the server thread
    worker = new DatabaseServerThread(this);
    // The worker starts only after the status checks have been logged.
    worker.start();
    LoggingConfig.rootLogger.debug(strings[54]);
    // The notifier is created last, so stop checks it for null in case initialize never got this
    // far.
    this.notifier = new EventNotifier();
    notifier.start(config.getResource(strings[68]), this);
    return;
    }
  /**
   * Stop the server
   */
  public void stop()
    {
    LoggingConfig.rootLogger.debug(strings[69]);
    LoggingConfig.rootLogger.debug(strings[11]);
    // worker and commandServer are not null-checked, so stop must only be called after initialize
    // has created them.
    worker.stopServer();
    LoggingConfig.rootLogger.debug(strings[7]);
    commandServer.stopServer();
    if (notifier != null)
      {
      LoggingConfig.rootLogger.debug(strings[3]);
      notifier.stop();
      }
    LoggingConfig.rootLogger.debug(strings[0]);
    return;
    }
  /**
   * Suspend or resume the server
   *
   * @param suspend true to enable suspend; false to resume
   */
  protected void setSuspended(boolean suspend)
    {
    // Only records the flag; neither thread is paused or resumed here.
    suspended = suspend;
    return;
    }
  @Override
  public LibraryDatabase lookup(String key)
    {
    // Each branch serves one store type; a null key throws NullPointerException here.
    if (key.equals(strings[2]))
      {
      // create the cached store once when enabled
      if (config.isEnabled(strings[31], false))
        {
        // The store is built and refreshed once, then reused on later lookups until refresh clears
        // the field.
        if (bookDatabase == null)
          {
          bookDatabase = new BookDatabase(strings[55], "" + commandPort);
          bookDatabase.refresh();
          }
        // The settings prefix is set to the key on every lookup, even when the store is reused.
        bookDatabase.setSettingsPrefix(key);
        }
      // If the option is off and no store was made earlier, the field is null and null becomes the
      // history.
      AppContext.setHistory(bookDatabase);
      return AppContext.getHistory();
      }

    if (key.equals(strings[36]))
      {
      // create the cached store once when enabled
      if (config.isEnabled(strings[71], false))
        {
        if (albumStore == null)
          {
          albumStore = new AlbumStore(strings[12], "" + commandPort);
          albumStore.refresh();
          }
        albumStore.setSettingsPrefix(key);
        }
      AppContext.setHistory(albumStore);
      return AppContext.getHistory();
      }
    if (key.equals(strings[38]))
      {
      // create the cached store once when enabled
      if (config.isEnabled(strings[47], false))
        {
        if (videoDatabase == null)
          {
          // Built with the same table entry as the album store, plus the command port as text.
          videoDatabase = new VideoDatabase(strings[12], "" + commandPort);
          videoDatabase.refresh();
          }
        videoDatabase.setSettingsPrefix(key);
        }
      AppContext.setHistory(videoDatabase);
      return AppContext.getHistory();
      }

    // An unknown key leaves the history unchanged and returns whatever is current.
    return AppContext.getHistory();
    }
  @Override
  public LibraryDatabase getCurrent()
    {
    return AppContext.getHistory();
    }
  @Override
  public void refresh()
    {
    LibraryDatabase history = AppContext.getHistory();
    if (history != null)
      {
      // The current store is shut down before it is dropped, so its resources are released before
      // the references go.
      history.shutdown2();
      }
    AppContext.setHistory((LibraryDatabase) null);
    // Clearing the cached fields makes the next lookup build and refresh new stores.
    bookDatabase = null;
    albumStore = null;
    videoDatabase = null;
    return;
    }

    /**
     * The static setters return the assigned value, so callers in this package can use them inside
     * expressions.
     */
    static int setCommandPort(DatabaseServer server, int value) {
        return server.commandPort = value;
    }

    static int getCommandPort(DatabaseServer server) {
        return server.commandPort;
    }

    static boolean isServingFirst(DatabaseServer server) {
        return server.servingFirst;
    }

    static boolean isServingSecond(DatabaseServer server) {
        return server.servingSecond;
    }

    static boolean isServingThird(DatabaseServer server) {
        return server.servingThird;
    }

    static String getLastKey(DatabaseServer server) {
        return server.lastKey;
    }

    static DatabaseServerThread getWorker(DatabaseServer server) {
        return server.worker;
    }

    static boolean setServingFirst(DatabaseServer server, boolean value) {
        return server.servingFirst = value;
    }

    static boolean setServingSecond(DatabaseServer server, boolean value) {
        return server.servingSecond = value;
    }

    static boolean setServingThird(DatabaseServer server, boolean value) {
        return server.servingThird = value;
    }

    static String setLastKey(DatabaseServer server, String value) {
        return server.lastKey = value;
    }

    static int setDatabasePort(DatabaseServer server, int value) {
        return server.databasePort = value;
    }

    static int getDatabasePort(DatabaseServer server) {
        return server.databasePort;
    }

    private static final String[] strings;
    static {
        // Holds 76 entries, filled from two encoded blocks; every strings[...] index used in this
        // class points into it.
        String[] table = new String[76];
        int stored = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 14;
        int position = -1;
        int key = 31;
        boolean secondPart = false;
        while (true) {
            position++;
            // The loop ends as soon as the current block is empty.
            if (data.isEmpty()) break;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                // Each char is XORed with key ^ mask, where the mask cycles by index mod 7; for
                // example, with key 31 at index 1 the mask is 51, and 31 ^ 51 = 44.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[stored++] = new String(chars).intern();
            // After a chunk, the char at the new position gives the length of the next chunk.
            position += chunkLength;
            if (position < dataLength) {
                // each further chunk is prefixed by its length
                chunkLength = data.charAt(position);
                continue;
            }
            // Reaching the end of the second block finishes the table; the end of the first block
            // switches to the second, with key 55 and a first chunk length of 10.
            if (secondPart) {
                break;
            }
            // switch to the second encoded block
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 10;
            position = -1;
            key = 55;
        }
        strings = table;
    }
  }

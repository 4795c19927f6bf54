/*
 * Starts the application and hands out database sessions. The constructor stores the shared
 * Messages instance, registers a shutdown hook, logs environment and argument details, then calls
 * initialize. initialize loads configuration, starts the console thread, works out the days since
 * a stored run time and logs three property-pair checks. It then starts the database server thread
 * and a ContentServer that uses this object as its source. lookup picks one of three lazily
 * created stores by key and publishes it as the AppContext3 session, and refresh shuts that
 * session down and forgets all three stores.
 */
package com.cynedor.cache;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.ContentServer;
import com.cynedor.ui.ContentSource;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.MacAppMenu;
import com.cynedor.episode.DbConnection;
import com.cynedor.pagecache.task.Database;
import com.cynedor.ui.tasks.Flags;

import java.util.Date;
import java.util.Properties;

/**
 * Starts the application's background threads and hands out the current LibraryDatabase session.
 **/
public class Bootstrap implements ContentSource {
    /**
     * Shared by the instance and the static accessors; assigned in the constructor, so it is null
     * until a Bootstrap has been built.
     */
    public static Messages settings;

    /**
     * Filled once by the static initializer; every log message and settings key in this class is
     * read from it by index.
     */
    private static final String[] stringTable;

    // decodes the string table
    static {
        // Seven key values cycled by position: character i of a chunk is XORed with 49 ^ keys[i %
        // 7].
        final char[] keys = {97, 55, 90, 96, 106, 8, 9};
        String[] table = new String[75];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 18;
        int offset = -1;
        boolean lastPart = false;
        // Walks the data as length-prefixed chunks: the char after each chunk gives the next
        // chunk's length, the offset++ at the loop top steps past that char, and after the first
        // data block one more block is read, with lastPart ending the loop after it.
        while (true) {
            offset++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (49 ^ keys[index % 7]));
                index++;
            } while (index < chars.length);
            // Interned, so equal entries share one String; count can reach at most 75 entries.
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 9;
            offset = -1;
            lastPart = true;
        }
        stringTable = table;
    }

    /**
     * Set false by the constructor and changed only through setReady.
     */
    protected boolean ready;
    protected boolean initialized = false;
    protected Properties properties;
    protected ContentServer loader;

    /**
     * Console thread, started in initialize and asked to stop in shutdown.
     */
    private ConsoleThread watcher;

    private DatabaseServerThread worker;
    /**
     * Set through the static setSequence and passed as text to each store created in lookup.
     */
    private int sequence;
    private int stage;
    /**
     * The three stores below are created on first use in lookup and set back to null by refresh.
     */
    private Flags bookStore;
    private Database annotationStore;
    private DbConnection bookmarkStore;


    public Bootstrap(final String args[]) {
        settings = Messages.getInstance();
        // The hook holds this instance, so shutdown work can reach its threads at exit.
        Runtime.getRuntime().addShutdownHook(new ShutdownThread(this));
        LogConfig.log.debug(Bootstrap.settings.format(stringTable[61], new Object[] {stringTable[42]}));
        LogConfig.log.debug(stringTable[52] + Bootstrap.settings.getInstallDir() + stringTable[62] + 1 + stringTable[25] + 2 + stringTable[36] + 3);
        LogConfig.log.debug(stringTable[8] + Bootstrap.settings.getUserName() + stringTable[35] + 1 + stringTable[44] + 2 + stringTable[72] + 3 + stringTable[26] + 4 + stringTable[68] + 5 + stringTable[6] + 6 + stringTable[37] + 7);
        LogConfig.log.debug(stringTable[24] + Bootstrap.settings.getValue(stringTable[63]) + stringTable[3] + Bootstrap.settings.getValue(stringTable[51])
                + stringTable[58] + Bootstrap.settings.getValue(stringTable[54], stringTable[15]) + stringTable[22] + Bootstrap.settings.getValue(stringTable[69], stringTable[31])
                + stringTable[49] + Bootstrap.settings.getValue(stringTable[19], stringTable[59]));
        // run-state flag; the loop below depends on it
        int flags = FlowControl.getFlags();
        LogConfig.log.debug(stringTable[2] + Bootstrap.settings.getValue(stringTable[38]));
        LogConfig.log.debug(stringTable[45] + Messages.getJavaVersion());
        LogConfig.log.debug(stringTable[14] + Bootstrap.settings.getLastRunTime());
        LogConfig.log.debug(stringTable[12] + Bootstrap.settings.getHostName());
        LogConfig.log.debug(stringTable[47] + Bootstrap.settings.getVersion());
        LogConfig.log.debug(stringTable[16] + Messages.getOsName());
        LogConfig.log.debug(stringTable[71] + Bootstrap.settings.getValue(stringTable[41]));
        LogConfig.log.debug(stringTable[50] + Bootstrap.settings.getValue(stringTable[53]));
        // Logs each argument with its index; when flags is 0 the loop stops after the first
        // argument.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                LogConfig.log.debug(stringTable[34] + i + stringTable[23] + args[i]);
                if (flags == 0) {
                    break;

                }
            }
        }

        // Built only for its side effects; a NoClassDefFoundError is swallowed so startup goes on
        // when the class cannot be loaded.
        try {
            new MacAppMenu();
        } catch (NoClassDefFoundError e) {
            // optional class; ignored when unavailable
        }
        this.ready = false;
        initialized = true;

        // Runs last, after settings and the shutdown hook are in place.
        this.initialize();
    }

    public void initialize() {
        LogConfig.log.debug(stringTable[0]);

        // Must run before getProperties so the properties snapshot reflects the loaded
        // configuration.
        ConfigStore.load();
        this.properties = Bootstrap.settings.getProperties();
        this.watcher = new ConsoleThread(this);
        // run-state flag; the branches below depend on it
        int flags = FlowControl.getFlags();
        this.watcher.start();
        Bootstrap.settings.register(SettingsListener.INSTANCE);

        // prev starts as now; when no last-run value is stored, the current time, or a fixed time
        // from the table when the other key exists, is written back so later runs find a value.
        Date prev = new Date();
        String lastRun = Bootstrap.settings.getValue(stringTable[48], (String) null);
        int daysUsed;
        if (lastRun == null) {
            final String t = Bootstrap.settings.getValue(stringTable[33], (String) null);
            if (t != null) {
                prev = new Date(Long.parseLong(stringTable[27]));
            }
            Bootstrap.settings.setValue(stringTable[5], "" + prev.getTime());
            Bootstrap.settings.setValue(stringTable[67], "");
        }
        if (lastRun != null || flags == 0) {
            prev = new Date(Long.parseLong(lastRun));
        }
        // Whole days since prev plus one, using truncating division: 36 hours ago gives 1 + 1 = 2,
        // and earlier the same day gives 1.
        daysUsed = (int) ((new Date().getTime() - prev.getTime()) / (1000 * 60 * 60 * 24)) + 1;
        final Integer d = new Integer(daysUsed);
        // Each of the three blocks compares a property pair through matches: a match logs one
        // message; otherwise, up to day 40 a message formatted with the day count is logged, and
        // after that a different one. When flags is 0 both branches run.
        boolean verified = Bootstrap.settings.matches(this.properties.getProperty(stringTable[64]), this.properties.getProperty(stringTable[40]), false);
        if (verified) {
            LogConfig.log.debug(Bootstrap.settings.getValue(stringTable[65]));
        }
        if (!verified || flags == 0) {
            if (daysUsed <= 40) {
                LogConfig.log.debug(Bootstrap.settings.format(stringTable[4], new Object[]{d}));
                if (flags == 0) {
                    LogConfig.log.debug(Bootstrap.settings.getValue(stringTable[30]));
                }
            } else {
                LogConfig.log.debug(Bootstrap.settings.getValue(stringTable[30]));
            }
        }

        verified = Bootstrap.settings.matches(this.properties.getProperty(stringTable[18]), this.properties.getProperty(stringTable[55]), false);
        if (verified) {
            LogConfig.log.debug(Bootstrap.settings.getValue(stringTable[56]));
        }
        if (!verified || flags == 0) {
            if (daysUsed <= 40) {
                LogConfig.log.debug(Bootstrap.settings.format(stringTable[57], new Object[]{d}));
                if (flags == 0) {
                    LogConfig.log.debug(Bootstrap.settings.getValue(stringTable[74]));
                }
            } else {
                LogConfig.log.debug(Bootstrap.settings.getValue(stringTable[74]));
            }
        }

        verified = Bootstrap.settings.matches(this.properties.getProperty(stringTable[7]), this.properties.getProperty(stringTable[11]), false);
        if (verified) {
            LogConfig.log.debug(Bootstrap.settings.getValue(stringTable[13]));
        }
        if (!verified || flags == 0) {
            if (daysUsed <= 40) {
                LogConfig.log.debug(Bootstrap.settings.format(stringTable[20], new Object[]{d}));
                if (flags == 0) {
                    LogConfig.log.debug(Bootstrap.settings.getValue(stringTable[46]));
                }
            } else {
                LogConfig.log.debug(Bootstrap.settings.getValue(stringTable[46]));
            }
        }

        // The worker thread starts after the checks, and the loader starts last with a required
        // setting and this object as its ContentSource.
        this.worker = new DatabaseServerThread(this);
        this.worker.start();

        this.loader = new ContentServer();
        this.loader.start(Bootstrap.settings.getRequired(stringTable[9]), this);

    }

    /**
     * Asks the worker thread, then the console thread, to stop; the loader is stopped only when it
     * was created.
     */
    public void shutdown() {
        LogConfig.log.debug(stringTable[1]);
        LogConfig.log.debug(stringTable[39]);
        this.worker.requestStop();
        LogConfig.log.debug(stringTable[66]);
        this.watcher.requestStop();
        if (this.loader != null) {
            LogConfig.log.debug(stringTable[60]);
            this.loader.stop();
        }


        LogConfig.log.debug(stringTable[29]);
    }

    protected void setReady(final boolean ready) {
        this.ready = ready;
    }


    /**
     * load must not be null, as equals is called on it. For a matching key whose settings flag is
     * on, the store is created once with the current sequence and then given apply(load). That
     * store becomes the AppContext3 session, and it may be null when the flag is off and no store
     * was built earlier. When state is 0, the first match returns at once; otherwise checking goes
     * on and the final session is returned. An unmatched key returns the session already current.
     */
    @Override
    public LibraryDatabase lookup(final String load) {
        int state = FlowControl.getState();
        if ((load.equals(stringTable[21]))) {
            if (Bootstrap.settings.getFlag(stringTable[32], false)) {
                if (this.bookStore == null) {
                    this.bookStore = new Flags(stringTable[73], "" + this.sequence);

                    this.bookStore.init();
                }
                this.bookStore.apply(load);
            }
            AppContext3.setSession(this.bookStore);
            if (state == 0) {
                return AppContext3.getSession();
            }
        }
        if ((load.equals(stringTable[70]))) {
            if (Bootstrap.settings.getFlag(stringTable[10], false)) {
                if (this.annotationStore == null) {
                    this.annotationStore = new Database(stringTable[17], "" + this.sequence);
                    this.annotationStore.init();
                }
                this.annotationStore.apply(load);
            }
            AppContext3.setSession(this.annotationStore);
            if (state == 0) {
                return AppContext3.getSession();
            }
        }
        if ((load.equals(stringTable[43]))) {
            if (Bootstrap.settings.getFlag(stringTable[28], false)) {
                if (this.bookmarkStore == null) {
                    this.bookmarkStore = new DbConnection(stringTable[17], "" + this.sequence);
                    this.bookmarkStore.init();
                }
                this.bookmarkStore.apply(load);
            }
            AppContext3.setSession(this.bookmarkStore);
        }
        return AppContext3.getSession();
    }

    @Override
    public LibraryDatabase current() {
        return AppContext3.getSession();
    }

    /**
     * Shuts the current session down if there is one, then clears it and all three stores, so the
     * next lookup builds new ones with the sequence in effect at that time.
     */
    @Override
    public void refresh() {
        LibraryDatabase db = AppContext3.getSession();
        if (db != null) {
            db.shutdown2();
        }
        AppContext3.setSession((LibraryDatabase) null);
        this.bookStore = null;
        this.annotationStore = null;
        this.bookmarkStore = null;
    }

    /**
     * Accessors for classes in this package; each setter returns the value it stored so it can be
     * used inside an expression.
     */
    static int setSequence(Bootstrap bootstrap, int sequence) {
        bootstrap.sequence = sequence;
        return sequence;
    }

    static int getSequence(Bootstrap bootstrap) {
        return bootstrap.sequence;
    }

    static DatabaseServerThread getWorker(Bootstrap bootstrap) {
        return bootstrap.worker;
    }

    static int setStage(Bootstrap bootstrap, int stage) {
        bootstrap.stage = stage;
        return stage;
    }

    static int getStage(Bootstrap bootstrap) {
        return bootstrap.stage;
    }
}

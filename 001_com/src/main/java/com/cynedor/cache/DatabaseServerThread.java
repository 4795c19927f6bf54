/*
 * Configures an HyperSQL Server from the manager's properties and then starts it on this thread.
 * The constructor reads a port (default 9001), stores it through Bootstrap.setStage and gives the
 * server what getStage returns. Up to three boolean properties each enable one database, whose
 * path property is registered at the next free slot index. run starts the server and sets state to
 * 1. stopServer acts only while state is set, resetting it before closing connections, stopping
 * and shutting down; shutdown first clears the no-system-exit setting.
 */
package com.cynedor.cache;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;

import java.util.Vector;

import org.hsqldb.Server;

/**
 * This thread starts the embedded HyperSQL database server in a separate thread.
 *
 */
class DatabaseServerThread extends Thread {
    /**
     * -1 means not started or already stopped; only a successful run sets it to 1, and stopServer
     * checks it before touching the server.
     */
    private int state = -1;
    private Server server;
    
    final Bootstrap manager;
    
    /**
     * create a new server from the manager's properties
     * @param manager
     */
    public DatabaseServerThread(Bootstrap manager) {
        // The flag decides whether some of the debug messages below are logged and whether the
        // constructor returns early in the third block.
        int flag = Globals.branchFlag();
        this.manager=manager;
        
        Vector connections = new Vector(12);
        // Next free database slot: each registered database increments it, so enabled databases
        // take indices 0, 1, 2 in order and a disabled or blank one leaves no gap.
        int connectionCount = 0;
        server = new Server();
        int port = PropertyValues.getInt(manager.properties, strings[4], 9001);
        // The port passes through Bootstrap, so the server listens on whatever getStage returns
        // after the store.
        Bootstrap.setStage(manager, port);
        server.setPort(Bootstrap.getStage(manager));
        
        boolean mIsTesting = PropertyValues.getBoolean(manager.properties, strings[0], false);
        if(mIsTesting) {
            String dbPath = manager.properties.getProperty(strings[8]);
            if(!DateStringUtil.isBlank(dbPath)) {
                LogConfig.rootLogger.debug(strings[17] + dbPath);
                // The cut always drops exactly five characters from the end, whatever the suffix's
                // length; for example, a 20-character path that matches keeps its first 15
                // characters.
                if(dbPath.toLowerCase().endsWith(strings[14])) {
                    dbPath = dbPath.substring(0, dbPath.length() - 5);
                }
                server.setDatabasePath(connectionCount, dbPath);
                server.setDatabaseName(connectionCount, strings[18]);
                connectionCount++;
                if(flag == 0)
                    LogConfig.rootLogger.debug(strings[21]);
            }
            else {
                LogConfig.rootLogger.debug(strings[21]);
            }
        }
        else {
            LogConfig.rootLogger.debug(strings[16]);
        }
        mIsTesting = PropertyValues.getBoolean(manager.properties, strings[13], false);
        if(mIsTesting) {
            String dbPath = manager.properties.getProperty(strings[15]);
            // This becomes true only when a path was registered and the flag is nonzero, and then
            // both follow-up messages are skipped.
            boolean skipMessages = false;
            if(!DateStringUtil.isBlank(dbPath)) {
                LogConfig.rootLogger.debug(strings[5] + dbPath);
                if(dbPath.toLowerCase().endsWith(strings[7])) {
                    dbPath = dbPath.substring(0, dbPath.length() - 5);
                }
                server.setDatabasePath(connectionCount, dbPath);
                server.setDatabaseName(connectionCount, strings[22]);
                connectionCount++;
                skipMessages = flag != 0;
            }
            if(!skipMessages) {
                LogConfig.rootLogger.debug(strings[9]);
                if(flag == 0)
                    LogConfig.rootLogger.debug(strings[12]);
            }
        }
        else {
            LogConfig.rootLogger.debug(strings[12]);
        }
        
        
        mIsTesting = PropertyValues.getBoolean(manager.properties, strings[2], false);
        if(mIsTesting) {
            String dbPath = manager.properties.getProperty(strings[19]);
            if(!DateStringUtil.isBlank(dbPath)) {
                LogConfig.rootLogger.debug(strings[10] + dbPath);
                if(dbPath.toLowerCase().endsWith(strings[7])) {
                    dbPath = dbPath.substring(0, dbPath.length() - 5);
                }
                server.setDatabasePath(connectionCount, dbPath);
                server.setDatabaseName(connectionCount, strings[11]);
                connectionCount++;
                // With a nonzero flag the constructor returns here, so the final message is not
                // logged; if the path is blank, it still returns after logging one message.
                if(flag != 0)
                    return;
            }
            LogConfig.rootLogger.debug(strings[1]);
            if(flag != 0)
                return;
        }
        LogConfig.rootLogger.debug(strings[6]);
    }
    
    /**
     * Closes all server connections and stops the server if it was started.
     */
    public void stopServer() {
        if(state != -1) {
            // State is reset before the server calls, so a repeated call, for example through
            // shutdown after stopServer, does nothing.
            state = -1;
            server.signalCloseAllServerConnections();
            server.stop();
            server.shutdown();
        }
    }
    
    
    /**
     * Lets the server exit the JVM on shutdown, then stops it.
     */
    public void shutdown() {
        // false lets the server end the JVM when it shuts down.
        server.setNoSystemExit(false);
        stopServer();
    }
    
    /**
     * Starts the server.
     */
    @Override
    public void run() {
        try {
            LogConfig.rootLogger.debug(strings[20]);
            server.start();
            // State is set only after start returns without an exception, so after a failed start
            // stopServer does nothing.
            state = 1;
        } catch(Exception e) {
            LogConfig.rootLogger.debug(strings[3]);
            LogConfig.rootLogger.debug(e, e);
        }
    }
    private static final String[] strings;
    static{
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        int position = -1;
        int mask = 13;
        boolean secondPart = false;
        // Each pass takes chunkLength characters from packed and XORs each one with mask ^ a key
        // chosen by index % 7. It stores the interned result, then reads the next chunk's length
        // from the character after the chunk. When the first literal ends, it switches once to the
        // second literal and mask.
        while(true){
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do{
                int key;
                switch(index % 7){
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 39;
                        break;
                    case 5:
                        key = 15;
                        break;
                    default:
                        key = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((position += chunkLength) < packedLength){
                chunkLength = packed.charAt(position);
                continue;
            }
            if(secondPart){
                break;
            }
            // the rest of the table is packed in a second literal with another mask
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0016';
            position = -1;
            mask = 74;
            secondPart = true;
        }
        strings = decoded;
    }
}

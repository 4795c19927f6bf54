package com.cynedor.cache;

import com.cynedor.dbserver.DatabaseServer;
import com.cynedor.util.LoggingConfig;

/**
 * This thread runs the manager's shutdown on its own thread.
 *
 */
public class ShutdownThread extends Thread {
    final DatabaseServer manager;
    
    public ShutdownThread(DatabaseServer manager) {
        this.manager=manager;
    }
    
    
    @Override
    public void run() {
        try {
            LoggingConfig.rootLogger.debug(strings[0]);
            manager.stop();
            if(manager.initialized) {
                DatabaseServer.config.save();
            }
            LoggingConfig.rootLogger.debug(strings[1]);
        } catch(Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
    }
    
    private static final String[] strings;
    static {
        String[] decoded=new String[2];
        int count=0;
        String packed="";
        int packedLength=packed.length();
        char chunkLength='\u000b';
        int position=-1;
        while(true){
            position++;
            if (packed.isEmpty()) break;
            char[] chars=packed.substring(position,position+chunkLength).toCharArray();
            int index=0;
            do{
                int key;
                switch(index%7){
                    case 0:
                        key=67;
                        break;
                    case 1:
                        key=2;
                        break;
                    case 2:
                        key=12;
                        break;
                    case 3:
                        key=14;
                        break;
                    case 4:
                        key=92;
                        break;
                    case 5:
                        key=99;
                        break;
                    default:
                        key=114;
                        break;
                }
                chars[index]=(char)(chars[index]^(83^key));
                index++;
            } while(index<chars.length);
            decoded[count++]=new String(chars).intern();
            if((position+=chunkLength)>=packedLength){
                break;
            }
            chunkLength=packed.charAt(position);
        }
        strings=decoded;
    }
}

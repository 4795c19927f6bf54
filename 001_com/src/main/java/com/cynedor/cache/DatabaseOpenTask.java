package com.cynedor.cache;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.db.SocketLookup;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;

import java.io.File;

/**
 * database open task
 *
 */
class DatabaseOpenTask extends BackgroundTask {
    
    
    final LoadContext owner;
    
    DatabaseOpenTask(LoadContext owner) {
        this.owner=owner;
    }
    
    @Override
    public Object doInBackground() {
        TaskListener listener=(TaskListener)this.getListener();
        TaskEvent event=null;
        LoadContext.setLoading(owner, false);
        // progress is only reported when a listener is attached
        if(listener!=null) {
            event=new TaskEvent(this);
            event.setStartIndex(10);
            event.setEndIndex(100);
            event.setMessage(Globals.openingMessages().getString(strings[9]));
            listener.onTaskStarted(event);
        }
        String result=SocketLookup.sendRequest(strings[8], owner.state.host, strings[2]);
        if(DateStringUtil.isBlank(result)||!result.equals(strings[4])) {
            return new Boolean(false);
        }
        if(listener!=null) {
            event.setStartIndex(20);
            event.setMessage(Globals.checkingMessages().getString(strings[15]));
            listener.onTaskStarted(event);
        }
        try {
            LibraryDatabase testDatabase=owner.state.opener.open(owner.state.url, owner.state.filePath);
            String check=SocketLookup.sendRequest(strings[5], owner.state.host, strings[12]);
            if(DateStringUtil.isBlank(check)||!check.equals(strings[6])) {
                if(listener!=null) {
                    event.setMessage(Globals.rejectedMessages().getString(strings[17]));
                    listener.onTaskFinished(event);
                }
                SocketLookup.sendRequest(strings[5], owner.state.host, strings[18]);
                return new Boolean(false);
            }
            if(!testDatabase.isValid()) {
                SocketLookup.sendRequest(strings[5], owner.state.host, strings[13]);
                return new Boolean(false);
            }
            if(listener!=null) {
                event.setStartIndex(30);
                event.setMessage(Globals.loadingMessages().getString(strings[19]));
                listener.onTaskStarted(event);
            }
            LoadContext.setLoading(owner, true);
            if(!testDatabase.prepare()) {
                return new Boolean(false);
            }
            
        } catch(Exception e) {
            e.printStackTrace();
            if(listener!=null) {
                event.setMessage(Globals.errorMessages().getString(strings[16]));
                listener.onTaskFinished(event);
            }
            SocketLookup.sendRequest(strings[5], owner.state.host, strings[13]);
            return new Boolean(false);
        }
        owner.state.fileSize=0;
        File dbFile=new File(owner.state.filePath);
        owner.state.fileSize+=dbFile.length();
        if(listener!=null) {
            event.setStartIndex(90);
            event.setMessage(Globals.sizeMessages().getString(strings[1]));
            listener.onTaskStarted(event);
        }
        SocketLookup.sendRequest(strings[5], owner.state.host, strings[13]);
        SocketLookup.sendRequest(strings[5], owner.state.host, strings[10]);
        if(listener!=null) {
            event.setStartIndex(100);
            event.setMessage(Globals.finishedMessages().getString(strings[3]));
            listener.onTaskStarted(event);
        }
        return new Boolean(true);
    }
    
    
    
    @Override
    public void finish() {
        int flag=Globals.branchFlag();
        LoadContext.setLoading(owner, false);
        boolean successful=((Boolean)getResult()).booleanValue();
        try {
            owner.state.connection.clear();
            if(successful) {
                owner.state.connection.execute(strings[11]);
            }
            // after a success the second command is only skipped when the flag is set
            if(!successful||flag==0) {
                owner.state.connection.execute(strings[7]);
            }
        } catch(Exception e) {
            LogConfig.rootLogger.debug(e, e);
        }
        LoadContext.setLoaded(owner, true);
        owner.getSettings().setValue(strings[14], strings[0]);
    }
    
    @Override
    public void reset() {
        super.reset();
    }
    
    
    
    private static final String[] strings;
    static {
        String[] decoded=new String[20];
        int count=0;
        String packed="";
        int packedLength=packed.length();
        char chunkLength='\b';
        int position=-1;
        int mask=70;
        boolean secondPart=false;
        while(true) {
            position++;
            if (packed.isEmpty()) break;
            char[] chars=packed.substring(position, position+chunkLength).toCharArray();
            int index=0;
            do {
                int key;
                switch(index%7) {
                    case 0:
                        key=45;
                        break;
                    case 1:
                        key=113;
                        break;
                    case 2:
                        key=61;
                        break;
                    case 3:
                        key=42;
                        break;
                    case 4:
                        key=10;
                        break;
                    case 5:
                        key=93;
                        break;
                    default:
                        key=73;
                        break;
                }
                chars[index]=(char)(chars[index]^(mask^key));
                index++;
            } while(index<chars.length);
            decoded[count++]=new String(chars).intern();
            if((position+=chunkLength)<packedLength) {
                chunkLength=packed.charAt(position);
                continue;
            }
            if(secondPart) {
                break;
            }
            // the rest of the table is packed in a second literal with another mask
            packed="";
            packedLength=packed.length();
            chunkLength='\u0006';
            position=-1;
            mask=95;
            secondPart=true;
        }
        strings=decoded;
    }
}

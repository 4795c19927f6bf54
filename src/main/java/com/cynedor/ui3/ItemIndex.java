package com.cynedor.ui3;

import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui.ListItem;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

public class ItemIndex extends LookupTable{

	private static final String[] STRINGS;

	// decode the packed string table
	static {
		String[] strings = new String[26];
		int count = unpack(strings, 0, "", '\u000b', 24);
		unpack(strings, count, "", '\u000e', 95);
		STRINGS = strings;
	}

	// each segment is preceded by its length, the first length is passed in
	private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
		int length = packed.length();
		int segmentLength = firstLength;
		int pos = -1;
		while(true){
			pos++;
			if (packed.isEmpty()) return count;
			target[count++] = decode(packed.substring(pos, pos + segmentLength), key);
			pos += segmentLength;
			if(pos >= length)
				return count;
			segmentLength = packed.charAt(pos);
		}
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do{
			if (chars.length == 0) break;
			int mask;
			switch(index % 7){
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 104;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 109;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}while(index < chars.length);
		return new String(chars).intern();
	}

    public ItemIndex() {
		super(STRINGS[6],128,Settings.getInstance().get(STRINGS[13]));
    }

    @Override
    public void load(DatabaseSession session) {
		this.session = session;
		String query = STRINGS[20] + tableName;
		Statement stmt;
		try{
			stmt = this.session.createScrollableStatement(
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
			items = readEntries(this.session.runQuery(stmt,query));
			stmt.close();
		}catch(SQLException e1) {
			LoggingConfig.rootLogger.debug(e1,e1);
			return;
		}
		itemsById = indexItems(items);
		notifyListeners();
	}

    @Override
    public long addItem(String str) 	{
		return addEntry(str,null);
    }

    public long addEntry(String name,String title) 	{
		if(TextUtils.isBlank(name))
			return -1;
		if(name.length() > 128){
			name = name.substring(0,128).trim();
			LoggingConfig.rootLogger.debug(STRINGS[25] + tableName + STRINGS[3] + 128);
		}
		String description = ""; String author = "";
		name = name.trim();
		int atPos = name.lastIndexOf("");
		if(atPos != -1) {
	    	author = name.substring(0,atPos).trim();
	    	description = name.substring(atPos+1).trim();
		} else{
	    	atPos =  name.lastIndexOf(" ");
	    	if(atPos != -1){
				description = name.substring(0,atPos).trim();
				author = name.substring(atPos+1).trim();
	    	} else{
				description = name;
	    	}
		}
		String sql = STRINGS[17] + tableName + STRINGS[16] +
			  STRINGS[7] + "" + STRINGS[21] + "" + STRINGS[1]
			  + STRINGS[2] + DatabaseSession.escapeValue(description) + ""
			  + DatabaseSession.escapeValue(author) + ""
			  + DatabaseSession.escapeValue(title) + "";
		long itemId = -1;
		try{
			Statement stmt = this.session.createStatement();
			this.session.runUpdate(stmt,sql);
			itemId = this.session.getGeneratedKey(stmt);
			load(session);
		}catch(SQLException e1) {
			LoggingConfig.rootLogger.debug(e1,e1);
			return -1;
		}
		return itemId;
    }

    @Override
    public long getOrAddItem(String str) {
		if(TextUtils.isBlank(str))
			return -1;
		ListItem entry = findByName(str,items);
		if(entry!= null)
	    	return entry.getItemId();
		return addItem(str);
    }

    @Override
    public boolean deleteItem(ListItem entry) {
		if(entry == null)
	   		return false;
		String sql =  STRINGS[9] + tableName + STRINGS[8] + STRINGS[11] + STRINGS[10] +
			  DatabaseSession.longToString(entry.getItemId()) + "";
		try{
			Statement stmt = this.session.createStatement();
			this.session.runUpdate(stmt,sql);
			load(session);
		}catch(SQLException e1) {
			LoggingConfig.rootLogger.debug(e1,e1);
			return false;
		}
		return true;
    }

    @Override
    public boolean renameItem(long itemId,String newName) {
		if(itemId == -1)
	   		return false;
		if(TextUtils.isBlank(newName))
			return false;
		try{
	    	Statement stmt = this.session.createStatement();
	    	// eliminate duplicates
	    	String query = STRINGS[18] + tableName + STRINGS[14] + DatabaseSession.escapeValue(newName) + STRINGS[24] + DatabaseSession.longToString(itemId) + "";
	    	ResultSet rs = this.session.runQuery(stmt,query);
	    	if(rs.next())
				return false;   // skip duplicates

	    	String sql =  STRINGS[12] + tableName + STRINGS[19] + DatabaseSession.escapeValue(newName) + STRINGS[4] + DatabaseSession.longToString(itemId) + "";
	    	int result = this.session.runUpdate(stmt,sql);
	    	if(result == 0)
				return false;
	    	load(session);
		}catch(SQLException e1) {
	    	 LoggingConfig.rootLogger.debug(e1,e1);
	    	 return false;
		}
		return true;
    }

    public static Vector readEntries(ResultSet rs) {
    	Vector itemVector = new Vector();
		try{
	    	while(rs.next()){
				long itemId = rs.getLong(STRINGS[0]);
				String name = rs.getString(STRINGS[5]);
				String entry = rs.getString(STRINGS[23]);
				String description = rs.getString(STRINGS[15]);
				if(!TextUtils.isBlank(name) && !TextUtils.isBlank(entry))
		    		name = entry + STRINGS[22] + name;
				else if(!TextUtils.isBlank(entry))
		    		name = entry;
				itemVector.addElement(new DescribedEntry(itemId,name,description));
	    	}
	    	Collections.sort(itemVector);
		}catch(SQLException e) {
	    	LoggingConfig.rootLogger.error(e,e);
	    	return null;
		}catch(Exception e2) {
	    	LoggingConfig.rootLogger.debug(e2,e2);
		}
		return (itemVector.size() ==0?null:itemVector);
    }

    public DescribedEntry findEntry(String descrip )
	{
		if(TextUtils.isBlank(descrip))
			return null;
		if(items == null)
			return null;
		int count = items.size();
		for(int index = 0; index < count; index++){
	    	DescribedEntry entry = (DescribedEntry)items.elementAt(index);
			String description = entry.getDescription();
	    	if(!TextUtils.isBlank(description) && description.equals(descrip))
				return entry;
		}
		return null;
    }

}

package com.cynedor.ui3;

import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui.ListItem;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

/**
 * a subclass of LookupTable whose entries are SortableName records
 * (an id, a name and a sortable form of the name)
 */
public class NameTable extends LookupTable {
	private static final String[] strings;
	static {
		// decodes the packed string table, in two parts with different keys
		String[] table=new String[40];
		int count=0;
		String packed="";
		int packedLength=packed.length();
		char partLength='\u0005';
		int position=-1;
		int key=18;
		boolean secondPart=false;
		while(true){
			position++;
			if (packed.isEmpty()) break;
			char[] cc=packed.substring(position,position+partLength).toCharArray();
			int k=0;
			do{
				int mask;
				switch(k%7){
				case 0:
					mask=103;
					break;
				case 1:
					mask=50;
					break;
				case 2:
					mask=13;
					break;
				case 3:
					mask=28;
					break;
				case 4:
					mask=8;
					break;
				case 5:
					mask=125;
					break;
				default:
					mask=49;
					break;
				}
				cc[k]=(char)(cc[k]^(key^mask));
				k++;
			}while(k<cc.length);
			table[count++]=new String(cc).intern();
			if((position+=partLength)<packedLength){
				partLength=packed.charAt(position);
				continue;
			}
			if(secondPart){
				break;
			}
			packed="";
			packedLength=packed.length();
			partLength='\u0004';
			position=-1;
			key=84;
			secondPart=true;
		}
		strings=table;
	}

	public NameTable(){
		super(strings[28],128,Settings.getInstance().getSetting(strings[5]));
	}

	@Override
	public void load(DatabaseSession dbSession){
		session=dbSession;
		String query=strings[25]+tableName;
		try{
			Statement statement=session.createScrollableStatement(
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
			items=readEntries(session.runQuery(statement,query));
			statement.close();
		}catch(SQLException e){
			LoggingConfig.rootLogger.debug(e,e);
			return;
		}
		itemsById=indexItems(items);
		notifyListeners();
	}
	@Override
	public void loadCounts(){
		counts=((LibraryDatabase)session).getCounts();
	}
	@Override
	public void setCount(long l,long l2){
		((LibraryDatabase)session).setLoanBorrower(l,l2);
	}
	/**
	 * add a new entry quickly using the same name as both sortable name and label
	 *
	 * @param  name  the String to add
	 * @return entry id
	 */
	@Override
	public long addItem(String name){
		return insert(name,name,-1,null);
	}

	/**
	 * add a new name quickly
	 *
	 * @return id
	 */
	public long addWithSortName(String name,String sortName,int sort){
		return insert(name,sortName,sort,null);

	}
	public long insert(String name,String sortName,int sortOrder,String URL){
		try{
			if(TextUtils.isBlank(name)){
				return -1L;
			}
			if(TextUtils.isBlank(sortName)){
				sortName=name;
			}
			if(name.length()>128){
				name=name.substring(0,128).trim();
				LoggingConfig.rootLogger.
					debug(strings[10]+tableName+strings[16]+128);
			}
			if(sortName.length()>128){
				sortName=sortName.substring(0,128).trim();
				LoggingConfig.rootLogger.debug(strings[13]+tableName+strings[0]+128);
			}
			if(!TextUtils.isBlank(URL)){
				if(URL.length()>255){
					URL=URL.substring(0,255).trim();
					LoggingConfig.rootLogger.debug(strings[1]+tableName+strings[0]+255);
				}
			}
			MediaItem record=new MediaItem();
			record.setTitle(name);
			record.setAuthor(sortName);
			record.setPageCount(sortOrder);
			record.setURL(URL);
			PreparedStatement p=record.buildInsert();
			p.executeUpdate();
			long id=session.getGeneratedKey(p);
			SortableName s=new SortableName(id,name,sortName);
			if(items==null){
				items=new Vector<SortableName>();
			}
			items.addElement(s);
			Collections.sort(items);
			itemsById=indexItems(items);
			notifyListeners();
			return id;
		}catch(SQLException e){
			LoggingConfig.rootLogger.debug(e,e);
			return -1L;
		}
	}
	protected Vector readEntries(ResultSet r){
		Vector<SortableName> v=new Vector<SortableName>();
		try{
			if(r.next()){
				while(!r.isAfterLast()){
					SortableName s=new SortableName(r.getLong(strings[32]),r.getString(strings[35]),r.getString(strings[33]));
					v.addElement(s);
					r.next();
				}
				Collections.sort(v);
				LoggingConfig.rootLogger.debug(strings[30]+v.size());
			}
		}catch(SQLException e){
			LoggingConfig.rootLogger.error(e,e);
			return null;
		}catch(Exception e){
			LoggingConfig.rootLogger.debug(e,e);
		}
		return (v.size()==0)?null:v;
	}
	@Override
	public boolean deleteItem(ListItem i){
		if(i==null){
			return false;
		}
		String query=
			strings[22]+
			tableName+
			strings[34]+
			strings[27]+
			strings[11]+
			LibraryDatabase.longToString(i.getItemId())+
			"";
		try{
			Statement statement=session.createStatement();
			session.runUpdate(statement,query);
			load(session);
		}catch(SQLException e){
			LoggingConfig.rootLogger.debug(e,e);
			return false;
		}
		return true;
	}
	public static String invertName(String s){
		if(TextUtils.isBlank(s)){
			return "";
		}
		s=s.trim();
		if(TextUtils.isBlank(s)){
			return "";
		}
		String suffix="";
		int i=s.indexOf("");
		if(i!=-1){
			return s;
		}
		i=s.lastIndexOf(strings[17]);
		if(i!=-1){
			suffix=" "+s.substring(i).trim();
			s=s.substring(0,i).trim();
		}
		int j=s.lastIndexOf(" ");
		if(j==-1){
			return s+suffix;
		}
		String last=s.substring(j+1).trim();
		String rest=s.substring(0,j).trim();
		return last+strings[36]+rest+suffix;
	}
	@Override
	public boolean renameItem(long id,String name){
		if(id==-1L){
			return false;
		}
		if(TextUtils.isBlank(name)){
			return false;
		}
		try{
			Statement statement=session.createStatement();
			String query=strings[31]+
				tableName+strings[29]+strings[38]+strings[23]+
				LibraryDatabase.escapeValue(name)+strings[18]+
				strings[27]+strings[9]+LibraryDatabase.longToString(id)+"";
			ResultSet r=session.runQuery(statement,query);
			if(r.next()){
				return false;
			}
			query=strings[12]+tableName+strings[20]+strings[38]+
				strings[11]+LibraryDatabase.escapeValue(name)+strings[34]+strings[27]+
				strings[11]+LibraryDatabase.longToString(id)+"";
			if(session.runUpdate(statement,query)==0){
				return false;
			}
			load(session);
		}catch(SQLException e){
			LoggingConfig.rootLogger.debug(e,e);
			return false;
		}
		return true;
	}
	public boolean saveIfAbsent(SortableName entry){
		long id=entry.getItemId();
		String label=entry.getLabel();
		String sortName=entry.getSortName();
		if(id==-1L){
			return false;
		}
		if(TextUtils.isBlank(label)){
			return false;
		}
		try{
			Statement statement=session.createStatement();
			String query=strings[39]+
				tableName+strings[34]+strings[38]+strings[11]+
				LibraryDatabase.escapeValue(label)+
				strings[37]+strings[27]+strings[19]+
				LibraryDatabase.longToString(id)+"";
			ResultSet r=session.runQuery(statement,query);
			if(r.next()){
				return false;
			}
			query=strings[2]+
				tableName+strings[26]+
				strings[38]+strings[11]+LibraryDatabase.escapeValue(label)+
				strings[14]+strings[15]+strings[11]+
				LibraryDatabase.escapeValue(sortName)+strings[34]+
				strings[27]+strings[11]+LibraryDatabase.longToString(id)+"";
			if(session.runUpdate(statement,query)==0){
				return false;
			}
			load(session);
		}catch(SQLException e){
			LoggingConfig.rootLogger.debug(e,e);
			return false;
		}
		return true;
	}
	public long findOrInsert(String name,String sortName,int sortOrder){
		return lookupOrInsert(name,sortName,sortOrder,null);
	}
	public long lookupOrInsert(String name,String sortName,int sortOrder,String url){
		LoggingConfig.rootLogger.debug(strings[3]+name+strings[21]+sortName);
		if(TextUtils.isBlank(name)){
			return -1L;
		}
		SortableName s=(SortableName)findByName(name,items);
		if(s!=null){
			LoggingConfig.rootLogger.debug(strings[6]);
			return s.getItemId();
		}
		if(TextUtils.isBlank(sortName)){
			sortName=invertName(name);
		}
		s=(SortableName)findByName(sortName,items);
		if(s!=null){
			LoggingConfig.rootLogger.debug(strings[8]);
			if(s.getName().equalsIgnoreCase(name)){
				LoggingConfig.rootLogger.debug(strings[7]);
				return s.getItemId();
			}else
				LoggingConfig.rootLogger.debug(strings[4]+s.getName());
		}
		LoggingConfig.rootLogger.debug(strings[24]);
		return insert(name,sortName,sortOrder,url);
	}
	@Override
	public String getTableName(){
		return strings[38];
	}
}

package com.cynedor.ui3;

import com.idautomation.linear.BarCode;
import com.cynedor.ui.DatabaseObject;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <code>CatalogItem</code> represents a catalog item stored in the database.
 *
 */
public class CatalogItem extends DatabaseObject implements Comparable {
	/**
	 * The shared settings store, used for localized labels.
	 */
	protected static Settings resourceStore;
	/**
	 * The record ID, or -1 while the item has none.
	 */
	protected long	recordId	= -1;

	protected String title	= "";
	protected String author	= "";
	
	/** The subtitle. */
	protected String subtitle	= "";
	/** The media type index. */
	protected int	 mediaType	= 0;
	
	protected String publisher			= "";
	protected String edition			= "";
	protected String catalogNumber		= "";
	protected String language			= "";
	protected String description		= "";
	protected String subject			= "";
	protected String keywords			= "";
	protected String city				= "";
	protected String publisherName		= "";
	protected String publicationYear	= "";

	public CatalogItem() {
		this.initialize();
	}

	public CatalogItem( long recordId, String title, String author, String subtitle, int mediaType, String publisher,
				String edition, String catalogNumber, String language,
				String description, String subject, String keywords, String city, 
				String publisherName, String publicationYear )
	{
		this.setRecordId(recordId);
		this.setTitle(title);
		this.setAuthor(author);
		this.setSubtitle(subtitle);
		this.setMediaType(mediaType);
		this.setPublisher(publisher);
		this.setEdition(edition);
		this.setCatalogNumber(catalogNumber);
		this.setLanguage(language);
		this.setDescription(description);
		this.setSubject(subject);
		this.setKeywords(keywords);
		this.setCity(city);
		this.setPublisherName(publisherName);
		this.setPublicationYear(publicationYear);
		this.initialize();
	}
	

	private void initialize() {
	}
	
	public long getRecordId() {
		return recordId;
	}
	public String getRecordIdString() {
		return recordId+"";
	}
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title)
	{
		this.title = this.truncate(title,100);
	}
	
	/**
	 * @return the author
	 */
	public String getAuthor()
	{
		return author;
	}
	
	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author)
	{
		this.author = this.truncate(author,100);
	}

	/**
	 * Builds a sort name from the author and title, or whichever of them is set.
	 */
	public String getSortName() {
		String sortName = null;
		
		if ( !TextUtils.isBlank(title) && !TextUtils.isBlank(author)) {
			sortName = author+_S[36]+title;
		}
		else if ( !TextUtils.isBlank(author)) {
			sortName = author;
		}
		else {
			sortName = title;
		}
		
		return sortName;
	}
	
	/**
	 * Builds a display name from the title, author and subtitle.
	 */
	public String getDisplayTitle() {
		String displayTitle = null;
		
		if ( !TextUtils.isBlank(title) && !TextUtils.isBlank(author)) {
			displayTitle = title+" "+author;
		}
		else if ( !TextUtils.isBlank(author)) {
			displayTitle = author;
		}
		else {
			displayTitle = title;
		}
		if ( !TextUtils.isBlank(subtitle)) {
			displayTitle += _S[8]+subtitle+"";
		}
		
		return displayTitle;
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle()
	{
		return subtitle;
	}
	
	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(String subtitle)
	{
		this.subtitle = this.truncate(subtitle,32);
	}

	/** @return the item's key, the subtitle, by which RecordPanel finds an item (findByKey) */
	public String getKey() {
		return getSubtitle();
	}

	/** the item's status; nothing in the program sets it yet, so it stays 0 (nothing to flag) */
	protected int status;

	public int getStatus() {
		return status;
	}

	/**
	 * @return the mediaType
	 */
	public int getMediaType()
	{
		return mediaType;
	}

	/**
	 * @return the localized label of the media type
	 */
	public String getMediaTypeLabel()
	{
		return resourceStore.getResource(_S[29]+(mediaType + 1));
	}

	/**
	 * @param mediaType the mediaType to set
	 */
	public void setMediaType( int mediaType )
	{
		this.mediaType = mediaType;
	}
	
	public void setMediaTypeByName( String name ) {
		MainFrame[] windows = AppContext.getFrames();
		this.mediaType = 0;
		if (windows == null) {
			if ( name.equals( resourceStore.getResource(_S[43])))
				this.mediaType = 0;
			else if ( name.equals( resourceStore.getResource(_S[41])))
				this.mediaType = 1;
			else if ( name.equals(resourceStore.getResource(_S[5])))
				this.mediaType = 2;
		}
		else {
			if ( name.equals( resourceStore.getResource(_S[43])))
				this.mediaType = 0;
			if ( name.equals( resourceStore.getResource(_S[41])))
				this.mediaType = 1;
			if ( name.equals(resourceStore.getResource(_S[5])))
				this.mediaType = 2;
		}
	}
	
	/**
	 * @return the publisher
	 */
	public String getPublisher() {
		return publisher;
	}


	/**
	 * @param publisher the publisher to set
	 */
	public void setPublisher(String publisher) {
		this.publisher = this.truncate(publisher,100);
	}


	/**
	 * @return the edition
	 */
	public String getEdition() {
		return edition;
	}


	/**
	 * @param edition the edition to set
	 */
	public void setEdition(String edition) {
		this.edition = this.truncate(edition,32);
	}


	/**
	 * @return the catalogNumber
	 */
	public String getCatalogNumber() {
		return catalogNumber;
	}


	/**
	 * @param catalogNumber the catalogNumber to set
	 */
	public void setCatalogNumber(String catalogNumber) {
		this.catalogNumber = this.truncate(catalogNumber,32);
	}


	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}


	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = this.truncate(language,32);
	}


	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}


	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = this.truncate(description,100);
	}


	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}


	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = this.truncate(subject,100);
	}


	/**
	 * @return the keywords
	 */
	public String getKeywords() {
		return keywords;
	}


	/**
	 * @param keywords the keywords to set
	 */
	public void setKeywords(String keywords) {
		this.keywords = this.truncate(keywords,100);
	}


	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}


	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = this.truncate(city,100);
	}


	/**
	 * @return the publisherName
	 */
	public String getPublisherName() {
		return publisherName;
	}


	/**
	 * @param publisherName the publisherName to set
	 */
	public void setPublisherName(String publisherName) {
		this.publisherName = this.truncate(publisherName,32);
	}


	/**
	 * @return the publicationYear
	 */
	public String getPublicationYear() {
		return publicationYear;
	}


	/**
	 * @param publicationYear the publicationYear to set
	 */
	public void setPublicationYear(String publicationYear) {
		this.publicationYear = this.truncate(publicationYear,32);
	}

	
	/**
	 * Builds the publication line from the city, publisher name and publication year.
	 */
	public String getPublicationLine() {
		MainFrame[] windows = AppContext.getFrames();
		String pubLine = "";
		
		if ( !TextUtils.isBlank(city)) {
			pubLine = city;
		}
		if ( !TextUtils.isBlank(publisherName)) {
			if ( !TextUtils.isBlank(pubLine)) {
				pubLine += " " + publisherName;
				if (windows != null) {
					pubLine = publisherName ;
				}
			}
			else {
				pubLine = publisherName;
			}
		}
		if ( !TextUtils.isBlank(publicationYear)) {
			if ( !TextUtils.isBlank(pubLine)) {
				pubLine += " "+publicationYear;
				if (windows != null) {
					pubLine = publicationYear;
				}
			}
			else {
				pubLine = publicationYear;
			}
		}
		return pubLine;
	}


	public Object getField( String fieldName )
	{
		Object o = null;
		if ( fieldName.equalsIgnoreCase(_S[35]))
			o = this.getRecordIdString();
		else if ( fieldName.equalsIgnoreCase(_S[4]))
			o = this.getTitle();
		else if ( fieldName.equalsIgnoreCase(_S[21]))
			o =this.getAuthor();
		else if ( fieldName.equalsIgnoreCase(_S[25]))
			o = this.getSubtitle();
		else if ( fieldName.equalsIgnoreCase(_S[24]))
			o = this.getMediaTypeLabel();
		else if ( fieldName.equalsIgnoreCase(_S[9]))
			o = this.getPublisher();
		else if ( fieldName.equalsIgnoreCase(_S[44]))
			o = this.getEdition();
		else if ( fieldName.equalsIgnoreCase(_S[49]))
			o = this.getCatalogNumber();
		else if ( fieldName.equalsIgnoreCase(_S[52]))
			o = this.getLanguage();
		else if ( fieldName.equalsIgnoreCase(_S[51]))
			o = this.getDescription();
		else if ( fieldName.equalsIgnoreCase(_S[14]))
			o = this.getSubject();
		else if ( fieldName.equalsIgnoreCase(_S[47]))
			o = this.getKeywords();
		else if ( fieldName.equalsIgnoreCase(_S[7]))
			o = this.getCity();
		else if ( fieldName.equalsIgnoreCase(_S[3]))
			o = this.getPublisherName();
		else if ( fieldName.equalsIgnoreCase(_S[16]))
			o = this.getPublicationYear();

		return o;
	}

	/**
	 * Sets the named field from a string value.
	 * @param fieldName
	 * @param fieldValue
	 */
	public void setField( String fieldName, Object fieldValue )
	{
		MainFrame[] windows = AppContext.getFrames();
		if ( fieldName.equalsIgnoreCase(_S[38])) {
			this.setTitle((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[20])) {
			this.setAuthor((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[32])) {
			this.setSubtitle((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[10])) {
			this.setMediaTypeByName((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[28])) {
			this.setPublisher((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[27])) {
			this.setEdition((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[37])) {
			this.setCatalogNumber((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[11])) {
			this.setLanguage((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[30])) {
			this.setDescription((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[31])) {
			this.setSubject((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[26])) {
			this.setKeywords((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[39])) {
			this.setCity((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[55])) {
			this.setPublisherName((String) fieldValue);
			if (windows == null) {
				return;
			}
		}
		if ( fieldName.equalsIgnoreCase(_S[1]))
			this.setPublicationYear((String) fieldValue);
	}
	
	public Object getFieldValue( String fieldName ) {
		return this.getField(fieldName);
	}


	/**
	 * Builds a bar code for the subtitle, or returns null when it is blank.
	 */
	public BarCode getBarCode()
	{
		BarCode barCode = new BarCode();
		barCode.setSymbologyID(13);
		barCode.setDataToEncode(this.getSubtitle());
		String data = barCode.getDataToEncode();
		if (TextUtils.isBlank(data))
			return	(null);
		return	(barCode);
	}

	/**
	 * Returns the catalogItem with this record ID.
	 * If the search fails, the null is returned.
	 */
	public static CatalogItem loadById( DatabaseSession session, long recordId )
	{
		String sql = _S[23]+recordId+"";
		CatalogItem catalogItem = null;
		try {
			ResultSet rs = session.runQuery(session.createStatement(),sql);
			if ( rs.next()) {
				catalogItem = new CatalogItem(
						rs.getLong(_S[40]),
						rs.getString(_S[4]),
						rs.getString(_S[21]),
						rs.getString(_S[25]),
						rs.getInt(_S[24]),
						rs.getString(_S[9]),
						rs.getString(_S[44]),
						rs.getString(_S[49]),
						rs.getString(_S[52]),
						rs.getString(_S[51]),
						rs.getString(_S[14]),
						rs.getString(_S[47]),				
						rs.getString(_S[7]),
						rs.getString(_S[3]),
						rs.getString(_S[16]));
			}
			rs.close();
		}
		catch ( SQLException ex ) {
			LoggingConfig.rootLogger.debug(ex,ex);
			catalogItem = null;
		}
		return	(catalogItem);
	}

	/**
	 * Returns the catalogItem with this key.
	 * If the search fails, then null is returned.
	 */
	public static CatalogItem queryByKey( DatabaseSession session, String key )
	{
		String sql = _S[53]+
				DatabaseSession.escapeValue(key)+_S[6];
		CatalogItem catalogItem = null;
		try {
			ResultSet rs = session.runQuery(session.createStatement(),sql);
			if ( rs.next()) {
				catalogItem = new CatalogItem(
					(rs.getLong(_S[35])),
					rs.getString(_S[4]),
					rs.getString(_S[21]),
					rs.getString(_S[25]),
					rs.getInt(_S[24]),
					rs.getString(_S[9]),
					rs.getString(_S[44]),
					rs.getString(_S[49]),
					rs.getString(_S[52]),
					rs.getString(_S[51]),
					rs.getString(_S[14]),
					rs.getString(_S[47]),				
					rs.getString(_S[7]),
					rs.getString(_S[3]),
					rs.getString(_S[16]));
			}
			rs.close();
		}
		catch ( SQLException ex ) {
			LoggingConfig.rootLogger.debug(ex,ex);
			catalogItem = null;
		}
		return	(catalogItem);
	}
	/**
	 * Returns the catalogItem with this key.
	 * If the search fails, the null is returned.
	 */
	public static CatalogItem findByKey( DatabaseSession session, String key )
	{
		return	( queryByKey( session, key ) );
	}

	/**
	 * Returns the catalog item with this key and record ID.
	 * If the search fails, the null is returned.
	 */
	public static CatalogItem findByKeyAndId( DatabaseSession session, String key , long recordId )
	{
		String sql = _S[0] +
					DatabaseSession.escapeValue(key) + _S[33]
					+ _S[35] + _S[15] +
					DatabaseSession.longToString(recordId)+"";
		CatalogItem catalogItem = null;
		try {
			ResultSet rs = session.runQuery(session.createStatement(),sql);
			if ( rs.next()) {
				catalogItem = new CatalogItem(
					rs.getLong(_S[35]),
					rs.getString(_S[4]),
					rs.getString(_S[21]),
					rs.getString(_S[25]),
					rs.getInt(_S[24]),
					rs.getString(_S[9]),
					rs.getString(_S[44]),
					rs.getString(_S[49]),
					rs.getString(_S[52]),
					rs.getString(_S[51]),
					rs.getString(_S[14]),
					rs.getString(_S[47]),				
					rs.getString(_S[7]),
					rs.getString(_S[3]),
					rs.getString(_S[16]));
			}
			rs.close();
		}
		catch ( SQLException ex ) {
			LoggingConfig.rootLogger.debug(ex,ex);
			catalogItem = null;
		}
		return	(catalogItem);
	}
	
	public PreparedStatement prepareSave() throws SQLException {
		DatabaseSession session = AppContext.getSession();
		PreparedStatement stmt = null;
		
		String sql = _S[48]; 
		if ( recordId != -1) {
			sql += _S[34];
		}
		
		sql += 		_S[45] +_S[17]+
				DatabaseSession.escapeValue(title)+_S[22]+
				DatabaseSession.escapeValue(author)+_S[36]+
				DatabaseSession.escapeValue(subtitle)+_S[36]+
				DatabaseSession.intToString(mediaType)+_S[36]+
				DatabaseSession.escapeValue(publisher)+_S[36]+			
				DatabaseSession.escapeValue(edition)+_S[36]+	
				DatabaseSession.escapeValue(catalogNumber)+_S[36]+
				DatabaseSession.escapeValue(language)+_S[36]+
				DatabaseSession.escapeValue(description)+_S[36]+
				DatabaseSession.escapeValue(subject)+_S[36]+
				DatabaseSession.escapeValue(keywords)+_S[36]+
				DatabaseSession.escapeValue(city)+_S[36]+
				DatabaseSession.escapeValue(publisherName)+_S[36]+	
				DatabaseSession.escapeValue(publicationYear);
		if ( recordId != -1) {
			sql += _S[36] + DatabaseSession.longToString(recordId);
		}
			sql += "";
		
		
		LibraryDatabase.setBusy(true);
		LoggingConfig.rootLogger.debug(_S[2] +sql);
		stmt = session.prepareStatement(sql);
		
		return ( stmt );
		
	}
		
	/**
	 *  Prepares a statement that writes every field of this item together with its record ID.
	 */
	public PreparedStatement prepareInsert() throws SQLException
	{
		DatabaseSession session = AppContext.getSession();
		PreparedStatement stmt = null;
		String sql = _S[12] + DatabaseSession.escapeValue(this.title) + _S[36] + _S[21] +
				_S[13] + DatabaseSession.escapeValue(this.author) + _S[36] + _S[25] +
				_S[42] + DatabaseSession.escapeValue(this.subtitle) + _S[36] + _S[24] +
				_S[42] + DatabaseSession.intToString(this.mediaType) + _S[36] + _S[9] +
				_S[42] +DatabaseSession.escapeValue(this.publisher) + _S[36] + _S[44] + 
				_S[42] +DatabaseSession.escapeValue(this.edition) + _S[36] + _S[49] + 
				_S[42] +DatabaseSession.escapeValue(this.catalogNumber) + _S[36] +_S[52]+ 
				_S[42] + DatabaseSession.escapeValue(this.language) + _S[36] + _S[51] +
				_S[42] + DatabaseSession.escapeValue(this.description) + _S[36] + _S[14] +
				_S[42] + DatabaseSession.escapeValue(this.subject) + _S[36] + _S[47] +
				_S[42] + DatabaseSession.escapeValue(this.keywords) + _S[36] + _S[7] +
				_S[42] +DatabaseSession.escapeValue(this.city) + _S[36] + _S[3] + 
				_S[42] + DatabaseSession.escapeValue(this.publisherName) + _S[36] + _S[16]+ 
				_S[42] + DatabaseSession.escapeValue(this.publicationYear) + _S[50]+_S[35]+
				_S[42] +DatabaseSession.longToString(this.recordId) + ""
		;
		LibraryDatabase.setBusy(true);
		LoggingConfig.rootLogger.debug(_S[54] +sql);
		stmt = session.prepareStatement(sql);
		return	(stmt);
	}

	/**
	 * Compares by author, then by title, ignoring case.
	 */
	@Override
	public int compareTo(Object o) {
		CatalogItem that = (CatalogItem) o;
		
		int c = this.getAuthor().compareToIgnoreCase(that.getAuthor());
		if ( c != 0)
			return c;
		return this.getTitle().compareToIgnoreCase(that.getTitle());
	}
	
	/**
	 * Returns the record ID, title and author as a string.
	 */
	@Override
	public String toString() {
		return _S[18]+recordId+_S[19]+title+_S[46]+author+"";
	}

	private static final String[] _S;

	// Decodes the encoded string table: each segment is preceded by its length
	// and XOR-ed with a base key combined with a seven-entry mask.
	static {
		String[] strings = new String[56];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int segmentLength = 40;
		int pos = -1;
		int keyBase = 46;
		boolean secondPart = false;
		while (true) {
			pos++;
			if (encoded.isEmpty()) break;
			String segment = encoded.substring(pos, pos + segmentLength);
			char[] chars = segment.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 21;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 4;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 8;
						break;
					default:
						mask = 52;
						break;
				}
				chars[index] = (char) (chars[index] ^ (keyBase ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < length) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			segmentLength = 5;
			pos = -1;
			keyBase = 88;
			secondPart = true;
		}
		_S = strings;
		resourceStore = Settings.getInstance();
	}
}

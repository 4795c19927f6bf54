package com.cynedor.ui3;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import com.cynedor.ui2.ComboListBox;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.ui.LibraryDatabase;

/**
 * a list control whose entries are delimited records read from a property file
 */
@SuppressWarnings("all")
public class PropertyFileList extends ComboListBox {
	private Vector entries;
	private String path;
	private static final String[] strings20;

	/** construct a list from a property file */
	public PropertyFileList( final String path) {
		this.path = path;
		setEditable( false);
		load();
	}

	/** get the name at the current selection index */
	public String getCurrentName() {
		return getEntryName( getSelectedIndex());
	}

	/** get the name for a selection index */
	public String getEntryName( int index) {
		return ( getField( index, 0));
	}

	/** get the value for a selection index */
	public String getValue( int index) {
		return ( getField( index, 1));
	}

	/** get the path at the current selection index */
	public String getCurrentPath() {
		return getPath( getSelectedIndex());
	}

	/** get the path for a selection index */
	public String getPath( int index) {
		return ( Settings.getDirectory() + getField( index, 6));
	}

	/** @return true if the current selection is flagged */
	public boolean isCurrentFlagged() {
		return ( getField( getSelectedIndex(), 7).equals( strings20[8]));
	}

	/** get the extra field of the current selection */
	public String getCurrentExtra() {
		return getField( getSelectedIndex(), 8);
	}

	// the names UrlLoadTask calls: the flag and the extra field of the current entry,
	// the folder of its script and the script itself
	public boolean useGenericUserAgent() { return isCurrentFlagged(); }

	public String getUserAgent() { return getCurrentExtra(); }

	public String getScriptPath() { return new java.io.File(getCurrentPath()).getParent(); }

	public String getScriptFile() { return getCurrentPath(); }

	/** get a delimited field from an entry */
	public String getField( int i, int field) {
		if (i == -1) {
			return ( "");
		}
		String entry = ( String) entries.elementAt( i);
		// move to requested field
		for ( int fieldIndex = 0; fieldIndex < field; fieldIndex++) {
			entry = entry.substring( entry.indexOf( "") + 1);
		}
		int end = entry.indexOf( "");
		if (-1 == end) {
			return ( "");
		}
		return entry.substring( 0, end);
	}

	/**
	 * get the index of an item whose value is a substring of the name supplied
	 * 
	 * @return -1 if not found or the index of a matching item
	 */
	public int indexOfName( String query) {
		final int count = entries.size();
		if ( count == 0) {
			return -1;
		}
		// determine the search string
		if (query.substring( 0, 7).equalsIgnoreCase( strings20[3])) {
			query = query.substring( 7);
		} else if (query.substring( 0, 8).equalsIgnoreCase( strings20[5])) {
			query = query.substring( 8);
		} else if (query.substring( 0, 6).equalsIgnoreCase( strings20[2])) {
			query = query.substring( 8);
			int slash = query.lastIndexOf( "");
			if ( -1 != slash) {
				query = query.substring( slash + 1);
			}
		} else {
			return -1;
		}
		// cut the query at its delimiters
		int end = query.indexOf( "");
		if (-1 != end) {
			query = query.substring( 0, end);
		}
		end = query.indexOf( "");
		if (-1 != end) {
			query = query.substring( 0, end);
		}
		for ( int index = 0; index < count; index++) {
			String name = this.getValue( index).toLowerCase();
			if (query.toLowerCase().indexOf( name) != -1) {
				// such a value only matches a query with the corresponding ending
				if (name.endsWith( strings20[6])) {
					if (query.endsWith( strings20[4])) {
						return index;
					}
				} else {
					return index;
				}
			}
		}
		return -1;
	}// end indexOfName

	/** fill the list from the property file */
	private void load() {
		entries = new Vector();
		Vector choices = new Vector();
		// load property file
		Properties properties = readProperties();
		// convert properties to a vector for display
		Enumeration keys = properties.elements();
		while ( keys.hasMoreElements()) {
			String entry = ( String) keys.nextElement();
			if (entry.startsWith( strings20[0])) {
				continue;
			}
			if ( entry.endsWith( strings20[1])) {
				continue;
			}
			entries.addElement( entry);
			choices.addElement( entry.substring( 0, entry.indexOf( "")));
		}// end while
		this.setItems( choices);
		LoggingConfig.rootLogger.debug( strings20[7] + choices.size());
	}// end load

	/** read the property file */
	private Properties readProperties() {
		Properties p = new Properties();
		try {
			p.load( new BufferedInputStream( new FileInputStream( this.path)));
		} catch ( IOException io) {
			LoggingConfig.rootLogger.debug( io, io);
		}
		return ( p);
	}// end readProperties

	static {
		String[] decoded = new String[9];
		int count = decodeSegments( decoded, 0, "", 5, 82);
		decodeSegments( decoded, count, "", 26, 106);
		strings20 = decoded;
	}

	/** decode the length-prefixed segments of an encoded literal into the table, returning the next free slot */
	private static int decodeSegments( final String[] table, int next, final String encoded, int length, final int seed) {
		int start = 0;
		while (true) {
			if (encoded.isEmpty()) return next;
			char[] chars = encoded.substring( start, start + length).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask( pos)));
				pos++;
			} while (pos < chars.length);
			table[next++] = new String( chars).intern();
			start += length;
			if (start >= encoded.length()) {
				return next;
			}
			// the next segment's length precedes it
			length = encoded.charAt( start);
			start++;
		}
	}

	/** the position dependent mask of the string decoding */
	private static int mask( final int pos) {
		switch (pos % 7) {
			case 0:
				return 95;
			case 1:
				return 45;
			case 2:
				return 79;
			case 3:
				return 83;
			case 4:
				return 32;
			case 5:
				return 76;
			default:
				return 2;
		}
	}
}// END CLASS

package com.cynedor.ui2;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * a file filter that filters files by extension
 */
public class ExtensionFilter extends FileFilter {
    // table of accepted extensions (exten, filefilter)
    private Hashtable extensions;
    // description of this file filter
    private String description;
    // cached description for efficiency
    private String cachedDescription;
    // flag that causes the extension list to be added to the description
    private boolean listExtensions;
    // description
    private static final String[] descriptionParts;
    private static String descriptionPrefix;
    private static String descriptionSuffix;

    static {
        // decode the packed string table
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 2;
        int key = 98;
        boolean lastBlock = false;
        int pos = -1;
        while ( true ) {
            pos++;
            if (packed.isEmpty()) break;
            final char[] chars = packed.substring( pos, pos + partLength ).toCharArray();
            int n = 0;
            do {
                int mask;
                switch ( n % 7 ) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[n] = (char)( chars[n] ^ ( key ^ mask ) );
                n++;
            } while ( n < chars.length );
            decoded[count++] = new String( chars ).intern();
            pos += partLength;
            if ( pos < packedLength ) {
                partLength = packed.charAt( pos );
                continue;
            }
            if ( lastBlock ) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 12;
            key = 75;
            lastBlock = true;
            pos = -1;
        }
        descriptionParts = decoded;
        descriptionPrefix = descriptionParts[2];
        descriptionSuffix = descriptionParts[3];
    }

    /**
     * Creates a file filter.
     * 
     * @see #addExtension
     */
    public ExtensionFilter() {
        this( new String[0], (String)null );
    }

    /**
     * Creates a file filter that accepts files with the given extension.
     * 
     * @param extension
     *            the file extension
     * @see #addExtension
     */
    public ExtensionFilter( String extension, String description ) {
        this( new String[] { extension }, description );
    }

    /**
     * Creates a file filter from the given string array.
     * 
     * @see #addExtension
     */
    public ExtensionFilter( String[] filters, String description ) {
        this.extensions = null;
        this.description = null;
        this.cachedDescription = null;
        this.listExtensions = true;
        this.extensions = new Hashtable( filters.length );
        for ( int i = 0; i < filters.length; i++ ) {
            // add filters one by one
            addExtension( filters[i] );
        }
        setDescription( description );
    }

    /**
     * Return true if this file should be shown in the directory pane, false if it shouldn't. Directories are always
     * shown.
     */
    public boolean accept( File file ) {
        if ( file != null ) {
            if ( file.isDirectory() ) {
                return true;
            }
            final String extension = getExtension( file );
            if ( extension != null && this.extensions.get( getExtension( file ) ) != null ) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Return the extension portion of the file's name .
     * 
     * @see FileFilter#accept
     */
    public String getExtension( File f ) {
        if ( f != null ) {
            String filename = f.getName();
            int i = filename.lastIndexOf( '.' );
            if ( i > 0 && i < filename.length() - 1 ) {
                return filename.substring( i + 1 ).toLowerCase();
            }
        }
        return null;
    }

    /**
     * Adds a file extension to filter against.
     */
    public void addExtension( String extension ) {
        if ( this.extensions == null ) {
            this.extensions = new Hashtable( 5 );
        }
        this.extensions.put( extension.toLowerCase(), this );
        this.cachedDescription = null;
    }

    /**
     * Returns the human readable description of this filter.
     * 
     * @see #setDescription
     * @see FileFilter#getDescription
     */
    public String getDescription() {
        if ( this.cachedDescription == null ) {
            if ( this.description == null || isListingExtensions() ) {
                if ( this.description != null ) {
                    this.cachedDescription = this.description;
                } else {
                    this.cachedDescription = "";
                }
                // build the description from the extension list
                this.cachedDescription += descriptionParts[0];
                Enumeration extensions = this.extensions.keys();
                if ( extensions.hasMoreElements() ) {
                    this.cachedDescription += "" + (String)extensions.nextElement();
                    while ( extensions.hasMoreElements() ) {
                        this.cachedDescription += descriptionParts[1] + (String)extensions.nextElement();
                    }
                }
                this.cachedDescription += "";
            } else {
                this.cachedDescription = this.description;
            }
        }
        return this.cachedDescription;
    }

    /**
     * Sets the human readable description of this filter.
     * 
     * @see #getDescription
     */
    public void setDescription( String description ) {
        this.description = description;
        this.cachedDescription = null;
    }

    /**
     * Returns true if the extension list is added to the description.
     */
    public boolean isListingExtensions() {
        return this.listExtensions;
    }
}

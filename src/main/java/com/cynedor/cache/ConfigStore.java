/*
 * Loads application settings from a bundled resource and then from a saved file in a
 * platform-specific directory, copies them into the shared Settings instance, and writes them back
 * on save. load must run before save, because load sets the static directory and fileName that
 * save joins into its output path. Both methods read their strings from a table built once when
 * the class initializes. Two helpers read typed values from a Properties object, falling back to a
 * default when the key is absent.
 */
package com.cynedor.cache;

import com.jniwrapper.win32.shell.ShellFolder;
import com.cynedor.dbserver.ServerState;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class ConfigStore {
	/**
	 * Shared Settings instance that load fills and save reads back; set in the static block below.
	 */
	protected static Settings provider;
	protected static String directory;
	protected static String fileName;
	/**
	 * Initialized before the static block, since static initializers run in textual order.
	 */
	private static final String[] decodedStrings=decodeStrings();

static
{
	provider = Settings.getInstance();
}

public static void load()
{
	int brk = ServerState.getMode();
	fileName=decodedStrings[4];
	boolean reload=false;
	Properties props = new Properties();
	// The resource is looked up relative to this class's package unless the name starts with a
	// slash.
	InputStream is =  ConfigStore.class.getResourceAsStream(fileName);
	// Load the bundled defaults first, if the resource exists.
	if(is!=null)
	{
		try
		{
			props.load(is);
			is.close();
		}
		catch(FileNotFoundException ex)
		{
			LoggingConfig.rootLogger.debug(ex);
		}
		catch(IOException ex)
		{
			LoggingConfig.rootLogger.debug(ex,ex);
		}
	}
	// Platforms matching no case keep this empty string, so the settings file is then resolved
	// against the working directory.
	directory="";
	// get the configuration directory
	switch(provider.getPlatform())
	{
	// Cases fall through while getMode() returns non-zero, so the Windows case ends with the value
	// from case 2.
	case 1:
		// Windows: below the common application data folder
		directory = ShellFolder.COMMON_APPDATA.getAbsolutePath()
				+ provider.getString(decodedStrings[7])
				+ decodedStrings[15] + provider.getString(decodedStrings[6]);
		if(brk==0) 
		{
			break;
		}
	case 3:
		directory = decodedStrings[8] + provider.getString(decodedStrings[6])
				+ decodedStrings[1] + provider.getString(decodedStrings[6]);
		if(brk==0) 
		{
			break;
		}
	case 2:
		directory = provider.getDataDirectory();
		break;
	default:
		break;
	} 
	// try to create the subdirectory
	File dir=new File(directory);
	if(!dir.exists())
	{
		// mkdir creates only the final path element, not any missing parents.
		dir.mkdir();
	}
	// Load the saved settings file
	String filePath = directory + fileName;
	LoggingConfig.rootLogger.debug(decodedStrings[14]+filePath);
	try 
	{
		// Keys read here replace the same keys loaded from the bundled defaults.
		props.load(new BufferedInputStream(new FileInputStream(filePath)) );
		LoggingConfig.rootLogger.debug(filePath+decodedStrings[9]);
	}
	catch(FileNotFoundException ex)
	{
		// Only platform 3 has a second location to try; every other platform just logs the missing
		// file.
		if(provider.getPlatform()==3)
		{
			// Fall back to the alternative location; a file found there is saved to the new one.
			filePath = decodedStrings[5] + provider.getString(decodedStrings[6]) + decodedStrings[1] + provider.getString(decodedStrings[6]) + fileName;
			LoggingConfig.rootLogger.debug(decodedStrings[13]+filePath);
			try 
			{
				props.load(new BufferedInputStream(new FileInputStream(filePath)) );
				LoggingConfig.rootLogger.debug(filePath+decodedStrings[12]);
				// Marks that settings came from the fallback path, so save writes them into the
				// primary directory.
				reload=true;
			}
			catch(FileNotFoundException ex2)
			{
				LoggingConfig.rootLogger.debug(fileName+decodedStrings[11]+filePath);
			}
			catch(IOException ex2)
			{
				LoggingConfig.rootLogger.debug(ex2,ex2);
				if(brk!=0) 
				{
					LoggingConfig.rootLogger.debug(fileName+decodedStrings[0]+filePath);
				}
			}
		}
		else
		{
			LoggingConfig.rootLogger.debug(fileName+decodedStrings[0]+filePath);
		}
	}
	catch(IOException ex)
	{
		LoggingConfig.rootLogger.debug(ex,ex);
	}	       
	Enumeration keys = props.propertyNames();
	while (keys.hasMoreElements()) 
	{	
		String key = (String)keys.nextElement();
		String value = (String) props.get(key);
		provider.setProperty(key,value);
		// With a non-zero mode, only the first enumerated property is copied.
		if(brk!=0) 
		{
			break;
		}
	}   	    
	if(reload==true)
	{
		ConfigStore.save();
	}
}
/**
 * Writes every property held by provider, not just those read by load; any failure is logged and
 * shown in an error dialog.
 */
public static void save()
{
	try
	{
        String filename=directory+fileName;
        File outFile = new File(filename);
        FileOutputStream outStream = new FileOutputStream(outFile);
        // Get the Properties object.
        Properties savedProperties=provider.getProperties();
        // Save property changes.
        savedProperties.store(outStream, decodedStrings[2]);
        outStream.close();
        LoggingConfig.rootLogger.debug(decodedStrings[10]+outFile.getCanonicalPath());                         
     } 
     catch(Exception e)
     {
    	 LoggingConfig.rootLogger.debug(e,e);
         ErrorDialog.showError(decodedStrings[3]+directory+fileName,e);
     }
}
/**
 * An absent key gives def; a value such as "abc" makes parseInt throw NumberFormatException
 * instead.
 */
public static int getIntProperty(Properties p,String key,int def)
{
   String val=p.getProperty(key);
    return(val==null ? def : Integer.parseInt(val));
}
/**
 * Any value other than "true", ignoring case, such as "yes", gives false; only an absent key gives
 * def.
 */
public static boolean getBooleanProperty(Properties p,String key,boolean def)
{
   String val=p.getProperty(key);
    return(val==null ? def : Boolean.parseBoolean(val));
}
// Decodes the length-prefixed, XOR-masked string table in two parts with different keys.
private static String[] decodeStrings() {
 String[] results = new String[16];
 int strIndex = 0;
 String encoded = "";
 int lastPos = encoded.length();
 int thisLength = 12;
 int key = 127;
 int pos = -1;
 boolean secondPart = false;
 while ( true ) {
  // Moves past the length character so the substring starts at the first data character.
  pos++;
  if (encoded.isEmpty()) return results;
  char[] chars = encoded.substring( pos, pos + thisLength ).toCharArray();
  int j = 0;
  do {
   int mask;
   switch ( j % 7 ) {
    case 0:
     mask = 23;
     break;
    case 1:
     mask = 80;
     break;
    case 2:
     mask = 98;
     break;
    case 3:
     mask = 110;
     break;
    case 4:
     mask = 20;
     break;
    case 5:
     mask = 104;
     break;
    default:
     mask = 96;
     break;
   }
   // The mask cycles every seven characters: for j = 8, 8 % 7 = 1 gives mask 80, and in the first
   // part 127 ^ 80 = 47 is the value XORed in.
   chars[j] = (char) ( chars[j] ^ ( key ^ mask ) );
   j++;
  } while ( j < chars.length );
  results[strIndex++] = new String( chars ).intern();
  pos += thisLength;
  if ( pos < lastPos ) {
   // The character after each segment gives the length of the next one.
   thisLength = encoded.charAt( pos );
  } else if ( !secondPart ) {
   // The second part restarts at pos -1 with its own first length and key.
   encoded = "";
   lastPos = encoded.length();
   thisLength = 27;
   pos = -1;
   key = 29;
   secondPart = true;
  } else {
   return results;
  }
 }
}
}

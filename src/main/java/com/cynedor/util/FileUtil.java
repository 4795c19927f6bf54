package com.cynedor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

//Provides a set of static methods for performing various common
//file-based operations. Standardized error handling is also provided.
public class FileUtil {

    private static final String[] messages;

    static {
        String[] decoded = new String[43];
        int count = decodeChunks(decoded, 0, "", 8, 53);
        decodeChunks(decoded, count, "", 9, 125);
        messages = decoded;
    }

    // The blob holds a run of chunks, each one after the first preceded by a
    // character giving its length; every chunk is decoded into the next slot.
    private static int decodeChunks(String[] target, int index, String blob, int firstLength, int key) {
        int length = blob.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            if (blob.isEmpty()) return index;
            target[index++] = decodeChunk(blob.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = blob.charAt(position);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
  
	//Copy an existing file to a new path and filename. 
	//If any problems occur in the copy operation, an IOException is thrown.
	//			Params: 
	//oldPath Path to an existing file to copy.
	//newPath Path to where the file to be copied to. The new path may contain a different fileName as well.
	public static void copyFile ( String oldPath, String newPath ) throws IOException {
        java.io.BufferedInputStream input;
        int count;
        java.io.FileOutputStream output;
        byte buf[];
        
        try {

            // Verify the arguments
            LoggingConfig.rootLogger.debug(messages[41] + oldPath + messages[1] + newPath + "" );
            LoggingConfig.rootLogger.debug(messages[8] + oldPath );
            File oldFile = new File ( oldPath );
            if ( !oldFile.exists () || ! oldFile.isFile () ) {
                throw new FileNotFoundException ();
            }
            LoggingConfig.rootLogger.debug(messages[3] + newPath );
            File newFile = new File ( newPath );
            if ( oldFile.getCanonicalPath().equals( newFile.getCanonicalPath() ) ) {
                LoggingConfig.rootLogger.debug(messages[9] + newFile.getCanonicalPath() );
                return;
            }

            // Delete the newFile first if it exists
            if ( newFile.exists () )
                newFile.delete ();

            // Perform the copy operation; since this is a simple write of bytes to
            // a file let's use the buffered streams
            input = new java.io.BufferedInputStream ( new java.io.FileInputStream
                ( oldFile ) );
            output = new java.io.FileOutputStream ( newFile );
            buf  = new byte[ 2048 ];
            // Copy it roughly a page at a time
            while((count = input.read(buf)) != -1){
                output.write( buf, 0, count );
            }
            input.close();
            LoggingConfig.rootLogger.debug(messages[21] + oldPath );
            output.close();
            LoggingConfig.rootLogger.debug(messages[20] + newPath );
        } catch ( FileNotFoundException e ) {
            throw e;
        } catch ( IOException e ) {
            LoggingConfig.rootLogger.debug(e, e );
            throw e;
        }
	}

	//Copy an existing directory and contents to a new path and directoryName. 
	//If any problems occur in the copy operation, an IOException is thrown.
	//			Params: 
	//oldPath Path to an existing directory to copy.
	//newPath Path to where the directory to be copied to. If the target directory does not exists, it is created. The new path may contain a different directoryName as well.
	public static void copyDirectory ( String oldPath, String newPath ) throws IOException {

        try {

            // Verify the arguments
            LoggingConfig.rootLogger.debug(messages[7] + oldPath + messages[1] + newPath + "" );
            LoggingConfig.rootLogger.debug(messages[18] + oldPath );
            File oldFile = new File ( oldPath );
            if ( !oldFile.exists () || ! oldFile.isDirectory () ) {
                throw new FileNotFoundException ();
            }
            LoggingConfig.rootLogger.debug(messages[37] + newPath );
            File newFile = new File ( newPath );
            if ( oldFile.getCanonicalPath().equals( newFile.getCanonicalPath() ) ) {
                LoggingConfig.rootLogger.debug(messages[19] + newFile.getCanonicalPath() );
                return;
            }

            if (newFile.exists () && ! newFile.isDirectory ()){
                throw new FileNotFoundException ();
            }

            // Perform the copy operation;
            copyRecursive ( oldFile, newFile );
        } catch ( FileNotFoundException e ) {
            throw e;
        } catch ( IOException e ) {
            LoggingConfig.rootLogger.debug(e, e );
            throw e;
        }
	}

	public static void copyRecursive ( File oldFile, File newFile)
	throws IOException{
        LoggingConfig.rootLogger.debug(messages[2] + oldFile.getAbsolutePath() + messages[26] + newFile.getAbsolutePath() + "" );
        if ( oldFile.isDirectory() ) {
            if (!newFile.exists()) {
                newFile.mkdirs();
            }

            String[] files = oldFile.list();

            for (String file : files) {
                File src = new File(oldFile, file);
                File dest = new File(newFile, file);
                copyRecursive(src, dest);
            }
        } else {
            InputStream in = new FileInputStream(oldFile);
            OutputStream out = new FileOutputStream(newFile);

            byte[] buffer = new byte[1024];

            int length;
            // copy the file content in bytes
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            in.close();
            out.close();
        }
    }

	//Moves an existing file to a new path and fileName. 
	//If any problems occur in the move operation, an IOException is thrown.
	//			Params: 
	//oldPath Path to an existing file to move.
	//newPath Path to where the file to be moved to. The new path may contain a different fileName as well.
	public static void moveFile ( String oldPath, String newPath ) throws IOException {

        try {

            LoggingConfig.rootLogger.debug(messages[32] + oldPath + messages[1] + newPath + "" );
            LoggingConfig.rootLogger.debug(messages[16] + oldPath );

            File oldFile = new File ( oldPath );
            if ( !oldFile.exists () || ! oldFile.isFile () ) {
                throw new FileNotFoundException (messages[23] + oldPath + "" + newPath + messages[31] );
            }
            LoggingConfig.rootLogger.debug(messages[38] + newPath );
            File newFile = new File ( newPath );
            if ( oldFile.getCanonicalPath().equals( newFile.getCanonicalPath() ) ) {
                LoggingConfig.rootLogger.debug(messages[9] + newFile.getCanonicalPath() );
                throw new IOException (messages[15] + oldPath + "" + newPath + messages[35] );
            }

            // Delete the newFile first if it exists
            if ( newFile.exists () && ! newFile.delete () ){
                throw new IOException (messages[15] + oldPath + "" + newPath + messages[5] );
            }

            // Perform the move operation;
            if ( ! oldFile.renameTo ( newFile ) ){
                throw new IOException (messages[15] + oldPath + "" + newPath + messages[39] );
            }
        } catch ( FileNotFoundException e ) {
            throw e;
        } catch ( IOException e ) {
            LoggingConfig.rootLogger.debug(e, e );
            throw e;
        }
	}

	//Reads a file into a byte array.
	//			Params: 
	//filePath Path to an existing file to read.
	//			Returns: 
	//byte array value containing the file contents
	//			Throws: 
	//FileNotFoundException if file does not exist or cannot be read
	//IOException if problem occurs while reading the file contents
	public static byte[] readBytes ( String filePath ) throws FileNotFoundException,
	IOException {
		return readBytes ( new File ( filePath ) );
	}
	public static byte[] readBytes ( File file ) throws FileNotFoundException,
				IOException {
			byte[] bytes = null;
			java.io.BufferedInputStream input;
			try {
				// Verify the arguments
				LoggingConfig.rootLogger.debug(messages[29] + file.getAbsolutePath() );
				if ( !file.exists () || ! file.isFile () ) {
					throw new FileNotFoundException ();
				}
				input = new java.io.BufferedInputStream (
				new java.io.FileInputStream ( file ) );
				bytes = new byte[ (int)file.length() ];
				// read the file contents into the byte array
				input.read( bytes ); //byte count discarded
				input.close();
			} catch ( FileNotFoundException e ) {
				throw e;
			} catch ( IOException e ) {
				throw e;
			}
			return bytes;
		}

	//Writes the provided byte array to a file.
	//			Params: 
	//filePath Path to the file to write.
	//bytes the byte array to write to the file
	public static void writeBytes ( String filePath, byte[] bytes ) throws Exception {
		try {
			// Verify the arguments
			LoggingConfig.rootLogger.debug(messages[34] + filePath );
			File file = new File ( filePath );
			if ( file.exists () && ! file.isFile () ) {
				throw new IOException ();
			}
			
			deleteFile(filePath);
			
			FileOutputStream output;
			// write the bytes array to the file contents
			output = new FileOutputStream(file);
			output.write(bytes);
			output.close(); 
		} catch ( Exception e ) {
			throw e;
		}
	}

	//Attempts to delete an existing file. 
	//			Params: 
	//filePath Path to an existing file to delete.
	//			Returns: 
	//true if file successfully deleted, false otherwise
	public static boolean deleteFile ( String filePath ) {
		return deleteFile ( new File ( filePath ) );
	}
	public static boolean deleteFile ( File file )
	{
		LoggingConfig.rootLogger.debug(messages[25] + file + "" );
		if ( ! file.exists() || file.delete () ) {
			return true;
		} else {
			return false;
		}
	}

	//Attempts to delete an existing directory on the file system including sub-directories and files. 
	//			Params: 
	//directoryPath Path to an existing directory to delete.
	//			Returns: 
	//true if directory successfully deleted, false otherwise
	public static boolean deleteDirectory ( String directoryPath )
	{
		return deleteRecursively ( new File ( directoryPath ) );
	}

	//Attempts to delete an existing directory recursively, including the directory itself.
	//			Params: 
	//file the directory to remove
	//			Returns: 
	//true if directory successfully deleted, false otherwise (also when file is not a directory)
	public static boolean deleteRecursively ( File file )
	{
        LoggingConfig.rootLogger.debug(messages[33] + file + "" );
		if ( file.isDirectory () ) {
			File[] files = file.listFiles ();
			for ( int i = 0; i < files.length; i++ ) {
				if ( files[i].isDirectory () ) {
					if ( ! deleteRecursively( files[i] ) ) {
						return false;
					}
				}
				else {
					if ( ! files[i].delete () ) {
						return false;
					}
				}
			}
		}
		else {
			return false;
		}
		//Now Delete self
		return file.delete () ;
	}

	//Creates a directory on the file system. 
	//			Params: 
	//file the directory to create
	//			Returns: 
	//true if directory was sucessfully created, false otherwise
	public static boolean makeDirectory ( File file )
	{
        LoggingConfig.rootLogger.debug(messages[12] + file + "" );
		if ( ! file.mkdir () ) {
			LoggingConfig.rootLogger.debug(messages[14] + file + "" );
			return false;
		} else {
			return true;
		}
	}

	//Lists the names of the files and directories contained in a directory.
	//			Params: 
	//directory the directory to list
	//			Returns: 
	//an array of strings naming the entries of the directory
	public static String[] listFiles ( String directory ) throws IOException {
		String[] contents = null;
		try {
			LoggingConfig.rootLogger.debug(messages[22] + directory + "" );
			File file = new File ( directory );
			if ( !file.exists () || ! file.isDirectory () ) {
				throw new FileNotFoundException();
			}
			contents = file.list();
		} catch ( IOException e ) {
			LoggingConfig.rootLogger.debug(e, e );
			throw e;
		}
		return contents;
	}

	//Count the number of lines in a file. 
	//			Params: 
	//filePath Path to an existing file to read.
	//			Returns: 
	//integer number of lines of text in the file
	public static int countLines ( String filePath ) throws FileNotFoundException,
	IOException {

	    int counter = 0;

        try {
			// Verify the arguments
			LoggingConfig.rootLogger.debug(messages[36] + filePath );
			java.io.File f = new java.io.File( filePath );
			if ( !f.exists () || ! f.isFile () ) {
				throw new FileNotFoundException ();
			}
			// Read the text lines from the file
			java.io.FileInputStream fs = new java.io.FileInputStream( f );
			java.io.BufferedReader br  = new java.io.BufferedReader( new java.io.InputStreamReader( fs ) );
			String s;
			while ( ( s = br.readLine () ) != null ) {
				counter++;
			}
			fs.close();
		} catch ( FileNotFoundException e ) {
			throw e;
		} catch ( IOException e ) {
			throw e;
		}
		return counter;
	}
	//Joins a directory and path. 
	//			Params: 
	//directory the directory
	//file the filename to be appended to the directory
	//			Returns: 
	//file and fully-qualified path
	public static String joinPath ( String directory, String file )
	{
		String resultedPath;
		String platformDirSeparator = System.getProperty(messages[10]);

		if(directory == null){
			directory = "";
		} else if(!directory.endsWith(platformDirSeparator)){// correct unavoidable malformed paths
			directory += platformDirSeparator;
		}

		if(file == null){
			resultedPath = directory;
		}else{
			if(file.startsWith(platformDirSeparator)){ // correct any malformed paths
				file = file.substring(1);
			}
			resultedPath = directory + file;
		}

		return resultedPath;
	}
	// Modifies the provided string containing a file or if
	// folder path to use the local platform's path separator.
	//			Params: 
	//path the path to local file,or folder
	//			Returns: 
	//normalized path using local platform separator
	public static String toNativeSeparators(String path){
		if(TextUtils.isBlank(path)){
			path = "";
		} else {
			path = path.replace("", System.getProperty(messages[27]));
		}
		return (path);
	}
	// Modifies the provided string containing a file or if
	// folder path to use the local platform's path separator.
	//			Params: 
	//path the path to local file,or folder
	//			Returns: 
	//normalized path using local platform separator
	public static String toPlatformPath ( String path )
    {
		if(TextUtils.isBlank(path)){
			path = "";
		} else {
			String  strFileSeparator = System.getProperty(messages[27]);
			String  strBadSeparator;
			if ( strFileSeparator.equals("") ) {
				strBadSeparator = "";
			} else {
				strBadSeparator = "";
			}
			path = path.replace( strBadSeparator, strFileSeparator );
		}
		return (path);
	}
	// Ensure that a filename has a suffix.
	// Parameters: 
	// fileName Filename.
	// suffix Suffix to check.
	// Returns: 
	// Filename that has the suffix.
	public static String ensureSuffix(String fileName,String suffix){
		String result = fileName ;
		String fileNameLC = fileName.toLowerCase();
        String suffixLC   = "" + suffix.toLowerCase();
		if ( ! fileNameLC.endsWith(suffixLC) ) {
			result += "" + suffix;
		}
		return ( result );
	}
	// Returns the canonical form of a path if the file exists,
	// otherwise the path unchanged.
	public static String canonicalPathOf(String path){
        String canonicalPath = path;
        try {
            File file = new File ( canonicalPath );

            if ( file.exists () ) {
                canonicalPath = file.getCanonicalPath ();
            }
        }
        catch ( Exception ignored ) { }
        return canonicalPath;
	}

	// Returns the path relative to the configured base directory, using '/'
	// separators, or the path unchanged if it lies outside of it.
	public static String relativePath(String path){
        String filePath = path;
        try {
            File file = new File ( filePath );

            if (file.exists() ) {
                String canonicalPath = file.getCanonicalPath ();
                String basePath = Settings.getInstance().getValue(messages[0]);
                String canonicalBasePath = new File (basePath).getCanonicalPath();

                if (canonicalPath.startsWith(canonicalBasePath) ) {
                    filePath = canonicalPath.substring ( canonicalBasePath.length () + 1 ).replace('\\', '/');
                }
            }
        }
        catch ( Exception ignored ) { }
        return filePath;
	}

  // replace each occurrence of a set of characters in a string
	public static String stripUnsafeChars(String text){
      int markFound = -1;
      while( ( markFound = text.indexOf( "" ) ) != -1 ) {
        text = text.substring( 0, markFound ) + "" + text.substring( markFound + 1 );
      }
      while( ( markFound = text.indexOf( "" ) ) != -1 ) {
        text = text.substring( 0, markFound ) + "" + text.substring( markFound + 1 );
      }
      while( ( markFound = text.indexOf( "" ) ) != -1 ) {
        text = text.substring( 0, markFound ) + "" + text.substring( markFound + 1 );
      }
      while( ( markFound = text.indexOf( "" ) ) != -1 ) {
        text = text.substring( 0, markFound ) + "" + text.substring( markFound + 1 );
      }
      while( ( markFound = text.indexOf( "" ) ) != -1 ) {
        text = text.substring( 0, markFound ) + "" + text.substring( markFound + 1 );
      }
      while( ( markFound = text.indexOf( "" ) ) != -1 ) {
        text = text.substring( 0, markFound ) + "" + text.substring( markFound + 1 );
      }
      return text;            

	}
	public static boolean isSafeName(String filename){
        if( StringUtils.indexOfIgnoreCase( filename, messages[17] ) !=-1 ||
            StringUtils.indexOfIgnoreCase( filename, messages[6] ) !=-1 ||
            StringUtils.indexOfIgnoreCase( filename, messages[24] ) !=-1 ||
            StringUtils.indexOfIgnoreCase( filename, messages[4] ) !=-1 ||
            StringUtils.indexOfIgnoreCase( filename, messages[40] ) !=-1 ){
			return false;
		}else{
			return true;
		}
	}
    // Move up directory and return a new File instance
    public static File parentDirectory(File workDirectory) {
        File parentDirectory=workDirectory;
        if (workDirectory!=null && workDirectory.isDirectory()) {
            String workFolder;
            try {
                workFolder = workDirectory.getCanonicalPath();
            } catch (IOException e) {
                return workDirectory;
            }

            int index=workFolder.lastIndexOf("");
            if (index!=-1) {
                workFolder=workFolder.substring(0,index);
                workFolder=workFolder.trim();
                parentDirectory=new File(workFolder);

            }
        }
        return parentDirectory;
    }
    public static boolean isTemporaryPath(File file){
        boolean result = false;
        String testPath = file.getAbsolutePath().toLowerCase();
        if( testPath.indexOf( messages[30] ) !=-1 ||
            testPath.indexOf( messages[42] ) !=-1 ||
            testPath.indexOf( messages[11] ) !=-1 ||
            testPath.indexOf( messages[28] ) !=-1){
            result = true;
        }
        return result;
    }
    /*
    Possible return values:
    UTF-16, Little-Endian : return 1;
    UTF-16, Big-Endian : return 2;
    UTF-8 : return 3;
    default : return 0;
    */
    public static int detectEncoding(File file){
        int result=0;

        int byte1,byte2,byte3;
        java.io.FileInputStream fs;

        if (!file.exists()) return result;
        if (!file.isFile()) return result;

        try{
            LoggingConfig.rootLogger.debug(messages[13] + file.getAbsolutePath());
            fs= new FileInputStream(file);
            byte1=fs.read();
            byte2=fs.read();
            byte3=fs.read();
            fs.close();

            // check for a byte order mark
            if (byte1 == 0xEF && byte2 == 0xBB && byte3 == 0xBF) {
                result = 3; // UTF-8
            }else if (byte1 == 0xFF && byte2 == 0xFE) {
                result = 1; // UTF-16, Little-Endian
            }else if (byte1 == 0xFE && byte2 == 0xFF) {
                result = 2; // UTF-16, Big-Endian
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return result;
    }
}

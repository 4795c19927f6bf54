/*
 * Static helpers for copying, moving, deleting, reading and writing files and directories, plus
 * path and string utilities and byte-order-mark detection. Every method is stateless apart from
 * the shared string table built once by the static initializer, which supplies log prefixes,
 * property keys and path fragments by fixed index. Most methods check existence and type first,
 * then log through the shared logger, and rethrow IOExceptions after logging. Directory copies run
 * through copyDirectory, which validates the paths, then through copyRecursive, which walks the
 * tree.
 */
package com.cynedor.core;

import static com.cynedor.core.AppLog.logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {
	
	/**
	 * Indexed by fixed position throughout the class; any slot the initializer never reaches stays
	 * null.
	 */
	private static final String[] strings;
	
	// decodes the encoded string tables; each entry is prefixed by its length
	static {
		String[] decoded = new String[37];
		int count = 0;
		String[] tables = { "", "" };
		int[] masks = { 119, 64 };
		int[] keys = { 68, 66, 90, 8, 69, 39, 51 };
		for(int t = 0; t < tables.length; t++){
			String table = tables[t];
			// The first segment length is this constant; each later length is the char stored
			// right after the previous segment.
			int segmentLength = '\u0016';
			int pos = -1;
			while(true){
				pos++;
				if (table.isEmpty()) break;
				char[] chars = table.substring(pos, pos + segmentLength).toCharArray();
				int j = 0;
				do {
					// Each char is XORed with the table's mask combined with a key that cycles
					// every seven positions.
					chars[j] = (char) (chars[j] ^ (masks[t] ^ keys[j % 7]));
					j++;
				} while(j < chars.length);
				// Interning makes equal entries share one instance.
				decoded[count++] = new String(chars).intern();
				// Moves pos past the segment; if more remains, the char at pos is the next length,
				// and the pos++ at the loop top skips over it.
				if((pos += segmentLength) >= table.length()) break;
				segmentLength = table.charAt(pos);
			}
		}
		strings = decoded;
	}
	
	public static void copyFile(String src, String dst) throws IOException{
		logger.debug(strings[4]+src+strings[5]+dst+"");
		
		try{			
			logger.debug(strings[21] + src); 
			File srcFile = new File(src);
			if(!srcFile.exists()||!srcFile.isFile()) throw new FileNotFoundException();
			logger.debug(strings[11] + dst);
			File dstFile = new File(dst);
			// Comparing canonical paths catches the same file reached by different spellings;
			// opening the output stream on the source would truncate it before it is read.
			if(srcFile.getCanonicalPath().equals(dstFile.getCanonicalPath())){
				logger.debug(strings[31]+dstFile.getCanonicalPath());
				return;
			}
			
			if(dstFile.exists()) dstFile.delete();
			
		    BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
		    // dst
	        FileOutputStream out = new FileOutputStream(dstFile);
		
		    // Only len bytes are written because the last read may fill the buffer partly.
		    byte[] buf = new byte[2048];
		 	int len;
		 	while((len=in.read(buf))!=-1) {
		 		out.write(buf, 0, len);
		 	}
		 		
		 	in.close();
		 	logger.debug(strings[23] + src);
		 	out.close();
		 	logger.debug(strings[7] + dst);
		 			 	
		 	return;
		}
		catch(FileNotFoundException fnfe){
			throw fnfe;
		}
		catch(IOException ioe){
			logger.debug(ioe,ioe);
			throw ioe;
		}
		
	}
	
	public static void copyDirectory(String srcPath, String dstPath) throws IOException{
		logger.debug(strings[13]+srcPath + strings[36] + dstPath + "");
		try{		
			logger.debug(strings[24] + srcPath); 
			File srcDir = new File(srcPath);
			
			if(!srcDir.exists()||!srcDir.isDirectory()) throw new FileNotFoundException();
			
			logger.debug(strings[26] + dstPath);
			File dstDir = new File(dstPath);
			
			if(srcDir.getCanonicalPath().equals(dstDir.getCanonicalPath())){
				logger.debug(strings[8]+dstDir.getCanonicalPath());
				return;
			}
				
			// An existing target must be a directory; a missing one is created by copyRecursive.
			if(dstDir.exists()){
				if(!dstDir.isDirectory()) throw new FileNotFoundException();
			} 
				
			copyRecursive(srcDir, dstDir);
			}
			catch(FileNotFoundException fnfe){
				throw fnfe;
			}
			catch(IOException ioe){
				logger.debug(ioe,ioe);
				throw ioe;
			 }
	}

	public static void copyRecursive(File src, File dst) throws IOException{
		logger.debug(strings[6]+src.getAbsolutePath() + strings[36] + dst.getAbsolutePath() + "");
		try{
		   if(src.isDirectory()) {
			  // mkdirs also creates any missing parent directories of the target.
			  if(!dst.exists()) dst.mkdirs();
			  String[] children = src.list();
		      for(String child : children){
				 // Names from list() are bare, so each is joined to both the source and the target
				 // parent.
				 copyRecursive(new File(src, child), new File(dst, child));;
			  }
		   } else {		   
		   		InputStream in = new FileInputStream(src);
		   		OutputStream out = new FileOutputStream(dst);
		   		byte[] buf = new byte[1024];
		   		int len;
		   		
		   		// read returns -1 at end of stream, which ends the loop; an existing target file
		   		// is truncated when the output stream opens.
		   		while((len = in.read(buf))>0) {
		   			 out.write(buf, 0, len);
		   		 }
		   		 in.close();
		   		 out.close();
		   	}
		 } catch (IOException ioe) {
			 throw ioe;
		}
	}
	
	public static void moveFile(String oldpath, String newpath) throws IOException{
		logger.debug(strings[30]+oldpath + strings[36] + newpath + "");
				
		try{		
			logger.debug( strings[0] + oldpath); 
			File srcFile = new File(oldpath);
			if(!srcFile.exists()||!srcFile.isFile()) throw new FileNotFoundException(strings[10] + oldpath + "" + newpath + strings[3]);
			logger.debug(strings[2] + newpath);
			File dstFile = new File(newpath);
			if(srcFile.getCanonicalPath().equals(dstFile.getCanonicalPath())){
				logger.debug( strings[8]+dstFile.getCanonicalPath());
				// Unlike copyFile, a move onto the same path is treated as an error rather than a
				// no-op.
				throw new IOException(strings[35] + oldpath + "" + newpath + strings[27]);
			}
			// The existing target is removed first so it cannot block the rename; if it cannot be
			// deleted, the move aborts before the source is touched.
			if (dstFile.exists() && (!dstFile.delete()))
				throw new IOException(strings[35]+oldpath + "" + newpath + strings[25]);
		 	// renameTo signals failure by returning false, so that result is turned into an
		 	// exception here.
		 	if (!srcFile.renameTo(dstFile))
		 		throw new IOException(strings[35]+oldpath + "" + newpath + strings[33]);		 	
		}
		catch(FileNotFoundException fnfe){
			throw fnfe;
		}
		catch(IOException ioe){
			logger.debug(ioe,ioe);
			throw ioe;
		}
	}
	
	public static byte[] readFileBytes(String src) throws FileNotFoundException, IOException{
		return readFileBytes(new File(src));
	} 
	
	public static byte[] readFileBytes(File f) throws FileNotFoundException, IOException{
				
		try{
			logger.debug(strings[28] + f.getAbsolutePath());
			
			if(!f.exists()||!f.isFile()) throw new FileNotFoundException();
			
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			
			// The array is sized from the file length at the moment of the call.
			byte[] data = new byte[(int)f.length()];
			in.read(data);
			in.close();
			
			return data;
			
		} catch(FileNotFoundException fnfe){
			throw fnfe;
		} catch(IOException ioe){
			throw ioe;
		}	
	}

	public static void writeBytes(String path, byte[] buf) throws Exception{		
		try{			
			logger.debug(strings[12] + path);
			File f = new File(path);
			// A path that exists as a directory is rejected; a missing path is created by the
			// output stream.
			if(f.exists() && !f.isFile()) throw new IOException();
			FileUtils.deleteFile(path);
							
			FileOutputStream out = new FileOutputStream(f);
			out.write(buf);
			out.close();
			
		} catch(Exception e){
			throw e;
		}
	}
	
	public static boolean deleteFile(String path){
		return deleteFile(new File(path));
	}
	
	public static boolean deleteFile(File f){
		logger.debug(strings[20] + f + "");
		// An absent file counts as success, so callers can treat the result as "nothing left at
		// this path".
		if(f.exists()) return f.delete();
		else return true;
	}

	public static boolean deleteRecursively(File node){
		// Plain files give false here, so files must go through deleteFile instead.
		if(!node.isDirectory())
			return false;
		// Children are removed before the node because File.delete fails on a non-empty directory;
		// the first failure stops the walk and leaves the tree partly deleted.
		File[] children = node.listFiles();
		for(int i = 0; i < children.length; i++){
			if(children[i].isDirectory()){
				if(!deleteRecursively(children[i]))
					return false;
			} else{
				if(!children[i].delete())
					return false;
			}
		}
		return node.delete();
	}
	
	public static boolean makeDirectory(File dir){
		logger.debug(strings[15] + dir + "");
		// mkdir creates only the last path element and returns false if the directory already
		// exists or its parent is missing.
		if(!dir.mkdir()){
			logger.debug(strings[32]+dir + "");
			return false;
		} else return true;
		
	}
	
	public static String[] listNames(String path) throws IOException {
		logger.debug(strings[1]+path + "");
		try {
			File f = new File(path);
			if (!f.exists() || !f.isDirectory())
				throw new FileNotFoundException();
			// Returns bare names, not full paths, in no guaranteed order.
			return f.list();
		} catch (IOException ioe) {
			logger.debug(ioe, ioe);
			throw ioe;
		}
	}
	
	public static int countLines(String path) throws FileNotFoundException, IOException {
		logger.debug(strings[17]+path);
		try{
			File f = new File(path);
			if(!f.exists()||!f.isFile()) throw new FileNotFoundException();
			
			FileInputStream fis = new FileInputStream(f);
			// Reads with the platform default charset; a final line without a terminator still
			// counts, so "a\nb" and "a\nb\n" both give 2 and an empty file gives 0.
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			int numrows = 0;
			while (br.readLine() != null){
				numrows++;
			}
			br.close();
			return numrows;
				
			} catch(FileNotFoundException fnfe){
				throw fnfe;
			} catch (IOException ioe){
				throw ioe;
			}
	}
	
	public static String joinPath(String part1, String part2){
		// With separator S, ("a","b") gives "aSb", ("aS","Sb") gives "aSb", and a null part1
		// yields part2 with one leading separator stripped.
		String separator = System.getProperty(strings[18]);
		if(part1==null) part1=""; 
		else if(!part1.endsWith(separator)) part1 = part1 + separator;
		if(part2==null) return part1;
		// Strips exactly one leading character, the single-character separator.
		if(part2.startsWith(separator)) part2 = part2.substring(1);
		return part1+part2;
	}
	
	public static String toNativeSeparators(String path){
		if(DateStringUtil.isBlank(path)) return "";
		
		path = path.replace("", System.getProperty(strings[18]));
		
		return path;
	}
	
	public static String normalizeLineEndings(String data){
		if(DateStringUtil.isBlank(data)) return "";
		
		String lineEnd = System.getProperty(strings[22]);
		
		String toReplace;
		if(lineEnd.equals("")) toReplace = ""; 
		else toReplace = "";
		
		return data.replace(toReplace, lineEnd);
	}

	public static String ensureSuffix(String filename, String suffix){
		// Comparison ignores case: ("A.TXT", ".txt") returns "A.TXT" unchanged, while ("a",
		// ".txt") returns "a.txt".
		String test = filename.toLowerCase();
		if(test.endsWith(""+suffix.toLowerCase())) 
			return filename;
		else 
			return filename+""+suffix;
	}
	
	public static String canonicalPathOf(String source){
		try{
			File f = new File(source);
			// Missing paths and any exception leave the input returned unchanged.
			if(f.exists()){
				source = f.getCanonicalPath();
			}
		} catch(Exception e){};
		
		return source;
	}

	public static String toRelativePath(String fullPath) {
		try{
			File f = new File(fullPath);
			if(!f.exists()) return fullPath;
			
			String cpath = f.getCanonicalPath();
			// The base directory comes from a configured message key and is canonicalised so both
			// sides compare in the same form.
			String basePath = new File(Messages.getInstance().getString(strings[34])).getCanonicalPath();
			if(cpath.startsWith(basePath)){
				 // Drops the base plus the following separator and uses forward slashes: base
				 // C:\app and file C:\app\data\x.txt give "data/x.txt"; if the file equals the
				 // base, substring throws and the original path is returned.
				 fullPath = cpath.substring(basePath.length()+1).replace('\\', '/');
			}
		} 
		catch(Exception e){}
		return fullPath;
	}

	public static String removeIllegalChars(String name) {
		int pos;
		while ((pos = name.indexOf("")) != -1) {
			name = name.substring(0, pos) + "" + name.substring(pos + 1);
		}
		while ((pos = name.indexOf("")) != -1) {
			name = name.substring(0, pos) + "" + name.substring(pos + 1);
		}
		while ((pos = name.indexOf("")) != -1) {
			name = name.substring(0, pos) + "" + name.substring(pos + 1);
		}
		while ((pos = name.indexOf("")) != -1) {
			name = name.substring(0, pos) + "" + name.substring(pos + 1);
		}
		while ((pos = name.indexOf("")) != -1) {
			name = name.substring(0, pos) + "" + name.substring(pos + 1);
		}
		while ((pos = name.indexOf("")) != -1) {
			name = name.substring(0, pos) + "" + name.substring(pos + 1);
		}
		return name;
	}

	public static File parentDirectory(File file){
		if(file==null) return file;
		// Null and non-directory inputs are returned as given, as is any directory whose canonical
		// path cannot be resolved.
		if(!file.isDirectory()) return file;
		String path = null;
		try{
			path = file.getCanonicalPath();
		}
		catch(IOException ioe){
			return file;
		}
		int pos = path.lastIndexOf("");
		if(pos==-1) return file;
		String parent = path.substring(0,pos).trim();
		return new File(parent);
	}

	public static boolean isProtectedPath(File file) {
		String path = file.getAbsolutePath().toLowerCase();
		// Matches if any of four table entries occurs anywhere in the lower-cased absolute path.
		if((path.indexOf(strings[16])!=-1)
		 ||(path.indexOf(strings[29])!=-1)
		 ||(path.indexOf(strings[19])!=-1)
		 ||(path.indexOf(strings[14])!=-1)){
			return true;
		}
		return false;
	}
	
	/**
	 * @param f
	 * @return int indicating the encoding as determined by the byte-order
	 * 		mark at the start of the file
	 * 		0: unknown/no byte order mark present
	 * 		1: UTF-16 little endian
	 * 		2: UTF-16 big endian
	 * 		3: UTF-8
	 */
	public static int detectByteOrderMark(File f){
				
		try{
			if(f.exists()&&f.isFile()){
				logger.debug(strings[9]+f.getAbsolutePath());
				
				int b1, b2, b3 = 0;
				
				FileInputStream fis = new FileInputStream(f);
				 
				// read returns -1 past end of file, so files shorter than a mark never match one.
				b1 = fis.read();
			    b2 = fis.read();
			    b3 = fis.read();
			    
			    fis.close();
			    
			    // Returns the first match among the UTF-8 three-byte mark and the two UTF-16
			    // two-byte marks.
			    if(b1==0xef  && b2==0xbb && b3==0xbf) return 3;	// utf-8
				if(b1==0xff && b2==0xfe) return 1;				// utf-16le
				if(b1==0xfe && b2==0xff) return 2;				// utf-16be
				
					
			}else return 0;
		}catch(FileNotFoundException fnfe){
			// Errors are printed and fall through to 0, the same result as a missing file or no
			// mark.
			fnfe.printStackTrace();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
		
		return 0;
	}
}

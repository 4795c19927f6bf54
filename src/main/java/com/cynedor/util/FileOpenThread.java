/*
 * Background thread that opens one path through MacApplicationSetup.openUrl, so the caller of
 * openPath does not wait for it; log messages surround the call, and an IOException is only
 * printed. Its log texts come from a three-slot table that the static initializer fills by reading
 * length-prefixed chunks and XOR-ing each character with 110 ^ mask[index % 7].
 */
package com.cynedor.util;

import com.cynedor.ui3.MacApplicationSetup;

import java.io.IOException;

final class FileOpenThread extends Thread {
	/**
	 * Final and assigned before start(), so run() sees the value.
	 */
	final String path;
	FileOpenThread(String p){ this.path = p; }
	@Override
	public void run(){ try{ LoggingConfig.rootLogger.debug(strings[2] + path); LoggingConfig.rootLogger.debug(strings[0]); MacApplicationSetup.openUrl(path); LoggingConfig.rootLogger.debug(strings[1]); } catch (IOException ex) { ex.printStackTrace(); } }
        
        private static  final String[] strings;
        static {
            // decodes length-prefixed chunks
            String []s = new String[3];
            int idx = 0;
            String in = "";
            int offset = "".length();
            char delimiter = '\u0014';
            int start = -1;
            int[] mask = {103, 69, 92, 6, 85, 27, 40};
            while(true){
                start++;
                if (in.isEmpty()) break;
                char []chars = (in.substring(start,start+delimiter)).toCharArray();
                int index = 0;
                do{
                    chars[index] = (char)(chars[index]^(110^mask[index%7]));
                    index++;
                }while(index<chars.length);
               s[idx++] =( new String(chars)).intern();
                
                // Only one block: the loop stops once the next start reaches offset.
                if((start+=delimiter)<offset){
                    delimiter = in.charAt(start);
                    continue;
                }
                break;
            }
            
            strings = s;
        }
 }

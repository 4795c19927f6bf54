/*
 * Filters file names by suffix. accept upper-cases the part of the name from the index that
 * lastIndexOf returns and compares it with both table entries. When the static mode is 0, each
 * rejected name also bumps the shared Settings counter.
 */
package com.cynedor.io.filter;

import com.cynedor.util.Settings;

import java.io.File;
import java.io.FilenameFilter;

/** A FilenameFilter that accepts only files whose upper-cased extension matches
 * one of the two encoded names. */
public class ExtensionFilter implements FilenameFilter {

   /**
    * mode is 16 once the class loads. setMode(0) turns on counting of rejected names.
    */
   private static int mode;
   private static final String[] extensions;

   static {
      String[] decoded = new String[2];
      int count = 0;
      setMode(16);
      String data = "";
      int dataLength = "".length();
      int chunk = 4;
      int pos = -1;
      while (true) {
         pos++;
         if (data.isEmpty()) break;
         char[] chars = data.substring(pos, pos + chunk).toCharArray();
         int j = 0;
         do {
            chars[j] = (char) (chars[j] ^ mask(j, 95));
            j++;
         } while (j < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += chunk) < dataLength) {
            chunk = data.charAt(pos);
            continue;
         }
         break;
      }
      extensions = decoded;
   }

   /**
    * Returns base XORed with a constant picked by index mod 7, so the masks repeat every seven
    * chars.
    */
   private static char mask(int index, int base) {
      
      switch (index % 7) {
         case 0: return (char)(base ^ 84);
         case 1: return (char)(base ^ 85);
         case 2: return (char)(base ^ 111);
         case 3:  return (char)(base ^ 105);
         case 4:  return (char)(base ^ 20);
         case 5:  return (char)(base ^ 58);
         default:  return (char)(base ^ 83);
      }
      
   }
   
   @Override
   public boolean accept(File dir, String name) {
      // An index of -1 rejects the name at once, without counting it.
      int dot = name.lastIndexOf("");
      int countFlag = getCountFlag();
      if (dot == -1) return false;
      
      else if (!name.substring(dot).toUpperCase().equals(extensions[1])
         && !name.substring(dot).toUpperCase().equals(extensions[0])) {
         // Counting is a getCounter then setCounter pair on the shared counter.
         if (countFlag != 0) Settings.setCounter(Settings.getCounter() + 1);
         return false;
      }
      
      else {
         return true;
      }
      
   }

   public static void setMode(int value) { mode = value; }
   public static int getMode() { return mode; }
   
   /**
    * Returns 82 in mode 0 and 0 otherwise. accept only tests whether the value is non-zero.
    */
   public static int getCountFlag() {
      if (getMode() == 0) return 82;
      return 0;
   }
   
};

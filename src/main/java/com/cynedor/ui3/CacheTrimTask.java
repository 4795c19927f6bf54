/*
 * Trims data through the owner's account and, on success, removes entries from the front of the
 * owner's log-line list while it is longer than a maximum read from the bundle, then saves and
 * logs the remaining list. On failure it deletes the report body file instead. runInBackground
 * returns the outcome as a Boolean, which done reads through getResult to set the status text and
 * the dismiss and submit controls before hiding the dialog. cleanup marks the account busy before
 * the base cleanup runs.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.io.File;

class CacheTrimTask extends Task {
	
   final SupportReportDialog owner;

   /**
    * Six entries filled once by the static block; the methods read indices 0 to 5 as keys and
    * message text.
    */
   private static final String[] strings;

   // unpack the string table
   static {
      // Each character is XORed with key ^ masks[pos % 7], so the mask repeats every seven
      // characters; at pos 9 with key 105 the factor is 105 ^ 65 = 40.
      final int[] masks = {67,88,65,26,102,101,104};
      String[] table = new String[6];
      int count = 0;
      String packed = "";
      int length = packed.length();
      int size = 14;
      int key = 105;
      int start = -1;
      boolean lastPart = false;
      while(true) {
         ++start;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(start,start+size).toCharArray();
         int pos = 0;
         do {
            chars[pos] = (char) (chars[pos]^(key^masks[pos%7]));
            ++pos;
            } while(pos<chars.length);
         table[count++] = new String(chars).intern();
         if((start += size) < length) {
            // The character after each chunk holds the next chunk's length, and the ++start at the
            // loop top steps past it.
            size = packed.charAt(start);
            continue;
            }
         if(lastPart)
            break;
         // switch to the second part
         lastPart = true;
         packed = "";
         length = packed.length();
         size = 18;
         key = 34;
         start = -1;
         }
      strings = table;
      }
   
   CacheTrimTask(SupportReportDialog owner) {
   	this.owner = owner;
   	}
   
   @Override
   public Object runInBackground() {
   	final MainFrame[] frames = AppContext.getFrames();
   	boolean success = false;
   	try {
         // If the listener is not a ViewListener the cast throws, the catch logs it and false is
         // returned.
         success = owner.getAccount().trim(owner.getReportBody(),(ViewListener)getListener());
         if(success) {
         	int count = owner.getLogLines().size();
         	int max = SupportReportDialog.getBundle().getInt(strings[1]);
         	while(count > max) {
         		final String path = (String) owner.getLogLines().elementAt(0);
         		LoggingConfig.rootLogger.debug(strings[3]+path);
         		final File file = new File(path);
         		// The list entry is removed even when the file is kept, so the list can drop to
         		// the maximum while the files stay on disk.
         		if(SupportReportDialog.getMessages().isEnabled(strings[4]))
         			file.delete();
         		owner.getLogLines().remove(0);
         		--count;
         		if(frames!=null)
         			break;
         	}
         	// save the remaining list
         	SupportReportDialog.getSharedBundle().saveList(owner.getReportTitle(),owner.getLogLines());
         	LoggingConfig.rootLogger.debug(strings[5]);
         	count = owner.getLogLines().size();
         	for(int index=0; index < count; ++index) {
         		Object value = owner.getLogLines().elementAt(index);
         		LoggingConfig.rootLogger.debug(""+index+""+value);
         		if(frames!=null)
         			break;
         		}
         	if(frames!=null)
         		new File(owner.getReportBody()).delete();
         	} // success
         else {
         	//failed
         	new File(owner.getReportBody()).delete();
         	}
         }
      catch(Exception exception) {
         // An exception after a successful trim leaves success true, so done still reports
         // success.
         LoggingConfig.rootLogger.debug(exception,exception);
         }
      return success;
      }
   
   @Override
   public void done() {
   	final MainFrame[] frames = AppContext.getFrames();
   	boolean success = (Boolean) getResult();
   	try {
   		owner.getStatusField().clear();
   		if(success) {
   			owner.getStatusField().show(strings[0]);
   			owner.setDismissible(true);
   			if(frames!=null) {
   				owner.getStatusField().show(strings[2]);
   				owner.setSubmitEnabled(false);
   				}
   		   }
   		else {
   			owner.getStatusField().show(strings[2]);
   			owner.setSubmitEnabled(false);
   			}
   		owner.setVisible(false);
   		}
   	catch(Exception exception) {
   		LoggingConfig.rootLogger.debug(exception,exception);
   		}
   	}
   
   @Override
   public void cleanup() {
   	owner.getAccount().setBusy(true);
   	super.cleanup();
   	};
   
   }

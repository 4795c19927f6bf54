/*
 * Plays a sound file by resolving its path through the shared Messages lookup, opening an
 * AudioInputStream, and copying its bytes to a SourceDataLine on a worker thread. playFile chains
 * stop, load and start, so the stream field is set before the worker reads it. The caller and the
 * worker share the thread and playing fields: clearing playing makes run flush and close the line,
 * and clearing thread ends the copy loop. Message texts come from a static table built once when
 * the class loads.
 */
package com.cynedor.audio;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/** Loads an audio file and plays it on a background thread.
 */
public class AudioPlayer implements Runnable {
   
   protected File file;
   protected AudioInputStream stream;
   /**
    * Worker that runs run(); the copy loop continues while this is non-null, and logError and stop
    * set it to null.
    */
   protected Thread thread;
   /**
    * Set true by run once a stream exists, set false by stop so the worker releases the line, and
    * reset by run on exit.
    */
   protected boolean playing = false;
   
   /**
    * Static, so every player shares the instance assigned by the most recent constructor.
    */
   protected static Messages locator;
   
   // Buffer size in bytes used when opening the line.
   protected final int bufferSize = 16384;
   
   public AudioPlayer() {
      initLocator();
   }

   private void initLocator() {
      locator = Messages.getInstance();
   }
   
   public void playFile(String filePath) {
      // Stops the current worker before a new stream replaces the one it reads.
      stop();
      load(filePath);
      start();
   }
   
   public void load(String filePath) {
      // The path is passed to the Messages lookup as both key and default before it becomes a
      // File.
      file = new File(locator.getString(filePath, filePath));
      Messages[] before = getStates();
      // openStream returns null for a missing or unreadable file, and run then returns at once
      // without opening a line.
      stream = openStream(file);
      if (stream == null) logError(messages[5]);
      if (before == null) Messages.setCounter(1 + Messages.getSequence());  
   }
   
   public void start() {
      Messages[] before = getStates();
      thread = new Thread(this);
      thread.setName(messages[4]);
      thread.start();
      if (Messages.getSequence() == 0) setStates(new Messages[1]);
   }
   
   public void stop() {
      if (thread != null) {
         playing = false;
         try {
            // Gives the worker up to one second to see that playing is false and close its line
            // before thread is cleared.
            Thread.sleep(1000L);
         }
         
         catch (InterruptedException e) {}
      }
      
      thread = null;
   }
   
   private void logError(String message) {
      
      // Logs the message, if any, and drops the playback thread.
      if (message != null) LogConfig.rootLogger.debug(message);
      if (thread != null) thread = null;
   }
   
   @Override
   public void run() {
      Messages[] before = getStates();
      
      // We cannot play without a stream
      if (stream == null) {
         logError(null);
         return;
      }
      
      playing = true;
      
      // Get audio file format and open the required SourceDataLine
      AudioFormat format = stream.getFormat();
      DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
      if (!AudioSystem.isLineSupported(info)) {
         logError(messages[1] + info + messages[0]);
         return;
      }
      
      SourceDataLine auline;
      try {
         auline = (SourceDataLine) AudioSystem.getLine(info);
         auline.open(format, bufferSize);
      }
      
      catch (LineUnavailableException ex) {
         logError(messages[6] + ex);
         return;
      }
      
      // Allocate a buffer for reading from the input stream and writing to the line.
      int frameSize = format.getFrameSize();
      // Divides the line's byte buffer by 8 and multiplies by the frame size. For example, a
      // 16384-byte line buffer with 4-byte frames gives 2048 frames and an 8192-byte array, so
      // each read holds whole frames.
      int bufferLengthInFrames = auline.getBufferSize() / 8;
      int bufferLengthInBytes = bufferLengthInFrames * frameSize;
      byte[] buffer = new byte[bufferLengthInBytes];
      int numberBytesRead = 0;
      auline.start();
      
      while (thread != null) {
         // Checked on every pass so stop takes effect between reads; the line is flushed, stopped
         // and closed here instead of drained.
         if (!playing) {
            auline.flush();
            auline.stop();
            auline.close();
            return;
         }
         
         try {
            numberBytesRead = stream.read(buffer);

            // A read of -1 marks the end of the stream and leaves the loop so the queued audio can
            // be drained below.
            if (numberBytesRead == -1)
               break;
            int numberBytesRemaining = numberBytesRead;
            while (numberBytesRemaining > 0) {
               // write may accept fewer bytes than asked, so the remaining count drops by what it
               // took.
               numberBytesRemaining -= auline.write(buffer, 0, numberBytesRemaining);
               if (before == null) break;
            }
         }
         
         catch (Exception ex) {
            logError(messages[2] + ex);
            break;
         }
         
      }

      // drain blocks until the queued audio has played.
      if (thread != null)
         auline.drain();
      if (thread != null) {
         auline.stop();
         auline.close();
      }

      // flag that we have stopped
      playing = false;
      logError(null);
   }

   public AudioInputStream openStream(File file) {
      // Rejects null, missing paths and directories before asking AudioSystem for a stream.
      if (file == null || !file.isFile()) return null;
      
      try {
         // The file is recorded even if the format is not recognised, so this field reflects the
         // last attempt.
         this.file = file;
         return AudioSystem.getAudioInputStream(file);
      }
      
      catch (Exception ex) {
         logError(messages[3] + ex);
         return null;
      }
      
   }
   
   public static void setStates(Messages[] messages) {
      AudioPlayer.states = messages;
   }

   public static Messages[] getStates() {
      return AudioPlayer.states;
   }

   private static Messages[] states;
   /**
    * Seven strings, filled by the static block below and read by index for log text and the thread
    * name.
    */
   private static final String[] messages;

   static {
      String[] decoded = new String[7];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      Messages[] initialStates = new Messages[1];
      int chunk = 15;
      int pos = -1;
      setStates(initialStates);
      int base = 100;
      boolean secondPass = false;

      // Walks the encoded block in chunks. Each chunk's characters are XORed with mask, the result
      // is interned into decoded, and the character after a chunk gives the next chunk's length.
      // After the first block, a second pass restarts with chunk 18 and base 41.
      while (true) {
         pos++;
         if (data.isEmpty()) break;
         char[] chars = data.substring(pos, pos + chunk).toCharArray();
         int j = 0;
         do {
            chars[j] = (char) (chars[j] ^ mask(j, base));
            j++;
         } while (j < chars.length);
         decoded[count++] = new String(chars).intern();

         if ((pos += chunk) < dataLength) {
            chunk = data.charAt(pos);
            continue;
         }

         if (secondPass) break;

         // switch to the second encoded block
         data = "";
         dataLength = "".length();
         chunk = 18;
         pos = -1;
         base = 41;
         secondPass = true;
      }

      messages = decoded;
   }
   
   private static char mask(int index, int base) {
      
      // The key repeats every 7 characters; for index 9, 9 % 7 is 2, so with base 100 the mask is
      // 100 ^ 57, which is 93.
      switch (index % 7) {
         case 0: return (char)(base ^ 119);
         case 1: return (char)(base ^ 119);
         case 2: return (char)(base ^ 57);
         case 3:  return (char)(base ^ 42);
         case 4:  return (char)(base ^ 14);
         case 5:  return (char)(base ^ 121);
         default:  return (char)(base ^ 118);
      }
      
   }
   
};

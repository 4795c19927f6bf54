/*
 * Runs a background thread that listens on a configurable TCP port (default 9010) and serves one
 * connection at a time. Each connection supplies one newline-terminated command through readLine,
 * gets a reply through sendLine, and is then closed. Commands either read values from the owner's
 * properties, report the owner's serving states or last key, or restart, suspend, resume or shut
 * down the owner. All command words, property names, replies and log texts come from the strings
 * table, which the static initializer fills when the class loads.
 */
package com.cynedor.dbserver;

import com.cynedor.cache.ConfigStore;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Single-threaded command port for administrative access to the application.
 */
class CommandServer extends Thread {
   private ServerSocket serverSocket = null;
   /**
    * Holds the current connection; readLine and sendLine always act on whatever socket run last
    * accepted.
    */
   private Socket clientSocket = null;
   final DatabaseServer owner;

   CommandServer(DatabaseServer owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         // The port is read from the owner's properties and stored back on the owner, so every
         // later log line reports the same value.
         DatabaseServer.setCommandPort(owner, ConfigStore.getIntProperty(owner.properties, strings[35], 9010));
         LoggingConfig.rootLogger.debug(strings[37] + DatabaseServer.getCommandPort(owner));
         serverSocket = new ServerSocket();
         // Address reuse only takes effect if set before bind, and it lets a restarted server
         // rebind the port while old connections linger.
         serverSocket.setReuseAddress(true);
         serverSocket.bind(new InetSocketAddress(DatabaseServer.getCommandPort(owner)));
         LoggingConfig.rootLogger.debug(strings[21] + DatabaseServer.getCommandPort(owner));
         // accept blocks until a client connects. The loop is left by the shutdown command's
         // break, or when stopServer closes the socket and accept throws.
         while ((clientSocket = serverSocket.accept()) != null) {
            LoggingConfig.rootLogger.debug(strings[13]);
            String cmd = readLine();
            LoggingConfig.rootLogger.debug(strings[34] + cmd);
            // while suspended only two commands are accepted; either one lifts the suspension
            if (owner.suspended && cmd != null
                  && (cmd.equals(strings[5]) || cmd.equals(strings[11]))) {
               // Clearing the flag here lets the same command fall through to the dispatch below
               // and run normally.
               owner.suspended = false;
            } else if (owner.suspended) {
               // Any other command, including a missing one, gets a fixed reply while suspended
               // and is not dispatched.
               sendLine(strings[10]);
               clientSocket.close();
               continue;
            }
            // A null or blank command skips the dispatch entirely.
            if (TextUtils.isBlank(cmd)) {
               continue;
            }
            if (cmd.equals(strings[7])) {
               sendLine(strings[14]);
            } else if (cmd.equals(strings[18])) {
               sendLine(owner.properties.getProperty(strings[0], strings[6]));
            } else if (cmd.startsWith(strings[20])) {
               // The key is everything after the first strings[38].length() characters. The reply
               // is the property named key plus a fixed suffix, or an empty line if that property
               // is absent.
               String key = cmd.substring(strings[38].length());
               sendLine(owner.properties.getProperty(key + strings[25], ""));
            } else if (cmd.startsWith(strings[26])) {
               String key = cmd.substring(strings[31].length());
               sendLine(owner.properties.getProperty(key + strings[36], ""));
            } else if (cmd.startsWith(strings[3])) {
               String key = cmd.substring(strings[19].length());
               sendLine(owner.properties.getProperty(key + strings[2], ""));
            } else if (cmd.startsWith(strings[16])) {
               // A serving state answers with the shared success reply strings[30]; the reply when
               // not serving differs by check.
               if (DatabaseServer.isServingFirst(owner)) {
                  sendLine(strings[30]);
               } else {
                  sendLine(strings[1]);
               }
            } else if (cmd.startsWith(strings[8])) {
               if (DatabaseServer.isServingSecond(owner)) {
                  sendLine(strings[30]);
               } else {
                  sendLine(strings[23]);
               }
            } else if (cmd.startsWith(strings[9])) {
               if (DatabaseServer.isServingThird(owner)) {
                  sendLine(strings[30]);
               } else {
                  sendLine(strings[23]);
               }
            } else if (cmd.startsWith(strings[24])) {
               if (DatabaseServer.getLastKey(owner) != null) {
                  sendLine(DatabaseServer.getLastKey(owner));
               } else {
                  sendLine(strings[23]);
               }
            } else if (cmd.equals(strings[17])) {
               // The reply goes out before the restart so the client is answered even if stopping
               // the owner takes time.
               sendLine(strings[30]);
               owner.stop();
               owner.initialize();
            } else if (cmd.equals(strings[15])) {
               owner.setSuspended(true);
               sendLine(strings[30]);
            } else if (cmd.equals(strings[32])) {
               owner.setSuspended(false);
               sendLine(strings[30]);
            } else if (cmd.equals(strings[28])) {
               LoggingConfig.rootLogger.debug(strings[12]);
               // Breaking out ends run, so no further connections are accepted after a shutdown.
               DatabaseServer.getWorker(owner).shutdownServer();
               break;
            }
            clientSocket.close();
         }
      } catch (BindException bx) {
         LoggingConfig.rootLogger.debug(strings[27] + DatabaseServer.getCommandPort(owner));
         LoggingConfig.rootLogger.debug(bx, bx);
      } catch (SocketException sx) {
         // This also catches the exception raised when stopServer closes the socket during accept.
         LoggingConfig.rootLogger.debug(strings[33] + DatabaseServer.getCommandPort(owner));
      } catch (IOException iox) {
         LoggingConfig.rootLogger.debug(strings[29] + DatabaseServer.getCommandPort(owner));
         LoggingConfig.rootLogger.debug(iox, iox);
      }
   }

   /**
    * Closing from another thread unblocks a pending accept. It needs run to have created the
    * socket first.
    */
   public void stopServer() {
      try {
         serverSocket.close();
      } catch (IOException x) {
         LoggingConfig.rootLogger.debug(x, x);
      }
   }

   /**
    * Bytes are read one at a time up to a newline or end of stream. Bytes past 256 are consumed
    * but dropped, so a 300-byte line yields its first 256 bytes. A carriage return before the
    * newline stays in the text. Immediate end of stream gives an empty string; a read failure
    * gives null.
    */
   public String readLine() {
      String text = null;
      try {
         InputStream in = clientSocket.getInputStream();
         byte[] bite = new byte[256];
         int ix = 0;
         int ibyte;
         while ((ibyte = in.read()) != '\n' && ibyte != -1) {
            if (ix < bite.length) {
               bite[ix++] = (byte) ibyte;
            }
         }
         text = new String(bite, 0, ix);
      } catch (IOException iox) {
         LoggingConfig.rootLogger.debug(iox, iox);
      }
      LoggingConfig.rootLogger.debug(strings[22] + text);
      return text;
   }

   public void sendLine(String text) {
      try {
         LoggingConfig.rootLogger.debug(strings[4] + text);
         OutputStream out = clientSocket.getOutputStream();
         // The newline terminates the reply for a line-reading client; bytes use the platform
         // default charset.
         byte[] buf = (text + '\n').getBytes();
         out.write(buf);
      } catch (IOException x) {
         LoggingConfig.rootLogger.debug(x, x);
      }
   }

   private static final String[] strings;

   // decodes the string table: two blocks of length-prefixed chunks, each with its own key
   static {
      String[] decoded = new String[39];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\t';
      int pos = -1;
      int key = 8;
      boolean lastBlock = false;

      // Each pass takes one length-prefixed chunk, transforms it and stores it. When the first
      // block's data runs out, the loop switches once to the second block.
      for (;;) {
         pos++;
         if (data.isEmpty()) break;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int ix = 0;
         do {
            int mask;

            // The mask cycles with the character's position modulo 7, with position 6 taking the
            // default. For example, index 8 gives 8 % 7 = 1, so mask 50, and the character is
            // XORed with key ^ 50.
            switch (ix % 7) {

            default:
               mask = 28;
               break;

            case 0:
               mask = 58;
               break;

            case 1:
               mask = 50;
               break;

            case 2:
               mask = 56;
               break;

            case 3:
               mask = 21;
               break;

            case 4:
               mask = 124;
               break;

            case 5:
               mask = 33;
               break;

            }

            chars[ix] = (char) (chars[ix] ^ (key ^ mask));
            ix++;
         } while (ix < chars.length);
         decoded[count++] = new String(chars).intern();

         // The character just after a chunk gives the next chunk's length; the pos++ at the loop
         // top then steps past it.
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (lastBlock) {
            break;
         }
         // The second block starts with its own data, first chunk length and key, and sets
         // lastBlock so the loop ends after it.
         data = "";
         dataLength = data.length();
         chunkLength = '\026';
         pos = -1;
         key = 111;
         lastBlock = true;
      }
      strings = decoded;
   }
}

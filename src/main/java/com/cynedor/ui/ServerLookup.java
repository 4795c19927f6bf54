package com.cynedor.ui;

import com.cynedor.ui2.Dialogs;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

public class ServerLookup {

  protected static Settings messages = null;
  protected static String lastError = null;

  private final static String[] strings;

  // two blocks of length-prefixed chunks, each chunk XOR-masked
  static {
    String[] decoded = new String[12];
    int count = 0;
    String packed = ""; //$NON-NLS-1$
    int packedLength = packed.length();
    char chunkLength = '\u0018';
    int position = -1;
    int mask = 2;
    boolean lastBlock = false;
    while (true) {
      position++;
      if (packed.isEmpty()) break;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 7;
            break;
          case 1:
            key = 120;
            break;
          case 2:
            key = 92;
            break;
          case 3:
            key = 59;
            break;
          case 4:
            key = 61;
            break;
          case 5:
            key = 121;
            break;
          default:
            key = 125;
            break;
        }
        chars[index] = (char) (chars[index] ^ (mask ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock)
        break;
      packed = ""; //$NON-NLS-1$
      packedLength = packed.length();
      chunkLength = '\u0005';
      position = -1;
      mask = 45;
      lastBlock = true;
    }
    strings = decoded;
  }

  public static String queryServer(Window owner, String host, String port, String command) {
    return queryServer(owner, host, port, command, false);
  }

/**
 * @param owner the parent Window (can be null)
 * @param host the server host
 * @param port the server port
 * @param command any string to send to the server with a new-line
 *    appended during transmit
 * @param quiet true to suppress error dialogs
 * @return the reply from the server up to (not including) the newline
 *    terminator, or a fallback text if no reply was received.
 *    On a connection error the user may be offered a retry.
 */
  public static String queryServer(Window owner, String host, String port, String command, boolean quiet) {
    String currentDatabaseName = DatabaseSession.getCurrentClass();
    messages = Settings.getInstance();
    String response = null;
    while (true) {
      try {
        LoggingConfig.rootLogger.debug(strings[8] + host + strings[10] + port);
        Socket socket = new Socket(InetAddress.getByName(host), new Integer(port).intValue());
        LoggingConfig.rootLogger.debug(strings[1] + command);
        socket.getOutputStream().write((command + "\n").getBytes()); //$NON-NLS-1$
        if (command.equals(strings[3])) {
          socket.close();
          return null;
        }
        InputStream dataInput = socket.getInputStream();
        byte[] tbyte = new byte[256];
        int length = 0;
        while (true) {
          int readAhead = dataInput.read();
          if (readAhead == '\n'
              || readAhead == -1) {
            response = new String(tbyte, 0, length);
            LoggingConfig.rootLogger.debug(strings[0] + response);
            if (currentDatabaseName != null) break;
          }
          tbyte[length] = (byte) readAhead;
          length++;
          if (currentDatabaseName == null) break;
        }
        socket.close();
      } catch (IOException e) {
        LoggingConfig.rootLogger.debug(e, e);
        lastError = e.getMessage();
        if (!GraphicsEnvironment.isHeadless()) {
          Object[] args = new Object[]{host, lastError, port};
          if ((!quiet)
              && Dialogs.confirmYesNo(owner, true, messages.format(strings[9], args),
                  messages.getString(strings[5]))
              && currentDatabaseName != null) {
            // retry the connection
            continue;
          }
        }
      } catch (Exception e) {
        if ((!quiet))
          ErrorDialog.showError(strings[11] + host, e);
      }
      if ((TextUtils.isBlank(response))) {
        response = strings[4];
        return response;
      }
      if ((!response.equals(strings[6]) || quiet)) {
        return response;
      }
      Dialogs.showError(owner, null, messages.getString(strings[2]), messages.getString(strings[7]));
      if (currentDatabaseName == null) {
        response = strings[4];
      }
      return response;
    }
  }

  public static String getLastError() {
    return lastError;
  }
}

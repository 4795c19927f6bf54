package com.cynedor.db;

import com.cynedor.core.ErrorDialog;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.Dialogs;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Socket interface used to send a one-line request to a server and read its one-line response.
 */
public class SocketLookup {

	protected static Messages session;

	/**
	 * Send a client request to the host at the specified port. Return the result as a string.
	 * 
	 * @param host The host name or IP address.
	 * @param port The numeric socket port address.
	 * @param request The request string to send to the socket.
	 */
	public static String sendRequest(String host,String port,String request) {
		return sendRequest(host,port,request,false);
	}

	/**
	 * Send a client request to the host at the specified port. Return the result as a string.
	 * 
	 * @param host The host name or IP address.
	 * @param port The numeric socket port address.
	 * @param request The request string to send to the socket.
	 * @param suppress Suppress the error dialogs when an error occurs.
	 */
	public static String sendRequest(String host,String port,String request,boolean suppress) {
		String response=null;
		session=Messages.getInstance();
		try {
			LogConfig.rootLogger.debug(messages[9]+host+messages[7]+port);
			Socket socket=new Socket(InetAddress.getByName(host),Integer.valueOf(port).intValue());
			// send the request terminated by the newline character
			LogConfig.rootLogger.debug(messages[4]+request);
			socket.getOutputStream().write((request+"\n").getBytes());
			if(request.equals(messages[10])) {
				// no response is read for this request
				socket.close();
				return null;
			}
			// now read the response up to a newline or the end of the stream
			InputStream in=socket.getInputStream();
			byte buffer[]=new byte[256];
			int i=0;
			while(true) {
				int b;
				b=in.read();
				if(b=='\n'||b==-1) break;
				buffer[i++]=(byte)b;
			}
			response=new String(buffer,0,i);
			LogConfig.rootLogger.debug(messages[6]+response);
			socket.close();
		}catch(IOException t) {
			LogConfig.rootLogger.debug(t,t);
			if(!GraphicsEnvironment.isHeadless()) { 
				Object arguments[]=new Object[]{t.getMessage(),port};
				if(!suppress) Dialogs.showError(
						null ,
						null ,
						session.format(messages[3],arguments),
						session.getString(messages[0]));
			}
		}catch(Exception e) {
			if(!suppress) ErrorDialog.showError(messages[2]+host,e);
		}
		if(DateStringUtil.isBlank(response)) return response;
		if(!response.equals(messages[1])) return response;
		if(suppress) return response;
		Dialogs.showError(
				null ,
				null ,
				session.getString(messages[5]),
				session.getString(messages[8]));
		return response;
	}

    private static final String messages[];

    // decodes the message strings of this class
    static {
     String[] decoded = new String[11];
     int count = 0;
     String encoded = "";
     int encodedLength = ""
       .length();
     char chunkLength = '\u0011';
     int position = -1;
     outer : while (true) {
      int key = 87;
      position++;
      if (encoded.isEmpty()) break;
      String chunk = encoded.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
       int currentStage = stage;
       int stageCopy = stage;
       char[] chars = chunk.toCharArray();
       int charCount = chars.length;
       int charIndex = 0;
       int limit = charCount;
       char[] buffer = chars;
       int keyValue = key;
       int checkDone;
       if (charCount <= 1) {
        checkDone = 0;
       } else {
        checkDone = 1;
       }
       while (true) {
        if (checkDone != 0) {
         int limitCopy = limit;
         char[] bufferCopy = buffer;
         int keyCopy = keyValue;
         limit = limitCopy;
         if (limitCopy <= charIndex) {
          String text = new String(buffer).intern();
          int limitSnapshot = limit;
          switch (currentStage) {
           case 0 :
            decoded[count++] = text;
            if ((position += chunkLength) < encodedLength) {
             chunkLength = encoded.charAt(position);
             break;
            }
            messages = decoded;
            break outer;
           default :
            decoded[count++] = text;
            if ((position += chunkLength) < encodedLength) {
             chunkLength = encoded.charAt(position);
             continue outer;
            }
            encoded = "";
            encodedLength = ""
              .length();
            chunkLength = '\u000f';
            position = -1;
            break;
          }
          key = 42;
          position++;
          chunk = encoded.substring(position, position + chunkLength);
          stage = 0;
          break;
         }
         checkDone = 0;
         continue;
        }
        int xorKey = keyValue;
        char[] target = buffer;
        int targetIndex = charIndex;
        while (true) {
         char[] output = target;
         int outputIndex = targetIndex;
         int keyPart = xorKey;
         char current = target[targetIndex];
         int mask;
         switch (charIndex % 7) {
          case 0 : mask= 122; break;
          case 1 : mask= 68; break;
          case 2 : mask= 17; break;
          case 3 : mask= 96; break;
          case 4 : mask= 74; break;
          case 5 : mask= 65; break;
          default : mask= 112; break;
         }
         output[outputIndex] = (char) (current ^ (keyPart ^ mask));
         charIndex++;
         if (keyValue != 0) {
          checkDone = 1;
          break;
         }
         xorKey = keyValue;
         target = buffer;
         targetIndex = keyValue;
        }
       }
      }
     }
    }
}

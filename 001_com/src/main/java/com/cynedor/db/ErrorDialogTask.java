package com.cynedor.db;

import com.cynedor.core.Messages;
import com.cynedor.ui2.Dialogs;

// shows an error dialog built from the given message arguments
class ErrorDialogTask implements Runnable {
 private static final String messages[];

// decodes the message strings of this class
static {
 String[] decoded = new String[2];
 int count = 0;
 String encoded = "";
 int encodedLength = ""
   .length();
 char chunkLength = '\u000e';
 int position = -1;
 outer : while (true) {
  position++;
  if (encoded.isEmpty()) { messages = decoded; break; }
  char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
  int charCount = chars.length;
  int charIndex = 0;
  int limit = charCount;
  char[] buffer = chars;
  int key = 47;
  int checkDone;
  if (charCount <= 1) {
   checkDone = 0;
  } else {
   checkDone = 1;
  }
  while (true) {
   if (checkDone == 0) {
    int xorKey = key;
    char[] target = buffer;
    int targetIndex = charIndex;
    while (true) {
     char[] output = target;
     int outputIndex = targetIndex;
     int keyPart = xorKey;
     char current = target[targetIndex];
     int mask;
     switch (charIndex % 7) {
      case 0 : mask= 57; break;
      case 1 : mask= 90; break;
      case 2 : mask= 19; break;
      case 3 : mask= 17; break;
      case 4 : mask= 60; break;
      case 5 : mask= 89; break;
      default : mask= 97; break;
     }
     output[outputIndex] = (char) (current ^ (keyPart ^ mask));
     charIndex++;
     if (key != 0) {
      break;
     }
     xorKey = key;
     target = buffer;
     targetIndex = key;
    }
    checkDone = 1;
    continue;
   }
   int limitCopy = limit;
   char[] bufferCopy = buffer;
   int keyCopy = key;
   limit = limitCopy;
   if (limitCopy <= charIndex) {
    String text = new String(buffer).intern();
    int limitSnapshot = limit;
    decoded[count++] = text;
    if ((position += chunkLength) < encodedLength) {
     chunkLength = encoded.charAt(position);
     break;
    }
    messages = decoded;
    break outer;
   }
   checkDone = 0;
  }
 }
}
  final DatabaseSession owner;
  final Object arguments[];
  ErrorDialogTask(DatabaseSession owner,Object arguments[]) {
      this.owner=owner;
      this.arguments=arguments;
  }
  @Override
  public void run() {
      Messages settings=DatabaseSession.settings;
      Dialogs.showError(null,
              null,
              settings.format(ErrorDialogTask.messages[0],arguments),
              DatabaseSession.settings.getString(ErrorDialogTask.messages[1]));
  }
}

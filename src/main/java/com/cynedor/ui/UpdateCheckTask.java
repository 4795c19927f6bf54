/*
 * Checks a remote update page: construct fetches the page at a URL read from settings through
 * HTTPConnection and returns its text, or null on cancellation or any exception. finished trims
 * that text and shows one of several messages on the owner's content panel: one for a blank
 * result, one for text containing a marker string, and one for text equal to owner.version. Any
 * other text stores a date, shows a message and asks the user through a confirmation dialog
 * whether to open a path taken from settings. The AppContext flag lets the equal-version case fall
 * through to that prompt.
 */
package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.Task;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.http.HTTPConnection;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.Dialogs;

import java.net.URL;
import java.util.Date;

/**
 * Fetches the update page in the background, then checks its contents once the fetch is done.
 */
class UpdateCheckTask extends Task {

  final AppContext owner;

  UpdateCheckTask(AppContext owner) {
    super();
    this.owner = owner;
  }

  @Override
  public Object construct() {
    try {
      String updateUrl = MainFrame.settings.getString(strings[6]);
      URL url = new URL(updateUrl);
      LoggingConfig.rootLogger.debug(strings[8] + url);
      HTTPConnection downloadConnection = new HTTPConnection();
      downloadConnection.setOmitSourceUrl(true);
      downloadConnection.blockForLoad();
      String result = downloadConnection.fetchPage(url);
      // When cancelled, the fetched page is dropped and no value is returned.
      if (isCancelled())
        return null;
      return result;
    } catch (Exception x) {
      LoggingConfig.rootLogger.debug(x, x);
      return null;
    }

  }

  @Override
  public void finished() {
    String flag = AppContext.getFlag();
    String result = null;
    try {
      // A null value makes trim throw, which is caught and logged and leaves result null, so the
      // blank check below handles it.
      result = (String) getValue();
      result=result.trim();
    } catch (Exception x) {
      LoggingConfig.rootLogger.debug(x, x);
    }

    if (isCancelled())
      return;

    if (TextUtils.isBlank(result)) {
      owner.getContentPanel().setMessage(strings[7]);
      return;
    }

    if (result.indexOf(strings[9]) != -1) {
      owner.getContentPanel().setMessage(strings[5]);
      return;
    }

    // Equal text records a date under strings[3]; with the flag set, execution goes on to the
    // prompt as if the texts differed.
    if (result.equals(owner.version)) {
      owner.getContentPanel().setMessage(strings[2]);
      MainFrame.settings.setDate(strings[3], new Date());
      if (flag == null)
        return;
    }
    owner.getContentPanel().setMessage(strings[0]);
    MainFrame.settings.setDate(strings[1], new Date());
    // The trimmed fetched text is the only argument to the strings[10] pattern.
    Object[] args = {result};
    if (Dialogs.confirmDefault(owner.getFrame(), MainFrame.settings.format(strings[10],
        args), MainFrame.settings.getString(strings[11]))) {
      try {
        // The path opens only after the dialog is confirmed, and a failure to open it is logged
        // and ignored.
        DesktopOpener.openPath(MainFrame.settings.getString(strings[4]));
      } catch (Exception x) {
        LoggingConfig.rootLogger.debug(x, x);
      }
    }
  }

  private static final String[] strings;
  // decodes the string table: two blocks of length-prefixed, xor-encoded entries
  static {
    String[] s = new String[12];
    int sIdx = 0;
    String data = "";
    int len = data.length();
    // Decoding runs over two blocks, each with its own first entry length and xor key, 9 and then
    // 95; at the end of the first block, data, size, pos and key are reset once, and lastBlock
    // stops the loop at the end of the second.
    int size = 17;
    int pos = -1;
    int key = 9;
    boolean lastBlock = false;
    int[] mask = { 65, 14, 127, 55, 87, 26, 4 };
    while (true) {
      pos++;
      if (data.isEmpty()) break;
      char[] chars = data.substring(pos, pos + size).toCharArray();
      int i = 0;
      do {
        chars[i] ^= key ^ mask[i % 7];
        i++;
      } while (i < chars.length);
      s[sIdx++] = new String(chars).intern();
      pos += size;
      if (pos < len) {
        size = data.charAt(pos);
        continue;
      }
      if (lastBlock)
        break;
      lastBlock = true;
      data = "";
      len = data.length();
      size = 13;
      pos = -1;
      key = 95;
    }
    strings = s;
  }

}

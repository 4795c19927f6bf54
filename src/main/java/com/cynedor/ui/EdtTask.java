/*
 * Runnable that copies a status event's progress into the owning file list panel's status line and
 * list selection. run does nothing when the status line is null. Otherwise it writes a message or
 * a formatted row and column text, moves the status line's current row, and selects the list entry
 * for that row and scrolls to it. A flag from AppContext makes the formatted text appear even when
 * the event is finished or carries a message.
 */
package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.TextUtils;
import com.cynedor.ui2.StatusEvent;

class EdtTask implements Runnable {
  final FileListPanel owner;
  final StatusEvent rowData;
  /**
   * Holds the boxed row and column as arguments for the strings[0] pattern, and is refilled on
   * each run.
   */
  Object[] values;
  private static final String[] strings;
  // decodes the string table of length-prefixed, xor-encoded entries
  static {
    String[] s = new String[2];
    int sIdx = 0;
    String data = "";
    int len = data.length();
    // Each entry spans size characters, each xored with 7 ^ mask[i % 7]; the character after an
    // entry gives the next entry's length, and the first entry is 15 long.
    int size = 15;
    int pos = -1;
    int[] mask = { 115, 104, 85, 10, 23, 30, 82 };
    while (true) {
      pos++;
      if (data.isEmpty()) break;
      char[] chars = data.substring(pos, pos + size).toCharArray();
      int i = 0;
      do {
        chars[i] ^= 7 ^ mask[i % 7];
        i++;
      } while (i < chars.length);
      s[sIdx++] = new String(chars).intern();
      pos += size;
      if (pos >= len)
        break;
      size = data.charAt(pos);
    }
    strings = s;
  }

  EdtTask(FileListPanel owner, StatusEvent rowData) {
    this.owner = owner;
    this.rowData = rowData;
    values = new Object[2];
  }

  public void run() {
    String flag = AppContext.getFlag();
    if (owner.owner.statusLine != null) {
      values[0] = new Integer(rowData.getRow());
      values[1] = new Integer(rowData.getColumn());

      boolean cancelled = rowData.isFinished();
      if (cancelled) {
        owner.owner.statusLine.setText(strings[1]);
      }

      // With the flag set, a finished event still gets its message or position written after the
      // strings[1] text, replacing it.
      if (!cancelled || flag != null) {
        String message = rowData.getMessage();
        if (!TextUtils.isBlank(message)) {
          owner.owner.statusLine.setText(message);
          if (flag != null) {
            owner.owner.statusLine.setFormattedText(strings[0], values);
          }
        } else {
          owner.owner.statusLine.setFormattedText(strings[0], values);
        }
      }

      // Event rows are 1-based, so row 3, for example, gives list index 2.
      int row = rowData.getRow() - 1;
      owner.owner.statusLine.setCurrentRow(row);

      // Selection and scrolling happen only when the index changes, but repaint always runs.
      if (FileListPanel.getList(owner).getSelectedIndex() != row) {
        FileListPanel.getList(owner).setSelectedIndex(row);
        FileListPanel.getList(owner).ensureIndexIsVisible(row);
      }
      FileListPanel.getList(owner).repaint();
    }

  }

}

/*
 * Shows a modal dialog that fills a list from a text file. chooseFile opens a transfer dialog and,
 * if it is approved, passes the chosen path to openFile. openFile marks the dialog busy and starts
 * a ListRefreshTask with that path as input. loadLines reads the file byte by byte into lines,
 * checks and reformats each line with IsbnUtils, and asks the user through a ChoiceDialog what to
 * do with entries that fail the check. The encoded and wideEntries flags choose the parsing path
 * and item forms, and the static strings table supplies the log and prompt texts.
 */
package com.cynedor.ui;

import com.cynedor.ui2.FileChooserDialog2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.FileUtils;
import com.cynedor.core.IsbnUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.SerialTransferDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.TextField;

public class FileListDialog extends ConfirmDialog {

	/*
	 * class members
	 */
	protected FileChooserDialog2 container;
	protected String title;
	protected TextField textField;
	protected DefaultListModel listModel;
	protected ItemList handler;
	protected JScrollPane scrollPane;
	protected boolean encoded, wideEntries;

	/*
	 * constructor
	 */
	public FileListDialog( BaseFrame frame, String title ) {
		super( frame, title, true);
		// Platform values other than 1, 2 and 3 leave title unset.
		switch (AppContext3.getPlatform()) {
			case 1:
				this.title = FileUtils.joinPath( AppContext.getDataDirectory(), strings[1]);
				break;
			case 2:
				this.title = FileUtils.joinPath( AppContext.getDataDirectory(), strings[2]);
				break;
			case 3:
				this.title = FileUtils.joinPath( AppContext.getDataDirectory(), strings[6]);
				break;
		}
		encoded = true;
		wideEntries = false;
		}

	/*
	 * dialog() method
	 */
	protected FileListDialog dialog() {return this;}

	/*
	 * setEncoded() method
	 */
	public void setEncoded( boolean encoded) {this.encoded = encoded;}

	/*
	 * chooseFile() method
	 */
	protected void chooseFile() {
		SerialTransferDialog dialog = new SerialTransferDialog( dialog());
		dialog.setVisible(true);
		// A dialog that is closed without approval leaves the list untouched.
		if (dialog.isApproved())
			openFile( dialog.getOutputPath());
		}

	/*
	 * openFile() method
	 */
	protected void openFile( String file) {
		// The busy state is set before the task starts, so the task runs while the dialog shows as
		// busy.
		dialog().setBusy( true);
		BackgroundTask task = new ListRefreshTask( this);
		task.setInput( file);
		task.start();
		}

	/*
	 * loadLines() method
	 */
	protected DefaultListModel loadLines( String file) {
		LogConfig.rootLogger.debug( strings[11] + file);
		DefaultListModel listModel = new DefaultListModel();
		File f = new File( file);
		byte[] bytes = new byte[300];
		Object[] filename = { "" };

		// Once a prompt is answered with apply-to-all, choiceExecute suppresses further prompts
		// and choiceRemember is reused for every later failing line.
		boolean choiceExecute = false;
		int choiceRemember = ChoiceDialog.DEFAULT_CHOICE;

		try {
			FileInputStream inputFile = new FileInputStream( f);

			// index counts the bytes of the current line and is reset to -1 after each line, so
			// the increment at the top of the loop makes it 0.
			int index = -1;
			while (true) {
				int b;
				index++;
				// At end of file, a pending partial line is flushed by a synthetic newline. For
				// "abc" with no newline, index reaches 3, b becomes 10 and "abc" is emitted. On
				// the next pass index is 0 and the loop ends.
				if (inputFile.available() != 0)
					b = inputFile.read();
				else if (index == 0)
					break;
				else
					// the end of the file ends the last line
					b = 10;

				// With CRLF input, the \n after a \r starts an empty line, which is skipped below.
				if ((b == '\n') || (b == '\r')) {
					String line = new String( bytes, 0, index);

					int comment = 0;
					// Everything from the marker string onward is dropped, so a line holding only
					// the marker becomes empty and is skipped.
					comment = line.indexOf( strings[5]);
					if (comment != -1)
						line = line.substring( 0, comment);

					line = line.endsWith( "\r") ? line.substring( 0, line.length() - 1) : line;
					if (line.equals("")) {
						index = -1;
						continue;
					}

					String id;
					boolean partial = false;

					if (encoded) {
						id = IsbnUtils.parseSplitIsbn( dialog(), line);
						if (id != null)
							partial = true;
						else {
							id = IsbnUtils.extractIsbn( dialog(), line);
							String id2;
							// When the extracted value cannot be normalized, the user chooses.
							// SKIP drops the line, CANCEL aborts the whole load with null, and any
							// other choice keeps the raw extracted value.
							if ((id2 = IsbnUtils.normalizeIsbn( id)) == null) {
								if (!choiceExecute) {
									filename[0] = id;
									ChoiceDialog choiceDialog = new ChoiceDialog( dialog(), strings[3], AppContext.formatMessage( strings[4], filename));
									choiceDialog.setVisible(true);
									choiceRemember = choiceDialog.getChoice();
									choiceExecute = choiceDialog.isApplyToAll();
								}
								if (choiceRemember == ChoiceDialog.SKIP) {
									index = -1;
									continue;
								}
								if (choiceRemember == ChoiceDialog.CANCEL)
									return null;
							}
							else {
								id = id2;
							}
						}
					}
					else {
						// The non-encoded path completes the line and prompts only when the result
						// is still invalid.
						id = IsbnUtils.completeIsbn( line);
						if (!IsbnUtils.isValidIsbn( id)) {
							if (!choiceExecute) {
								filename[0] = id;
								ChoiceDialog choiceDialog = new ChoiceDialog( dialog(), strings[8], AppContext.formatMessage( strings[9], filename));
								choiceDialog.setVisible( true);
								choiceRemember = choiceDialog.getChoice();
								choiceExecute = choiceDialog.isApplyToAll();
							}
							if (choiceRemember == ChoiceDialog.SKIP) {
								index = -1;
								continue;
							}
							if (choiceRemember == ChoiceDialog.CANCEL) {
								return null;
							}
						}
					}

					ListItem listItem;
					// Item kind 1 is the default. Split entries become kind 8 only when
					// wideEntries is set. Other entries become kind 7 when hyphenation changes
					// them, with the converted form appended if it also differs.
					if (encoded) {
						listItem = new ListItem(id, 1);
						if (partial) {
							if (wideEntries)
								listItem = new ListItem( IsbnUtils.insertSeparators( id), 8);
						}
						else {
							String isbn13;
							if (!(isbn13 = IsbnUtils.hyphenateIsbn( id)).equals( id)) {
								String isbn10;
								if (!(isbn10 = IsbnUtils.convertIsbn( IsbnUtils.stripSeparators( id))).equals( id))
									listItem = new ListItem(new StringBuilder().append(isbn13).append(strings[7]).append(isbn10).append("").toString(), 7);
								else
									listItem = new ListItem(isbn13, 7);
							}
						}
					}
					else {
						listItem = new ListItem(id, 1);
						if (IsbnUtils.isValidIsbn(id))
							listItem = new ListItem(id, 7);
					}
					listModel.addElement(listItem);
					index = -1;
					continue;
				}

				try {
					// A store past index 299 throws. Decrementing index holds it at 300, so an
					// over-long line keeps only its first 300 bytes and logs once per dropped
					// byte.
					bytes[index] = (byte) b;
				}
				catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
					// line longer than the buffer: the byte is dropped
					LogConfig.rootLogger.debug( new StringBuilder().append(strings[10]).append(bytes.length).append(strings[0]).toString());
					--index;
				}
			}

			inputFile.close();
			}
		catch ( IOException e) {
			LogConfig.rootLogger.debug( e ,e);
			// A read failure returns null, the same result as a cancelled prompt.
			listModel = null;
			}
		return listModel;
		}

	private static final String[] strings;

  // decodes the string table
  static {
    String[] decoded = new String[12];
    int index = 0;
    String s = "";
    int length = "".length();
    char segment = '\u0015';
    int i = -1;
    int key = 101;
    boolean lastBlock = false;
    while (true) {
      i++;
      if (s.isEmpty()) break;
      // Each segment is read from s starting at i, and its length comes from the character that
      // precedes it.
      char[] chars = s.substring(i, i + segment).toCharArray();
      int m = 0;
      do {
        int mask;
        // The mask cycles through seven values by position within the segment.
        switch (m % 7) {
          case 0:
            mask = 13;
            break;
          case 1:
            mask = 79;
            break;
          case 2:
            mask = 4;
            break;
          case 3:
            mask = 41;
            break;
          case 4:
            mask = 116;
            break;
          case 5:
            mask = 69;
            break;
          default:
            mask = 86;
            break;
        }
        // Each character is XORed with the block key combined with its positional mask.
        chars[m] = (char) (chars[m] ^ (key ^ mask));
        m++;
      } while (m < chars.length);
      decoded[index++] = new String(chars).intern();
      // When more data remains, the character right after the segment gives the next segment's
      // length.
      if ((i += segment) < length) {
        segment = s.charAt(i);
        continue;
      }
      // After the first block ends, a second block with its own key and starting length is
      // processed, and the loop stops when that block ends.
      if (lastBlock)
        break;
      s = "";
      length = "".length();
      segment = '\u0013';
      i = -1;
      key = 106;
      lastBlock = true;
    }
    strings = decoded;
  }
}

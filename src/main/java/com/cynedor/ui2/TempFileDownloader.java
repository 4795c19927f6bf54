/*
 * Background task that downloads the URL given as its string input into a temporary file and hands
 * the file's path to the owning image panel. construct creates a temp file marked for deletion on
 * exit, downloads into it over an HTTPConnection with the source URL omitted and the referer
 * reset, and returns the path only when the file exists and is non-empty, otherwise null. finished
 * shows an error dialog naming the URL when the result is empty and passes the path to the panel's
 * openFile.
 */
package com.cynedor.ui2;

import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.http.HTTPConnection;

import java.io.File;
import java.net.URL;

class TempFileDownloader extends Task {


    TempFileDownloader(ImagePanel imageLabel) {
        super();
        this.owner = imageLabel;

    }

    @Override
    public Object construct() {
        String filePath = null;
        boolean fileExists = false;
        File tmpFile = null;
        try {
            // strings[1] and strings[3] are the temp file's prefix and suffix.
            tmpFile = File.createTempFile(strings[1], strings[3]);
            tmpFile.deleteOnExit();
            HTTPConnection httpc = new HTTPConnection();
            httpc.setOmitSourceUrl(true);
            httpc.resetReferer();
            httpc.downloadFile(new URL((String) getInput()), tmpFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed download can leave a zero-length file, so the file counts only if it exists and
        // holds bytes.
        if (tmpFile != null && tmpFile.exists() && tmpFile.length() != 0) {
            fileExists = true;
        }

        if (Boolean.valueOf(fileExists)) {
            filePath = tmpFile.getPath();
            return filePath;
        } else {
            return null;
        }
    }

    @Override
    public void finished() {
        String[] flags = MainFrame.getStrings();
        Object result = getResult();
        // The message pattern strings[2] is formatted with the input URL as its argument, and
        // strings[0] gives the dialog title.
        if (TextUtils.isEmpty(result)) {
            Dialogs.showError(null, null, ImagePanel.getMessages().format(strings[2], new Object[] {getInput()}), ImagePanel.getMessages().getString(strings[0]));
            if (flags != null) {
                return;
            }
        }
        owner.openFile((String) result);
    }

    private static final String strings[];
    final ImagePanel owner;

    static {
        // Decodes the lookup strings used by this task.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Filled the same way as ReaderTable's lookup strings: runs with per-character masks
        // cycling by position modulo 7, then a second block with its own key.
        char partLength = '\u0011';
        int offset = -1;
        int key = 94;
        boolean lastBlock = false;
        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 36;
                        break;

                    case 1:
                        mask = 114;
                        break;

                    case 2:
                        mask = 60;
                        break;

                    case 3:
                        mask = 4;
                        break;

                    case 4:
                        mask = 114;
                        break;

                    case 5:
                        mask = 105;
                        break;

                    default:
                        mask = 119;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0015';
            offset = -1;
            key = 78;
            lastBlock = true;
        }
        strings = decoded;
    }
}

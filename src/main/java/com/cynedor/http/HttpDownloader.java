/*
 * Opens an HTTP connection to a URL, follows at most one temporary redirect, and on a 200 response
 * records the content length and a file name taken from a response header or, failing that, from
 * the URL path. It then prints these details and keeps the response stream for the caller. Call
 * open first, then the getters, and close when done.
 */
package com.cynedor.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
    private HttpURLConnection connection;
    private String fileName;
    private int contentLength;
    private InputStream stream;
    
    private static final String strings[] = new String[8];

    static {
        // The first call returns the next free slot, so the second call fills the table from where
        // the first stopped.
        int index = unpack("", 47, 4, 0);
        unpack("", 11, 83, index);
    }

    /**
     * XOR-decodes the packed chunks into strings; every chunk after the first
     * is preceded by a char holding its length.
     */
    private static int unpack(String packed, int length, int mask, int index) {
        // Each chunk restarts i at 0, so the key cycle begins anew per chunk; with mask 4 the
        // first char is XORed with 4 ^ 10 = 14.
        int pos = 0;
        while (true) {
            if (packed.isEmpty()) return index;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (mask ^ keyAt(i)));
            }
            strings[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos++);
        }
    }

    /**
     * The key repeats every seven positions, e.g. position 9 gives 9 % 7 = 2, returning 36.
     */
    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 10;
            case 1:
                return 122;
            case 2:
                return 36;
            case 3:
                return 56;
            case 4:
                return 63;
            case 5:
                return 77;
            default:
                return 14;
        }
    }

    public void open(String url) throws IOException {
        URL address = new URL(url);
        String[] sharedArgs = HTTPConnection.getSharedArgs();
        connection = (HttpURLConnection) address.openConnection();
        int responseCode = connection.getResponseCode();
        // Only a 302 is followed, and only once; any other status, including a second redirect,
        // reaches the IOException below.
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {                           // address is redirected
            String redirect = connection.getHeaderField(strings[3]);
            address = new URL(redirect);
            connection = (HttpURLConnection) address.openConnection();
            responseCode = connection.getResponseCode();
        }
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String disposition = connection.getHeaderField(strings[5]);
            String contentType = connection.getContentType();
            // This is -1 when the server sends no length.
            contentLength = connection.getContentLength();
            if (disposition != null) {
                // extract the filename from the disposition header
                int index = disposition.indexOf(strings[7]);
                // A match at position 0 is ignored; the name skips ten chars past the match and
                // drops the header's last char.
                if (index > 0) {
                    fileName = disposition.substring(index + 10,
                            disposition.length() - 1);
                }
            } else {
                // extract filename from URL:
                fileName = address.getFile();
                int index = fileName.lastIndexOf("");
                if (index != -1) {
                    fileName = fileName.substring(index + 1);
                }
            }

            System.out.println(strings[1] + contentType);
            System.out.println(strings[2] + disposition);
            System.out.println(strings[4] + contentLength);
            System.out.println(strings[6] + fileName);
            // The caller reads this stream and must release it through close.
            stream = connection.getInputStream();
        } else {
            throw new IOException(strings[0] + responseCode);
        }
    }

    /**
     * Call only after open succeeded, since stream and connection are set there.
     */
    public void close() throws IOException {
        stream.close();
        connection.disconnect();
    }

    public String getFileName() {
        return fileName;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getStream() {
        return stream;
    }
}

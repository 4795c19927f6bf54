/*
 * Supplies credentials for the java.net authentication hook by showing a login dialog whose
 * message is formatted from the requesting prompt and site. Accepted input is returned as a
 * PasswordAuthentication; a cancelled dialog fails the request with an unchecked exception
 * instead.
 */
package com.cynedor.http;

import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoginDialog;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class LoginAuthenticator extends Authenticator {
    final HTTPConnection connection;
    private static final String strings[] = new String[2];

    static {
        // One call fills both entries of the two-element table, starting at index 0.
        unpack("", 15, 111, 0);
    }

    /**
     * XOR-decodes the packed chunks into strings; every chunk after the first
     * is preceded by a char holding its length.
     */
    private static int unpack(String packed, int length, int mask, int index) {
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
     * The seven-value key cycles by position, so position 7 reuses the value for position 0.
     */
    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 34;
            case 1:
                return 16;
            case 2:
                return 110;
            case 3:
                return 26;
            case 4:
                return 118;
            case 5:
                return 23;
            default:
                return 103;
        }
    }

    LoginAuthenticator(HTTPConnection connection) {
        this.connection = connection;
    }

    /**
     * The prompt and site are the format arguments for both the dialog message and the failure
     * message.
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        Object[] args = new Object[]{getRequestingPrompt(), getRequestingSite()};
        String[] sharedArgs = HTTPConnection.getSharedArgs();
        LoginDialog dialog = new LoginDialog(null, HTTPConnection.settings
                .format(strings[0], args));
        dialog.setVisible(true);
        if (dialog.isAccepted()){
            PasswordAuthentication pa = new PasswordAuthentication(dialog.getUserName(), dialog.getPassword());
            // When MainFrame has arguments, the shared arguments are replaced by a fresh
            // two-element array whose entries are null.
            if(MainFrame.getArguments() != null) {
                HTTPConnection.setSharedArgs(new String[2]);
            }

            return pa;
        }
        // Throwing rather than returning null stops the request instead of letting it proceed
        // without credentials.
        throw new RuntimeException(HTTPConnection.settings.format(strings[1], args));
    }
}

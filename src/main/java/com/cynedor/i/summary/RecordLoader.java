package com.cynedor.i.summary;

import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Vector;

class RecordLoader extends Task {

    final RecordPanel owner;
    final String filter;

    RecordLoader(RecordPanel owner, String filter) {
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    public Object compute() {
        Vector vector = new Vector();
        boolean interactive = MainWindow.isInteractive();
        DatabaseSession session = AppContext.getSession();
        try {
            String query = strings[7] + filter + "";
            ResultSet result = session.runQuery(session.createStatement(), query);
            while (result.next()) {
                vector.addElement(new CatalogItem(result.getLong(strings[5]), result.getString(strings[2]), result.getString(strings[13]), result.getString(strings[16]), result.getInt(strings[1]),
                        result.getString(strings[10]), result.getString(strings[0]), result.getString(strings[3]), result.getString(strings[18]), result.getString(strings[15]), result.getString(strings[12]),
                        result.getString(strings[17]), result.getString(strings[11]), result.getString(strings[14]), result.getString(strings[4])));
                if (interactive) {
                    break;
                }
            }
            result.close();

        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return vector;
    }

    @Override
    public void finished() {
        boolean interactive = MainWindow.isInteractive();
        if (isCancelled()) {
            owner.window.setBusy(false);
            return;
        }
        Vector vector = (Vector) getResult();
        if (vector.size() == 0) {
            owner.window.getMessagePanel().setMessage(strings[6]);
            owner.window.updateButtonStates(-1);
            owner.window.setSaveEnabled(false);
            if (com.cynedor.ui2.MainFrame.settings.getBoolean(strings[19], false)) {
                Toolkit.getDefaultToolkit().beep();
                if (interactive) {
                    Dialogs.showError(owner.window, null, com.cynedor.ui2.MainFrame.settings.getString(strings[9]), com.cynedor.ui2.MainFrame.settings.getString(strings[8]));
                }
            } else {
                Dialogs.showError(owner.window, null, com.cynedor.ui2.MainFrame.settings.getString(strings[9]), com.cynedor.ui2.MainFrame.settings.getString(strings[8]));
            }
            if (owner.editPanel != null) {
                owner.clearFields();
                if (interactive) {
                    owner.window.setSaveEnabled(true);
                }
            }
        } else {
            owner.window.setSaveEnabled(true);
        }
        owner.showList();
        owner.listPanel.setItems(vector);
        owner.window.setBusy(false);
    }
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        int key = 126;
        int mode = -1;
        while (true) {
            offset++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int pad;
                switch (index % 7) {
                    case 0:
                        pad = 91;
                        break;
                    case 1:
                        pad = 39;
                        break;
                    case 2:
                        pad = 88;
                        break;
                    case 3:
                        pad = 106;
                        break;
                    case 4:
                        pad = 37;
                        break;
                    case 5:
                        pad = 75;
                        break;
                    default:
                        pad = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ pad));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (mode == 0) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            offset = -1;
            key = 73;
            mode = 0;
        }
        strings = decoded;
    }
}

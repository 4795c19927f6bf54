/*
 * Static helpers that show error, information and option messages and ask yes/no, yes/no/cancel,
 * OK/cancel and three-button questions. Single-line messages go to a modal pane while the panel
 * gets a short status entry from the text table. Multiline messages bypass the pane and go only to
 * the panel, with line feeds removed. The static initialiser fills the seven-entry text table
 * through unpack and decode before any helper can run. Every message method stores the panel it
 * receives in one shared static field, so the most recent caller's panel replaces the previous
 * one.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

public class Dialogs {

    /**
     * Localisation service.
     */
    private static com.cynedor.util.Settings settings;

    /**
     * Most recently used message panel (optional).
     */
    private static MessagePanel lastMessagePanel;

    /** Decoded text table. */
    private static final String[] TEXTS;

    static {
        // The first unpack returns the next free slot, so the second call appends after the
        // entries already filled.
        String[] texts = new String[7];
        int count = unpack(texts, 0, "", 12, 52);
        unpack(texts, count, "", 12, 117);
        TEXTS = texts;
        settings = com.cynedor.util.Settings.getInstance();
    }

    /**
     * Decodes the packed segments of 'data' into 'target', starting at 'count'.
     * Each segment after the first is preceded by its length.
     */
    private static int unpack(String[] target, int count, String data, int firstLength, int key) {
        // The caller supplies the first segment's length. After each segment, the character at the
        // current position holds the next segment's length as its code, and position steps past
        // it. Example: data of six characters with firstLength 3 decodes characters 0 to 2, then
        // reads character 3 as a length of 2, decodes characters 4 and 5, and stops because
        // position reaches 6. Target must have room for every segment, or the store throws
        // ArrayIndexOutOfBoundsException.
        int length = firstLength;
        int position = 0;
        while (true) {
            // Empty data adds nothing and returns count unchanged.
            if (data.isEmpty()) return count;
            target[count++] = decode(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    /** Decodes one segment of the text table. */
    private static String decode(String text, int key) {
        // Each character is XORed with the key combined with one of seven fixed masks chosen by
        // position. Because XOR undoes itself, applying the same key twice gives back the input.
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            // This guard is needed because the do-while body would otherwise read chars[0] of an
            // empty array.
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 92;
                    break;
            }
            // Example: at index 8, 8 % 7 is 1, so mask 16 is used and the character is XORed with
            // key ^ 16.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning returns the canonical pooled instance for equal text.
        return new String(chars).intern();
    }

    public static void showError(   Component parent
                                  , MessagePanel messagePanel
                                  , String message
                                  , String title) {
        // Single-line form: beeps and shows a modal error pane.
        showErrorMessage(parent, messagePanel, false, message, title);
    }

    public static void showErrorMessage(   Component parent
                                         , MessagePanel messagePanel
                                         , boolean multiline
                                         , String message
                                         , String title) {
        String flag = BaseDialog.getLanguage();

        int offset;

        // The field is recorded before branching, even when the panel is null.
        lastMessagePanel = messagePanel;

        if (!multiline) {
            if (messagePanel != null) {
                messagePanel.setMessage(TEXTS[0]);
            }

            Toolkit.getDefaultToolkit().beep();
            // Blocks until the user dismisses the pane. The panel has already been updated and the
            // beep sounded.
            JOptionPane.showMessageDialog(  parent
                     , message
                     , title
                     , JOptionPane.ERROR_MESSAGE);
        } else {
            // In multiline mode a null panel means nothing is shown and no beep sounds.
            if (messagePanel != null) {

                // Strip out any line feeds.
                offset = -1;

                while ((offset = message.indexOf("\n")) != -1) {
                    // Each pass splices out the first remaining line feed by joining the text
                    // before and after it.
                    message = message.substring(0, offset)
                             + ""
                             + message.substring(offset+1);
                    if ( flag != null ) break;
                }

                messagePanel.setMessage(message);
            }
        }
    }

    public static void showInfo(   Component parent
                                 , MessagePanel messagePanel
                                 , String message
                                 , String title) {
        // Single-line form: modal information pane, with no beep, unlike the error path.
        showInfoMessage(parent, messagePanel, false, message, title);
    }

    public static void showInfoMessage(   Component parent
                                        , MessagePanel messagePanel
                                        , boolean multiline
                                        , String message
                                        , String title) {
        String flag = BaseDialog.getLanguage();

        int offset;

        lastMessagePanel = messagePanel;

        if (!multiline) {
            if (messagePanel != null) {
                messagePanel.setMessage(TEXTS[5]);
            }

            JOptionPane.showMessageDialog(  parent
                                          , message
                                          , title
                                          , JOptionPane.INFORMATION_MESSAGE);
        } else {
            if (messagePanel != null) {

                // Strip out line feeds.
                offset = -1;
                while ((offset = message.indexOf("\n")) != -1) {
                    message = message.substring(0, offset)
                            + ""
                            + message.substring(offset+1);
                    if ( flag != null ) break;
                }

                // Unlike the error path, the text goes to showTimed with the arguments 5000L and
                // true rather than to setMessage.
                messagePanel.showTimed(  message
                     , 5000L
                     , true);
            }
        }
    }

    public static void showDialog(Component parent,
                                  MessagePanel messagePanel,
                                  String flagKey,
                                  String message,
                                  String title){
        // Single-line form, which opens an OptionDialog.
        showDialogMessage(parent, messagePanel,flagKey,  false, message, title);
    }

    public static void showDialogMessage(Component parent,
                                  MessagePanel messagePanel,
                                  String flagKey,
                                  boolean multiline,
                                  String message,
                                  String title) {
        String flag = BaseDialog.getLanguage();
        int offset;

        lastMessagePanel = messagePanel;

        if (!multiline) {
            if (messagePanel != null) {
                messagePanel.setMessage(TEXTS[5]);
            }
            // Parent is cast to MainFrame, so any other non-null component throws
            // ClassCastException. The flag key and the fixed arguments 4 and 2 are passed through
            // unchanged.
            final OptionDialog optionDialog = new OptionDialog((MainFrame) parent,
                    title,
                    flagKey,
                    4,
                    2,
                message);
            optionDialog.setVisible(true);

        } else {
            if (messagePanel != null) {

                // Strip out line feeds.
                offset = -1;
                while ((offset = message.indexOf("\n")) != -1) {
                    message = message.substring(0, offset)
                            + ""
                            + message.substring(offset+1);
                    if ( flag != null ) break;
                }

                messagePanel.showTimed(message, 5000L, true);
            }
        }
    }
    
    public static String promptInput(Component parent,String query,String title){
        // JOptionPane returns null when the user cancels or closes the input dialog.
        return JOptionPane.showInputDialog(parent,query,title,JOptionPane.QUESTION_MESSAGE);
    }
    public static boolean confirmYesNo(   Component parent
                                        , boolean warning
                                        , String query
                                        , String title) {
        int result;
        // Only warnings beep.
        if(warning)Toolkit.getDefaultToolkit().beep();
        // Query and title are translated, and the untranslated text is the fallback when no
        // translation exists.
        result = JOptionPane.showConfirmDialog(  parent
                         ,settings.translateOrDefault(query,query)
                         ,settings.translateOrDefault(title,title)
                         , JOptionPane.YES_NO_OPTION
                         , JOptionPane.QUESTION_MESSAGE);

        // Closing the window yields CLOSED_OPTION, which counts as false, the same as No.
        return (result == JOptionPane.YES_OPTION);
    }

    public static boolean confirm(Component parent, String query, String title) {
        // Delegates through confirmDefault to a non-warning yes/no prompt, so no beep sounds.
        return confirmDefault(parent, query, title);
    }

    public static boolean confirmDefault(Component parent,
                                         String query,
                                         String title) {
        return confirmYesNo(parent, false, query, title);
    }

    public static int askYesNoCancel(Component parent,
                                     String query,
                                     String title) {
        // Returns the raw JOptionPane code: YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION.
        // Unlike confirmYesNo, the texts are not translated.
        return JOptionPane.showConfirmDialog(parent,
                                             query,
                                             title,
                                             JOptionPane.YES_NO_CANCEL_OPTION,
                                             JOptionPane.QUESTION_MESSAGE);
    }

    public static boolean askDiscard(Component parent,
                                     String query,
                                     String title) {
        int result;
        result = JOptionPane.showConfirmDialog(parent,
                                               query,
                                               title,
                                               JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.QUESTION_MESSAGE);
        // True only for OK. Both Cancel and closing the window give false.
        return (result == JOptionPane.OK_OPTION);
    }


    public static int showChoice(Component parent) {
        // Button labels come from table entries 1, 4 and 6, and the message and title from entries
        // 2 and 3, each passed through translate.
        final String[] buttonLabels = {settings.translate(TEXTS[1]),
                                 settings.translate(TEXTS[4]),
                                 settings.translate(TEXTS[6])};

        // Returns the index of the clicked label (0 to 2) or CLOSED_OPTION (-1) if dismissed. The
        // first label is preselected.
        return JOptionPane.showOptionDialog( parent
             ,  settings.translate(TEXTS[2])
             ,  settings.translate(TEXTS[3])
             , JOptionPane.YES_NO_CANCEL_OPTION
             , JOptionPane.QUESTION_MESSAGE
             ,  null     // No custom icon
             , buttonLabels
             ,  buttonLabels[0]);
    }
}

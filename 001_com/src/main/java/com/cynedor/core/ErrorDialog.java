/*
 * Builds a dialog that shows a failure report: a header put together from preferences, system
 * details and JVM memory figures, followed by the printed stack trace of a throwable. Each
 * constructor stores the throwable and calls populate, which fills the static report fields and
 * the text area. The static showError helpers then put a looked-up prompt in front of the trace,
 * refresh the text and show the dialog. The title and note are static and set beforehand, so they
 * apply to every dialog built afterwards.
 */
package com.cynedor.core;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextArea;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class ErrorDialog extends ExtendedDialog implements ActionListener {
    /**
     * Static, so these strings and the report are shared by all instances, and each populate call
     * overwrites them.
     */
    protected static String title;
    protected static String systemInfo;
    protected static String machineInfo;
    protected static String userInfo;
    protected static String report = "";

    /**
     * Printed trace of cause; showError prefixes it with the prompt, and both the text area and
     * the clipboard copy show report followed by this value.
     */
    protected String stackTrace;
    protected static String note;
    protected TextArea textArea;
    protected Throwable cause;

    public ErrorDialog(final BaseFrame frame,final Throwable cause) {
        // populate must come after cause is set, because it prints the stack trace of cause.
        super(frame,Messages.getInstance().getString(strings[7]),true);
        this.cause = cause;
        populate();
    }

    public ErrorDialog(final BaseDialog dialog, final Throwable cause) {
        super(dialog,Messages.getInstance().getString(strings[25]),true);
        this.cause = cause;
        populate();
    }

    /**
     * Lays out the label and the scrolling text, builds the report and wires the three inherited
     * buttons to this listener.
     */
    private void populate() {
        String[] text = strings;
        LocalizedLabel label  = new LocalizedLabel(text[12]);
        label.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
        getContentPane().add(label,text[20]);

        // Rebuilt on every call, so a later dialog replaces the static report that showError and
        // earlier dialogs read.
        systemInfo = Preferences.getSystemInfo();
        machineInfo = Preferences.getPropertyOrDefault(text[31],text[15]) + text[8] + Preferences.getProperty(text[0]) + "";
        userInfo = Preferences.getProperty(text[5]) + "" + Preferences.getProperty(text[4]) + "" + Preferences.getProperty(text[26]);
        report = title + text[13] + systemInfo + text[16] + machineInfo + text[17] + userInfo + text[22];
        // Used memory is total minus free; with 268435456 bytes in total and 67108864 free, the
        // report shows 201326592 used.
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        report = report + text[21] + MessageFormat.format(text[10],new Long(totalMemory)) + text[2]
                + MessageFormat.format(text[1],new Long(totalMemory-freeMemory)) + text[9]
                + MessageFormat.format(text[1],new Long(freeMemory)) + text[18];
        // The note section is added only when a note was set and is not blank.
        if(!DateStringUtil.isBlank(note)) {
            report = report + text[30] + note + text[18];
        }
        textArea = new TextArea(10,40);
        textArea.setBorder(BorderFactory.createLoweredBevelBorder());
        textArea.setEditable(false);
        // Read-only and given the label's background so the report reads as plain text rather than
        // as an input field.
        textArea.setBackground(label.getBackground());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Autoflush pushes each println from printStackTrace into the byte buffer, so the whole
        // trace is there before toString reads it.
        PrintWriter p = new PrintWriter(baos, true); // easy way to write string
        cause.printStackTrace(p);
        stackTrace = baos.toString();
        textArea.setText(report+stackTrace);
        JScrollPane scroller = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        getContentPane().add(scroller,text[32]);
        centerOnOwner(500,500);
        defaultButton.setText(Messages.getInstance().getString(text[19]));
        defaultButton.setActionCommand(text[24]);
        defaultButton.addActionListener(this);
        primaryButton.setActionCommand(text[3]);
        primaryButton.addActionListener(this);
        closeButton.setActionCommand(text[28]);
        closeButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        String command = event.getActionCommand();
        String[] text = strings;
        if (command.equals(text[6])) {
            // Copies the report and the current stackTrace, which includes any prompt that
            // showError added.
            getToolkit().getSystemClipboard().setContents(new StringSelection(report + stackTrace), null);
        } else if (command.equals(text[27])) {
            dispose();
        } else if (command.equals(text[29])) {
            HelpManager.showWindow(this,text[14]);
        }
    }

    public static void setReportTitle(final String here) {
        title=here;
    }

    public static void setReportNote(final String here) {
        note=here;
    }

	public static void showError(final String prompt,final Throwable error) {
        LogConfig.rootLogger.debug(prompt,error);
        // The cast picks the frame constructor, since a bare null would match both constructors.
        ErrorDialog errorDialog = new ErrorDialog((BaseFrame)null,error);
        StringBuilder g = new StringBuilder();
        // The prompt is first tried as a preference key; when no such property exists, the prompt
        // text itself is shown, followed by a separator and the trace.
        g.append(Preferences.getPropertyOrDefault(prompt,prompt));
        g.append(strings[23]);
        g.append(errorDialog.stackTrace);
        errorDialog.stackTrace=g.toString();
        // Replaces the text set by populate so the prompt appears; caret 0 keeps the view at the
        // top.
        errorDialog.textArea.setText(report+errorDialog.stackTrace);
        errorDialog.textArea.setCaretPosition(0);
        errorDialog.setVisible(true);
    }

    public static void showError(final BaseDialog dialog,final String prompt,final Throwable error) {
        LogConfig.rootLogger.debug(prompt,error);
        ErrorDialog errorDialog = new ErrorDialog(dialog,error);
        StringBuilder f = new StringBuilder();
        f.append(Preferences.getPropertyOrDefault(prompt,prompt));
        f.append(strings[11]);
        f.append(errorDialog.stackTrace);
        errorDialog.stackTrace=f.toString();
        errorDialog.textArea.setText(report+errorDialog.stackTrace);
        errorDialog.textArea.setCaretPosition(0);
        errorDialog.setVisible(true);
    }

    /**
     * Builds the 33-entry table from packed blocks: each segment is XORed char by char with mask
     * combined with a key cycling through seven values, then interned and stored. The char after a
     * segment gives the next segment's length. When the first block runs out it switches to a
     * second block with its own length and mask, and after that it returns.
     */
    private final static String[] decodeStrings() {
        String[] result = new String[33];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = 11;
        int offset = -1;
        int mask = 14;
        boolean secondPart = false;
        while (true) {
            offset++;
            if (packed.isEmpty()) return result;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 72;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (mask ^ key));
                pos++;
            } while (pos < chars.length);
            result[index++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
            } else if (!secondPart) {
                // continue with the second packed block
                packed = "";
                packedLength = "".length();
                partLength = 12;
                offset = -1;
                mask = 16;
                secondPart = true;
            } else {
                return result;
            }
        }
    }
    private static final String[] strings = decodeStrings();
}

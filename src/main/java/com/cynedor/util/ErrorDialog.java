/*
 * Shows a modal dialog that reports a Throwable. The dialog has a header label and a read-only
 * scrolling text area. The text area holds a report built from application, system, OS, VM, memory
 * and user details, followed by the stack trace. The constructors call buildContent, which fills
 * the shared static reportText and this dialog's stackTrace. The static showError and showErrorIn
 * then log the cause, prefix the description to stackTrace, refresh the text and open the dialog.
 * actionPerformed copies the report and trace to the system clipboard, disposes the dialog or
 * calls HelpManager, depending on the command.
 */
package com.cynedor.util;

import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextArea;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class ErrorDialog extends ButtonDialog implements ActionListener
{
    protected Throwable cause;
    protected String stackTrace;
	protected TextArea textArea;
    protected static String applicationName;
    protected static String systemInfo;
    protected static String osInfo;
    protected static String vmInfo;
    protected static String reportText;
    /**
     * Table of interned strings, filled once by the static initializer; labels, layout positions,
     * resource keys and action commands below are all looked up here by index.
     */
    private static final String[] strings60;


    /**
     * The loop walks the encoded text in chunks and XORs each character with key ^ mask, where
     * mask cycles through seven values by index modulo 7. The char after a chunk gives the next
     * chunk's length. When the first text ends, the loop restarts on a second text with a new key
     * and starting length, and lastPart stops it after that.
     */
    static
    {
       // Decode the string table, chunk by chunk
       String[] s = new String[33];
       int sI = 0;
       String encoded = "";
       int encodedLength = encoded.length();
       int chunkLength = 2;
       int position = -1;
       int key = 7;
       boolean lastPart = false;
       while ( true )
       {
          position++;
          if (encoded.isEmpty()) break;
          char[] c = encoded.substring( position, position + chunkLength ).toCharArray();
          int j = 0;
          do
          {
             int mask;
             switch ( j % 7 )
             {
                case 0 :
                   mask = 22;
                   break;
                case 1 :
                   mask = 17;
                   break;
                case 2 :
                   mask = 109;
                   break;
                case 3 :
                   mask = 120;
                   break;
                case 4 :
                   mask = 117;
                   break;
                case 5 :
                   mask = 109;
                   break;
                default :
                   mask = 25;
                   break;
             }
             c[ j ] = (char) ( c[ j ] ^ ( key ^ mask ) );
             j++;
          }
          while ( j < c.length );
          s[sI++] = new String( c ).intern();
          position += chunkLength;
          if ( position < encodedLength )
          {
             chunkLength = encoded.charAt( position );
             continue;
          }
          if ( lastPart )
             break;
          // The second part uses another key
          encoded = "";
          encodedLength = encoded.length();
          chunkLength = 6;
          position = -1;
          key = 63;
          lastPart = true;
       }
       strings60 = s;
       // buildContent overwrites this on every construction.
       reportText = "";
    }



	public ErrorDialog(MainFrame dialog, Throwable cause)
	{
		super(dialog, Settings.instance().get(strings60[4]), true);
		this.cause = cause;
		buildContent();
	}


	public ErrorDialog(BaseDialog dialog, Throwable cause)
	{
		super(dialog, Settings.instance().get(strings60[24]), true);
		this.cause = cause;
		buildContent();
	}


	private void buildContent()
	{
		LocalizedLabel titleLabel = new LocalizedLabel(strings60[6]);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		getContentPane().add(titleLabel, strings60[3]);
		// These fields are static, so each newly built dialog replaces the values an earlier open
		// dialog would copy to the clipboard.
		systemInfo = resources.systemInfo();
		osInfo = resources.describe(strings60[22], strings60[15])
			+ strings60[0]
			+ resources.get(strings60[7])
			+ "";

		vmInfo = resources.get(strings60[16])
			+ ""
			+ resources.get(strings60[10])
			+ ""
			+ resources.get(strings60[28]);

		reportText = applicationName
			+ strings60[30]
			+ systemInfo
			+ strings60[21]
			+ osInfo
			+ strings60[12]
			+ vmInfo
			+ strings60[17];

		// Used heap is totalMemory minus freeMemory; for example, 268435456 total and 67108864
		// free report 201326592 used, each passed to MessageFormat as a Long.
		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();
		reportText += strings60[29]
			+ MessageFormat.format(strings60[20], new Object[] {
				Long.valueOf(totalMemory) })
			+ strings60[8]
			+ MessageFormat.format(strings60[27], new Object[] {
				Long.valueOf(totalMemory - freeMemory) })
			+ strings60[2]
			+ MessageFormat.format(strings60[27], new Object[] {
				Long.valueOf(freeMemory) })
			+ strings60[13];

		// The user line appears only after setUserName has supplied a non-blank name.
		if (!TextUtils.isBlank(userName))
		{
			reportText += strings60[9]
				+ userName
				+ strings60[13];
		}

		textArea = new TextArea(10, 40);
		textArea.setBorder(BorderFactory.createLoweredBevelBorder());
		textArea.setEditable(false);
		textArea.setBackground(titleLabel.getBackground());

		// printStackTrace writes into an in-memory buffer, and toString reads the finished trace
		// back as text.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintWriter pwriter = new PrintWriter(out, true);
		cause.printStackTrace(pwriter);
		stackTrace = out.toString();
		textArea.setText(reportText
			+ stackTrace);
		JScrollPane sp = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		getContentPane().add(sp, strings60[31]);

		centerOnOwner(500, 500);

		// The buttons come from ButtonDialog; each gets a command string so actionPerformed can
		// tell them apart.
		okButton.setText(Settings.instance().get(strings60[1]));
		okButton.setActionCommand(strings60[14]);
		okButton.addActionListener(this);
		cancelButton.setActionCommand(strings60[32]);
		cancelButton.addActionListener(this);
		closeButton.setActionCommand(strings60[11]);
		closeButton.addActionListener(this);

	}

	public static void setApplicationName(String applicationName)
	{
		ErrorDialog.applicationName = applicationName;
	}

	public static void show(String desc, Throwable cause)
	{
		showError(desc, cause);
	}

	/**
	 * Logs the cause at debug level, then builds the dialog with no owner. The constructor already
	 * filled the text area, so the text is set again once the description is prefixed to
	 * stackTrace. The caret moves to 0 so the view opens at the top of the report.
	 */
	public static void showError(String desc, Throwable cause)
	{
		LoggingConfig.rootLogger.debug(desc, cause);

		ErrorDialog dialog = new ErrorDialog((MainFrame) null, cause);
		dialog.stackTrace = resources.describe(desc, desc)
			+ strings60[18]
			+ dialog.stackTrace;
		dialog.textArea.setText(reportText
			+ dialog.stackTrace);
		dialog.textArea.setCaretPosition(0);
		dialog.setVisible(true);
	}


	/**
	 * Follows the same steps as showError, but the dialog is owned by the given dialog and a
	 * different separator goes between the description and the trace.
	 */
	public static void showErrorIn(BaseDialog dialog, String desc, Throwable cause)
	{
		LoggingConfig.rootLogger.debug(desc, cause);

		ErrorDialog errdialog = new ErrorDialog(dialog, cause);
		errdialog.stackTrace = resources.describe(desc, desc)
			+ strings60[19]
			+ errdialog.stackTrace;
		errdialog.textArea.setText(reportText
			+ errdialog.stackTrace);
		errdialog.textArea.setCaretPosition(0);
		errdialog.setVisible(true);
	}


	@Override
	public void actionPerformed(ActionEvent e)
	{
		Clipboard clipboard;

		String action = e.getActionCommand();
		if (action.equals(strings60[25]))
		{
			// The clipboard text joins the static reportText with this dialog's own stackTrace.
			clipboard = getToolkit().getSystemClipboard();
			clipboard.setContents(new StringSelection(reportText
				+ stackTrace), null);
		}
		if (action.equals(strings60[5]))
			dispose();
		if (action.equals(strings60[26]))
		{
			com.cynedor.help.HelpManager.showWindow(this, strings60[23]);
		}
	}

	/**
	 * Static, so a name set once through setUserName appears in every report built afterwards.
	 */
	protected static String userName;


	public static void setUserName(String name)
	{
		userName = name;
	}

}

package com.cynedor.ui3;

import com.cynedor.task.TaskEvent;
import com.cynedor.task.TaskListener;
import com.cynedor.help.HelpManager;
import com.cynedor.http.DownloadTask;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextArea;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Dialog to download a file
 */
public class DownloadDialog extends ButtonDialog implements ActionListener, TaskListener {
    private static final String strings[];

    // Decode the packed string constants.
    static {
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0002';
        int index = -1;
        next : while (true) {
            int key = 21;
            index++;
            if (data.isEmpty()) { strings = decoded; break; }
            String part = data.substring(index, index + partLength);
            int pass = -1;
            while (true) {
                char[] ca = part.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 97;
                        break;
                    }
                    ca[i] = (char) (ca[i] ^ (key ^ mask));
                    i++;
                } while (i < ca.length);
                String string = new String(ca).intern();
                switch (pass) {
                case 0:
                    decoded[count++] = string;
                    index += partLength;
                    if (index < dataLength) {
                        partLength = data.charAt(index);
                        break;
                    }
                    strings = decoded;
                    break next;
                default:
                    decoded[count++] = string;
                    index += partLength;
                    if (index < dataLength) {
                        partLength = data.charAt(index);
                        continue next;
                    }
                    data = "";
                    dataLength = data.length();
                    partLength = '\u0002';
                    index = -1;
                    break;
                }
                key = 125;
                index++;
                part = data.substring(index, index + partLength);
                pass = 0;
            }
        }
    }

	protected ActionButton cmdOpen;
    protected JProgressBar mpbrProgress;
    protected LocalizedLabel mlblStatus;
    protected TextArea mtxaLog;
    protected DownloadTask mTask;

    private JPanel mdlg;

	public DownloadDialog(MainFrame pfm, String strURL, String strFileName) {
		super(pfm, strings[34], true);
        this.url = strURL;
        this.fileName = strFileName;
		buildDialog();
	}

	public DownloadDialog(BaseDialog padlg, String strURL, String strFileName) {
		super(padlg, strings[31], true);
		this.url = strURL;
		this.fileName = strFileName;
		buildDialog();
	}

	private void buildDialog() {
		centerOnOwner(500, 400);

		// Have to lay out the dialog.
		// First, do the overall layout.
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		mdlg = new JPanel(gbl);

		// Start with the dialog status line.
		int iRow = 0;
		{
			// Create the dialog message display
			Object[] parms = new Object[] { fileName, url };
			LocalizedLabel lbl = new LocalizedLabel(resources.formatMessage(strings[5],
					parms));
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 0;
			gbc.gridy = iRow;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 0.1;
			gbc.weighty = 0;
			gbc.insets = new Insets(0, 10, 20, 10);
			gbl.setConstraints(lbl, gbc);
			mdlg.add(lbl, gbc);
			iRow++;

		}
		{
			// Status line
			mlblStatus = new LocalizedLabel();
			mlblStatus.setHorizontalAlignment(SwingConstants.CENTER);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 0;
			gbc.gridy = iRow;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.insets = new Insets(0, 20, 5, 20);
			gbl.setConstraints(mlblStatus, gbc);
			mdlg.add(mlblStatus, gbc);
			iRow++;
		}

		{
            // The progress bar
            mpbrProgress = new JProgressBar(0, 100);
            mpbrProgress.setStringPainted(true);
            mpbrProgress.setValue(0);
             mpbrProgress.setString(resources.getMessage(strings[13]));

            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 0;
            gbc.gridy = iRow;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.insets = new Insets(0, 20, 5, 20);
            gbl.setConstraints(mpbrProgress, gbc);
            mdlg.add(mpbrProgress, gbc);
            iRow++;
        }

        {
			// Log line
			mtxaLog = new TextArea();
			mtxaLog.setEnabled(false);
			mtxaLog.setLineWrap(true);
			mtxaLog.setWrapStyleWord(true);
			mtxaLog.setBackground(getBackground());
			mtxaLog.setDisabledTextColor(Color.black);
			mtxaLog.setRows(3);
			JScrollPane scator = new JScrollPane(mtxaLog);
			scator
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scator
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scator.setBorder(null);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 0;
			gbc.gridy = iRow;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 0;
			gbc.weighty = 0.1;
			gbc.insets = new Insets(0, 10, 0, 0);
			gbl.setConstraints(scator, gbc);
			mdlg.add(scator, gbc);
			iRow++;
		}
		// Add a label that will stretch itself to fill up the rest of the
		// dialog
		{
			LocalizedLabel lbl = new LocalizedLabel();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 0;
			gbc.gridy = iRow;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.VERTICAL;
			gbc.weightx = 0;
			gbc.weighty = 0.1;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbl.setConstraints(lbl, gbc);
			mdlg.add(lbl, gbc);
		}

		// Finalize the dialog layout.
		Container dlglo = getContentPane();
		dlglo.add(mdlg, strings[33]);

		// OK
		okButton.setLocalizedText(strings[15]);
		okButton.setActionCommand(strings[22]);
		okButton.addActionListener(this);

		// Open
		cmdOpen = addButton(strings[26]);
		cmdOpen.setActionCommand(strings[35]);
		cmdOpen.addActionListener(this);

		cancelButton.setActionCommand(strings[12]);
		cancelButton.addActionListener(this);

		// cmdClose
		closeButton.setActionCommand(strings[23]);
		closeButton.addActionListener(this);
	}

	protected void startDownload() {
		// Disable the buttons while downloading.
		okButton.setEnabled(false);
		cmdOpen.setEnabled(false);

		// Pick the source depending on a system property.
		String strFileName;
		boolean propertyMatches = System.getProperty(strings[30]).indexOf(strings[24]) != -1;
		if (propertyMatches) {
		    strFileName = resources.getProperty(strings[17], null);
			LoggingConfig.rootLogger.debug(strings[6]
					+ strFileName);
		} else {
		    strFileName = resources.getProperty(strings[3], null);
            LoggingConfig.rootLogger.debug(strings[25]
					+ strFileName);
		}

		// Get the directory to which we're going to write the downloaded file.
		String strDirName = resources.getBasePath()
				+ System.getProperty(strings[32]);

		// Set up the thread to do the task for us.
		try {
			// Reset the progress bar.
            mpbrProgress.setValue(0);

			// Set up the thread and get the party started.
			mTask = new DownloadTask(this, strFileName, strDirName);
			mTask.execute();
		} catch (Exception e) {
			Object[] parms = new Object[] { e.getMessage() };
			mtxaLog.setText(resources.formatMessage( strings[10], parms));
		}
		return;
	}

	/**
	 * Respond to the user clicking a button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Get the command of the action...
		String strCmd = e.getActionCommand();

		if (strCmd.equals(strings[19])) {
			// Simply close the dialog.
			dispose();
			return;
		}

		// ***************
		if (strCmd.equals(strings[2])) {
			// Start the download.
			startDownload();
			return;
		}

		// ***************
		if (strCmd.equals(strings[0])) {
			// Open the file.
			try {
				DesktopOpener.openPath(resources.getMessage(strings[1]));
			} catch (Exception e2) {
                LoggingConfig.rootLogger.debug(e2, e2);
			}

			// Now close the dialog.
			dispose();
			return;
		}

		// ***************
		if (strCmd.equals(strings[36])) {
			// Close the dialog, after cancelling any
			// in-progress task.
			if ((mTask != null && !mTask.isDone())) {
				mTask.cancel(true);
			}
			resources.remove(strings[4]);
			dispose();
			return;
		}

		// ***************
		if (strCmd.equals(strings[29])) {
			HelpManager.showWindow(this, strings[20]);
			return;
		}
		return;
	}

	/**
	 * Method to notify the caller of a progress event
	 */
	@Override
	public void onProgress(TaskEvent event) {
		int iProgress = event.getProgress();
		Object[] parms = new Object[] { iProgress,
				Float.valueOf(event.getTransferred()).longValue() };
		mpbrProgress.setValue(iProgress);
		mpbrProgress.setString(resources.formatMessage( strings[7],
				parms));
		parms = new Object[] { event.getFileName(), event.getDetail() };
		mlblStatus.setText(resources.formatMessage( strings[8], parms));
		if (event.hasWarning()) {
			mtxaLog.setText(resources.getMessage( strings[9]));
		}
		if (iProgress == 100) {
			mlblStatus.setText("");
			okButton.setLocalizedText(strings[28]);
			okButton.setActionCommand(strings[14]);
			okButton.setEnabled(true);
			cmdOpen.setEnabled(true);
			parms[0] = fileName;
			resources.formatMessage(strings[27], parms);
			Color cr = null;
			mtxaLog.setText(resources.formatMessage( strings[11],
					parms));
			String strPath = resources.getBasePath()
					+ System.getProperty(strings[21])
					+ event.getFileName();
			LoggingConfig.rootLogger.debug(strings[16]
					+ strPath);
			resources.setProperty( strings[18], strPath);
        }
        return;
	}

	/**
	 * Callback to notify the caller of an error
	 * @param event
	 */
	@Override
	public void onError(TaskEvent event) {
		// Exception
		Exception ex = event.getException();
		if (ex != null) {
			LoggingConfig.rootLogger.debug(ex, ex);
		}
		if (!TextUtils.isBlank(event.getMessage())) {
			mtxaLog.setText(event.getMessage());
		}
		okButton.setEnabled(true);
		cmdOpen.setEnabled(true);
	}

	protected String url;
	protected String fileName;

}

/*
 * Opens the music library at startup on a background thread, then finishes setting up the main
 * frame on the event thread. compute opens a library from the startup argument or a default store,
 * loads the first results and waits for the album details, posting uiUpdater so the view repaints
 * meanwhile. onComplete sets the menu items, takes the splash screen to 100 and closes it, and
 * shows the frame. It then runs the registration, start page, tip and help steps in that order,
 * with keys and messages from the string table built in the static block.
 */
package com.cynedor.database;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TipOfTheDayDialog;
import com.cynedor.ui3.MacApplicationSetup;
import com.cynedor.ui3.RegistrationDialog;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Background task that opens the library at startup and then prepares the main frame.
 */
class StartupTask extends Task
{
	/**
	 * Posted to the event thread from compute while the album details load.
	 */
	final Runnable uiUpdater=new UiUpdater(this);

	final MainFrame frame;
    StartupTask(MainFrame frame){this.frame = frame;}

	/**
	 * Called by the Task, asynchronously, to compute a result.
	 *
	 * @return always null
	 */
	@Override
	public Object compute()
	{
		// Whether a database name is set decides several branches here and in onComplete.
		String library = AlbumStore.getDatabaseName();
		try
		{
			if (MainFrame.getStartupArgument(frame) != null)
			{
				LoggingConfig.rootLogger.debug(strings[7]+MainFrame.getStartupArgument(frame));

				if (MainFrame.getStartupArgument(frame).startsWith("") && MainFrame.getStartupArgument(frame).endsWith(""))
					MainFrame.setStartupArgument(frame, MainFrame.getStartupArgument(frame).substring(1, MainFrame.getStartupArgument(frame).length()-1));

				File file = new File(MainFrame.getStartupArgument(frame));
				LoggingConfig.rootLogger.debug(strings[3]+file.getAbsolutePath());
				LoggingConfig.rootLogger.debug(strings[10]+file.exists());

				// A missing file only raises an error, and the library is then opened from that
				// path only when a database name is set.
				if (!file.exists())
				{
					Object[] args = {MainFrame.getStartupArgument(frame)};
					Dialogs.showError(null, null, MainFrame.settings.format(strings[18], args), MainFrame.settings.getString(strings[8]));
					if (library != null)
					{
						MainFrame.setLibrary(new AlbumStore(MainFrame.getStartupArgument(frame), false));
						LoggingConfig.rootLogger.debug(strings[19]+MainFrame.getLibraryForMenu().getName2());
					}
				}
				else
				{
					MainFrame.setLibrary(new AlbumStore(MainFrame.getStartupArgument(frame), false));
					LoggingConfig.rootLogger.debug(strings[19]+MainFrame.getLibraryForMenu().getName2());
				}
				// With a database name set, a default store is also installed as the library view.
				if (library != null)
					MainFrame.setLibraryView(new AlbumStore());
			}
			else
			{
				MainFrame.setLibraryView(new AlbumStore());
			}

			if (MainFrame.getLibraryForSearch().isConnected())
			{
				// For schema version 3.0 a dialog picks the default library model; the splash
				// screen is hidden while it is open and then shown per setting, default true.
				if (MainFrame.getLibraryForImport().getSchemaVersion2() == 3.0)
				{
					MainFrame.getSplashScreen(frame).setWindowVisible(false);
					MainFrame.setDefaultLibraryModel(MainFrame.getLibraryForExport().showDialog());
					MainFrame.getSplashScreen(frame).setWindowVisible(MainFrame.settings.getBoolean(strings[11], true));
				}
			}
			if (MainFrame.getLibraryForSort().isConnected())
			{
				frame.resetSession();
				frame.showResults(51, true);

				if (MainFrame.settings.getBoolean(strings[17], true))
				{
					// Queued before the blocking join so the event thread lays out and repaints
					// while this thread waits for the chained load.
					SwingUtilities.invokeLater(uiUpdater);

					Task chainTask = frame.loadAlbumDetails();
					if (chainTask != null)
						chainTask.join();

					MainFrame.getSplashScreen(frame).repaint();
				}
			}
		}
		catch (Exception e)
		{
			// Failures are only logged; compute still returns null.
			LoggingConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	/**
	 * Called by Task, on event thread, to signal completion.
	 */
	@Override
	public void onComplete()
	{
		String library = AlbumStore.getDatabaseName();
		// The frame stays busy through the menu setup and is released only after the splash screen
		// closes.
		frame.setBusy(true);

		if (MainFrame.getLibraryForFilter().isConnected())
		{
			frame.setLibraryModel(MainFrame.getLibraryForTags().getCount());
			frame.setLibraryModel(MainFrame.getLibraryForLoans().getMode());

			// Menu items change only when this count is not zero; otherwise they keep their state.
			if(MainFrame.getLibraryForBackup().getCount()!= 0)
			{
				boolean enableItems = MainFrame.settings.getBoolean(strings[4], false);
				if (enableItems)
				{
					// In mode 3 only the Preferences menu is toggled; the New item is left as it
					// is.
					if (MainFrame.settings.getMode() != 3)
					{
						MainFrame.getNewItem(frame).setEnabled(true);
						if (library != null)
							MacApplicationSetup.setPreferencesMenuEnabled(true);
					}
					else
					{
						MacApplicationSetup.setPreferencesMenuEnabled(true);
					}
					MainFrame.getOpenItem(frame).setEnabled(true);
					MainFrame.getSaveItem(frame).setEnabled(true);
					MainFrame.getPrintItem(frame).setEnabled(true);
					MainFrame.getExportItem(frame).setEnabled(true);
					MainFrame.getCloseItem(frame).setEnabled(true);
				}
				// with a database name set, the items are also disabled after being enabled
				if (!enableItems || library != null)
				{
					if (MainFrame.settings.getMode() != 3)
					{
						MainFrame.getNewItem(frame).setEnabled(false);
						if (library != null)
							MacApplicationSetup.setPreferencesMenuEnabled(false);
					}
					else
					{
						MacApplicationSetup.setPreferencesMenuEnabled(false);
					}

					MainFrame.getSaveItem(frame).setEnabled(false);
					MainFrame.getPrintItem(frame).setEnabled(false);
					MainFrame.getExportItem(frame).setEnabled(false);
					MainFrame.getCloseItem(frame).setEnabled(false);

					MainFrame.getOpenItem(frame).setEnabled(false);
				}
			}
		}

		MainFrame.getStartupProgress(frame).setProgress(90, strings[0]);
		MainFrame.setDefaultButton2(frame, new JButton());
		MainFrame.getDefaultButton(frame).setDefaultCapable(true);
		if (MainFrame.getLibraryForReport().isConnected())
		{
			if(MainFrame.settings.getBoolean(strings[6], true)) {
                frame.showResults(MainFrame.getQueryModel(frame).getCurrent(), false);
                frame.refreshView();

			}
			// In mode 1, when the path is not a safe name, a non-zero count from
			// countUnsafeFolders is put into the error message, so a count of 2 reports 2.
			if (MainFrame.getLibraryForStats().getMode() == 1 && !FileUtil.isSafeName(MainFrame.getLibraryForCover().getPath()))
			{
				int count = MainFrame.countUnsafeFolders(frame, MainFrame.getLibraryForShelf().getPath());
				if (count > 0)
				{
					Object[] args = {count};
					Dialogs.showError(MainFrame.getFrameForDialog(frame), null, MainFrame.settings.format(strings[13], args), MainFrame.settings.getString(strings[9]));
				}
				if (library != null)
					frame.getContentPanel().setMessage(strings[16]);
			}
		}
		else
		{
			frame.getContentPanel().setMessage(strings[16]);
		}

		frame.setVisible(true);
		MainFrame.getSplashProgress(frame).setProgress(100, strings[1]);
		MainFrame.getSplashScreen(frame).close();
		frame.setBusy(false);

		if (!MainFrame.settings.isRegistered())
		{
			// Confirming this dialog exits the application and skips every step below.
			RegistrationDialog dialog = new RegistrationDialog(MainFrame.getFrameForFilter(frame));
			dialog.setVisible(true);
			if (dialog.isConfirmed())
			{
				frame.exit(true);
				return;
			}
		}
		// Without a connected library the last one is reopened, and the start page follows only
		// when a database name is set.
		if (!MainFrame.getLibraryForSelection().isConnected())
		{
			frame.openLastLibrary();
			if (library != null)
				frame.showStartPage();
		}
		else
		{
			frame.showStartPage();
		}

		if (MainFrame.settings.getBoolean(strings[12], true))
		{
			TipOfTheDayDialog tip = new TipOfTheDayDialog(MainFrame.getFrameForTags(frame));
			tip.setVisible(true);
		}

		// While this flag is unset the help path from settings is opened; an IOException is
		// ignored so startup goes on, and a flag is then set to true.
		if (!MainFrame.settings.getBoolean(strings[5], false))
		{
			String helpId = MainFrame.settings.getString(strings[14]);
			try
			{
				DesktopOpener.openPath(helpId);
			}
			catch (IOException e)
			{
				//ignore
			}
			MainFrame.settings.setBoolean(strings[15], true);
		}
		// The frame is marked ready only for an empty library and only when that setting is on.
		if (MainFrame.getLibraryForExport2().getCount() == 0)
		{
			if (MainFrame.settings.getBoolean(strings[2], false))
			{
				frame.setReady(true);
			}
		}
		if (MainFrame.getReaderView(frame) != null)
		{
			MainFrame.getReaderView(frame).close();
		}

		return;
	}
	private static final String strings[];

	/**
	 * Fills the string table once at class load: each chunk of a packed literal has its characters
	 * XORed with 38 combined with a mask chosen by index modulo 7, then is interned into the next
	 * slot. The character after a chunk gives the next chunk's length; a second literal, whose
	 * first chunk is 12 long, follows the first, and its end stops the loop.
	 */
	static
	{
		String decryptedStrings[] = new String[20];
		int stringCount = 0;
		String encryptedStrings = "";
		int encryptedLength = "".length();
		int chunkLength = 17;
		int offset = -1;
		boolean lastBlock = false;
		while (true)
		{
			offset++;
			if (encryptedStrings.isEmpty()) break;
			char[] chars = encryptedStrings.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do
			{
				chars[index] ^= 38 ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 83 : 45 : 38 : 14 : 41 : 11 : 66);
				index++;
			}
			while (index < chars.length);

			decryptedStrings[stringCount++] = (new String(chars)).intern();
			offset += chunkLength;
			if (offset < encryptedLength)
			{
				// each further chunk is preceded by its length
				chunkLength = encryptedStrings.charAt(offset);
				continue;
			}
			if (lastBlock)
				break;

			// the remaining strings are packed into a second literal
			encryptedStrings = "";
			encryptedLength = "".length();
			chunkLength = 12;
			offset = -1;
			lastBlock = true;
		}

		strings = decryptedStrings;
	}
}

package com.cynedor;

import com.cynedor.database.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorAW {

	private MainFrame window = null;
	private Settings settings = null;

	/**
	 * Construct application
	 * 
	 * 
	 */
	public CynedorAW(String[] args) {
		
		// configure console and file logging
		final int[] keys = CynedorVW.getKeys();
		
		LoggingConfig.setConsoleLogging(false);
		LoggingConfig.setFileLogging(false);
		LoggingConfig.setVerbose(false);

		// read command line
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].startsWith(strings[17])) {
					Settings.applyCommandLineOption(args[i].substring(3));
				}
				if (keys != null) {
					break;
				}
			}
		}

		// open settings
		settings = new Settings(2, strings[10], strings[0], strings[21]);

		// read command line again
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals(strings[14])) {
					LoggingConfig.setFileLogging(true);
					LoggingConfig.setConsoleLogging(true);
				}
				if (keys != null) {
					break;
				}
			}
		}

		/*
		 * In startup mode 1, run the stored command instead of this
		 * program and exit
		 */
		if (settings.getStartupMode() == 1) {
			final String newVersionPath = settings.getString(
					strings[15], null);
			if (newVersionPath != null) {
				try {

					// remove the stored entry and save
					settings.remove(strings[26]);
					settings.save();

					final Runtime r = Runtime.getRuntime();
					r.exec(strings[16]
							+ newVersionPath);
					r.exit(0);

				} catch (IOException anIOException) {
					anIOException.printStackTrace();
				}
			}

		}

		// set look and feel properties before the UI is built
		if (settings.isNativePlatform()) {

			// set platform system properties
			System.setProperty(strings[2],
					strings[24]);
		  	System.setProperty(strings[1],
					strings[19]);
			System.setProperty(strings[18],
					strings[25]);
			System.setProperty(strings[22],
					strings[5]);

			if (this.settings.getBoolean(strings[12], false)) {
				System.setProperty(strings[13],
						strings[5]);

			}
			
			// set platform look and feel
			try {
	    		UIManager.setLookAndFeel(strings[8]);
	    		UIManager.put(strings[6], strings[5]);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

		initialize();

		// Use look and feel specified in settings.
		configureLookAndFeel();

		/**
		 * Build UI
		 */
		window = new MainFrame(args);

	}

	/**
	 * Specify look and feel
	 * 
	 */
	public void configureLookAndFeel() {
		String lookAndFeelClassName;

		final int[] keys = CynedorVW.getKeys();

		// in startup mode 3, store the current look and feel
		if (settings.getStartupMode() == 3) {
			settings.setString(strings[23],
					UIManager.getLookAndFeel().getClass().getName());

		} else {
			// look up user's stored values if one exists
			lookAndFeelClassName = settings
					.getString(strings[20]);

			// if one exists, set it
			boolean lookAndFeelValid = false;
			if (lookAndFeelClassName != null) {
				try {

					// stored name needs replacing depending on version level
					if (lookAndFeelClassName
							.indexOf(strings[4]) != -1) {

						if (settings.getVersionLevel() >= 5) {

							if (settings.getVersionLevel() == 5) {

								lookAndFeelClassName = strings[3];
								UIManager
										.setLookAndFeel(lookAndFeelClassName);
							} else {

								lookAndFeelClassName = strings[9];
								UIManager
										.setLookAndFeel(lookAndFeelClassName);

							}

						}

					} else {

						// set look and feel
						UIManager.setLookAndFeel(lookAndFeelClassName);
					}
					lookAndFeelValid = true;
				} catch (UnsupportedLookAndFeelException e) {
					System.err
							.println(strings[11]
									+ lookAndFeelClassName);
				} catch (Exception e) {
					System.err.println(strings[7]
							+ lookAndFeelClassName);
					

					LoggingConfig.rootLogger.debug(e, e);
				}
			}

			// if there is no valid look and feel specified, get
			// cross-platform java look and feel
			if (!lookAndFeelValid) {
				try {

					// set as look and feel
					lookAndFeelClassName = UIManager
							.getCrossPlatformLookAndFeelClassName();
					UIManager.setLookAndFeel(lookAndFeelClassName);

					// store in settings
					settings.setString(strings[20],
							lookAndFeelClassName);
				} catch (Exception e) {

					// log and keep the current look and feel
					LoggingConfig.rootLogger.debug(e, e);

				}
			}

		}

	}

	/**
	 * Called before the look and feel is configured; does nothing.
	 */
	public void initialize() {

	}

	/**
	 * Main function constructs a new instance of this application
	 * 
	 * @param argv
	 *            command-line parameters
	 * 
	 */
	public static void main(String argv[]) {

		new CynedorAW(argv);

	}

	private static final String[] strings;

	static {
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 38;
		int position = -1;
		String[] decoded = new String[27];
		decode: for (int count = 0, key = 55;;) {
			position++;
			if (encoded.isEmpty()) break;
			String chunk = encoded.substring(
					position, position + chunkLength);
			for (int mode = -1;;) {
				char[] chars = chunk.toCharArray();
				for (int j = 0, length = chars.length; j != length; ++j) {
					char c = chars[j];
					int k;
					switch (j % 7) {
					case 0:
						k = 84;
						break;
					case 1:
						k = (122);
						break;
					case 2:
						k = (65);
						break;
					case 3:
						k = (69);
						break;
					case 4:
						k = 14;
						break;
					case 5:
						k = (50);
						break;
					default:
						k = 58;
					}
					chars[j] = (char) (c ^ (key ^ k));
				}
				String s = new String(chars).intern();
				switch (mode) {
				default:
					decoded[count++] = s;
					position += chunkLength;
					if (position < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue decode;
					} else {
						encoded = "";
						encodedLength = encoded.length();
					}
					chunkLength = (char) 4;
					position = -1;
					break;

				case 0:
					decoded[count++] = s;
					position += chunkLength;
					if (position < encodedLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					break decode;
				}
				key = 15;
				position++;
				chunk = encoded.substring(
						position, position + chunkLength);
				mode = 0;

			}
		}
		strings = decoded;
	}
}

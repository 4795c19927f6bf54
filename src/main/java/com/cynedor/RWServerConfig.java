package com.cynedor;

import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class RWServerConfig {

	private Settings settings = null;
	private com.cynedor.dbserver.MainFrame server = null;

	public RWServerConfig(String[] args) {
		int[] keys = CynedorVW.getKeys();
		LoggingConfig.setConsoleLogging(false);
		LoggingConfig.setFileLogging(false);
		LoggingConfig.setVerbose(false);

		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].startsWith(RWServerConfig.strings[2])) {
					Settings.setConfigPath(args[i].substring(3));
				}
				if (keys != null)
					break;
			}
		}

		settings = new Settings(1, RWServerConfig.strings[22], RWServerConfig.strings[15], null);

		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals(strings[20])) {
					LoggingConfig.setFileLogging(true);
					LoggingConfig.setConsoleLogging(true);
				}
				if (keys != null)
					break;
			}
		}
		if (settings.isNativePlatform()) {
			System.setProperty(strings[12], strings[16]);
			System.setProperty(strings[14], strings[17]);
			System.setProperty(strings[21], strings[3]);
			System.setProperty(strings[5], strings[10]);
			if (settings.getBoolean(strings[0], false)) {
				System.setProperty(strings[11], strings[10]);
			}
			try {
				UIManager.setLookAndFeel(strings[8]);
				UIManager.put(strings[4], strings[10]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		prepare();
		configureLookAndFeel();
		server = new com.cynedor.dbserver.MainFrame(args);
		if (MainFrame.getArguments() != null)
			CynedorVW.setKeys(new int[4]);
		return;
	}

	public void prepare() {

	}

	/**
	 * Applies the stored look and feel, falling back to the cross-platform one.
	 */
	public void configureLookAndFeel() {
		int[] keys = CynedorVW.getKeys();
		if (settings.getMode() == 3) {
			settings.setString(RWServerConfig.strings[6], UIManager.getLookAndFeel().getClass().getName());
			return;
		}
		String lookAndFeelName = settings.getString(RWServerConfig.strings[1]);
		boolean success = false;
		if (lookAndFeelName != null) {
			try {
				if (lookAndFeelName.indexOf(RWServerConfig.strings[18]) == -1) {
					UIManager.setLookAndFeel(lookAndFeelName);
				} else if (settings.getPlatformVersion() >= 5) {
					boolean applyNext = true;
					if (settings.getPlatformVersion() == 5) {
						lookAndFeelName = strings[13];
						UIManager.setLookAndFeel(lookAndFeelName);
						applyNext = keys != null;
					}
					if (applyNext) {
						lookAndFeelName = strings[19];
						UIManager.setLookAndFeel(lookAndFeelName);
						if (keys != null) {
							UIManager.setLookAndFeel(lookAndFeelName);
						}
					}
				}
				success = true;
			} catch (UnsupportedLookAndFeelException e) {
				System.err.println(RWServerConfig.strings[7] + lookAndFeelName);
			} catch (Exception e) {
				System.err.println(RWServerConfig.strings[9] + lookAndFeelName);
				LoggingConfig.rootLogger.debug(e, e);
			}
		}
		if (!success) {
			try {
				lookAndFeelName = UIManager.getCrossPlatformLookAndFeelClassName();
				UIManager.setLookAndFeel(lookAndFeelName);
				settings.setString(RWServerConfig.strings[1], lookAndFeelName);
			} catch (Exception e) {
				LoggingConfig.rootLogger.debug(e, e);
			}
		}
	}

	public static void main(String[] args) {

		new RWServerConfig(args);
	}

	private static final String[] strings;

	// Decodes the obfuscated string table from two length-prefixed sources.
	static {
		String[] decoded = new String[23];
		int index = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\r';
		int pos = -1;
		int salt = 102;
		boolean secondSource = false;
		while (true) {
			pos++;
			if (source.isEmpty()) break;
			String chunk = source.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int len = 0;
			do {
				int key;
				switch (len % 7) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 13;
					break;
				case 4:
					key = 42;
					break;
				case 5:
					key = 15;
					break;
				default:
					key = 104;
					break;
				}
				chars[len] = (char) (chars[len] ^ (salt ^ key));
				len++;
			} while (len < chars.length);
			decoded[index++] = new String(chars).intern();

			if ((pos += chunkLength) < sourceLength) {
				chunkLength = source.charAt(pos);
			} else if (!secondSource) {
				source = "";
				sourceLength = source.length();
				chunkLength = '\u001a';
				pos = -1;
				salt = 117;
				secondSource = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}

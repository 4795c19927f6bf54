package com.cynedor;

import com.cynedor.dbserver.DatabaseServer;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

public class RWServer {

	private Settings settings = null;

	public RWServer(String[] args) {
		int[] keys = CynedorVW.getKeys();
		System.setProperty(RWServer.strings[3], RWServer.strings[2]);

		settings = new Settings(1, RWServer.strings[0], RWServer.strings[4], null);

		LoggingConfig.setConsoleLogging(true);
		LoggingConfig.setFileLogging(true);
		LoggingConfig.setVerbose(false);

		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals(RWServer.strings[1])) {
					LoggingConfig.setFileLogging(true);
					LoggingConfig.setConsoleLogging(true);
				}
				if (keys != null) {
					MainFrame.setArguments(new String[2]);
					break;
				}
			}
		}
		new DatabaseServer(args);
	}

	public static void main(String[] args) {
		new RWServer(args);
	}

	private static final String[] strings;

	// Decodes the obfuscated string table from two length-prefixed sources.
	static {
		String[] decoded = new String[5];
		int index = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = '$';
		int pos = -1;
		int salt = 57;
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
					key = 106;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 26;
					break;
				case 4:
					key = 53;
					break;
				case 5:
					key = 101;
					break;
				default:
					key = 116;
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
				chunkLength = '\u0011';
				pos = -1;
				salt = 92;
				secondSource = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}

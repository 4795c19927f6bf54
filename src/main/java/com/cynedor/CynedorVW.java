/*
 * Starts a Swing desktop application. The constructor reads command-line flags, builds a Settings
 * object, may hand off to an external process and exit, sets system properties and a look and
 * feel, and then opens the main window. Flags and keys are compared against entries of a static
 * string table that the class's static initializer fills before main runs, so every constructor
 * step depends on that table. applyLookAndFeel runs before MainFrame is built, so the chosen look
 * and feel is already in place when the window is created.
 */
package com.cynedor;

import com.cynedor.episode.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorVW {

	private MainFrame window;
	private Settings settings;

	public CynedorVW(String[] args) {

		LoggingConfig.setConsoleLogging(false);
		LoggingConfig.setFileLogging(false);
		LoggingConfig.setVerbose(false);

		// This loop runs before Settings is constructed. For each matching argument the first
		// three characters are dropped and the rest is passed on as the home directory.
		if (args.length>0) { 
			for (int i=0; i<args.length; i++) {
				if (args[i].startsWith(strings[24])) {
					Settings.setHomeDirectory(args[i].substring(3));
				}
			}
		}
		settings = new Settings(3, strings[10], strings[2], strings[4]);

		// A matching flag turns on both file and console logging, overriding the false defaults
		// set above.
		if (args.length>0) { 
			for (int i=0; i<args.length; i++) {
				if (args[i].equals(strings[15])) {
					LoggingConfig.setFileLogging(true);
					LoggingConfig.setConsoleLogging(true);
				}
			}
		}

		/*
		 * Hand over to the configured external process and exit
		 */
		if (settings.getPlatform()==1) {
			String updaterProcessName = settings.getString(strings[25], null);
			// The key is removed and the settings saved before the process is launched, and the
			// application exits with status 0. If exec throws IOException, exit is skipped, the
			// trace is printed and startup continues.
			if (updaterProcessName!=null) {
				try {
					settings.remove(strings[12]);
					settings.save();
					Runtime rt = Runtime.getRuntime();
					rt.exec(strings[19]+updaterProcessName);
					rt.exit(0);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (settings.isNativePlatform()) {
			System.setProperty(strings[3], strings[9]);
			System.setProperty(strings[22], strings[17]);
			System.setProperty(strings[7], strings[16]);
			System.setProperty(strings[18], strings[20]);
			// This extra property is set only when the stored boolean is true, and an absent entry
			// counts as false.
			if (settings.getBoolean(strings[5], false)) {
				System.setProperty(strings[8], strings[20]);
			}
			try {
				UIManager.setLookAndFeel(strings[21]);
				UIManager.put(strings[11], strings[20]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		start();
		applyLookAndFeel();

		window = new MainFrame(args);
	}

	public void applyLookAndFeel() {

		// On platform 3 no look and feel is applied here. The current class name is only recorded,
		// and the method returns.
		if (settings.getPlatform()==3) {
			settings.putValue(strings[0], UIManager.getLookAndFeel().getClass().getName());
			return;
		}

		String lookAndFeel = settings.getValue(strings[1]);
		boolean done = false;
		if (lookAndFeel!=null) {
			try {
				// A stored value containing this marker is swapped for a version-specific class
				// name: Java 5 gets one name and Java 6 or later gets another.
				if (lookAndFeel.indexOf(strings[13])!=-1) {
					// below Java 5 nothing is applied, yet the stored setting is accepted
					if (settings.getJavaVersion()>=5) {
						if (settings.getJavaVersion()==5) {
							lookAndFeel = strings[26];
						} else {
							lookAndFeel = strings[14];
						}
						UIManager.setLookAndFeel(lookAndFeel);
					}
				} else {
					UIManager.setLookAndFeel(lookAndFeel);
				}
				done = true;
			} catch (UnsupportedLookAndFeelException e) {
				System.err.println(strings[23]+lookAndFeel);
			} catch (Exception e) {
				System.err.println(strings[6]+lookAndFeel);
				LoggingConfig.rootLogger.debug(e,e);
			}
		}
		// This also runs when nothing was stored or when either catch fired. The cross-platform
		// look and feel is stored under the same key, replacing the value that failed.
		if (!done) {
			try {
				lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName(); 
				UIManager.setLookAndFeel(lookAndFeel);
				settings.putValue(strings[1], lookAndFeel);
			} catch (Exception e) {
				LoggingConfig.rootLogger.debug(e,e);
			}
		}
	}

	public void start() {
	}


	public static void main(String[] args) {
		new CynedorVW(args);
	}

	public static void setKeys(int[] keys) {
		CynedorVW.keys = keys;
	}
	public static int[] getKeys() {
		return CynedorVW.keys;
	}
	private static int[] keys = null;	
	private static final String[] strings;
	static {
		// The table has 27 slots. __cc runs on across both blocks, so the second block's entries
		// follow the first's.
		String[] __ss = new String[27];
		int __cc = 0;
		setKeys(null);

		// first packed block, chunks decoded with key 123
		String __s1 = "";
		int __len = __s1.length();
		int __nbr = 19;
		int __val = -1;
		// The first chunk has a fixed length. After each chunk, the next character gives the
		// following chunk's length and is skipped by __val++. An empty block adds no entries.
		while (true) {
			__val++;
			if (__s1.isEmpty()) break;
			__ss[__cc++] = decodeChunk(__s1.substring(__val, __val+__nbr), 123);
			__val += __nbr;
			if (__val >= __len)
				break;
			__nbr = __s1.charAt(__val);
		}

		// second packed block, chunks decoded with key 30
		__s1 = "";
		__len = __s1.length();
		__nbr = 15;
		__val = -1;
		while (true) {
			__val++;
			if (__s1.isEmpty()) break;
			__ss[__cc++] = decodeChunk(__s1.substring(__val, __val+__nbr), 30);
			__val += __nbr;
			if (__val >= __len)
				break;
			__nbr = __s1.charAt(__val);
		}
		strings = __ss;
	}

	/**
	 * Each character is XORed with k combined with one of seven constants chosen by position
	 * modulo 7, so position 8 uses the same constant as position 1. The result is interned.
	 */
	private static String decodeChunk(String chunk, int k) {
		char[] __buff = chunk.toCharArray();
		int __lf = __buff.length;
		int __i = 0;
		do {
			if (__buff.length == 0) break;
			__buff[__i] = (char)(__buff[__i] ^
				(k ^ (__i%7==0?88:
				__i%7==1?109:
				__i%7==2? 22:
				__i%7==3?64:
				__i%7==4?124:
				__i%7==5?42:
				33)));
			__i++;
		} while (__i < __lf);
		return new String(__buff).intern();
	}

}

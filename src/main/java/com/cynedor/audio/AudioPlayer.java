package com.cynedor.audio;

import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer implements Runnable {

	protected Thread thread;
	protected AudioInputStream stream;
	private static boolean looping;
	protected final int bufferSize = 16384; // 16 kilobytes
	protected boolean running = false;
	protected static Settings prefs;
	private static final String[] messages;

	public AudioPlayer() {

		initPrefs();

	}

	private void initPrefs() {

		prefs = Settings.getInstance();

	}

	/**
	 * Opens and plays sound file.
	 */

	public void start(String filename) {

		stop();

		open(filename);

		startThread();

	}

	protected File file;

	public void open(String filename) {
		file = new File(prefs.getString(filename, filename));
		boolean looping = isLooping();
		stream = openStream(file);

		if (stream == null) {
			logError(messages[3]);

		}

		if (!looping) {
			MainFrame.setArguments(new String[3]);
		}

	}

	/**
	 *Start player thread
	 */

	public void startThread() {

		boolean looping = isNotLooping();

		thread = new Thread(this);
		thread.setName(messages[2]);
		thread.start();

		if (MainFrame.getArguments() != null) {
			setLooping(!looping);
		}

	}

	/**
	 *	Stop playing.
	 */
	public void stop() {

		if (thread != null) {
			running = false;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// ignore
			}

		}
		thread = null;

	}

	private void logError(String string) {
		if (string != null) {
			LoggingConfig.rootLogger.debug(string);
		}
		if (thread != null) {
			thread = null;
		}
	}

	/**
	 *	Plays the opened stream on the player thread.
	 **/

	@Override
	public void run() {

		boolean looping = isLooping();

		if (stream == null) { // assurance
			logError(null);
			return; // didn't open file
		}

		running = true;
		SourceDataLine line = null;
		AudioFormat audioFormat = stream.getFormat();
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
		// Get audio file format to open an audio output line.

		if (!AudioSystem.isLineSupported(info)) {
			logError(messages[4] + info
					+ messages[5]);
			return;
		}
		// Open the line and obtain its data line.

		try {
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(audioFormat, bufferSize);
		} catch (LineUnavailableException ex) {
			logError(messages[0] + ex);
			return;
		}

		// Allocate a buffer for the audio stream.
		int frameSizeInBytes = audioFormat.getFrameSize();
		byte[] buffer = new byte[line.getBufferSize() / 8 * frameSizeInBytes];
		int numBytes = 0;
		line.start();

		while (thread != null) {
			// stop when running is cleared; checked on each pass.
			if (!running) {
				line.flush();
				line.stop();
				line.close();
				return;
			}
			try {
				if ((numBytes = stream.read(buffer)) == -1) {
					break;
				}

				int numBytesRemaining = numBytes;
				while (numBytesRemaining > 0) {
					// send to the line buffer - will buffer drain to speaker
					// until it can take more.
					numBytesRemaining -= line.write(buffer, 0, numBytesRemaining);
					if (!looping) {
						break;
					}
				}

			} catch (Exception ex) {
				logError(messages[6] + ex);
				break;
			}
		}

		// Wait until all data is played, since we don't want to close the line
		// too early, which would result in failure to provide the last data line has
		// buffered (really bad sound). Then close the line.

		if (thread != null) {
			line.drain();
		}

		if (thread != null) {
			line.stop();
			line.close();
		}
		running = false;
		logError(null);

	}

	/**
	 * Creates an AudioInputStream from the specified file and remembers the file.
	 *
	 * @param soundFile
	 */

	public AudioInputStream openStream(File soundFile) {

		AudioInputStream audioInputStream = null;

		if (soundFile != null && soundFile.isFile()) {

			try {
				file = soundFile;
				audioInputStream = AudioSystem.getAudioInputStream(file);
			} catch (Exception ex) {
				logError(messages[1] + ex);
				return null;

			}

		} else {
			return null;
		}

		return audioInputStream;
	}

	public static void setLooping(boolean in) {

		looping = in;

	}

	public static boolean isLooping() {

		return looping;

	}

	public static boolean isNotLooping() {

		return !isLooping();

	}

	// Decodes the message table: chunks of the first block use key 25,
	// chunks of the second block use key 98.
	static {
		setLooping(true);
		String[] strings = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0019';
		int pos = -1;
		int key = 25;
		boolean secondBlock = false;

		while (true) {
			pos++;
			if (encoded.isEmpty()) break;
			char[] string = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int xor;
				switch (j % 7) {
				case 0:
					xor = 115;
					break;
				case 1:
					xor = 21;
					break;
				case 2:
					xor = 33;
					break;
				case 3:
					xor = 46;
					break;
				case 4:
					xor = 99;
					break;
				case 5:
					xor = 83;
					break;
				default:
					xor = 53;
					break;
				}
				string[j] = (char) (string[j] ^ (key ^ xor));
				j++;
			} while (j < string.length);

			strings[count++] = new String(string).intern();

			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				if (!secondBlock) {
					key = 25;
				}
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u000f';
			pos = -1;
			key = 98;
			secondBlock = true;
		}

		messages = strings;
	}

}

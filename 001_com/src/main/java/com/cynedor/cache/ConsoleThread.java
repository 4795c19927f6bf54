package com.cynedor.cache;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

@SuppressWarnings({
		"ClassifierNamingConvention",
		"VariableNamingConvention",
		"ProhibitedExceptionDeclared",
		"ProhibitedExceptionCaught"
})

/** remote console handling. */
 class ConsoleThread extends Thread {
	 private static final String[] strings;
	/** server socket on which to listen. */
	private ServerSocket serverSocket = null;
	/** connected socket. */
	private Socket socket = null;
	/** parent that launched this thread. */
	final Bootstrap server;

	/**
	 * Create the thread.
	 *
	 * @param server parent bootstrap instance
	 */
	 ConsoleThread(final Bootstrap server) {
		super();
		this.server = server;
	}

	/**
	 * Run the thread: wait for connections on a specific
	 * port and process one command per connection.
	 */
	@Override
	public void run() {
		boolean skipfinal = RuntimeFlags.value() != 0;
		try {
			// read the port from the configuration and listen on it
			Bootstrap.setSequence(this.server,
									  com.cynedor.cache.ConfigStore.getIntProperty(this.server.properties,
																						   strings[12], 9010));
			LogConfig.rootLogger.debug(strings[9] + Bootstrap.getSequence(this.server));
			this.serverSocket = new ServerSocket();
			this.serverSocket.setReuseAddress(true);
			this.serverSocket.bind(new InetSocketAddress(Bootstrap.getSequence(this.server)));
			LogConfig.rootLogger.debug(strings[23] + Bootstrap.getSequence(this.server));
			while (true) {
				this.socket = this.serverSocket.accept();
				LogConfig.rootLogger.debug(strings[24]);
				final String command = this.readLine();
				LogConfig.rootLogger.debug(strings[6] + command);
				if (this.server.ready) {
					// while ready only two commands are accepted, the rest are refused
					if (command == null || !command.equals(strings[2]) && !command.equals(strings[14])) {
						this.writeLine(strings[20]);
						this.socket.close();
						if (!skipfinal) {
							continue;
						}
					}
					this.server.ready = false;
				}
				if (DateStringUtil.isBlank(command) && !skipfinal) {
					// nothing to do for an empty command
					continue;
				}
				if (command.equals(strings[28])) {
					this.writeLine(strings[25]);
				} else if (command.equals(strings[26])) {
					// use the getProperty with default
					// so that we will not abort if the
					// property is not found.
					this.writeLine(
							this.server.properties.getProperty(
									strings[30],
									strings[17]));
				} else if (command.startsWith(strings[27])) {
					// the rest of the command plus a suffix
					// names the property to return
					this.writeLine(
							this.server.properties.getProperty(
									command.substring(strings[18].length()) +
											strings[4],
									""));
				} else if (command.startsWith(strings[19])) {
					// recuperate a setting
					this.writeLine(
							this.server.properties.getProperty(
									command.substring(strings[1].length()) +
											strings[16],
									""));
				} else if (command.startsWith(strings[21])) {
					// recuperate a setting
					this.writeLine(
							this.server.properties.getProperty(
									command.substring(strings[13].length()) +
											strings[29],
									""));
				} else if (command.equals(strings[22])) {
					// shut down and initialize again
					this.writeLine(strings[11]);
					this.server.shutdown();
					this.server.initialize();
				} else if (command.equals(strings[5])) {
					this.server.setReady(true);
					this.writeLine(strings[11]);
				} else if (command.equals(strings[32])) {
					this.server.setReady(false);
					this.writeLine(strings[11]);
				} else if (command.equals(strings[8])) {
					LogConfig.rootLogger.debug(strings[3]);
					Bootstrap.getWorker(this.server).terminate();
					if (!skipfinal) {
						return;
					}
				}
				this.socket.close();
				if (skipfinal) {
					return;
				}
			}
		} catch (final BindException exc) {
			// port already in use
			LogConfig.rootLogger.debug(strings[15] + Bootstrap.getSequence(this.server));
			LogConfig.rootLogger.debug(exc, exc);
		} catch (final SocketException exc) {
			// server socket closed, see closeServer()
			LogConfig.rootLogger.debug(strings[10] + Bootstrap.getSequence(this.server));
		} catch (final IOException exc) {
			LogConfig.rootLogger.debug(strings[0] + Bootstrap.getSequence(this.server));
			LogConfig.rootLogger.debug(exc, exc);
		}
	}

	/**
	 * Close the server socket.
	 */
	public void closeServer() {
		try {
			this.serverSocket.close();
		} catch (final IOException ex) {
			LogConfig.rootLogger.debug(ex, ex);
		}
	}

	/**
	 * Read a line from the connected socket, up to a newline
	 * or the end of the stream.
	 *
	 * @return input string read, null if reading failed
	 */
	@SuppressWarnings({"FeatureEnvy", "MagicNumber"})
	public String readLine() {
		String gets = null;
		try {
			final InputStream sis = this.socket.getInputStream();
			final byte[] ibuf = new byte[256];
			int idx = 0;
			while (true) {
				final int bit = sis.read();
				if (bit == '\n' || bit == -1) {
					break;
				}
				if (idx < ibuf.length) {
					ibuf[idx++] = (byte) bit;
				}
			}
			gets = new String(ibuf, 0, idx);
		} catch (final IOException ex) {
			LogConfig.rootLogger.debug(ex, ex);
		}
		LogConfig.rootLogger.debug(strings[7] + gets);
		return gets;
	}

	/**
	 * Write a line of information to the connected socket.
	 *
	 * @param puts a string of information to write
	 */

	public void writeLine(final String puts) {
		try {
			LogConfig.rootLogger.debug(strings[31] + puts);
			final OutputStream sos = this.socket.getOutputStream();
			sos.write((puts + '\n').getBytes());
		} catch (final IOException ex) {
			LogConfig.rootLogger.debug(ex, ex);
		}
	}

	static {
		// decode the length-prefixed segments of two packed strings
		final String[] decoded = new String[33];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '!';
		int pos = -1;
		int key = 65;
		boolean secondPart = false;
		while (true) {
			pos++;
			if (packed.isEmpty()) break;
			final char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				switch (idx % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 98;
						break;
					case 2:
						mask = 47;
						break;
					case 3:
						mask = 76;
						break;
					case 4:
						mask = 24;
						break;
					case 5:
						mask = 121;
						break;
					default:
						mask = 1;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ (key ^ mask));
				idx++;
			} while (idx < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0011';
			pos = -1;
			key = 22;
			secondPart = true;
		}
		strings = decoded;
	}
}

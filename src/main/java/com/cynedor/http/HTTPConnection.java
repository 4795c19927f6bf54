package com.cynedor.http;

import com.cynedor.ui2.ViewListener;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;
import com.cynedor.ui2.StatusEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.xml.ws.http.HTTPException;

public class HTTPConnection {

	protected HttpURLConnection connection;
	private URL currentUrl, previousUrl;
	private String userAgent;
	private String referer;
	private static Vector cookies;
	private boolean loading = false;
	private boolean sendAuthHeader;
	private boolean omitSourceUrl;
	private int retryCount;
	private int redirectCount;
	private static boolean setupDone;
	private static boolean setupComplete;
	private static boolean extraSetupComplete;
	private static String[] sharedArgs;

	private static final String[] stringTable;

	static {
		String[] tmpStringTable = new String[114];
		int count = 0;
		setSharedArgs(null);

		// The string table is kept as two scrambled blocks of
		// length-prefixed entries, each block with its own key.
		String block = "";
		int blockLength = "".length();
		char entryLength = '\b';
		int pos = -1;
		int key = 69;
		boolean lastBlock = false;
		while (true) {
			pos++;
			if (block.isEmpty()) break;
			char[] chars = block.substring(pos, pos + entryLength)
					.toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 33;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 46;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			tmpStringTable[count++] = new String(chars).intern();
			if ((pos += entryLength) < blockLength) {
				entryLength = block.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			block = "";
			blockLength = "".length();
			entryLength = '\u000f';
			pos = -1;
			key = 4;
			lastBlock = true;
		}

		stringTable = tmpStringTable;
		settings = Settings.getInstance();
		setupDone = false;
		setupComplete = false;
		extraSetupComplete = false;
	}

	protected static Settings settings;

	public HTTPConnection() {
		initialize();
	}

	private void initialize() {
		omitSourceUrl = false;
		retryCount = redirectCount = 0;
		resetUserAgent();
		resetReferer();
		Authenticator.setDefault(new LoginAuthenticator(this));
		initCookies();
		sendAuthHeader = false;
	}

	public void resetUserAgent() {
		setUserAgent(settings.getString(stringTable[63], stringTable[25]));
	}

	public void setGenericUserAgent() {
		String uaKey = stringTable[35] + settings.getVersion();
		setUserAgent(settings.getString(uaKey, stringTable[95]));
	}

	public void setUserAgent(String newUserAgent) {
		userAgent = newUserAgent;
	}

	public void resetReferer() {
		referer = settings.getString(stringTable[100], stringTable[105]);
	}

	public void setReferer(String newReferer) {
		referer = newReferer;
	}

	public void setSendAuthHeader(boolean send) {
		sendAuthHeader = send;
	}

	public String getContents(String aUrlStr) throws Exception {
		return getContents(aUrlStr, (String) null);
	}

	public String getContents(String aUrlStr, String encoding) throws Exception {
		URL aUrl = null;
		String contents = "";
		try {
			aUrl = new URI(aUrlStr).toURL();
			contents = fetchContents(aUrl, encoding);
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
			throw e;
		}
		return contents;
	}

	public String fetchPage(URL aUrl) throws Exception {
		return fetchContents(aUrl, (String) null);
	}

	/**
	 * Retrieve a given Page.
	 *
	 * @return the Page!
	 */
	public String fetchPage(URL aUrl, String encoding) throws Exception {
		return fetchContents(aUrl, encoding);
	}

	public String fetchContents(URL aUrl, String encoding) throws Exception {
		String content = "";
		try {
			previousUrl = currentUrl;
			currentUrl = aUrl;
			LoggingConfig.rootLogger.debug(stringTable[91]
					+ aUrl.toString());
			openConnection(aUrl, true);
			content = readResponse(encoding);
			connection.disconnect();
		} catch (RedirectException re) {
			return fetchContents(re.getRedirectUrl(), encoding);
		} catch (ProtocolException pe) {
			try {
				redirectCount++;
				if (redirectCount > 1) {
					redirectCount = 0;
					throw pe;
				}
			} catch (RedirectException re) {
				throw unwrap(re);
			}
			LoggingConfig.rootLogger
					.debug(stringTable[83]);
			deleteCookies();
			return fetchPage(aUrl);
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
			throw e;
		}
		return content;
	}

	public String postContents(URL source_url, String action, String contents) {
		LoggingConfig.rootLogger.debug(stringTable[48]
				+ source_url.toString());
		LoggingConfig.rootLogger.debug(stringTable[49] + action);
		LoggingConfig.rootLogger.debug(stringTable[37] + contents);
		URL aUrl = null;
		try {
			previousUrl = currentUrl;
			aUrl = (action == null) ? source_url : new URL(source_url, action);
			LoggingConfig.rootLogger
					.debug(stringTable[64] + aUrl.toString());
			openConnection(aUrl, true);
			connection.setRequestMethod(stringTable[71]);
			LoggingConfig.rootLogger.debug(stringTable[99]
					+ contents);
			PrintWriter out = new PrintWriter(connection.getOutputStream());
			out.print(contents);
			out.close();
			String content = readResponse((String) null);
			connection.disconnect();

			if (content.indexOf(stringTable[92]) != -1) {
				String redirectText = content.substring(content
						.indexOf(stringTable[51]) + 4);

				redirectText = redirectText.substring(0, redirectText.indexOf(""));
				URL redirectUrl = null;
				try {
					redirectUrl = new URL(redirectText);
				} catch (java.net.MalformedURLException mue) {
					return content;
				}
				LoggingConfig.rootLogger
						.debug(stringTable[26] + redirectUrl);
				return fetchPage(redirectUrl);
			}

			return content;
		} catch (RedirectException re) {
			LoggingConfig.rootLogger.debug(re, re);
			try {
				return fetchPage(re.getRedirectUrl());
			} catch (Exception e) {
				LoggingConfig.rootLogger.debug(e, e);
				return null;
			}
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
			return null;
		}
	}

	public void downloadTo(URL aUrl, String filename) throws Exception {
		downloadFile(aUrl, new File(filename));
	}

	public void downloadFile(URL aUrl, File file) throws Exception {
		FileOutputStream out = null;
		BufferedInputStream bin;
		String[] da = getSharedArgs();
		try {
			LoggingConfig.rootLogger
					.debug(stringTable[90]
							+ file.getAbsolutePath()
							+ "");
			if (file.exists()) {
				boolean deleted = file.delete();
				if (!deleted)
					LoggingConfig.rootLogger
							.debug(stringTable[97]
									+ file.getAbsolutePath()
									+ "");
			}
			out = new FileOutputStream(file);
			while (true) {
				LoggingConfig.rootLogger.debug(stringTable[72]
						+ aUrl.toString() + "");
				openConnection(aUrl, true);
				HttpURLConnection.setFollowRedirects(true);
				loading = true;
				bin = new BufferedInputStream(connection.getInputStream());
				byte[] buffer = new byte[2048];
				int readLen = bin.read(buffer);
				if (readLen == -1)
					break;
				String proposedUrlStr = new String(buffer);
				// A response starting with this marker carries the URL to fetch instead.
				if (proposedUrlStr.startsWith(stringTable[94])) {
					connection.disconnect();
					aUrl = new URL(proposedUrlStr.substring(5));
					if (da == null)
						continue;
				}
				do {
					out.write(buffer, 0, readLen);
					readLen = bin.read(buffer);
					if (readLen == -1)
						break;
				} while (true);
				break;
			}
			bin.close();
			loading = false;
			connection.disconnect();
			out.close();
		} catch (java.net.MalformedURLException mue) {
			LoggingConfig.rootLogger.debug(mue, mue);
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
			if (out != null)
				out.close();
			if (file != null && file.exists())
				file.delete();
			throw e;
		}
	}

	private void openConnection(URL aUrl, boolean outputCapable)
			throws Exception {
		String[] da = getSharedArgs();

		try {
			connection = (HttpURLConnection) aUrl.openConnection();
			connection.setDoInput(true);
			if (outputCapable && da == null) {
				connection.setDoOutput(true);
			} else {
				connection.setDoOutput(false);
			}

			connection.setAllowUserInteraction(false);
			connection.setUseCaches(false);
			refererHeaders: {
				if (referer.equals(stringTable[70])) {
					LoggingConfig.rootLogger
							.debug(stringTable[33]);
					if (da == null)
						break refererHeaders;
				}
				if (!TextUtils.isNullOrDefault(referer))
					addRequestHeader(stringTable[61], referer);
				addRequestHeader(stringTable[23],
						stringTable[19]);
			}
			String agent = userAgent;
			userAgentHeader: {
				if (agent.equals(stringTable[38])) {
					LoggingConfig.rootLogger
							.debug(stringTable[80]);
					if (da == null)
						break userAgentHeader;
				}
				if (aUrl.getHost().indexOf(stringTable[86]) != -1
						&& settings.getBoolean(
								stringTable[57], false)
						&& agent.indexOf(stringTable[42]) != -1)
					agent = settings.getString(
							stringTable[27],
							stringTable[42])
							+ ""
							+ settings.getProperty(stringTable[84])
							+ stringTable[34];
				addRequestHeader(stringTable[20], agent);
			}
			addRequestHeader(stringTable[75],
					stringTable[40]);
			addRequestHeader(stringTable[32],
					stringTable[24]);
			serverReferer: {
				if (settings.getBoolean(stringTable[112], false)) {
					LoggingConfig.rootLogger.debug(stringTable[53]);
					addRequestHeader(stringTable[93], stringTable[28]);
					if (da == null)
						break serverReferer;
				}
				LoggingConfig.rootLogger
						.debug(stringTable[39]);
				addRequestHeader(stringTable[73],
						stringTable[58]);
			}
			redirects: {
				if (settings.getPlatform() == 2) {
					HttpURLConnection.setFollowRedirects(true);
					LoggingConfig.rootLogger
							.debug(stringTable[59]);
					if (da == null)
						break redirects;
				}
				HttpURLConnection.setFollowRedirects(false);
				LoggingConfig.rootLogger
						.debug(stringTable[107]);
			}
			String host = aUrl.getHost();
			String path = aUrl.getFile();
			if (host.startsWith(stringTable[44]) || sendAuthHeader) {
				LoggingConfig.rootLogger
						.debug(stringTable[13]);
				connection.setRequestProperty(stringTable[50],
						stringTable[3]);
			}
			StringBuffer cookieHeader = new StringBuffer();
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cook = (Cookie) cookies.elementAt(i);
				if (cook.domain != null && !Cookie.domainMatches(host, cook.domain)
						&& da == null)
					continue;
				if (cook.path != null && !path.startsWith(cook.path)
						&& da == null)
					continue;
				if (cook.expiresDate != null
						&& cook.expiresDate.before(new Date())
						&& da == null)
					continue;
				if (cookieHeader.length() != 0)
					cookieHeader.append(stringTable[6]);
				cookieHeader.append(cook.name + ""
						+ cook.value);
				if (da != null)
					break;
			}

			if (cookieHeader.length() != 0) {
				connection.setRequestProperty(stringTable[113],
						cookieHeader.toString());
				LoggingConfig.rootLogger.debug(stringTable[11]
						+ cookieHeader + "");
			}
		} catch (Exception e) {
			LoggingConfig.rootLogger
					.debug(stringTable[62],
							e);
			throw e;
		}
	}

	private String readResponse(String encoding) throws Exception {
		String[] da = getSharedArgs();

		BufferedReader bin;

		loading = true;
		if (TextUtils.isNullOrDefault(encoding)) {
			encoding = stringTable[7];
		}

		try {
			if (stringTable[1].equals(connection.getContentEncoding())) {
				LoggingConfig.rootLogger.debug(stringTable[98]);
				bin = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(connection.getInputStream()),
						encoding));
			} else {
				LoggingConfig.rootLogger.debug(stringTable[109]);
				bin = new BufferedReader(new InputStreamReader(
						connection.getInputStream(), encoding));
			}
			StringBuffer content = new StringBuffer();
			char buffer[] = new char[2048];
			String connRef = connection.getURL().getRef();
			referer = connection.getURL().toString();
			currentUrlSet: {
				if (connRef == null || connRef.equals("")) {
					currentUrl = connection.getURL();
					if (da == null)
						break currentUrlSet;
				}
				String connUrl = connection.getURL().toString();
				String refUrl = connUrl.substring(0,
						connUrl.indexOf(connRef) - 1);
				currentUrl = new URL(refUrl);
			}
			if (!omitSourceUrl)
				content.append(stringTable[96]
						+ currentUrl.toString()
						+ stringTable[108]);

			LoggingConfig.rootLogger.debug(stringTable[52]
					+ connection.getURL().toString()
					+ stringTable[60] + encoding);
			int readLen;
			while ((readLen = bin.read(buffer)) != -1) {
				content.append(buffer, 0, readLen);
				if (da != null)
					break;
			}
			bin.close();
			LoggingConfig.rootLogger.debug(stringTable[87]);
			String headerName;

			for (int i = 1; (headerName = connection.getHeaderFieldKey(i)) != null; i++) {
				String headerValue = connection.getHeaderField(i);
				LoggingConfig.rootLogger.debug(stringTable[103]
						+ headerName + "" + headerValue);
				if (headerName.toUpperCase().equals(stringTable[67])) {
					try {
						Cookie cook = new Cookie(connection.getURL(),
								headerValue);
						int exist = cookies.indexOf(cook);
						if (exist == -1)
							cookies.addElement(cook);
						if (exist != -1 || da != null)
							cookies.set(exist, cook);
					} catch (Exception e) {
						// cookies that cannot be parsed are ignored
					}
				}
				if (da != null)
					break;
			}

			for (int i = 1; (headerName = connection.getHeaderFieldKey(i)) != null; i++) {
				String headerValue = connection.getHeaderField(i);
				LoggingConfig.rootLogger
						.debug(stringTable[15]
								+ headerName + ""
								+ headerValue);
				if (headerName.toUpperCase().equals(stringTable[106])) {
					LoggingConfig.rootLogger
							.debug(stringTable[102]
									+ connection.getResponseCode());
					if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
							|| connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
							|| connection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
						loading = false;
						throw new RedirectException(connection.getURL(),
								headerValue);
					}
				}
				if (da != null)
					break;
			}

			loading = false;
			retryCount = 0;
			return content.toString();
		} catch (RedirectException re) {
			retryCount++;
			if (retryCount > 10) {
				Object messageArgs[] = new Object[2];
				messageArgs[0] = connection.getURL();
				messageArgs[1] = stringTable[47];
				loading = false;
				return settings.getMessage(stringTable[66],
						messageArgs);
			}
			throw re;
		} catch (ProtocolException pe) {
			throw pe;
		} catch (UnknownHostException uhe) {
			LoggingConfig.rootLogger.debug(stringTable[21]);
			Object messageArgs[] = new Object[1];
			messageArgs[0] = connection.getURL().getHost();
			loading = false;
			retryCount = 0;
			return settings.getMessage(stringTable[111],
					messageArgs);
		} catch (FileNotFoundException fnfe) {
			LoggingConfig.rootLogger.debug(stringTable[81], fnfe);
			Object messageArgs[] = new Object[1];
			messageArgs[0] = connection.getURL();
			loading = false;
			retryCount = 0;
			return settings.getMessage(stringTable[88],
					messageArgs);
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(stringTable[46], e);
			int rc = connection.getResponseCode();
			if (rc == HttpURLConnection.HTTP_UNAVAILABLE)
				throw new HTTPException(rc);
			Object messageArgs[] = new Object[2];
			messageArgs[0] = connection.getURL();
			messageArgs[1] = TextUtils.errorMessage(e);
			loading = false;
			retryCount = 0;
			return settings.getMessage(stringTable[55],
					messageArgs);
		}
	}

	public void blockForLoad() {
		loading = true;
	}

	public void setOmitSourceUrl(boolean omit) {
		omitSourceUrl = omit;
	}

	public void addRequestHeader(String header, String value) {
		LoggingConfig.rootLogger.debug(stringTable[41]
				+ header + stringTable[18] + value
				+ "");
		connection.setRequestProperty(header, value);
	}

	/**
	 * Delete the current set of cookies.
	 *
	 *
	 */
	public static void deleteCookies() {
		initCookies();
		cookies = new Vector();
	}

	public static void initCookies() {
		if (cookies != null) {
			return;
		}
		cookies = new Vector();
	}

	/**
	 *
	 * @param listener is a listener notified of status.
	 */
	public static void runSetup(ViewListener listener) {

		runPrimarySetup(listener);
		runSecondarySetup(listener);
	}

	public static void runPrimarySetup(ViewListener listener) {
		if (setupComplete) {
			return;
		}
		LoggingConfig.rootLogger
				.debug(stringTable[9]);
		LoggingConfig.appLogger
				.debug(stringTable[43]);

		String latestVersionStr;
		HTTPConnection http = null;

		try {
			http = new HTTPConnection();
			http.setOmitSourceUrl(true);
			http.blockForLoad();

			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);

				statusEvent.setMessage(settings
						.getProperty(stringTable[30]));
				listener.errorOccurred(statusEvent);
			}

			URL testUrl = new URL(
					settings.getProperty(stringTable[79])
							+ settings.getProperty(stringTable[14]));
			http.downloadTo(testUrl, settings.getDataDir()
					+ stringTable[36]);

			FileUtil.moveFile(settings.getDataDir() + stringTable[31],
					settings.getDataDir()
							+ settings.getProperty(stringTable[68]));

			URL versionUrl = new URL(
					settings.getProperty(stringTable[2])
							+ settings.getProperty(stringTable[104]));
			latestVersionStr = http.fetchPage(versionUrl).trim();
			if (latestVersionStr.equals(settings.getLatestVersion())) {
				LoggingConfig.rootLogger
						.debug(stringTable[8]);
				LoggingConfig.appLogger.debug(stringTable[56]);
				if (listener != null) {
					StatusEvent statusEvent = new StatusEvent(http);

					statusEvent
							.setMessage(settings
									.getProperty(stringTable[10]));
					listener.errorOccurred(statusEvent);
				}

				setupComplete = true;
				return;
			}
			LoggingConfig.rootLogger
					.debug(stringTable[69]);
			LoggingConfig.appLogger
					.debug(stringTable[74]);

			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);

				statusEvent.setMessage(settings
						.getProperty(stringTable[89]));
				listener.errorOccurred(statusEvent);
			}
			URL buildFileUrl = new URL(settings.getProperty(
					stringTable[22]) + settings.getBuild());
			http.downloadTo(buildFileUrl, settings.getDataDir()
					+ settings.getBuild());
			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);

				statusEvent
						.setMessage(settings
								.getProperty(stringTable[0]));
				listener.errorOccurred(statusEvent);
			}
			if (!settings.verifyFile(
					settings.getDataDir() + settings.getBuild(),
					settings.getDataDir())) {
				if (listener != null) {
					StatusEvent statusEvent = new StatusEvent(http);
					statusEvent
							.setMessage(settings
									.getProperty(stringTable[17]));
					listener.errorOccurred(statusEvent);
				}
				return;
			}
			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);
				statusEvent
						.setMessage(settings
								.getProperty(stringTable[78]));
				listener.errorOccurred(statusEvent);
			}

			setupComplete = true;
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);

				statusEvent
						.setMessage(settings
								.getProperty(stringTable[16]));
				listener.errorOccurred(statusEvent);
			}
		}
	}

	public static void runSecondarySetup(ViewListener listener) {
		if (extraSetupComplete) {
			return;
		}
		LoggingConfig.rootLogger
				.debug(stringTable[77]);
		String latestVersionStr;
		HTTPConnection http = null;

		try {
			http = new HTTPConnection();
			http.setOmitSourceUrl(true);
			http.blockForLoad();

			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);

				statusEvent
						.setMessage(settings
								.getProperty(stringTable[76]));
				listener.errorOccurred(statusEvent);
			}
			URL versionUrl = new URL(
					settings.getProperty(stringTable[85])
							+ settings.getProperty(stringTable[65]));
			latestVersionStr = http.fetchPage(versionUrl).trim();
			if (latestVersionStr.equals(settings.getLatestVersion())) {
				LoggingConfig.rootLogger
						.debug(stringTable[5]);
				if (listener != null) {
					StatusEvent statusEvent = new StatusEvent(http);

					statusEvent
							.setMessage(settings
									.getProperty(stringTable[101]));
					listener.errorOccurred(statusEvent);
				}
				extraSetupComplete = true;
				return;
			}
			LoggingConfig.rootLogger
					.debug(stringTable[45]);

			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);

				statusEvent
						.setMessage(settings
								.getProperty(stringTable[4]));
				listener.errorOccurred(statusEvent);
			}
			URL buildFileUrl = new URL(settings.getProperty(
					stringTable[82]) + settings.getLegacyBuild());
			http.downloadTo(buildFileUrl, settings.getInstallDir()
					+ settings.getLegacyBuild());
			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);

				statusEvent
						.setMessage(settings
								.getProperty(stringTable[54]));
				listener.errorOccurred(statusEvent);
			}
			if (!settings.verifyFile(
					settings.getInstallDir() + settings.getLegacyBuild(),
					settings.getInstallDir())) {
				if (listener != null) {
					StatusEvent statusEvent = new StatusEvent(http);

					statusEvent
							.setMessage(settings
									.getProperty(stringTable[12]));
					listener.errorOccurred(statusEvent);
				}
				return;
			}
			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);

				statusEvent
						.setMessage(settings
								.getProperty(stringTable[29]));
				listener.errorOccurred(statusEvent);
			}
			extraSetupComplete = true;
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
			if (listener != null) {
				StatusEvent statusEvent = new StatusEvent(http);

				statusEvent
						.setMessage(settings
								.getProperty(stringTable[110]));
				listener.errorOccurred(statusEvent);
			}
		}
	}

	public static boolean isSetupComplete() {
		return setupComplete;
	}

	public static void setSharedArgs(String[] da) {
		HTTPConnection.sharedArgs = da;
	}

	public static String[] getSharedArgs() {
		return HTTPConnection.sharedArgs;
	}

	private static Exception unwrap(Exception throwable) {
		return throwable;
	}
}

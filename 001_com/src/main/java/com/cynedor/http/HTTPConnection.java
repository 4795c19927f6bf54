/*
 * Wraps HttpURLConnection for GET requests, form posts and file downloads, with per-instance user
 * agent, referer and current URL and one static cookie list shared by every instance. Each request
 * goes through openConnection, which sets headers and attaches matching cookies, then
 * readResponse, which reads the body, stores cookies from the response headers and throws
 * RedirectException for a 301/302/303 carrying a matching header. fetchPageWithEncoding and
 * postForm catch that exception and fetch the target. Log text, header names and config keys come
 * from a static string table built once in the static block. The static update checks use fresh
 * instances to compare remote version text with config values, then download and unzip archives
 * while reporting progress to a TaskListener.
 */
package com.cynedor.http;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;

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

import javax.xml.ws.http.HTTPException;

public class HTTPConnection {

	/**
	 * Replaced by every openConnection call; readResponse and postForm then work on whatever
	 * connection is here, so calls on one instance must not overlap.
	 */
	protected HttpURLConnection connection;

	/**
	 * Set by readResponse to the final response URL with any anchor removed.
	 */
	private URL currentUrl;
	private URL previousUrl;
	private String userAgent;
	private String referer;

	/**
	 * True while a body is being read and after blockForLoad; cleared when readResponse finishes
	 * by any path except a rethrown redirect.
	 */
	private boolean reading = false;
	/**
	 * When false, readResponse puts a prefix built around currentUrl in front of the body text.
	 */
	private boolean suppressBaseUrl;

	/**
	 * Holds Cookie objects shared by all instances; created lazily by ensureCookies and replaced
	 * wholesale by deleteCookies.
	 */
	private static Vector cookies;
	protected static Messages config;

	/**
	 * Consecutive redirects seen by readResponse; reset to 0 on every non-redirect outcome.
	 */
	private int redirectCount;
	/**
	 * Lets fetchPageWithEncoding retry once after a ProtocolException; it is reset only when it
	 * reaches 2 and the exception is rethrown.
	 */
	private int protocolRetries;

	/**
	 * Set after a successful unzip or a matching version, so later update checks return at once.
	 */
	private static boolean cookiesReady;
	private static boolean appChecked;
	private static boolean dataChecked;

	/**
	 * Set to a one-element array before anything else runs; while it is non-null, every loop that
	 * tests it stops after its first pass and openConnection turns output and redirect following
	 * off.
	 */
	private static int[] _trace;

	private static final String[] strings;

	static {
		// Both blocks fill one 91-slot table; the second starts at the index the first call
		// returns.
		String[] decoded = new String[91];
		setTrace(new int[1]);
		int count = decodeStrings("", '\u0011', 105, decoded, 0);
		decodeStrings("", '5', 123, decoded, count);
		strings = decoded;
		// The Messages singleton supplies every config value and message used by this class.
		config = Messages.getInstance();
		cookiesReady = false;
		appChecked = false;
		dataChecked = false;
	}

	/**
	 * decodes one block of length-prefixed chunks into the string table
	 * @return the next free index in the table
	 */
	private static int decodeStrings(String encoded, char firstLength, int key, String[] out, int count) {
		int length = encoded.length();
		char chunkLength = firstLength;
		// Starts at -1 because each pass increments pos before cutting a chunk, which also steps
		// over the length char read at the end of the previous pass.
		int pos = -1;
		while(true) {
			pos++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the chunk, so the
				// pattern repeats every seven chars.
				switch(index % 7) {
					case 0:
						mask = 121;
						break;
					case 1:
						mask = 60;
						break;
					case 2:
						mask = 47;
						break;
					case 3:
						mask = 9;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 50;
						break;
					default:
						mask = 25;
						break;
				}
				// Each char is XORed with the block key combined with the position mask.
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			// Interned so later equals comparisons against table entries also match by identity.
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			// The char just after a chunk gives the next chunk's length; reaching the end returns
			// the next free index.
			if(pos >= length) return count;
			chunkLength = encoded.charAt(pos);
		}
	}

	/**
	 * construct the connection with the default user agent
	 */
	public HTTPConnection() {
		init();
	}

	/**
	 * Resets counters, loads the default headers, then installs a ConnectionAuthenticator for this
	 * instance as the JVM-wide default, so each new instance replaces the one installed by the
	 * previous.
	 */
	private void init() {
		suppressBaseUrl = false;
		redirectCount = 0;
		protocolRetries = 0;
		resetUserAgent();
		resetReferer();
		Authenticator.setDefault(new ConnectionAuthenticator(this));
		ensureCookies();
	}

	/**
	 * Resets user agent header to the default agent.
	 */
	public void resetUserAgent() {
		// Joins a config value (with a table fallback), another config string and a table suffix.
		setUserAgent(config.getValue(strings[14],strings[35]) + "" + config.getString(strings[12]) + strings[72]);
	}

	public void setGenericUserAgent() {
		setUserAgent(config.getValue(strings[69],strings[46]));
	}

	/**
	 * Set the user agent header
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Reset referer header to its default
	 */
	public void resetReferer() {
		// openConnection sends no referer when this is blank or equals one particular table entry.
		referer = config.getValue(strings[11],strings[39]);
	}

	/**
	 * set the referer header
	 * @param referer
	 */
	public void setReferer(String referer) {
		this.referer = referer;
	}

	/**
	 * A null encoding makes readResponse fall back to its default table encoding.
	 */
	public String getContents(String strUrl) throws Exception {
		return this.getContents(strUrl,null);
	}
	
	/**
	 * method to get contents at a url.  Does simple Get request, and returns
	 * the text.
	 * @param strUrl
	 * @return the contents
	 */
	public String getContents(String strUrl,String encoding) throws Exception {
		try {
			// Parsing through URI first rejects strings that URI will not accept; the exception is
			// logged and rethrown.
			URL url = new URI(strUrl).toURL();
			return this.fetchPageWithEncoding(url,encoding);
		}
		catch(Exception e) { LogConfig.rootLogger.debug(e,e); throw e; }
	}  //  get url contents

	/**
	 * Retrieve the contents at the specified url
	 * @param url
	 *
	 * @return contents at the url
	 * @throws Exception
	 */
	public String fetchPage(URL url) throws Exception {
		return fetchPageWithEncoding(url,(String)null);
	}

	/**
	 * Retrieve the contents at the specified url with specific encoding
	 * @param url
	 * @param encoding
	 * @return contents at the url
	 * @throws Exception
	 */
	public String fetchPageWithEncoding(URL url,String encoding) throws Exception {
		try {
			previousUrl = currentUrl;
			currentUrl = url;
			LogConfig.rootLogger.debug(strings[9] + url.toString());
			this.openConnection(url,true);
			String page = this.readResponse(encoding);
			connection.disconnect();
			return page;
		}
		catch(RedirectException c) {
			// Each redirect recurses with the same encoding; readResponse stops the chain by
			// returning a message once more than ten consecutive redirects are counted, for
			// example on the eleventh.
			return fetchPageWithEncoding(c.getUrl(),encoding);
		}
		catch(ProtocolException p) {
			try {
				protocolRetries++;
				// First failure: the counter becomes 1 and the request is retried; a second brings
				// it to 2, resets it and rethrows.
				if(protocolRetries > 1) {
					protocolRetries = 0;
					throw p;
				}
			}
			catch(RedirectException c1) { throw c1; }
			LogConfig.rootLogger.debug(strings[81]);
			// Clears the cookie list for every instance, not just this one.
			HTTPConnection.deleteCookies();
			// The retry goes through fetchPage, so it uses the default encoding rather than the
			// caller's.
			return fetchPage(url);
		}
		catch(Exception e) {
			LogConfig.rootLogger.debug(e,e);
			throw e;
		}
	}

	/**
	 * submit a post, and return the result response
	 * @param url
	 * @param formAction
	 * @param postData
	 *
	 * @return the response content at the url
	 */
	public String postForm(URL url,String formAction,String postData) {
		LogConfig.rootLogger.debug(strings[65]+ url.toString());
		LogConfig.rootLogger.debug(strings[29] + formAction);
		LogConfig.rootLogger.debug(strings[26] + postData);
		try {
			previousUrl = currentUrl;
			URL formUrl = null;
			if(formAction == null) {
				formUrl = url;
			}
			else {
				formUrl = new URL(url, formAction);
			}
			LogConfig.rootLogger.debug(strings[85] + formUrl.toString());
			this.openConnection(formUrl,true);
			// Must be set before getOutputStream, because obtaining the stream starts the request.
			connection.setRequestMethod(strings[15]);
			LogConfig.rootLogger.debug(strings[52] + postData);
			// Closing the writer sends the body, which PrintWriter encodes with the platform
			// default charset.
			PrintWriter out = new PrintWriter(connection.getOutputStream());
			out.print(postData);
			out.close();
			String page = this.readResponse(null);
			connection.disconnect();
			// When the body contains a marker string, a URL is cut from the text after a second
			// marker and fetched with GET; if it does not parse, the first response is returned.
			if(page.indexOf(strings[23]) != -1) {
				String newUrl = null;
				int pos = page.indexOf(strings[78]);
				String rest = page.substring(pos + 4);
				newUrl = rest.substring(0,rest.indexOf(""));
				URL targetUrl = null;
				try { targetUrl = new URL(newUrl); }
				catch(MalformedURLException murl) {
					return page;
				}
				LogConfig.rootLogger.debug(strings[0] + targetUrl.toString());
				return fetchPage(targetUrl);
			}
			else return page;
		}
		catch(RedirectException c) {
			LogConfig.rootLogger.debug(c,c);
			try {
				String newPage = fetchPage(c.getUrl());
				return newPage;
			}
			catch(Exception e) {
				LogConfig.rootLogger.debug(e,e);
			}
		}
		catch(Exception e) {
			LogConfig.rootLogger.debug(e,e);
		}
		return null;
	}

	public void downloadToFile(URL url,String filePath) throws Exception {
		File file = new File(filePath);
		this.download(url,file);
	}

	/**
	 * An existing file is deleted first; a failed delete is only logged, since opening the stream
	 * truncates it anyway.
	 */
	public void download(URL url,File f) throws Exception {
		int[] _trace = HTTPConnection.getTrace();
		FileOutputStream out = null;
		try {
			LogConfig.rootLogger.debug(strings[2] + f.getAbsolutePath() + "");
			if(f.exists()) {
				boolean deleted = f.delete();
				if(!deleted) {
					LogConfig.rootLogger.debug(strings[28] + f.getAbsolutePath() + "");
				}
			}
			out = new FileOutputStream(f);
			LogConfig.rootLogger.debug(strings[82] + url.toString() + "");
			this.openConnection(url,true);
			reading = true;
			BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
			byte bytes[] = new byte[2048];
			int bytesRead = 0;
			while((bytesRead = in.read(bytes)) != -1) {
				out.write(bytes,0,bytesRead);
				// With a non-null trace array only the first 2048-byte chunk is written.
				if(_trace != null) break;
			}
			in.close();
			reading = false;
			connection.disconnect();
			out.close();
		}
		catch(MalformedURLException mal) {
			LogConfig.rootLogger.debug(mal,mal);
		}
		catch(Exception e) {
			LogConfig.rootLogger.debug(e,e);
			// Any other failure closes the stream, deletes the partial file and rethrows the
			// original exception.
			try {
				if(out != null) out.close();
				if(f != null && f.exists()) f.delete();
				throw e;
			}
			catch(Exception e1) { throw e1; }
		}
	}  //  download


	/**
	 * private method to open the request
	 * @param url
	 * @param doPost
	 */
	private void openConnection(URL url,boolean doPost) throws Exception {
		int[] _trace = HTTPConnection.getTrace();
		try {
			// The cast throws ClassCastException for non-HTTP URL schemes; it is logged and
			// rethrown below.
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			// Output is enabled only when doPost is true and the trace array is null.
			if(doPost) connection.setDoOutput(true);
			if(!doPost || _trace != null) connection.setDoOutput(false);
			connection.setAllowUserInteraction(false);
			connection.setUseCaches(false);
			if(!DateStringUtil.isBlank(referer)) {
				if(!referer.equals(strings[25])) {
					LogConfig.rootLogger.debug(strings[19] + referer);
					connection.setRequestProperty(strings[48],referer);
				}
			}
			connection.setRequestProperty(strings[24],strings[64]);
			LogConfig.rootLogger.debug(strings[44] + userAgent);
			connection.setRequestProperty(strings[75],userAgent);
			connection.setRequestProperty(strings[71],strings[61]);
			connection.setRequestProperty(strings[58],strings[30]);
			connection.setRequestProperty(strings[84],strings[6]);
			// setFollowRedirects is static and affects every HttpURLConnection in the JVM; with it
			// off, readResponse handles redirects itself.
			boolean followRedirects = config.getConnectionMode() == 2;
			if(followRedirects)  {
				HttpURLConnection.setFollowRedirects(true);
				LogConfig.rootLogger.debug(strings[63]);
			}
			if(!followRedirects || _trace != null) {
				HttpURLConnection.setFollowRedirects(false);
				LogConfig.rootLogger.debug(strings[70]);
			}
			String host = url.getHost();
			String file = url.getFile();
			StringBuffer cookieList = new StringBuffer();
			// A cookie is skipped when its domain does not match the host, its path is not a
			// prefix of the URL file (path plus query) or it has expired, but only while the trace
			// array is null.
			for(int i = 0;i < cookies.size();i++) {
				Cookie nextCookie = (Cookie)cookies.elementAt(i);
				if(nextCookie.domain != null) if(!Cookie.domainMatches(host, nextCookie.domain)) if(_trace == null) continue;
				if(nextCookie.path != null) if(!file.startsWith(nextCookie.path)) if(_trace == null) continue;
				if(nextCookie.expires != null) {
					if(nextCookie.expires.before(new Date())) if(_trace == null) continue;
				}
				// Cookies after the first are joined with a separator from the table.
				if(cookieList.length() != 0) cookieList.append(strings[13]);
				cookieList.append(nextCookie.name + "" + nextCookie.value );
				if(_trace != null) break;
			}
			if(cookieList.length() != 0) {
				connection.setRequestProperty(strings[55],cookieList.toString());
				LogConfig.rootLogger.debug(strings[34]+ cookieList.toString() + "");
			}
		}
		catch(Exception e1) {
			LogConfig.rootLogger.debug(strings[74],e1);
			throw e1;
		}
	}  //  openConnection

	/**
	 * read the response after a get/post
	 *
	 * @return the response data
	 */
	private String readResponse(String encoding) throws Exception {
		int[] temp = HTTPConnection.getTrace();
		reading = true;
		BufferedReader reader = null;
		// A blank encoding falls back to a default from the table.
		if(DateStringUtil.isBlank(encoding)) encoding = strings[62];
		try {
			// getInputStream sends the request; an error status makes it throw, such as
			// FileNotFoundException for a 404.
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),encoding));
			StringBuffer buf = new StringBuffer();
			char chars[] = new char[2048];
			int charsRead = 0;
			// fix the URL against anchors
			String strAnchor = connection.getURL().getRef();
			// The final URL becomes the referer sent with this instance's next request.
			referer = connection.getURL().toString();
			if(strAnchor == null || strAnchor.equals("")) {
				currentUrl = connection.getURL();
			}
			if((strAnchor != null && !strAnchor.equals("")) || temp != null) {
				// anchor in connection.getURL
				String newUrl = connection.getURL().toString();
				newUrl = newUrl.substring(0,newUrl.indexOf(strAnchor) - 1);
				currentUrl = new URL(newUrl);
			}
			if(!suppressBaseUrl) {
				buf.append(strings[10] + currentUrl.toString() + strings[32]);
			}
			LogConfig.rootLogger.debug(strings[18] + connection.getURL().toString() + strings[37] + encoding);
			while((charsRead = reader.read(chars)) != -1) {
				buf.append(chars,0,charsRead);
				if(temp != null) break;
			}
			reader.close();

			// AT THIS POINT THE STREAM IS CLOSED
			//  Handle cookies, and redirects...
			LogConfig.rootLogger.debug(strings[47]);
			// Starts at 1 because index 0 of HttpURLConnection headers is the status line, whose
			// key is null.
			int fieldIndex = 1;
			String headerFieldKey;
			while((headerFieldKey = connection.getHeaderFieldKey(fieldIndex)) != null) {
				String headerField = connection.getHeaderField(fieldIndex);
				LogConfig.rootLogger.debug(strings[22] + headerFieldKey + "" + headerField);
				// Header names are upper-cased so the table entry matches regardless of case.
				if(headerFieldKey.toUpperCase().equals(strings[27])) {
					try {
						// is this a new cookie, or overwrite?
						Cookie cookie = new Cookie(connection.getURL(),headerField);
						// An equal cookie already in the list is replaced, otherwise the new one
						// is appended; parse failures are ignored.
						int index = cookies.indexOf(cookie);
						if(index == -1) cookies.addElement(cookie);
						else cookies.set(index,cookie);
					}
					catch(Exception e) {}
				}
				fieldIndex++;
				if(temp != null) break;
			}

			// second pass, find redirects
			fieldIndex = 1;
			// A separate pass, so cookies from every header are stored before a redirect is
			// thrown.
			while((headerFieldKey = connection.getHeaderFieldKey(fieldIndex)) != null) {
				String headerField = connection.getHeaderField(fieldIndex);
				LogConfig.rootLogger.debug(strings[50] + headerFieldKey + "" + headerField);
				if(headerFieldKey.toUpperCase().equals(strings[33])) {
					// redirects 301/302/303
					LogConfig.rootLogger.debug(strings[90] + connection.getResponseCode());
					// Only 301, 302 and 303 count; the target is the header value taken relative
					// to the current URL.
					if((connection.getResponseCode() == 301) ||
							(connection.getResponseCode() == 302) ||
							(connection.getResponseCode() == 303)) {
						reading = false;
						throw new RedirectException(connection.getURL(),headerField);
					}
				}
				fieldIndex++;
				if(temp != null) break;
			}
			reading = false;
			redirectCount = 0;
			return buf.toString();
		}
		catch(RedirectException c) {
			redirectCount++;
			// More than ten consecutive redirects returns a formatted message as if it were the
			// page, ending the recursion in the caller.
			if(redirectCount > 10) {
				reading = false;
				return config.formatMessage(strings[21],new Object[] {connection.getURL(),strings[89]});
			}
			else throw c;
		}
		catch(ProtocolException p) { throw p; }
		catch(UnknownHostException h) {
			LogConfig.rootLogger.debug(strings[77]);
			reading = false;
			redirectCount = 0;
			// Errors come back as formatted message text instead of exceptions, so callers cannot
			// tell them from page content except by reading it.
			return config.formatMessage(strings[3],new Object[] {connection.getURL().getHost()});
		}
		catch(FileNotFoundException nf) {
			LogConfig.rootLogger.debug(strings[59],nf);
			reading = false;
			redirectCount = 0;
			return config.formatMessage(strings[43],new Object[] {connection.getURL()});
		}
		catch(Exception e) {
			LogConfig.rootLogger.debug(strings[83],e);
			int resp = connection.getResponseCode();
			// A 503 is the one case turned into an unchecked HTTPException instead of a message.
			if(resp == 503) {
				throw new HTTPException(503);
			}
			reading = false;
			redirectCount = 0;
			return config.formatMessage(strings[60],new Object[] {connection.getURL(),
					DateStringUtil.messageOf(e)});
		}
	} //  readResponse

	/**
	 * Update checks call this before starting their downloads.
	 */
	public void blockForLoad() {
		reading = true;
	}

	public void setSuppressBaseUrl(boolean suppress) {
		suppressBaseUrl = suppress;
	}

	/**
	 * Calling ensureCookies first does not change the outcome, since the list is replaced right
	 * after.
	 */
	public static void deleteCookies() {
		HTTPConnection.ensureCookies();
		cookies = new Vector();
	}

	public static void ensureCookies() {
		if(cookies != null) return;
		cookies = new Vector();
	}

	/**
	 * App and data checks run independently; each returns early once its own flag is set.
	 */
	public static void checkForUpdates(TaskListener listener) {
		checkAppUpdate(listener);
		checkDataUpdate(listener);
	}

	public static void checkAppUpdate(TaskListener listener) {
		if(appChecked) return;
		LogConfig.rootLogger.debug(strings[88]);
		HTTPConnection http = null;
		try {
			http = new HTTPConnection();
			// Suppressing the prefix keeps the fetched version text comparable to the configured
			// version.
			http.setSuppressBaseUrl(true);
			http.blockForLoad();
			if(listener != null) {
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[1]));
				listener.onTaskStarted(evt);
			}
			http.downloadToFile(new URL(config.getString(strings[57]) + config.getString(strings[31])),
					config.getAppDirectory() + strings[17]);
			// Copies one file in the app directory to a name from config before the version is
			// fetched.
			FileUtils.copyFile(config.getAppDirectory() + strings[42],
					config.getAppDirectory() + config.getString(strings[5]));
			// Trimmed so surrounding whitespace or a trailing newline does not break the
			// comparison.
			String appCurrent = http.fetchPage(new URL(
					config.getString(strings[16]) + config.getString(strings[8]))).trim();
			if(appCurrent.equals(config.getAppVersion())) {
				LogConfig.rootLogger.debug(strings[87]);
				if(listener != null) {
					TaskEvent evt = new TaskEvent(http);
					evt.setMessage(config.getString(strings[67]));
					listener.onTaskStarted(evt);
				}
				appChecked = true;
				return;
			}  //  no app update
			LogConfig.rootLogger.debug(strings[76]);
			if(listener != null) {
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[68]));
				listener.onTaskStarted(evt);
			}
			http.downloadToFile(new URL(config.getString(strings[54]) + config.getAppUpdateFile()),
					config.getAppDirectory() + config.getAppUpdateFile());
			if(listener != null) {
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[80]));
				listener.onTaskStarted(evt);
			}
			// A failed unzip reports and returns without setting the flag, so the next call tries
			// the whole update again.
			if(config.unzip(config.getAppDirectory() + config.getAppUpdateFile(),config.getAppDirectory()) == false) {
				if(listener != null) {
					TaskEvent evt = new TaskEvent(http);
					evt.setMessage(config.getString(strings[40]));
					listener.onTaskStarted(evt);
				}
				return;
			}  //  unzip failed
			// success
			if(listener != null) {
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[49]));
				listener.onTaskStarted(evt);
			}
			appChecked = true;  //  don't check update more than once
		}
		catch(Exception e) {
			LogConfig.rootLogger.debug(e,e);
			if(listener != null) {
				// If the constructor threw, http is still null and becomes the event source.
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[38]));
				listener.onTaskStarted(evt);
			}
		}
	}  //  checkAppUpdate

	public static void checkDataUpdate(TaskListener listener) {
		// Same flow as the app check, without the initial download and copy, working in the data
		// directory.
		if(dataChecked) return;
		LogConfig.rootLogger.debug(strings[36]);
		HTTPConnection http = null;
		try {
			http = new HTTPConnection();
			http.setSuppressBaseUrl(true);
			http.blockForLoad();
			if(listener != null) {
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[66]));
				listener.onTaskStarted(evt);
			}
			String dataCurrent = http.fetchPage(new URL(
					config.getString(strings[86]) + config.getString(strings[45]))).trim();
			if(dataCurrent.equals(config.getDataVersion())) {
				LogConfig.rootLogger.debug(strings[56]);
				if(listener != null) {
					TaskEvent evt = new TaskEvent(http);
					evt.setMessage(config.getString(strings[51]));
					listener.onTaskStarted(evt);
				}
				dataChecked = true;
				return;
			}  //  no data update
			LogConfig.rootLogger.debug(strings[20]);
			if(listener != null) {
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[4]));
				listener.onTaskStarted(evt);
			}
			http.downloadToFile(new URL(config.getString(strings[41]) + config.getDataUpdateFile()),
					config.getDataDirectory() + config.getDataUpdateFile());
			if(listener != null) {
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[7]));
				listener.onTaskStarted(evt);
			}
			if(config.unzip(config.getDataDirectory() + config.getDataUpdateFile(),config.getDataDirectory()) == false) {
				if(listener != null) {
					TaskEvent evt = new TaskEvent(http);
					evt.setMessage(config.getString(strings[73]));
					listener.onTaskStarted(evt);
				}
				return;
			}  //  unzip failed
			// success
			if(listener != null) {
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[79]));
				listener.onTaskStarted(evt);
			}
			dataChecked = true;  //  don't check update more than once
		}
		catch(Exception e) {
			LogConfig.rootLogger.debug(e,e);
			if(listener != null) {
				TaskEvent evt = new TaskEvent(http);
				evt.setMessage(config.getString(strings[53]));
				listener.onTaskStarted(evt);
			}
		}

	}  //  checkDataUpdate

	public static boolean isAppChecked() { return appChecked; }

	/**
	 * Replacing the array changes how every instance behaves; null lets each loop run to its end
	 * and applies the cookie filters.
	 */
	public static void setTrace(int[] i) { HTTPConnection._trace = i; }

	public static int[] getTrace() { return HTTPConnection._trace; }
}

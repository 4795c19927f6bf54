/*
 * Updates a batch of book records by running lookup scripts against web pages, and also starts
 * single lookups by code. In processItems, each list item's text becomes an ISBN key, and items
 * with no stored record are passed over. For the rest, runScripts fetches each script's source
 * page with GET, or with POST when the source carries form data, and then executes the script in a
 * Jython interpreter. Per-item status, counters and warning and error lists are written as it
 * goes. Subclasses supply the interpreter, result, index and processScript hooks. Placeholder
 * values fetched from remote pages are cached in static fields shared by every instance and
 * cleared at the start of each batch run.
 */
package com.cynedor.ui;

import com.cynedor.http.HTTPConnection;

import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

import com.cynedor.core.IsbnUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.ChoiceBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ImageStore;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.ProgressDialog;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;

public abstract class PageLoader
{
	/**
	 * Shared by all instances and reassigned by every constructor; supplies message text, settings
	 * and formatting.
	 */
	protected static Messages resources;

	/**
	 * Value returned by runOnEdt; the catch there forces it to false when invokeAndWait throws.
	 */
	protected boolean succeeded;
	
	protected ChoiceBox 	input;
	protected LookupIndex 	index;
	protected TaskEvent 	progress;

	/**
	 * Static caches for expandPlaceholders, where null means not yet fetched. A fetch that fails
	 * leaves its cache null, so the next use fetches again.
	 */
	protected static String cachedSectionValue;
	protected static String cachedPageValue;
	protected static String cachedCombinedValue;
	protected static String cachedRemoteValue;
    
	protected HTTPConnection connection;

	protected int 	 total;
	protected int 	 appliedCount;   		// items whose script result was applied
	protected int 	 fallbackCount;   		// items whose script result was not applied
	protected int 	 skipCount;				// items skipped because of their prefix
	protected int 	 pendingCount;
	/**
	 * Sum of record size changes over the items whose script result was applied.
	 */
	protected int 	 sizeDelta;
	protected int 	 doneCount;
	protected int 	 missingCount;			// items with no record
	protected Vector missingNames;
	protected int 	 warningCount;			// items with more than one result
	protected Vector warnings;
	/**
	 * HTTP status code of the last HTTPException during the current item's runScripts call, or 0
	 * if none occurred; runScripts resets it for each item.
	 */
	protected int 	 errorStatus;
	protected int 	 errorCount;			// items marked after an HTTP error
	protected Vector errors;

	/**
	 * Body of the last page fetched in runScripts, or null when that fetch returned nothing.
	 */
	protected String  response;
	protected boolean cancelled;
	/**
	 * Becomes true once an item reaches the script stage; from then on every later item waits
	 * sleepMillis before it is processed.
	 */
	protected boolean attempted;
	/**
	 * Set by runScripts when at least one script's processScript call returns true for the current
	 * item.
	 */
	protected boolean scriptApplied;

    protected ProgressDialog dialog;
    /**
     * Passed to commitUpdate after each item whose script result was applied.
     */
    protected long 	timestamp;

	/**
	 * Table of text constants built once by the static block; the code refers to each entry only
	 * by its index.
	 */
	private static final String[] STRINGS;

	/**
	 * Fills the 76-slot table from two packed segments. The second call starts at the count
	 * returned by the first, so the two segments fill consecutive slots.
	 */
	static
	{
		String[] decoded = new String[76];
		int count = decodeInto(decoded, 0, "", '\u0011', 26);
		decodeInto(decoded, count, "", '\u001b', 104);
		STRINGS = decoded;
	}

	// each packed chunk is followed by the length of the next chunk
	private static int decodeInto(String[] target, int count, String packed, int length, int key)
	{
		// Each round copies length chars starting at position and transforms each char with key
		// and mask(k). It stores the interned result in the next slot, and the char right after
		// the chunk gives the next chunk's length.
		int position = 0;
		while (true)
		{
			if (packed.isEmpty()) return count;
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int k = 0; k < chars.length; k++)
				chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= packed.length())
				return count;
			length = packed.charAt(position);
			position++;
		}
	}

	/**
	 * Picks one of seven fixed values by position modulo 7, so the pattern repeats every seven
	 * characters of a chunk.
	 */
	private static int mask(int position)
	{
		switch (position % 7)
		{
			case 0:
				return 97;
			case 1:
				return 39;
			case 2:
				return 113;
			case 3:
				return 65;
			case 4:
				return 83;
			case 5:
				return 1;
			default:
				return 14;
		}
	}
    
	/**
	 * Runs the update check and AppContext3 setup on every construction and clears the cancel
	 * flag. The shared connection skips the base URL and starts with a reset referer.
	 */
	public PageLoader(TaskListener listener)
	{
		resources = Messages.getInstance();
		connection = new HTTPConnection();
		connection.setSuppressBaseUrl(true);
		connection.resetReferer();
		HTTPConnection.checkForUpdates(listener);
		AppContext3.initialize();
		cancelled = false;
	}
    
    public abstract void loadItems(ChoiceBox 	choiceBox,
								   ItemList  	itemList,
								   boolean   	includeScript,
								   boolean   	includeCovers,
								   TaskListener listener);

    /**
     * Returns true at once if the app has already been checked. Otherwise it fetches a fixed page
     * with a fresh connection: a null page gives false, and a page lacking the marker entry gives
     * true. A page containing the marker is logged and gives false, and any exception also gives
     * false.
     */
    public boolean checkConnection()
    {
        if (HTTPConnection.isAppChecked())
            return true;
        try
        {
            HTTPConnection httpConnection;
            httpConnection = new HTTPConnection();
            httpConnection.setSuppressBaseUrl(true);
            httpConnection.resetReferer();
            String page = httpConnection.fetchPage(new URL(STRINGS[25]));
            if (page == null)
                return false;
            if (page.indexOf(STRINGS[53]) == -1)
                return true;
            LogConfig.log.debug(STRINGS[8] + page);
            return false;
        }
        catch (Exception ignore)
        {
            LogConfig.log.debug(ignore, ignore);
            return false;
        }
    }

	public int getTotal()
	{
		return total;
	}

	public int getPendingCount()
	{
		return pendingCount;
	}

	public int getSizeDelta()
	{
		return sizeDelta;
	}

	public int getDoneCount()
	{
		return doneCount;
	}

	public int getMissingCount()
	{
		return missingCount;
	}

	public int getWarningCount()
	{
		return warningCount;
	}

	public int getErrorCount()
	{
		return errorCount;
	}

	public int getAppliedCount()
	{
		return appliedCount;
	}

	public int getFallbackCount()
	{
		return fallbackCount;
	}

	public int getSkipCount()
	{
		return skipCount;
	}

	/**
	 * Builds a fresh index for every call. The code is cut to its first line and cleaned, and
	 * spaces are then removed; that compact form is used both for the index search and by the
	 * task.
	 */
	public void startIndexedLookup(AppContext3 context, String code, int mode)
	{
		index = createIndex();
		// keep only the first line
		int newline = code.indexOf("\n");
		if (newline != -1)
			code = code.substring(0, newline);
		int position;
		while ((position = code.indexOf("")) != -1)
			code = code.substring(0, position) + code.substring(position + 1);
		// Each removal loop drops three characters at the match, so each table entry it searches
		// for must be three characters long to be removed exactly.
		while ((position = code.indexOf(STRINGS[64])) != -1)
			code = code.substring(0, position) + "" + code.substring(position + 3);
		while ((position = code.indexOf(STRINGS[4])) != -1)
			code = code.substring(0, position) + "" + code.substring(position + 3);
		while ((position = code.indexOf(STRINGS[7])) != -1)
			code = code.substring(0, position) + "" + code.substring(position + 3);
		while ((position = code.indexOf(STRINGS[58])) != -1)
			code = code.substring(0, position) + "" + code.substring(position + 3);
		LogConfig.log.debug(STRINGS[28] + code);

		String compact = code.replace(" ", "");
		int entry = index.find(compact);
		// Unknown code: only a message dialog is shown, and no dialog or task is created.
		if (entry == -1)
		{
			Dialogs.showMessage(context, null, resources.getString(STRINGS[52]), resources.getString(STRINGS[60]));
			return;
		}
		// The progress dialog runs from 0 to 100 and shows 10 before the background task starts;
		// the entry is selected before launch.
		dialog = new ProgressDialog(context, 0, 100);
		dialog.setStatusText(STRINGS[31]);
		dialog.positionFor(context);
		dialog.setVisible(true);
		dialog.setProgress(10);
		index.select(entry);
		new IndexedLookupTask(this, compact, mode, context).launch();
	}

	/**
	 * Unlike startIndexedLookup, this keeps the first line unchanged, with spaces and all, for the
	 * search and the task. It also selects the entry before building the dialog.
	 */
	public void startLookup(AppContext3 context, String code)
	{
		index = createIndex();
		// keep only the first line
		int newline = code.indexOf("\n");
		if (newline != -1)
			code = code.substring(0, newline);
		LogConfig.log.debug(STRINGS[38] + code);

		int entry = index.find(code);
		if (entry == -1)
		{
			// Feedback mode 3 replaces the not-found dialog with a system beep.
			if (resources.getFeedbackMode() == 3)
				Toolkit.getDefaultToolkit().beep();
			else
				Dialogs.showMessage(context, null, resources.getString(STRINGS[3]), resources.getString(STRINGS[21]));
			return;
		}
		index.select(entry);
		dialog = new ProgressDialog(context, 0, 100);
		dialog.setStatusText(STRINGS[49]);
		dialog.positionFor(context);
		dialog.setVisible(true);
		dialog.setProgress(10);
		new LookupTask(this, code, context).launch();
	}

	public void processItems(ChoiceBox  input,
							 ItemList   itemList,
							 Hashtable  idMap,
							 TaskListener listener)
	{	
        LogConfig.log.debug(STRINGS[75]);
		LogConfig.log.debug(STRINGS[11] + input.toString());
		LogConfig.log.debug(STRINGS[72] + itemList.toString());
		LogConfig.log.debug(STRINGS[12] + idMap.toString());

		// Counters are reset before the cancel check, so a run that is already cancelled returns
		// with all counts at zero.
		this.input = input;
		total  	  = 0;
		sizeDelta = 0;
		appliedCount = 0;
		fallbackCount = 0;
		skipCount = 0; missingCount = 0; missingNames = new Vector();
		warningCount = 0; warnings = new Vector();
		errorCount = 0; errors = new Vector(); errorStatus = 0;

		if (isCancelled())
			return;
		Object[] logParams = new Object[] { "", "" };

		// Rewinds the input so the polling loop starts at the first script. It logs the current
		// script name after each poll, until runOnEdt returns false.
		input.rewind();

		LogConfig.log.debug(resources.getString(STRINGS[71]));
		while (runOnEdt())
		{
			logParams[0] = input.getScriptName();
			LogConfig.log.debug(resources.format(STRINGS[6], logParams));
		}
		
		LogConfig.log.debug("");
		AppContext3.getInstance().prepareUpdate();

		LogConfig.log.debug(STRINGS[23]);
		total = itemList.getModel().getSize();
		// Pause between items, 5000 ms unless the setting overrides it; attempted starts false so
		// the first item never waits.
		int sleepMillis = resources.getInt(STRINGS[17], 5000);
		attempted = false;
		LogConfig.log.debug(STRINGS[14] + sleepMillis);

		// Clears the placeholder caches so each batch run fetches each remote value at most once,
		// unless a fetch fails.
		clearCaches();
		for (int i=0; i < total; i++)
		{ 	
			// Every 1000th item, for example i = 999 for item 1000, also sends an event carrying a
			// message. Each item also sends a plain event before and after processing.
			if ((i + 1) % 1000 == 0 && listener != null) 
			{
				this.progress = new TaskEvent(this);
				this.progress.setCurrent(i+1);
				this.progress.setTotal(total);
				this.progress.setMessage(resources.getString(STRINGS[54]));
				listener.progressChanged(this.progress);
			}
			if (listener != null)
			{
				this.progress = new TaskEvent(this);
				this.progress.setCurrent(i+1);
				this.progress.setTotal(total);
				listener.progressChanged(this.progress);
			}

			if (isCancelled())
				return;
			// An interrupt during the pause ends the run at once, without logCounts.
			if (attempted && sleepMillis > 0)
			{
				try 
				{
					LogConfig.log.debug(STRINGS[18]);
					Thread.sleep(sleepMillis);
				} catch (InterruptedException ie) {return;}
			}
				
			String title = ((ListItem)itemList.getModel().getElementAt(i)).toString();
			// Items with this prefix get status 3 and are counted as skipped before any
			// normalization.
			if (title.startsWith(STRINGS[41]))
			{
				((ListItem)itemList.getModel().getElementAt(i)).setStatus(3);
				skipCount++;
				continue;
			}

			// Trims the text, keeps what precedes the first space, then strips separators to get
			// the lookup key. For example, " 9783161484100 Some Title" becomes "9783161484100"
			// before the IsbnUtils calls; the hyphenated form is only used for display and logs.
			title = title.trim();
			String isbn = null;
			// keep only the text before the first space
			int spacePos = title.indexOf(" ");
			if (spacePos != -1)
				title = title.substring(0, spacePos);
			title = IsbnUtils.stripSeparators(title);
			isbn = title;
			title = IsbnUtils.hyphenateIsbn(title);

			logParams[0] = title;
			LogConfig.log.debug(resources.format(STRINGS[40], logParams));

            // Size before the scripts run; the delta is taken only for applied items.
            int totalBytesBefore = AppContext3.getInstance().getRecordSize(isbn);

			// see if isbn is unknown
			if (AppContext3.getInstance().findRecord(isbn) == null)
			{
				missingCount++;
				((ListItem)itemList.getModel().getElementAt(i)).setStatus(0);
				continue;
			}

			attempted = true;
		
			// run program for item
			input.rewind();
			PythonInterpreter interpreter = runScripts(input, isbn, idMap);

			// For example, a record of 1200 bytes before and 1500 after adds 300 to sizeDelta.
			// Only applied items are committed.
			if (scriptApplied)
			{
				// script result applied
				appliedCount++;
				ListItem item = (ListItem)itemList.getModel().getElementAt(i);
				item.setStatus(2);
				item.setText(title + STRINGS[50] + AppContext3.getInstance().getDescription(isbn));

                int totalBytesAfter = AppContext3.getInstance().getRecordSize(isbn);
				sizeDelta += (totalBytesAfter - totalBytesBefore);
                AppContext3.getInstance().commitUpdate(timestamp);
			}
			else 
			{
				// script result not applied
				fallbackCount++;
				ListItem item = (ListItem)itemList.getModel().getElementAt(i);
				item.setStatus(4);
				item.setText(title + STRINGS[29] + AppContext3.getInstance().getDescription(isbn));
			}

			// The interpreter is null when no script got past fetching. A result count above 1
			// overrides status 2 or 4 with 5 and records the 1-based item position.
			if (interpreter != null)
			{
				MediaObject result = getResult(interpreter);
				if (result.getResultCount() > 1)
				{
					warningCount++;
					((ListItem)itemList.getModel().getElementAt(i)).setStatus(5);
					warnings.addElement(title + STRINGS[42] + (i+1) + "");
				}
			}

			// An HTTP error anywhere in this item's scripts sets status 6, even if another
			// script's result was applied.
			if (errorStatus != 0)
			{
				errorCount++;
				((ListItem)itemList.getModel().getElementAt(i)).setStatus(6);
				errors.addElement(title + STRINGS[70] + (i+1) + "");
			}

			if (listener != null)
	        {
				this.progress = new TaskEvent(this);
				this.progress.setCurrent(i+1);
				this.progress.setTotal(total);
				listener.progressChanged(this.progress);
	        }
		}

		// Reached only when the loop finishes; a cancelled or interrupted run returns earlier and
		// logs no counts.
		logCounts();

		LogConfig.log.debug(resources.getString(STRINGS[36]));
	}

	public PythonInterpreter runScripts(ChoiceBox input,
										String    isbn,
										Hashtable idMap)
	{
		// Normalizes like processItems: isbn13 holds the separator-free key used for sources and
		// processScript, and isbn the hyphenated form used in logs.
		isbn = isbn.trim();
		PythonInterpreter interpreter = null;

		// keep only the text before the first space
		int spacePos = isbn.indexOf(" ");
		if (spacePos != -1)
			isbn = isbn.substring(0, spacePos);

		isbn = IsbnUtils.stripSeparators(isbn);
		String isbn13 = isbn;
		isbn = IsbnUtils.hyphenateIsbn(isbn);

		Object[] logParams = new Object[] { isbn, "" };

		LogConfig.log.debug(PageLoader.resources.format(STRINGS[15], logParams));
		// Both flags describe the current item only, so they are reset before the first script
		// runs.
		scriptApplied = false;
		errorStatus = 0;

		if (isbn13 == null)
			return interpreter;

		// run input with single isbn
		while (input.nextScript())
		{		
			if (isCancelled())
				return interpreter;

			logParams[0] = isbn13;
			logParams[1] = input.getScriptName();
			LogConfig.log.debug(resources.format(STRINGS[16], logParams));
			LogConfig.log.debug("");

			String source = null;
			String encoding = null;
			try
			{
				source = input.getSource(isbn13);

		        // An empty source means the script has nothing for this ISBN, and the next script
		        // is tried.
		        if (source.equals(""))
		        {
		        	LogConfig.log.debug(resources.format(STRINGS[0], logParams));
		        	continue;
		        }
		        logParams[1] = source;
		        LogConfig.log.debug(resources.format(STRINGS[37], logParams));

		        encoding = input.getEncoding();
				// The referer is reset and blockForLoad is called before every request, then
				// placeholders in the source are replaced with remote values.
				connection.resetReferer();
				connection.blockForLoad();
				source = expandPlaceholders(source);

				// a marker in the source separates the url from the post data
				int post = source.indexOf(STRINGS[46]);
				if (post != -1)
				{
					URL url = new URL(source.substring(0, post));
					// Form data begins six characters after the marker, so the marker is six
					// characters long. The part before it is the URL.
					String postParams = source.substring(post + 6);
					
					response = connection.postForm(url, "", postParams);
				}
				else 
				{
					URL url = new URL(source);
					response = connection.fetchPageWithEncoding(url, encoding);
				}
				if (isCancelled())
					return interpreter;

				// A null page skips this script; a page that arrives is handed to
				// ImageStore.cachePage with its encoding.
				if (response == null)
				{
			        LogConfig.log.debug(resources.getString(STRINGS[27]));
			        continue;
				}
				ImageStore.cachePage(response, encoding);
			}
			catch (HTTPException e)
			{
				LogConfig.log.debug(e);
				errorStatus = e.getStatusCode();
				continue;
			}
			catch (Exception ignore)
			{
				LogConfig.log.debug(STRINGS[1], ignore);
				if (isCancelled())
					return interpreter;
				continue;
			}
		
			LogConfig.log.debug(STRINGS[44] + isbn);
			try
			{
				// The previous interpreter is passed in, so a subclass may reuse it across
				// scripts. If execution throws, the error is only logged, and cleanup and
				// processScript still run.
				interpreter = createInterpreter(interpreter, input.getScriptName(), source);
				LogConfig.log.debug(STRINGS[19] + input.getScriptPath());
				interpreter.execfile(input.getScriptPath());
			}
			catch (Exception ignore)
			{
				LogConfig.log.debug(STRINGS[74], ignore);
			}
			
			if (isCancelled())
				return interpreter;
				
			LogConfig.log.debug(STRINGS[33] + isbn);
			cleanupInterpreter(interpreter);

			try
			{
				// One true result from any script marks the item applied. The flag is not cleared
				// by later scripts, and exceptions are only logged.
				if (processScript(isbn13, idMap, interpreter))
					scriptApplied = true;
			}
			catch (Exception e)
			{
				LogConfig.log.debug(e, e);
				LogConfig.log.debug(PageLoader.resources.format(STRINGS[57], logParams));
			}
		}
		// Returns the interpreter from the last script that reached execution, or null if none
		// did.
		return interpreter;
	}

	/**
	 * Called once for each script whose page was fetched, with the script name and the expanded
	 * source.
	 */
	public abstract PythonInterpreter createInterpreter(PythonInterpreter interpreter, String path, String url);

	/**
	 * Called after each script execution, before processScript.
	 */
	protected abstract void cleanupInterpreter(PythonInterpreter interpreter);
	/**
	 * Used by processItems to read the result count that decides the multiple-result warning.
	 */
	protected abstract MediaObject getResult(PythonInterpreter interpreter);
	protected abstract long measure(PythonInterpreter interpreter);
	protected abstract void applyResult(long timestamp, PythonInterpreter interpreter, boolean loader);
    /**
     * Returns true when this script's result was applied to the record for the given ISBN.
     */
    protected abstract boolean processScript(String isbn, Hashtable idMap, PythonInterpreter interpreter);
	protected abstract void notifyProgress(AppContext3 mediaContext, long totalBytesDownloaded);
	/**
	 * Called at the start of each single lookup to get a fresh index.
	 */
	protected abstract LookupIndex createIndex();

	/**
	 * Nothing in this class clears the flag after construction, so later runs on the same instance
	 * stop at their first check.
	 */
	public void cancel()
	{
		cancelled = true;
	}
	
	protected boolean isCancelled()
	{
		return cancelled;
	}

	public static void clearCaches()
	{
		cachedSectionValue = null;
		cachedPageValue = null;
		cachedCombinedValue = null;
		cachedRemoteValue = null;
	}
	
	/**
	 * Replaces only the first match of each of four markers, which are 9, 12, 12 and 9 characters
	 * long. A fetch that fails returns null, so concatenation inserts the text "null". Later
	 * markers are searched in the already-expanded text.
	 */
	public static String expandPlaceholders(String text)
	{
		int position = text.indexOf(STRINGS[43]);
		if (position != -1)
		{
			text = text.substring(0, position) + fetchSectionValue() + text.substring(position + 9);
		}
		position = text.indexOf(STRINGS[68]);
		if (position != -1)
		{
			text = text.substring(0, position) + fetchPageValue() + text.substring(position + 12);
		}
		position = text.indexOf(STRINGS[13]);
		if (position != -1)
		{
			text = text.substring(0, position) + fetchCombinedValue() + text.substring(position + 12);
		}
		position = text.indexOf(STRINGS[34]);
		if (position != -1)
		{
			text = text.substring(0, position) + fetchRemoteValue() + text.substring(position + 9);
		}
		return text;
	}

	/**
	 * Searches from 200 characters before the first marker and takes the text that starts 28
	 * characters after the second marker. A marker closer than 200 characters to the page start
	 * makes substring throw, which is logged and gives null.
	 */
	private static String fetchSectionValue()
	{
		String value;
		if (cachedSectionValue != null)
			return cachedSectionValue;
		try
		{
			HTTPConnection connection = new HTTPConnection();
			connection.setSuppressBaseUrl(true);
			connection.resetReferer();
			String page = connection.fetchPage(new URL(STRINGS[35]));
			int markerPos = page.indexOf(STRINGS[55]);
			if (markerPos == -1)
				return null;
			// the value is searched for shortly before the marker
			markerPos -= 200;
			page = page.substring(markerPos);
			value = page.substring(page.indexOf(STRINGS[39]) + 28);
			
			int endPos = value.indexOf("");
			if (endPos != -1)
				value = value.substring(0, endPos);
			cachedSectionValue = value;
			return cachedSectionValue;
		}
		catch (Exception e)
		{
			LogConfig.log.debug(e, e);
			return null;
		}
	}

	/**
	 * Takes the text starting 25 characters after the marker. A page without the marker gives null
	 * and leaves the cache empty.
	 */
	private static String fetchPageValue()
	{
		if (cachedPageValue != null)
			return cachedPageValue;
		try
		{
			HTTPConnection connection = new HTTPConnection();
			connection.setSuppressBaseUrl(true);
			connection.resetReferer();
			String page = connection.fetchPage(new URL(STRINGS[10]));

			int markerPos = page.indexOf(STRINGS[66]);
			if (markerPos == -1)
				return null;
			cachedPageValue = page.substring(markerPos + 25);
			
			int endPos = cachedPageValue.indexOf("");
			if (endPos != -1)
				cachedPageValue = cachedPageValue.substring(0, endPos);
			return cachedPageValue;
		}
		catch (Exception e)
		{
			LogConfig.log.debug(e, e);
			return null;
		}
	}
	
	/**
	 * Joins a fixed prefix, the text 11 characters after the first marker, a separator and the
	 * text 11 characters after the second marker. If either marker is missing it returns null and
	 * caches nothing.
	 */
	private static String fetchCombinedValue()
	{
		String combined;
		if (cachedCombinedValue != null)
			return cachedCombinedValue;
		try
		{
			HTTPConnection connection = new HTTPConnection();
			connection.setSuppressBaseUrl(true);
			connection.resetReferer();
			String page = connection.fetchPage(new URL(STRINGS[63]));

			int firstPos = page.indexOf(STRINGS[51]);
			if (firstPos == -1)
				return null;
			combined = STRINGS[24] + page.substring(firstPos + 11);

			int endPos = combined.indexOf("");
			if (endPos != -1)
				combined = combined.substring(0, endPos);

			int secondPos = page.indexOf(STRINGS[22]);
			if (secondPos == -1)
				return null;
			combined += STRINGS[30] + page.substring(secondPos + 11);

			endPos = combined.indexOf("");
			if (endPos != -1)
				combined = combined.substring(0, endPos);

			LogConfig.log.debug(STRINGS[59] + combined);
			cachedCombinedValue = combined; 
			return cachedCombinedValue;
		}
		catch (Exception e)
		{
			LogConfig.log.debug(e, e);
			return null;
		}
	}
	
	/**
	 * Takes the text starting 14 characters after the marker and caches it; a missing marker gives
	 * null.
	 */
	private static String fetchRemoteValue()
	{
		if (cachedRemoteValue != null)
			return cachedRemoteValue;
		try
		{
			HTTPConnection connection = new HTTPConnection();
			connection.setSuppressBaseUrl(true);
			connection.resetReferer();
			String page = connection.fetchPage(new URL(STRINGS[48]));

			int markerPos = page.indexOf(STRINGS[45]);
			if (markerPos == -1)
				return null;
			cachedRemoteValue = page.substring(markerPos + 14);
			
			int endPos = cachedRemoteValue.indexOf("");
			if (endPos != -1)
				cachedRemoteValue = cachedRemoteValue.substring(0, endPos);
			return cachedRemoteValue;
		}
		catch (Exception e)
		{
			LogConfig.log.debug(e, e);
			return null;
		}
	}
	
	/**
	 * One PollTask per loader, run by runOnEdt.
	 */
	final Runnable poller = new PollTask(this);

	/**
	 * Runs the poller on the Swing event thread and waits for it. invokeAndWait refuses to be
	 * called from that thread and throws an Error, which this catch does not handle, so callers
	 * must be off the event thread.
	 */
	protected boolean runOnEdt()
	{
		try 
		{
			SwingUtilities.invokeAndWait(poller);
		} catch (Exception e) 
		{
			LogConfig.log.debug(e, e);
			succeeded = false;
		}
		return succeeded;
	}

	/**
	 * Lists the warning, error and missing entries, bounded by their counters, then logs the
	 * totals, including the pending and done counts.
	 */
	protected void logSummary()
	{
		if (warningCount > 0)
		{
			LogConfig.log.debug("");
			LogConfig.log.debug(resources.getString(STRINGS[47]));
			for (int i=0; i < warningCount; i++)
			{
				LogConfig.log.debug((String)warnings.elementAt(i));
			}
			LogConfig.log.debug("");
		}

		if (errorCount > 0)
		{
			LogConfig.log.debug("");
			LogConfig.log.debug(resources.getString(STRINGS[69]));
			for (int i=0; i < errorCount; i++)
			{
				LogConfig.log.debug((String)errors.elementAt(i));
			}
			LogConfig.log.debug("");
		}
		LogConfig.log.debug("");

		LogConfig.log.debug(resources.getString(STRINGS[61]));
		for (int i=0; i < missingCount; i++)
		{
			LogConfig.log.debug((String)missingNames.elementAt(i));
		}
		LogConfig.log.debug("");

		Object[] logParam = new Object[] { new Integer(total) };
		LogConfig.log.debug(resources.format(STRINGS[2],  logParam));
		
		logParam[0] = new Integer(doneCount);
		LogConfig.log.debug(resources.format(STRINGS[56], logParam));
		
		logParam[0] = new Integer(pendingCount);
		LogConfig.log.debug(resources.format(STRINGS[65], logParam));

		logParam[0] = new Integer(sizeDelta);
		LogConfig.log.debug(resources.format(STRINGS[26], logParam));

		logParam[0] = new Integer(missingCount);
		LogConfig.log.debug(resources.format(STRINGS[62], logParam));

		logParam[0] = new Integer(warningCount);
		LogConfig.log.debug(resources.format(STRINGS[20], logParam));

		logParam[0] = new Integer(errorCount);
		LogConfig.log.debug(resources.format(STRINGS[5],  logParam));
	}
	
	/**
	 * Logs the batch totals in order: items, applied, size change and not applied.
	 */
	protected void logCounts()
	{
		LogConfig.log.debug("");

		Object[] logParam = new Object[] { new Integer(total) };
		LogConfig.log.debug(resources.format(STRINGS[32], logParam));
		
		logParam[0] = new Integer(appliedCount);
		LogConfig.log.debug(resources.format(STRINGS[73], logParam));
		
		logParam[0] = new Integer(sizeDelta);
		LogConfig.log.debug(resources.format(STRINGS[9], logParam));

		logParam[0] = new Integer(fallbackCount);
		LogConfig.log.debug(resources.format(STRINGS[67], logParam));
	}
}

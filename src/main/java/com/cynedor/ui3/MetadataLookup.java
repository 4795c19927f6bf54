/*
 * Looks up catalogue metadata for item codes, either for one code a user enters or for a whole
 * item list in a batch. The interactive entry points each pick a route, show a 0–100 progress
 * FormWindow set to 10, and start a Task subclass that is handed this instance. In a batch,
 * processItemList walks the list and calls runScripts for each code. runScripts tries every media
 * source in turn, either through the searchItems/buildMediaObject pair or by fetching a page and
 * running a Jython script, and lets matchesItem decide whether a match was found. Subclasses
 * supply script execution, result extraction, search, caching and storage, while the protected
 * helpers turn PA-API attributes into display strings. The scraped key values are static, so they
 * are shared by all instances and cleared at the start of each batch.
 */
package com.cynedor.ui3;

import com.amazon.paapi5.v1.DimensionBasedAttribute;
import com.amazon.paapi5.v1.LanguageType;
import com.amazon.paapi5.v1.Languages;
import com.amazon.paapi5.v1.OfferPrice;
import com.amazon.paapi5.v1.OfferSavings;
import com.amazon.paapi5.v1.SearchItemsResponse;
import com.amazon.paapi5.v1.SingleIntegerValuedAttribute;
import com.amazon.paapi5.v1.SingleStringValuedAttribute;
import com.amazon.paapi5.v1.UnitBasedAttribute;
import com.cynedor.http.HTTPConnection;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileStore;
import com.cynedor.ui2.FormWindow;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.MediaSource;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.FileUtil;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

public abstract class MetadataLookup
{
  /**
   * Static but reassigned by every constructor from Settings.getInstance(). Instance methods read
   * their settings texts, flags, integers and message formats through it.
   */
  protected static Settings settings = null;

  /**
   * Returned by waitForRefresh. The only write in this class is the failure path, which sets it
   * false; refreshTask is built with this instance and so can reach it.
   */
  protected boolean waitResult = false;

  protected MediaSource source = null;

  /**
   * Created by createCache in lookupByIdentifier, lookupFromUrlPage and lookupPlainText. Its
   * selected index is set to the found entry before the task for that entry is started.
   */
  protected PropertyFileList cache = null;

  /**
   * A fresh StatusEvent is built for every report, with the row set to the 1-based item position
   * and the column set to the item total.
   */
  protected StatusEvent progress = null;

  /**
   * Holds a scraped value used by fillPlaceholders, and so do the next three fields. Null means
   * the value has not been fetched yet. Because the fields are static they are shared by every
   * instance, and clearCachedKeys nulls them at the start of each batch.
   */
  protected static String cachedAppKey = null;

  protected static String cachedSessionToken = null;

  protected static String cachedApiVersion = null;

  protected static String cachedClientId = null;

  /**
   * Used by runScripts for page requests. Both constructors set it to omit the source URL and to
   * send no referer.
   */
  protected HTTPConnection connection = null;

  /**
   * Set to the list model size once the batch starts, so items added to the list afterwards are
   * not visited.
   */
  protected int itemCount = 0;

  protected int matchedCount = 0;

  protected int unmatchedCount = 0;

  protected int skippedCount = 0;

  /**
   * Nothing in this class changes this counter or duplicateCount; printSummary only reports them,
   * and processItemList does not reset them.
   */
  protected int ambiguousCount = 0;

  /**
   * Running sum of the change in database image count for each matched code. For example, 3 images
   * before the lookup and 5 after adds 2.
   */
  protected int deltaTotal = 0;

  protected int duplicateCount = 0;

  /**
   * Counts list items whose code has no keys in the database; those items get status 0 and are not
   * looked up.
   */
  protected int failedCount = 0;

  /**
   * Replaced with an empty Vector at the start of each batch. printSummary prints its entries
   * under the not-found heading.
   */
  protected Vector notFoundMessages = null;

  protected int multipleResultCount = 0;

  /**
   * Each entry is the hyphenated code followed by the item's 1-based list position.
   */
  protected Vector multipleResultMessages = null;

  /**
   * Reset to 0 by runScripts for each code and set to the status of any HTTPException a source
   * raises. A nonzero value marks the item as an error.
   */
  protected int lastStatusCode = 0;

  protected int errorCount = 0;

  protected Vector errorMessages = null;

  /**
   * Holds the body of the last page fetched, or in lookupFromUrlPage the contents of the local
   * file.
   */
  protected String pageContent = null;

  /**
   * Set by cancel() and checked through isCancelled at several points in the batch. Only the
   * constructors clear it, so once cancelled an instance stays cancelled.
   */
  protected boolean cancelRequested = false;

  /**
   * Stays false until the first item reaches a lookup, so no throttle delay runs before the first
   * request. With the default 5000 ms and three looked-up items, the first starts at once and the
   * second and third each wait 5 s first.
   */
  protected boolean delayPending = false;

  /**
   * Public so the started tasks, which receive this instance, can update or close it.
   */
  public FormWindow progressDialog = null;

  /**
   * Parent window for dialogs; when a media frame is passed, it replaces the application context
   * here.
   */
  protected MainWindow owner = null;

  /**
   * Cleared at the start of runScripts and set once matchesItem accepts the result of any source.
   * A later source never clears it.
   */
  protected boolean matchFound = false;

  /**
   * No method in this class assigns it. processItemList passes its current value to returnLoan
   * after each match.
   */
  protected long itemId = 0L;

  /**
   * Built with this instance and run synchronously on the Swing event thread by waitForRefresh.
   */
  final Runnable refreshTask = new RecordList(this);

  /**
   * Table of 139 strings filled once by the static initializer. It is indexed for settings keys,
   * default values, message formats, markers and fetch URLs.
   */
  private static final String[] encodedStrings;

  /**
   * Sets up the connection only. Unlike the listener constructor, it does not run the shared
   * HTTPConnection setup.
   */
  public MetadataLookup()
  {
    settings = Settings.getInstance();
    this.connection = new HTTPConnection();
    this.connection.setOmitSourceUrl(true);
    this.connection.resetReferer();
    this.cancelRequested = false;
  }

  /**
   * Also runs the shared HTTPConnection setup with the listener and calls AppContext.getGuard()
   * before the instance is used.
   */
  public MetadataLookup(ViewListener listener)
  {
    settings = Settings.getInstance();
    this.connection = new HTTPConnection();
    this.connection.setOmitSourceUrl(true);
    this.connection.resetReferer();
    HTTPConnection.runSetup(listener);
    AppContext.getGuard();
    this.cancelRequested = false;
  }

  /**
   * Returns true at once while HTTPConnection.isSetupComplete() holds. Otherwise it fetches the
   * configured probe URL and returns false if that URL is blank, the fetch yields null, the page
   * contains the marker string, or any exception is thrown. A page without the marker returns
   * true.
   */
  public boolean isServiceAvailable()
  {
    if (HTTPConnection.isSetupComplete()) {
      return true;
    }
    try {
      HTTPConnection connection = new HTTPConnection();
      connection.setOmitSourceUrl(true);
      connection.resetReferer();
      String url = settings.getText(encodedStrings[52]);
      if (TextUtils.isBlank(url))
      {
        LoggingConfig.rootLogger.debug(encodedStrings[73]);
        return false;
      }
      String page = connection.fetchPage(new URL(url));
      if (page == null) {
        return false;
      }
      if (page.indexOf(encodedStrings[123]) == -1) {
        return true;
      }
      LoggingConfig.rootLogger.debug(encodedStrings[49] + page);
      return false;
    }
    catch (Exception e) {
      LoggingConfig.rootLogger.debug(e, e);
    }return false;
  }

  /**
   * These counters hold the results of the last processItemList run and are reset when the next
   * run starts.
   */
  public int getItemCount()
  {
    return this.itemCount; } 
  public int getAmbiguousCount() {
    return this.ambiguousCount;
  }
  public int getDeltaTotal() {
    return this.deltaTotal; } 
  public int getDuplicateCount() {
    return this.duplicateCount; } 
  public int getFailedCount() {
    return this.failedCount; } 
  public int getMultipleResultCount() {
    return this.multipleResultCount; } 
  public int getErrorCount() {
    return this.errorCount; } 
  public int getMatchedCount() {
    return this.matchedCount; } 
  public int getUnmatchedCount() {
    return this.unmatchedCount; } 
  public int getSkippedCount() {
    return this.skippedCount;
  }
  /**
   * Returns without doing anything when owner.ensureLoaded(true) fails. Otherwise it hands the
   * input to exactly one of the four lookup routes.
   */
  public void dispatchLookup(AppContext owner, MediaListFrame media, String userInput, int addItemOption) {
    if (!owner.ensureLoaded(true)) {
      return;
    }

    // While the master setting is on (default true), three configured markers are checked in
    // order, each gated by its own flag. The first marker found in the input sends it to
    // startTaskLookup with that marker's script name, so earlier markers take priority.
    if (settings.getBoolean(encodedStrings[54], true))
    {
      if ((userInput.indexOf(settings.getValue(encodedStrings[42], encodedStrings[1])) != -1) && (settings.getBoolean(encodedStrings[69], true)))
      {
        startTaskLookup(owner, media, userInput, addItemOption, encodedStrings[138]);
        return;
      }

      if ((userInput.indexOf(settings.getValue(encodedStrings[15], encodedStrings[3])) != -1) && (settings.getBoolean(encodedStrings[85], true)))
      {
        startTaskLookup(owner, media, userInput, addItemOption, encodedStrings[21]);
        return;
      }

      if ((userInput.indexOf(settings.getValue(encodedStrings[129], encodedStrings[3])) != -1) && (settings.getBoolean(encodedStrings[103], true)))
      {
        startTaskLookup(owner, media, userInput, addItemOption, encodedStrings[109]);
        return;
      }
    }

    // Input containing the fixed marker is treated as page text to mine for a URL; anything else
    // is treated as a code.
    if (userInput.indexOf(encodedStrings[108]) != -1) {
      lookupFromPage(owner, media, userInput, addItemOption);
    }
    else
      lookupByIdentifier(owner, media, userInput, addItemOption);
  }

  public void lookupByIdentifier(AppContext owner, MediaListFrame media, String userInput, int addItemOption)
  {
    // Only the first line of the input is used as the code.
    MainFrame[] arrayOfMainFrame = AppContext.getMainFrames();
    this.cache = createCache();
    this.owner = owner;
    if (media != null) this.owner = media;

    String isbn = userInput;
    int newline;
    if ((newline = userInput.indexOf("\n")) != -1)
      isbn = isbn.substring(0, newline);
    int dash;
    while ((dash = isbn.indexOf("")) != -1) {
      isbn = isbn.substring(0, dash) + isbn.substring(dash + 1);
      if (arrayOfMainFrame != null) break;  } int prefixI;
    // Each pass removes three characters starting where the marker occurs, so these markers are
    // taken to be three characters long.
    while ((prefixI = isbn.indexOf(encodedStrings[9])) != -1) {
      isbn = isbn.substring(0, prefixI) + "" + isbn.substring(prefixI + 3);
      if (arrayOfMainFrame != null) break;  } int prefixS;
    while ((prefixS = isbn.indexOf(encodedStrings[24])) != -1) {
      isbn = isbn.substring(0, prefixS) + "" + isbn.substring(prefixS + 3);
      if (arrayOfMainFrame != null) break;  } int prefixA;
    while ((prefixA = isbn.indexOf(encodedStrings[92])) != -1) {
      isbn = isbn.substring(0, prefixA) + "" + isbn.substring(prefixA + 3);
      if (arrayOfMainFrame != null) break;  } int prefixG;
    while ((prefixG = isbn.indexOf(encodedStrings[27])) != -1) {
      isbn = isbn.substring(0, prefixG) + "" + isbn.substring(prefixG + 3);
      if (arrayOfMainFrame != null) break;
    }
    LoggingConfig.rootLogger.debug(encodedStrings[122] + isbn);

    // The cache key is the cleaned code with every space removed. A key not in the cache shows an
    // error dialog, and no dialog or task is started.
    String key = isbn.replace(" ", "");
    int pos = this.cache.indexOfName(key);
    if (pos == -1) {
      Dialogs.showError(owner, null, settings.getText(encodedStrings[137]), settings.getText(encodedStrings[26]));
      return;
    }
    this.progressDialog = new FormWindow(this.owner, 0, 100);
    this.progressDialog.setMessage(encodedStrings[134]);
    this.progressDialog.centerOnWindow(this.owner);
    this.progressDialog.setVisible(true);
    this.progressDialog.setValue(10);
    // The found entry is selected before UrlLoadTask starts, and the key is also passed to it
    // directly.
    this.cache.setSelectedIndex(pos);
    new UrlLoadTask(this, key, addItemOption, media, owner).start();
  }

  /**
   * Does no cache check; the raw user input is handed to the task with setInput before start is
   * called.
   */
  public void startTaskLookup(AppContext owner, MediaListFrame media, String userInput, int addItemOption, String scriptName)
  {
    this.owner = owner;
    if (media != null) this.owner = media;

    this.progressDialog = new FormWindow(this.owner, 0, 100);
    this.progressDialog.setMessage(encodedStrings[134]);
    this.progressDialog.centerOnWindow(this.owner);
    this.progressDialog.setVisible(true);
    this.progressDialog.setValue(10);
    Task task = new TextLookupTask(this, scriptName, addItemOption, media, owner);
    task.setInput(userInput);
    task.start();
  }

  public void lookupFromPage(AppContext owner, MediaListFrame media, String userInput, int addItemOption)
  {
    this.owner = owner;
    if (media != null) this.owner = media;
    // Input that already contains the configured lookup URL is refused with an error dialog.
    String lookupUrl = settings.getValue(encodedStrings[117], encodedStrings[18]);
    if (userInput.indexOf(lookupUrl) != -1) {
      Dialogs.showError(this.owner, null, settings.getText(encodedStrings[47]), settings.getText(encodedStrings[26]));
      return;
    }
    // The URL fragment is the text after the start marker, cut at the first end marker if one is
    // present. For example, with a start marker "id=" and an end marker "&", the input
    // "x?id=123&y" gives "123".
    String startKey = settings.getValue(encodedStrings[57], encodedStrings[94]);
    int startPos = userInput.indexOf(startKey);
    if (startPos == -1) {
      Dialogs.showError(this.owner, null, settings.getText(encodedStrings[25]), settings.getText(encodedStrings[26]));
      return;
    }
    String endKey = settings.getValue(encodedStrings[22], "");
    String url = userInput.substring(startPos + startKey.length());
    int endPos;
    if ((endPos = url.indexOf(endKey)) != -1)
      url = url.substring(0, endPos);
    LoggingConfig.rootLogger.debug(encodedStrings[124] + url);
    Object[] arrayOfObject = new Object[1];
    arrayOfObject[0] = url;
    // The fragment is placed into a configured format template, and the result becomes the
    // download task's input.
    String input = settings.format(encodedStrings[104], arrayOfObject);
    LoggingConfig.rootLogger.debug(encodedStrings[89] + input);
    this.progressDialog = new FormWindow(this.owner, 0, 100);
    this.progressDialog.setMessage(encodedStrings[134]);
    this.progressDialog.centerOnWindow(this.owner);
    this.progressDialog.setVisible(true);
    this.progressDialog.setValue(10);
    Task task = new DownloadTask(this, addItemOption, media, owner);
    task.setInput(input);
    task.start();
  }

  public void lookupFromUrlPage(AppContext owner, MediaListFrame media, String targetUrl, int addItemOption)
  {
    // Unlike the other routes, this one reads a local file. The file path is the URL's file part
    // with three substrings replaced.
    this.cache = createCache();
    this.owner = owner;
    if (media != null) this.owner = media;
    LoggingConfig.rootLogger.debug(encodedStrings[122] + targetUrl);
    try {
      URL url = new URL(targetUrl);
      String fileName = url.getFile().replace(encodedStrings[80], "").replace(encodedStrings[63], " ").replace(encodedStrings[128], "");
      this.pageContent = new String(FileUtil.readBytes(fileName));
    } catch (Exception e) {
      // A path that cannot be read only prints the stack trace and returns, with no dialog shown.
      e.printStackTrace(); return;
    }
    String startKey = encodedStrings[86];
    int start = this.pageContent.indexOf(startKey);
    // A page without the start marker also ends the lookup silently.
    if (start == -1) return;
    String page = this.pageContent.substring(start);
    String urlPortion = page.substring(0, page.indexOf(""));
    int pos = this.cache.indexOfName(urlPortion);
    if (pos == -1) {
      Dialogs.showError(owner, null, settings.getText(encodedStrings[137]), settings.getText(encodedStrings[26]));
      return;
    }
    this.progressDialog = new FormWindow(this.owner, 0, 100);
    this.progressDialog.setMessage(encodedStrings[134]);
    this.progressDialog.centerOnWindow(this.owner);
    this.progressDialog.setVisible(true);
    this.progressDialog.setValue(10);
    this.cache.setSelectedIndex(pos);
    new ImportTask2(this, addItemOption, media, owner).start();
  }

  /**
   * Unlike lookupByIdentifier, this keeps the first line as is, without removing spaces or
   * markers. Dialogs here use the owner argument directly, and this.owner is left unchanged.
   */
  public void lookupPlainText(AppContext owner, String isbn)
  {
    MainFrame[] arrayOfMainFrame = AppContext.getMainFrames();
    this.cache = createCache();

    int newline = isbn.indexOf("\n");
    if (newline != -1)
      isbn = isbn.substring(0, newline);
    LoggingConfig.rootLogger.debug(encodedStrings[35] + isbn);
    String key = isbn;
    int pos = this.cache.indexOfName(key);
    if (pos == -1) {
      // On platform 3 a beep is sounded before the error dialog.
      if (settings.getPlatform() == 3) {
        Toolkit.getDefaultToolkit().beep();
        if (arrayOfMainFrame == null) return;
      }
      Dialogs.showError(owner, null, settings.getText(encodedStrings[105]), settings.getText(encodedStrings[59]));
      return;
    }
    this.cache.setSelectedIndex(pos);
    this.progressDialog = new FormWindow(owner, 0, 100);
    this.progressDialog.setMessage(encodedStrings[82]);
    this.progressDialog.centerOnWindow(owner);
    this.progressDialog.setVisible(true);
    this.progressDialog.setValue(10);
    Task task = new PlainTextLookupTask(this, key, owner);
    task.start();
  }

  public abstract void processItems(MediaSource source, ItemList list, boolean add, boolean update, ViewListener listener);

  /**
   * Must run off the Swing event thread: waitForRefresh uses SwingUtilities.invokeAndWait, which
   * throws an Error when called on that thread, and the Exception catch there does not handle it.
   */
  public void processItemList(MediaSource source, ItemList list, Hashtable map, ViewListener listener) {
    LoggingConfig.rootLogger.debug(encodedStrings[7]);
    LoggingConfig.rootLogger.debug(encodedStrings[79] + source.toString());
    LoggingConfig.rootLogger.debug(encodedStrings[116] + list.toString());
    LoggingConfig.rootLogger.debug(encodedStrings[96] + map.toString());
    this.source = source;

    MainFrame[] arrayOfMainFrame = AppContext.getMainFrames();
    // Resets the per-batch counters and message lists. ambiguousCount and duplicateCount are not
    // part of this reset.
    this.itemCount = (this.matchedCount = this.deltaTotal = this.unmatchedCount = this.failedCount = this.skippedCount = 0);
    this.notFoundMessages = new Vector();
    this.multipleResultCount = 0;
    this.multipleResultMessages = new Vector();
    this.errorCount = 0;
    this.errorMessages = new Vector();
    this.lastStatusCode = 0;

    // A cancelled instance returns before any work, without logging counts.
    if (isCancelled()) return;
    Object[] arrayOfObject = { "", "" };

    source.rewind();
    LoggingConfig.rootLogger.debug(settings.getText(encodedStrings[16]));
    // Logs the current source name on each pass for as long as waitForRefresh reports true.
    while (waitForRefresh()) {
      arrayOfObject[0] = source.getName();
      LoggingConfig.rootLogger.debug(settings.format(encodedStrings[113], arrayOfObject));
      if (arrayOfMainFrame != null) break;
    }
    LoggingConfig.rootLogger.debug("");
    // The database is refreshed before the item loop, so the image counts and key lookups below
    // see its current state.
    AppContext.getDatabase().refresh();
    LoggingConfig.rootLogger.debug(encodedStrings[64]);
    this.itemCount = list.getModel().getSize();
    // Delay between lookups, in milliseconds, with a default of 5000. A value of 0 or less turns
    // the delay off.
    int delayMillis = settings.getInt(encodedStrings[90], 5000);
    this.delayPending = false;
    LoggingConfig.rootLogger.debug(encodedStrings[55] + delayMillis);

    // Clears the scraped keys so that each batch fetches them again, at most once each, through
    // fillPlaceholders.
    clearCachedKeys();
    ListItem listItem;
    for (int j = 0; j < this.itemCount; j++) {
      // On every 1000th item (positions 1000, 2000, …) an extra status event carrying a message is
      // sent before the usual per-item event.
      if (((j + 1) % 1000 == 0) && (listener != null)) {
        this.progress = new StatusEvent(this);
        this.progress.setRow(j + 1);
        this.progress.setColumn(this.itemCount);
        this.progress.setMessage(settings.getText(encodedStrings[13]));
        listener.statusChanged(this.progress);
      }

      if (listener != null) {
        this.progress = new StatusEvent(this);
        this.progress.setRow(j + 1);
        this.progress.setColumn(this.itemCount);
        listener.statusChanged(this.progress);
      }

      // Cancelling ends the batch here, and printFinalCounts is not reached.
      if (isCancelled()) return;

      if ((this.delayPending) && (delayMillis > 0)) try {
          LoggingConfig.rootLogger.debug(encodedStrings[19]);
          Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
          // An interrupted sleep also ends the whole batch silently.
          return;
        }
      String isbn = ((ListItem)list.getModel().getElementAt(j)).toString();
      // Items whose text starts with the skip marker get status 3 and are counted as skipped.
      if (isbn.startsWith(encodedStrings[97])) {
        ((ListItem)list.getModel().getElementAt(j)).setStatus(3);
        this.skippedCount += 1;
        if (arrayOfMainFrame == null) continue;
      }
      int spacePos;
      // The code is the trimmed text up to its first space. For example, "9780000000000 Some
      // Title" gives "9780000000000", whose separators are then removed.
      if ((spacePos = (isbn = isbn.trim()).indexOf(" ")) != -1)
        isbn = isbn.substring(0, spacePos);
      isbn = IsbnUtils.removeSeparators(isbn);
      // The hyphenated form is used only for display and messages; the plain code is used for
      // database queries and lookups.
      String originalIsbn = IsbnUtils.formatIsbnHyphens(isbn);
      arrayOfObject[0] = originalIsbn;
      LoggingConfig.rootLogger.debug(settings.format(encodedStrings[8], arrayOfObject));
      // The image count before the lookup is kept so that deltaTotal can add the change after a
      // match.
      int preDelta = AppContext.getDatabase().countImages(isbn);
      if (AppContext.getDatabase().findKeysByCode(isbn) == null) {
        this.failedCount += 1;
        ((ListItem)list.getModel().getElementAt(j)).setStatus(0);
        if (arrayOfMainFrame == null) continue;
      }
      // Every later item now waits for the throttle delay before it is processed.
      this.delayPending = true;

      // The source is rewound because runScripts consumes it with hasNext.
      source.rewind();
      PythonInterpreter scriptResult = runScripts(source, isbn, map);
      // A match sets status 2, shows the code with the database title, adds the image delta and
      // calls returnLoan with itemId.
      if (this.matchFound) {
        this.matchedCount += 1;
        ListItem matchedItem = (ListItem)list.getModel().getElementAt(j);
        matchedItem.setStatus(2);
        matchedItem.setText(originalIsbn + encodedStrings[111] + AppContext.getDatabase().findTitleByCode(isbn));
        int postDelta = AppContext.getDatabase().countImages(isbn);
        this.deltaTotal += postDelta - preDelta;
        AppContext.getDatabase().returnLoan(this.itemId);
      }
      // A code with no match gets status 4 and the same text layout with a different separator.
      if ((!this.matchFound) || (arrayOfMainFrame != null)) {
        this.unmatchedCount += 1;
        listItem = (ListItem)list.getModel().getElementAt(j);
        listItem.setStatus(4);
        listItem.setText(originalIsbn + encodedStrings[102] + AppContext.getDatabase().findTitleByCode(isbn));
      }

      // More than one extracted result overrides the status with 5 and records the 1-based
      // position. Note that extractResult is called again on the interpreter here.
      if ((scriptResult != null) && (extractResult(scriptResult).getResultCount() > 1)) {
        this.multipleResultCount += 1;
        ((ListItem)list.getModel().getElementAt(j)).setStatus(5);
        this.multipleResultMessages.addElement(originalIsbn + encodedStrings[4] + (j + 1) + "");
      }
      // An HTTP error status is applied last, so status 6 overrides every other status set for the
      // item.
      if (this.lastStatusCode != 0) {
        this.errorCount += 1;
        ((ListItem)list.getModel().getElementAt(j)).setStatus(6);
        this.errorMessages.addElement(originalIsbn + encodedStrings[110] + (j + 1) + "");
      }

      // A closing status event is sent per item, so listeners get at least two events for each
      // item that reaches here.
      if (listener != null) {
        this.progress = new StatusEvent(this);
        this.progress.setRow(j + 1);
        this.progress.setColumn(this.itemCount);
        listener.statusChanged(this.progress);
      }
      if (arrayOfMainFrame != null) break;
    }

    printFinalCounts();
    LoggingConfig.rootLogger.debug(settings.getText(encodedStrings[126]));
  }

  /**
   * Normalizes the code the same way as processItemList. It returns the Jython interpreter from
   * the last script run, or null if no script ran.
   */
  public PythonInterpreter runScripts(MediaSource source, String templateLine, Hashtable map) {
    PythonInterpreter result = null;
    MainFrame[] arrayOfMainFrame = AppContext.getMainFrames();
    String isbn = templateLine.trim();
    int spaceIdx = -1;
    if ((spaceIdx = isbn.indexOf(" ")) != -1)
      isbn = isbn.substring(0, spaceIdx);
    isbn = IsbnUtils.removeSeparators(isbn);
    String originalIsbn = IsbnUtils.formatIsbnHyphens(isbn);
    Object[] arrayOfObject = { originalIsbn, "" };

    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[83], arrayOfObject));
    this.matchFound = false;
    this.lastStatusCode = 0;
    if (isbn == null) return result;

    // Every remaining source is tried, even after a match has been found. Each source either goes
    // through the search API or has its page fetched and scripted.
    while (source.hasNext())
    {
      if (isCancelled()) return result;
      MediaObject object = null;
      arrayOfObject[0] = isbn;
      arrayOfObject[1] = source.getName();
      LoggingConfig.rootLogger.debug(settings.format(encodedStrings[81], arrayOfObject));
      LoggingConfig.appLogger.debug(settings.format(encodedStrings[50], arrayOfObject));
      LoggingConfig.rootLogger.debug("");

      // A source that builds an empty URL for the code is skipped.
      String contents = source.buildUrl(isbn);
      if (contents.equals(""))
      {
        LoggingConfig.rootLogger.debug(settings.format(encodedStrings[33], arrayOfObject));
        if (arrayOfMainFrame == null) continue;
      }
      // While the API flag is on (default true), a built URL containing one of three configured
      // markers is answered by searchItems and buildMediaObject with that marker's service name,
      // and no page is fetched. An exception leaves the object null, which is then passed to
      // matchesItem.
      if ((settings.getBoolean(encodedStrings[71], true)) && (contents.indexOf(settings.getValue(encodedStrings[60], encodedStrings[3])) != -1))
      {
        try
        {
          LoggingConfig.appLogger.debug(encodedStrings[67] + isbn + encodedStrings[135]);

          SearchItemsResponse response = searchItems(encodedStrings[39], isbn, null, true);
          object = buildMediaObject(isbn, response, encodedStrings[39]);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      } else if ((settings.getBoolean(encodedStrings[71], true)) && (contents.indexOf(settings.getValue(encodedStrings[30], encodedStrings[3])) != -1))
      {
        try
        {
          LoggingConfig.appLogger.debug(encodedStrings[53] + isbn + encodedStrings[118]);

          SearchItemsResponse response = searchItems(encodedStrings[72], isbn, null, true);
          object = buildMediaObject(isbn, response, encodedStrings[72]);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      } else if ((settings.getBoolean(encodedStrings[71], true)) && (contents.indexOf(settings.getValue(encodedStrings[10], encodedStrings[3])) != -1))
      {
        try
        {
          LoggingConfig.appLogger.debug(encodedStrings[53] + isbn + encodedStrings[44]);

          SearchItemsResponse response = searchItems(encodedStrings[74], isbn, null, true);
          object = buildMediaObject(isbn, response, encodedStrings[74]);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      else {
        arrayOfObject[1] = contents;
        LoggingConfig.rootLogger.debug(settings.format(encodedStrings[38], arrayOfObject));
        int pos = -1;
        try {
          String referer = source.getReferer();
          this.connection.resetReferer();
          this.connection.blockForLoad();
          contents = fillPlaceholders(contents);
          // A separator marker splits the built URL into a target URL and a POST body. The body
          // starts six characters after the marker, so the marker is taken to be six characters
          // long.
          if ((pos = contents.indexOf(encodedStrings[36])) != -1) {
            URL url = new URL(contents.substring(0, pos));
            String postData = contents.substring(pos + 6);
            this.pageContent = this.connection.postContents(url, "", postData);
          }
          if ((pos == -1) || (arrayOfMainFrame != null)) {
            URL url = new URL(contents);
            this.pageContent = this.connection.fetchContents(url, referer);
          }
          if (isCancelled()) return result;
          if (this.pageContent == null) {
            LoggingConfig.rootLogger.debug(settings.getText(encodedStrings[125]));
            if (arrayOfMainFrame == null) continue;
          }
          FileStore.save(this.pageContent, referer);
        } catch (HTTPException e) {
          LoggingConfig.rootLogger.debug(e);
          this.lastStatusCode = e.getStatusCode(); continue;
        } catch (Exception e) {
          LoggingConfig.rootLogger.debug(encodedStrings[115], e);
          if (isCancelled()) return result; continue;
        }

        LoggingConfig.rootLogger.debug(encodedStrings[51] + originalIsbn);
        try {
          // The interpreter from the previous source is passed back in, so executeScript can reuse
          // one interpreter across sources. Script errors are logged, and finishScript and
          // extractResult still run.
          result = executeScript(result, source.getName(), contents);
          String path = source.getScriptPath();
          LoggingConfig.rootLogger.debug(encodedStrings[130] + path);
          result.execfile(path);
        } catch (Exception e) {
          LoggingConfig.rootLogger.debug(encodedStrings[0], e);
        }
        if (isCancelled()) return result;

        LoggingConfig.rootLogger.debug(encodedStrings[23] + originalIsbn);
        finishScript(result);
        object = extractResult(result);
      }
      try {
        // If matchesItem throws, the exception is logged and matchFound keeps its current value.
        if (matchesItem(isbn, map, object))
          this.matchFound = true;
      } catch (Exception e) {
        LoggingConfig.rootLogger.debug(e, e);
        LoggingConfig.rootLogger.debug(settings.format(encodedStrings[75], arrayOfObject));
      }
      if (arrayOfMainFrame != null) break;
    }
    return result;
  }

  public abstract PythonInterpreter executeScript(PythonInterpreter python, String packageName, String source);

  protected abstract void finishScript(PythonInterpreter python);

  protected abstract MediaObject extractResult(PythonInterpreter python);

  protected abstract SearchItemsResponse searchItems(String service, String code, String index, boolean all);

  protected abstract MediaObject buildMediaObject(String code, SearchItemsResponse response, String service);

  protected abstract String extractField(String field, SearchItemsResponse response, String service);

  protected String downloadToFile(String imageUrl, String isbn) {
    MainFrame[] arrayOfMainFrame = AppContext.getMainFrames();
    // Returns the default string when the image URL is blank, the download setting is off, the
    // fetch yields null, or anything throws. On success it saves the fetched content and returns
    // that content.
    String result = encodedStrings[5];
    if (TextUtils.isBlank(imageUrl)) return result;
    if (!settings.isEnabled(encodedStrings[17])) return result;
    try
    {
      HTTPConnection connection = new HTTPConnection();
      connection.setOmitSourceUrl(true);
      connection.blockForLoad();
      // The setting key is built from a prefix, the code and a suffix, with a default of 0.
      // Options 0 to 3 choose four referer and user-agent combinations; any other value leaves the
      // connection as set up above.
      int refererOption = settings.getInt(encodedStrings[133] + isbn + encodedStrings[76], 0);
      if (refererOption == 0) {
        connection.setReferer(encodedStrings[32]);
        connection.setUserAgent(encodedStrings[12]);
      }
      if (refererOption == 1) {
        connection.setReferer(encodedStrings[12]);
        connection.setGenericUserAgent();
      }
      if (refererOption == 2) {
        connection.resetReferer();
        connection.resetUserAgent();
      }
      if (refererOption == 3) {
        connection.setReferer(encodedStrings[12]);
        connection.resetUserAgent();
      }

      URL url = new URL(imageUrl);
      String content = connection.fetchContents(url, encodedStrings[58]);
      if (content == null) return result;

      FileStore.save(content, encodedStrings[84]);
      return content;
    } catch (Exception e) {
      e.printStackTrace();
    }return result;
  }

  protected String formatPrice(OfferPrice offerPrice)
  {
    if (offerPrice == null) return null;
    return offerPrice.getDisplayAmount();
  }

  /**
   * Adds the savings, when present, to the offer amount and returns the sum as a Double string.
   * For example, 12.5 plus 2.5 gives "15.0".
   */
  protected String formatPriceWithSavings(OfferPrice offerPrice)
  {
    if (offerPrice == null) return null;
    double price = offerPrice.getAmount().doubleValue();
    double savings = 0.0D;
    OfferSavings offerSavings = offerPrice.getSavings();
    if (offerSavings != null) savings = offerSavings.getAmount().doubleValue();
    return new Double(price + savings).toString();
  }

  protected int readIntAttribute(SingleIntegerValuedAttribute attribute)
  {
    // A missing attribute reads as 0, which cannot be told apart from a real 0.
    if (attribute == null) return 0;
    return attribute.getDisplayValue();
  }

  /**
   * Returns null unless width, height and length are all present. Only the width's unit is used
   * for all three values.
   */
  protected String formatDimensions(DimensionBasedAttribute dimension)
  {
    MainFrame[] arrayOfMainFrame = AppContext.getMainFrames();

    if (dimension == null) return null;

    UnitBasedAttribute width = dimension.getWidth();
    UnitBasedAttribute height = dimension.getHeight();
    UnitBasedAttribute length = dimension.getLength();

    if ((width == null) || (height == null) || (length == null)) return null;

    String result = "";
    String units = width.getUnit();
    BigDecimal widthValue = width.getDisplayValue();
    BigDecimal heightValue = height.getDisplayValue();
    BigDecimal lengthValue = length.getDisplayValue();

    // For the marked unit, each value is divided by 100 and the unit label is replaced.
    // BigDecimal.divide by 100 always terminates, so it cannot throw. For example, 1234 becomes
    // 12.34.
    if (units.equals(encodedStrings[28]))
    {
      BigDecimal factor = new BigDecimal(100);
      widthValue = widthValue.divide(factor);
      heightValue = heightValue.divide(factor);
      lengthValue = lengthValue.divide(factor);
      units = encodedStrings[87];
      if (arrayOfMainFrame != null) units = width.getUnit();
    }
    // Each value is rounded HALF_DOWN to the number of digits chosen by significantDigits. For
    // example, 12.34 has 3 digits kept and becomes 12.3.
    widthValue = widthValue.round(new MathContext(significantDigits(widthValue), RoundingMode.HALF_DOWN));

    heightValue = heightValue.round(new MathContext(significantDigits(heightValue), RoundingMode.HALF_DOWN));

    lengthValue = lengthValue.round(new MathContext(significantDigits(lengthValue), RoundingMode.HALF_DOWN));

    // Values are joined in the order length, width, height, followed by the unit.
    return lengthValue.toString() + encodedStrings[6] + widthValue.toString() + encodedStrings[107] + heightValue.toString() + " " + units;
  }

  protected String readStringAttribute(SingleStringValuedAttribute attribute)
  {
    if (attribute == null) return null; String result = attribute.getDisplayValue();

    int pos = -1;
    if ((pos = result.indexOf("")) != -1)
      result = result.substring(0, pos);
    return result;
  }

  protected String readRawStringAttribute(SingleStringValuedAttribute attribute)
  {
    if (attribute == null) return null;
    return attribute.getDisplayValue();
  }

  protected String readLanguage(Languages languages)
  {
    if (languages == null) return null;
    // Only the first display value is returned, even when several languages are listed.
    LanguageType type = languages.getDisplayValues().get(0);
    return type.getDisplayValue();
  }

  protected String formatWeight(DimensionBasedAttribute dimension)
  {
    MainFrame[] arrayOfMainFrame = AppContext.getMainFrames();
    if (dimension == null) return null;
    UnitBasedAttribute packageWeight = dimension.getWeight();
    if (packageWeight == null) return null;
    String result = "";
    String units = packageWeight.getUnit();
    BigDecimal value = packageWeight.getDisplayValue();
    // For the marked unit, the value is divided by 100 and multiplied by 16. For example, 150
    // becomes 1.5, then 24.0, which rounds to 3 digits and stays 24.0.
    if (units.equals(encodedStrings[132])) {
      BigDecimal hundredweight = value.divide(new BigDecimal(100));
      value = hundredweight.multiply(new BigDecimal(16));
      units = encodedStrings[88];
      if (arrayOfMainFrame != null) units = packageWeight.getUnit();
    }
    value = value.round(new MathContext(significantDigits(value), RoundingMode.HALF_DOWN));

    return value.toString() + " " + units;
  }

  /**
   * Returns the number of digits in the integer part plus one, or 1 when the integer part is 0.
   * For example, 12.34 gives 3, and 0.456 gives 1, which rounds to 0.5.
   */
  protected int significantDigits(BigDecimal value)
  {
    int whole = value.intValue();
    if (whole == 0) return 1;
    String digits = "" + whole;
    return digits.length() + 1;
  }

  protected abstract MediaObject loadMediaObject(String code);

  protected abstract long getMediaId(MediaObject media);

  protected abstract void storeMediaObject(long id, MediaObject media, boolean replace);

  protected abstract boolean matchesItem(String code, Hashtable found, MediaObject media);

  protected abstract void recordItemId(AppContext owner, long id);

  protected abstract PropertyFileList createCache();

  /**
   * Only sets the flag; running loops stop at their next isCancelled checkpoint.
   */
  public void cancel()
  {
    this.cancelRequested = true;
  }

  protected boolean isCancelled() {
    return this.cancelRequested;
  }
  /**
   * Static, so clearing affects every instance, including one whose batch is in progress.
   */
  public static void clearCachedKeys() {
    cachedAppKey = null;
    cachedSessionToken = null;
    cachedApiVersion = null;
    cachedClientId = null;
  }

  /**
   * Replaces only the first occurrence of each of four placeholders, in a fixed order. The
   * characters cut are 9, 12, 12 and 9 respectively, and each value is fetched at most once until
   * clearCachedKeys runs.
   */
  public static String fillPlaceholders(String query) { int pos1;

    if ((pos1 = query.indexOf(encodedStrings[56])) != -1) {
      query = query.substring(0, pos1) + fetchAppKey() + query.substring(pos1 + 9);
    }

    if ((pos1 = query.indexOf(encodedStrings[78])) != -1) {
      query = query.substring(0, pos1) + fetchSessionToken() + query.substring(pos1 + 12);
    }

    if ((pos1 = query.indexOf(encodedStrings[20])) != -1) {
      query = query.substring(0, pos1) + fetchApiVersion() + query.substring(pos1 + 12);
    }

    if ((pos1 = query.indexOf(encodedStrings[70])) != -1) {
      query = query.substring(0, pos1) + fetchClientId() + query.substring(pos1 + 9);
    }

    return query;
  }

  /**
   * Scans from 200 characters before the anchor. If the anchor lies within the first 200
   * characters, the negative index throws, and the catch returns null. A null result is not
   * cached, so the next call fetches again.
   */
  private static String fetchAppKey()
  {
    if (cachedAppKey != null) return cachedAppKey;
    try
    {
      HTTPConnection connection = new HTTPConnection();
      connection.setOmitSourceUrl(true);
      connection.resetReferer();
      String content = connection.fetchPage(new URL(encodedStrings[34]));
      int anchorIdx = -1;
      if ((anchorIdx = content.indexOf(encodedStrings[114])) == -1) return null;
      int endIdx = -1;
      anchorIdx -= 200;
      content = content.substring(anchorIdx);
      // The key starts 28 characters after the second marker, which sets that marker's length.
      cachedAppKey = content.substring(content.indexOf(encodedStrings[43]) + 28);
      if ((endIdx = cachedAppKey.indexOf("")) != -1)
        cachedAppKey = cachedAppKey.substring(0, endIdx);
      return cachedAppKey;
    } catch (Exception e) {
      LoggingConfig.rootLogger.debug(e, e);
    }return null;
  }

  private static String fetchSessionToken()
  {
    if (cachedSessionToken != null) return cachedSessionToken;
    try
    {
      HTTPConnection connection = new HTTPConnection();
      connection.setOmitSourceUrl(true);
      connection.resetReferer();
      String content = connection.fetchPage(new URL(encodedStrings[77]));
      int varIdx = -1;
      if ((varIdx = content.indexOf(encodedStrings[106])) == -1) return null;
      int endIdx = -1;
      // The token starts 25 characters after the marker.
      cachedSessionToken = content.substring(varIdx + 25);
      if ((endIdx = cachedSessionToken.indexOf("")) != -1)
        cachedSessionToken = cachedSessionToken.substring(0, endIdx);
      return cachedSessionToken;
    } catch (Exception e) {
      LoggingConfig.rootLogger.debug(e, e);
    }return null;
  }

  private static String fetchApiVersion()
  {
    if (cachedApiVersion != null) return cachedApiVersion;
    try
    {
      HTTPConnection connection = new HTTPConnection();
      connection.setOmitSourceUrl(true);
      connection.resetReferer();
      String content = connection.fetchPage(new URL(encodedStrings[95]));
      int major = -1;
      if ((major = content.indexOf(encodedStrings[61])) == -1) return null;
      int minor = -1;
      int endIdx = -1;
      // The version is a fixed prefix followed by the text 11 characters after the major marker,
      // then a separator and the text 11 characters after the minor marker.
      cachedApiVersion = encodedStrings[29] + content.substring(major + 11);
      if ((endIdx = cachedApiVersion.indexOf("")) != -1)
        cachedApiVersion = cachedApiVersion.substring(0, endIdx);
      if ((minor = content.indexOf(encodedStrings[45])) == -1) return null;
      cachedApiVersion = cachedApiVersion + encodedStrings[100] + content.substring(minor + 11);
      if ((endIdx = cachedApiVersion.indexOf("")) != -1)
        cachedApiVersion = cachedApiVersion.substring(0, endIdx);
      LoggingConfig.rootLogger.debug(encodedStrings[62] + cachedApiVersion);
      return cachedApiVersion;
    } catch (Exception e) {
      LoggingConfig.rootLogger.debug(e, e);
    }return null;
  }

  private static String fetchClientId()
  {
    if (cachedClientId != null) return cachedClientId;
    try
    {
      HTTPConnection connection = new HTTPConnection();
      connection.setOmitSourceUrl(true);
      connection.resetReferer();
      String content = connection.fetchPage(new URL(encodedStrings[121]));
      int clientIdx = -1;
      if ((clientIdx = content.indexOf(encodedStrings[127])) == -1) return null;
      int endIdx = -1;
      // The identifier starts 14 characters after the marker.
      cachedClientId = content.substring(clientIdx + 14);
      if ((endIdx = cachedClientId.indexOf("")) != -1)
        cachedClientId = cachedClientId.substring(0, endIdx);
      return cachedClientId;
    } catch (Exception e) {
      LoggingConfig.rootLogger.debug(e, e);
    }return null;
  }

  /**
   * Blocks the calling thread until refreshTask has finished on the event thread. Any Exception is
   * logged and reported as false.
   */
  protected boolean waitForRefresh() {
    try {
      SwingUtilities.invokeAndWait(this.refreshTask);
    } catch (Exception e) {
      LoggingConfig.rootLogger.debug(e, e);
      this.waitResult = false;
    }
    return this.waitResult;
  }

  /**
   * The multiple-result and error sections print only when their counts are above zero, but the
   * not-found section always prints. Every line goes to both loggers, using separate text keys for
   * each.
   */
  protected void printSummary()
  {
    MainFrame[] arrayOfMainFrame = AppContext.getMainFrames();

    if (this.multipleResultCount > 0) {
      LoggingConfig.rootLogger.debug("");
      LoggingConfig.appLogger.debug("");
      LoggingConfig.rootLogger.debug(settings.getText(encodedStrings[37]));
      LoggingConfig.appLogger.debug(settings.getText(encodedStrings[99]));
      for (int j = 0; j < this.multipleResultCount; j++) {
        LoggingConfig.rootLogger.debug((String)this.multipleResultMessages.elementAt(j));
        LoggingConfig.appLogger.debug((String)this.multipleResultMessages.elementAt(j));
        if (arrayOfMainFrame != null) break;
      }
      LoggingConfig.rootLogger.debug("");
      LoggingConfig.appLogger.debug("");
    }
    if (this.errorCount > 0) {
      LoggingConfig.rootLogger.debug("");
      LoggingConfig.appLogger.debug("");
      LoggingConfig.rootLogger.debug(settings.getText(encodedStrings[46]));
      LoggingConfig.appLogger.debug(settings.getText(encodedStrings[2]));
      for (int j = 0; j < this.errorCount; j++) {
        LoggingConfig.rootLogger.debug((String)this.errorMessages.elementAt(j));
        LoggingConfig.appLogger.debug((String)this.errorMessages.elementAt(j));
        if (arrayOfMainFrame != null) break;
      }
      LoggingConfig.rootLogger.debug("");
      LoggingConfig.appLogger.debug("");
    }
    LoggingConfig.rootLogger.debug("");
    LoggingConfig.appLogger.debug("");
    LoggingConfig.rootLogger.debug(settings.getText(encodedStrings[48]));
    LoggingConfig.appLogger.debug(settings.getText(encodedStrings[98]));
    for (int j = 0; j < this.failedCount; j++) {
      LoggingConfig.rootLogger.debug((String)this.notFoundMessages.elementAt(j));
      LoggingConfig.appLogger.debug((String)this.notFoundMessages.elementAt(j));
      if (arrayOfMainFrame != null) break;
    }
    LoggingConfig.rootLogger.debug("");
    LoggingConfig.appLogger.debug("");

    Object[] arrayOfObject = { Integer.valueOf(this.itemCount) };
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[11], arrayOfObject));
    LoggingConfig.appLogger.debug(settings.format(encodedStrings[31], arrayOfObject));

    arrayOfObject[0] = Integer.valueOf(this.duplicateCount);
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[93], arrayOfObject));
    LoggingConfig.appLogger.debug(settings.format(encodedStrings[101], arrayOfObject));
    arrayOfObject[0] = Integer.valueOf(this.ambiguousCount);
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[41], arrayOfObject));
    LoggingConfig.appLogger.debug(settings.format(encodedStrings[66], arrayOfObject));
    arrayOfObject[0] = Integer.valueOf(this.deltaTotal);
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[65], arrayOfObject));
    LoggingConfig.appLogger.debug(settings.format(encodedStrings[14], arrayOfObject));
    arrayOfObject[0] = Integer.valueOf(this.failedCount);
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[131], arrayOfObject));
    LoggingConfig.appLogger.debug(settings.format(encodedStrings[68], arrayOfObject));
    arrayOfObject[0] = Integer.valueOf(this.multipleResultCount);
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[91], arrayOfObject));
    LoggingConfig.appLogger.debug(settings.format(encodedStrings[120], arrayOfObject));
    arrayOfObject[0] = Integer.valueOf(this.errorCount);
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[112], arrayOfObject));
    LoggingConfig.appLogger.debug(settings.format(encodedStrings[119], arrayOfObject));
  }

  /**
   * A shorter summary written to the root logger only, with the item, matched, image-delta and
   * unmatched totals.
   */
  protected void printFinalCounts()
  {
    LoggingConfig.rootLogger.debug("");
    Object[] arrayOfObject = { Integer.valueOf(this.itemCount) };
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[31], arrayOfObject));
    arrayOfObject[0] = Integer.valueOf(this.matchedCount);
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[136], arrayOfObject));
    arrayOfObject[0] = Integer.valueOf(this.deltaTotal);
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[14], arrayOfObject));
    arrayOfObject[0] = Integer.valueOf(this.unmatchedCount);
    LoggingConfig.rootLogger.debug(settings.format(encodedStrings[40], arrayOfObject));
  }

  // Decodes the string table: each chunk is XOR-ed with a per-blob key and a 7-entry mask.
  static
  {
    String[] decoded = new String[139];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '\033';
    int pos = -1;
    int key = 92;
    boolean secondBlob = false;
    int[] mask = { 60, 101, 42, 35, 44, 114, 41 };
    while (true) {
      if (blob.isEmpty()) break;
      char[] chars = blob.substring(++pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        chars[k] = (char)(chars[k] ^ (key ^ mask[k % 7]));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      // After each chunk, the next character gives the next chunk's length. When the first blob
      // runs out, the second blob is read with its own key and starting length, and the loop then
      // ends.
      if ((pos += chunkLength) < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (secondBlob) break;
      blob = "";
      blobLength = "".length();
      chunkLength = '\020';
      pos = -1;
      key = 126;
      secondBlob = true;
    }
    encodedStrings = decoded;
  }
}

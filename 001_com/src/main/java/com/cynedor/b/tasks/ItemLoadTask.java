/*
 * Runs an item search on a background thread and then updates the owning item list view on the UI
 * side. doInBackground takes the view's last query record, or a blank one, adds the view's current
 * search term to its criteria and searches the current database. Depending on view mode and
 * settings it then replaces, appends to or restores the view's items, and saves the query with the
 * resulting items and count into the view's query store. done reports errors, handles an empty
 * result by opening other windows, or marks the view loaded, refreshes its table model and clears
 * the busy indicator.
 */
package com.cynedor.b.tasks;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.LogConfig;
import com.cynedor.model.ItemRecord;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.Dialogs;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * 
 * Class to Load items asynchronously.
 */
class ItemLoadTask extends BackgroundTask
{
   // reference to the main owner
   final ItemListView owner;
   // items to add to the table
   final Vector items;
   // offset of the items in the table
   final int offset;
   // Constructor
   ItemLoadTask(ItemListView owner_, Vector items_,
         int offset_)
   {
      super();
      owner=owner_;
      items=items_;
      offset=offset_;
   }
   // Main processing
   @Override
   public Object doInBackground()
   {
      // Read once so every labeled break below tests the same value: when false, each "if
      // (!branch)" leaves its block after the first path taken; when true, execution falls through
      // into the following steps as well.
      boolean branch=Flags.branchFlag();
      try
      {
         // A null from the query holder selects the blank record built below.
         ItemRecord params=(ItemRecord)ItemListView.lastQuery(owner).current().get();
         copied:
         {
            if (params == null)
            {
               // generate basic query
              params=new ItemRecord();
               // blank point
              params.origin=new Point(0,0);
               // empty criteria
              params.criteria=new Vector();
              if (!branch)
                 break copied;
            }
            // Reached for a stored query, and for the freshly built record only when the flag is
            // true; origin and selected index are then reset on the result of copy().
            params=params.copy();
            // blank point
           params.origin=new Point(0,0);
           params.selectedIndex=0;
         }
         // The search term is added as one more criterion, so a stored query with two criteria is
         // searched with three.
         params.criteria
               .addElement(ItemListView.searchTerm(owner));
         // The current database is cast to Flags to reach its search method; a failed cast is
         // caught below and only logged.
         Vector results=((Flags)LibraryDatabase.currentDatabase())
               .search(params.criteria);
         // A cancelled task stops before touching the view; done then only clears the busy
         // indicator.
         if (isCancelled())
            return null;
         stored:
         {
            noResults:
            {
               replaceAll:
               {
                  append:
                  {
                     // Null results skip straight to the restore step, which acts only in single
                     // view with its setting on and items given.
                     if (results == null)
                        break noResults;
                     // The replace path is taken unless single view mode and the setting are both
                     // on.
                     if (!ItemListView.appendViewMode(owner).isSingleView() || !ItemListView.appendSettings().getBoolean(literals[8], false))
                        break replaceAll;
                     // With items given, the results are appended after them; with none, the
                     // results become the whole list and set the loaded count.
                     if (this.items != null)
                        break append;
                     ItemListView.setLoadedCount(owner,results.size());
                     ItemListView.setItems(owner,results);
                     if (!branch)
                        break stored;
                  }
                  // append the results after the given items
                  ItemListView.setTotalCount(owner,offset+results.size());
                  ItemListView.setItems(owner,this.items);
                  ItemListView.items(owner).addAll(results);
                  if (!branch)
                     break stored;
               }
               ItemListView.setResultCount(owner,results.size());
               ItemListView.setItems(owner,results);
               if (!branch)
                  break stored;
            }
            if (ItemListView.restoreViewMode(owner).isSingleView() && ItemListView.restoreSettings().getBoolean(literals[1], false))
            {
               if (this.items != null)
               {
                  ItemListView.setOffset(owner,offset);
                  ItemListView.setItems(owner,this.items);
                  ItemListView.setRestored(owner,true);
               }
            }
         }
         // store the data
         params.items=ItemListView.items(owner);
         params.count=ItemListView.itemCount(owner);
         ItemListView.queryStore(owner).current().set(params);
      }
      catch (Exception e)
      {
         // Any failure is only logged at debug level, and the task still returns null.
         LogConfig.rootLogger.debug(e,e);
      }
      return null;
   }
   // Completion processing, UI components enabling occurs
   // here
   @Override
   public void done()
   {
      // Plays the same fall-through role in done as branch does in doInBackground.
      boolean v=Flags.controlFlag();
      if (isCancelled())
      {
         ItemListView.busyIndicator(owner).setBusy(false);
         return;
      }
      // Shown only when errors exist and errorsReported is false; nothing here sets that flag.
      if (ItemListView.hadErrors(owner) && !ItemListView.errorsReported(owner))
      {
         reported:
         {
            // With the beep setting on, a true v beeps instead of showing the dialog, while a
            // false v beeps and shows it.
            if (ItemListView.errorBeepSettings().getBoolean(literals[6], false))
            {
               Toolkit.getDefaultToolkit().beep();
               if (v)
                  break reported;
            }
            Dialogs.showError(ItemListView.dialogParent(owner),null,ItemListView.errorMessages().getString(literals[3]),ItemListView.errorTitles().getString(literals[0]));
         }
         if (ItemListView.errorView(owner) != null)
         {
            ItemListView.errorViewToShow(owner).open();
         }
      }
      // loadedCount is set only on the single-view replace path, so other paths reach here with
      // whatever count the view already had.
      if (ItemListView.loadedCount(owner) == 0)
      {
         ItemListView.selection(owner).select(-1);
         ItemListView.statusPanel(owner).setMessage(literals[5]);
         // A quiet view skips the notice and the import view and goes on to the search window
         // check.
         if (!ItemListView.isQuiet(owner))
         {
            notified:
            {
               if (ItemListView.emptyBeepSettings().getBoolean(literals[2], false))
               {
                  Toolkit.getDefaultToolkit().beep();
                  if (v)
                     break notified;
               }
               Dialogs.showError(ItemListView.emptyDialogParent(owner),null,ItemListView.emptyMessages().getString(literals[4]),ItemListView.emptyTitles().getString(literals[7]));
            }
            // Without an import view, done clears the indicator and returns, so the view is not
            // marked loaded and the table is not refreshed.
            if (ItemListView.importView(owner) == null)
            {
               ItemListView.loadIndicator(owner).setBusy(false);
               return;
            }
            ItemListView.importViewToShow(owner).open();
            if (v)
            {                
               ItemListView.loadIndicator(owner).setBusy(false);
               return;
            }                
         }
         if ((ItemListView.searchWindow(owner) == null) ||
       		  !ItemListView.searchWindowToCheck(owner).isActive())
         {
            ItemListView.loadIndicator(owner).setBusy(false);
            return;
         }
         ItemListView.searchWindowToShow(owner).open();
         if (v)
         {                
            ItemListView.loadIndicator(owner).setBusy(false);
            return;
         }                
      }
      // Reached by non-empty loads, and by empty ones when v is false, after the windows above
      // were opened.
      ItemListView.setLoaded(owner,true);
      if (ItemListView.detailWindow(owner) != null
    		  && ItemListView.detailWindowToCheck(owner).isActive())
      {
         ItemListView.detailWindowToShow(owner).open();
      }
      ItemListView.tableModel(owner).refresh();
      ItemListView.loadIndicator(owner).setBusy(false);
   }
   // string literal decoding logic:
   static
   {
    // Builds the literals table: each chunk of the encoded text has every character XORed with
    // seed ^ key, where key cycles through seven constants by index % 7, and is interned into the
    // next slot.
    String[] strings = new String[9];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = 20;
    int position = -1;
    int seed = 106;
    boolean lastPart = false;
    while (true)
    {
        position++;
        if (encoded.isEmpty()) break;
        char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
        int index = 0;
        do
        {
            int key;
            switch (index % 7)
            {
               case 0:
                  key = 31;
                  break;
               case 1:
                  key = 6;
                  break;
               case 2:
                  key = 20;
                  break;
               case 3:
                  key = 60;
                  break;
               case 4:
                  key = 83;
                  break;
               case 5:
                  key = 26;
                  break;
               default:
                  key = 116;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        while (++index < chars.length);
        strings[count++] = new String(chars).intern();
        // The character after a chunk holds the next chunk's length; the position++ at the top of
        // the loop steps over it.
        if ((position += chunkLength) < encodedLength)
        {
            // the next chunk length is stored in the encoded text
            chunkLength = encoded.charAt(position);
            continue;
        }
        // When the first part ends, the second part is decoded once with its own seed and first
        // chunk length, and then the loop stops.
        if (lastPart)
            break;
        encoded = "";
        encodedLength = encoded.length();
        chunkLength = 20;
        position = -1;
        seed = 94;
        lastPart = true;
    }
    literals = strings;
   }
   private static final String[] literals;
}

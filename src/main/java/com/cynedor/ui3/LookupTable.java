package com.cynedor.ui3;

import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui.LabelStore;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.ResultEvent;
import com.cynedor.ui.ResultListener;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;


/**
 * Implementation of {@link LabelStore} for lookup tables.
 *
 */
public class LookupTable extends LabelStore{
    private final static String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int length = data.length();
        int partLength = 12;
        int key = 110;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            data = "";
            length = data.length();
            partLength = 2;
            key = 123;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
    }
    protected Vector items;
    protected String tableName;
    protected int maxLength;
    protected String sortKey;

    // all items stored by id
    protected Hashtable itemsById;

    // id=>count
    protected Hashtable counts;
    protected Vector listeners=new Vector();  // of WeakReference to ResultListeners

    /** @param  tableName  name of the lookup table
     *  @param  maxLength  maximum length of an item name
     *  @param  sortKey    sort key of the store
     */
    public LookupTable( String tableName, int maxLength, String sortKey ) {
        this.tableName = tableName;
        this.maxLength = maxLength;
        this.sortKey = sortKey;
        this.counts = null;// indicates no counts
    }

    /**  Load the items
     *   @param session  the database session to load from
     */
    public void load( DatabaseSession session ) {
        this.session = session;
        sharedState = session; // the list editors' getSharedState
        String qu = strings[5]+tableName;
        try {
            Statement st = this.session.createScrollableStatement( ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY );
            ResultSet rs = this.session.runQuery( st, qu );
            this.items = readItems( rs );
            st.close();
        } catch( SQLException exc ) {
            LoggingConfig.rootLogger.debug( exc, exc );
            return;
        }
        this.itemsById = indexItems( this.items );
        this.notifyListeners();
    }

    /** Initialize my list items from the db
     */
    @Override
    public void reload()
    { this.load(this.session);
    }

    /**
     * Rebuild the item index.
     */
    public void rebuildIndex() {
        this.itemsById = indexItems(this.items);
    }

    /**  Get the item names in my combobox model
     */
    @Override
    public String[] getNames(String filter) {
        return collectNames(filter, this.items, false);
    }

    /**  Get the item names in my combobox model
     *   @param  filter
     *   @param  inclAll  True to include 'All' marker
     */
    @Override
    public String[] getNamesWithAll(String filter, boolean inclAll ) {
        return collectNames(filter, this.items, inclAll);
    }

    /**  Get the label store item whose id matches the given value
     *   @param  id
     *   @return item, or null
     */
    @Override
    public ListItem getItem(long id ) {
        return findById(id, this.itemsById, this.items);
    }

    /**  Get the item whose name matches the given value
     *   @param  name
     *   @return item whose name matches the given name
     */
    @Override
    public ListItem getItemByName(String name ) {
        if(TextUtils.isBlank(name))
            return null;
        return findByName(name, this.items);
    }

    // the name the search forms use
    public ListItem lookup(String name) {
        return getItemByName(name);
    }

    /**  Add a new item to the store using the first 'maxLength' characters
     *   @param  name
     */
    @Override
    public long addItem(String name ) {
        if( TextUtils.isBlank(name) )
            return -1;
        if( name.length() > this.maxLength ) {
            name = name.substring(0,this.maxLength).trim();
            LoggingConfig.rootLogger.debug( strings[8]+this.tableName+strings[11]+this.maxLength );
        }
        try {
            String qu = strings[2]+this.tableName+strings[4]+LibraryDatabase.escapeValue(name)+strings[12];
            Statement st = this.session.createStatement();
            this.session.runUpdate(st, qu );
            long id = this.session.getGeneratedKey(st);
            this.load(this.session);
            return id;
        } catch( SQLException exc ) {
            LoggingConfig.rootLogger.debug( exc, exc );
        }
        return -1;
    }

    /**  Get the item id for the given name
     *   @param  name
     *   @return id
     */
    public long getIdByName( String name ) {
        if( TextUtils.isBlank(name) )
            return -1;
        ListItem item = findByName(name, this.items);
        return( item == null ? -1 : item.getItemId() );
    }

    /**  Get (or add) the label store item whose name matches the given value
     *   @param  name
     *   @return id
     */
    @Override
    public long getOrAddItem(String name ) {
        if( TextUtils.isBlank(name) )
            return -1;
        ListItem item = findByName(name, this.items);
        if( item != null )
            return item.getItemId();
        else
            return addItem(name);
    }

    /**  Delete the item with the given id
     *   @param  item
     *   @return true if the item was deleted
     */
    @Override
    public boolean deleteItem(ListItem item ) {
        if( item == null )
            return false;
        try {
            String qu = strings[0]+this.tableName+
                strings[6]+
                LibraryDatabase.longToString(item.getItemId());
            Statement st = this.session.createStatement();
            this.session.runUpdate(st,qu);
            this.load(this.session);
        } catch( SQLException exc ) {
            LoggingConfig.rootLogger.debug( exc, exc );
            return false;
        }
        return true;
    }

    /**  Update the store item with the given id
     * @param   id    Item id
     * @param   name New name
     * @return true if it was updated
     */
    @Override
    public boolean renameItem(long id, String name ) {
        if(id==-1L)
            return false;
        if(TextUtils.isBlank(name))
            return false;
        Statement st;
        try{st=this.session.createStatement();
            String qu;
            qu=strings[3]+this.tableName+strings[1]+LibraryDatabase.escapeValue(name)+strings[13]+LibraryDatabase.longToString(id);
            boolean b=this.session.runQuery(st,qu).next();
            if(b) {
                return false;
            }
            qu=strings[9]+this.tableName+strings[10]+LibraryDatabase.escapeValue(name)+strings[7]+LibraryDatabase.longToString(id);
            int u=this.session.runUpdate(st,qu);
            if(u==0){
                return false;
            }
            this.load(this.session);}
        catch(SQLException exc){
            LoggingConfig.rootLogger.debug(exc,exc);
            return false;
        }
        return true;
    }

    /**  Load the item counts
     */
    @Override
    public void loadCounts() {

        this.counts = ((LibraryDatabase)this.session).getCountsFor(this.tableName );

    }

    /**  Update the item count for the item with the given id
     *   @param  id     Item id
     *   @param  count  New count
     */
    @Override
    public void setCount(long id, long count ) {

        ((LibraryDatabase)this.session).updateLoan(this.tableName, id, count );

    }

    /**  Get the item count for the item with the given id
     *   @param  id  Item id
     *   @return the count, or 0 if none is known
     */
    @Override
    public int getCount(long id ) {
        if( this.counts == null )
            return 0;
        Integer cnt = (Integer)this.counts.get( Long.valueOf( id ) );
        if( cnt == null )
            return 0;
        else
            return cnt;
    }

    /**
     * Clear the counts.
     */
    @Override
    public void clearCounts() {
        this.counts=null;
    }

    /** provide a model to use to initialize a GUI component
     *  Return a new model object
     */
    @Override
    public DefaultComboBoxModel createModel() {
        if( this.items == null )
            return new DefaultComboBoxModel();
        return new DefaultComboBoxModel(this.items);
    }

    /**  Get the max length of a label
     */
    @Override
    public int getMaxLength() { return this.maxLength; }

    /**  Get the store name
     */
    @Override
    public String getTableName()
    { return this.tableName;
    }

    /**
     * @return the sortKey
     */
    @Override
    public String getSortKey()
    { return this.sortKey;
    }

    /**
     * Register for notification.
     * @param l The listener to register.
     */
    @Override
    public void addListener(final ResultListener l)  {
        this.listeners.addElement(new WeakReference(l));
    }

    /**
     * Notify all the listeners.
     */
    public void notifyListeners() {
        final MainFrame[] frames=AppContext.getFrames();
        if(AppContext.isShuttingDown())
            return;
        final ResultEvent e = new ResultEvent(this);
        for( int i=0, size=this.listeners.size(); i<size; i++ ) {
            final WeakReference ref = (WeakReference)this.listeners.elementAt(i);
            final ResultListener listener = (ResultListener)ref.get();
            if(listener!=null)
                listener.onResult(e);
            if(frames!=null)
                break;
        }

    }

}

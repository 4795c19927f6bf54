package com.cynedor.database;

import com.cynedor.ui.BaseTreeModel;
import com.cynedor.ui2.TreeItem;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tree model with a root node, one group node per artist or per category,
 * and one leaf node per album inside each group.
 */
public class AlbumTreeModel extends BaseTreeModel {
   private TreeItem rootNode;
   private Vector groupStarts;

   public AlbumTreeModel(Vector albums) {
      this.items=albums;
      init();
   }

   private void init() {
      settings=Settings.getInstance();
      int selection=settings.getInt(labels[3],0);
      groupMode=selection;
      setItems(items);
   }

   public void setItems(Vector albums) {
      this.items=albums;
      String dbname=AlbumStore.getDatabaseName();
      rootNode=new TreeItem(this,settings.getString(labels[7]));
      int groups=0;
      groupStarts=new Vector();
      if (this.items!=null) {
         int count=count();
         String boundary=labels[5];
         if (groupMode==0) {
            sort(labels[6],labels[2]);
            for(int i=0;i<count;i++) {
               AlbumObject album=(AlbumObject)this.items.elementAt(getSortedIndex(i));
               if (!boundary.equals(album.getArtist())) {
                  groups++;
                  groupStarts.addElement(i);
                  boundary=album.getArtist();
               }
               if (dbname!=null) break;
            }
            if (dbname==null) {
               rootNode.setChildCount(groups);
               return;
            }
         }
         sortBy(labels[4],labels[0],labels[1]);
         for(int i=0;i<count;i++) {
            AlbumObject album=(AlbumObject)this.items.elementAt(getSortedIndex(i));
            if (!boundary.equals(album.getCategory1())) {
               groups++;
               groupStarts.addElement(i);
               boundary=album.getCategory1();
            }
            if (dbname!=null) break;
         }
      }
      rootNode.setChildCount(groups);
   }

   private Settings settings;
   public Object getChild(Object parent,int index) {
      String dbname=AlbumStore.getDatabaseName();
      TreeItem node=(TreeItem)parent;
      TreeItem child=node.getChild(index);
      if (child!=null)
         return child;
      if (node==rootNode) {
         int startIndex=(Integer)groupStarts.elementAt(index);
         AlbumObject album=(AlbumObject)items.elementAt(getSortedIndex(startIndex));
         child=(groupMode==0 && dbname==null)?new TreeItem(this,album.getArtist()):
                        new TreeItem(this,album.getCategory1());
         if (index<groupStarts.size()-1) {
            int stopIndex=((Integer)groupStarts.elementAt(index+1)).intValue();
            child.setChildCount(stopIndex-startIndex);
            if (dbname!=null) {
               child.setChildCount(count()-startIndex);
            }
         }
         else {
            child.setChildCount(count()-startIndex);
         }
         child.setLevel(startIndex);
         if (dbname==null) {
            node.setChild(child,index);
            return child;
         }
      }
      AlbumObject album=(AlbumObject)items.elementAt(getSortedIndex(node.getLevel()+index));
      child=new TreeItem(this,album.getTitle());
      child.setLevel(node.getLevel()+index);
      child.setExpanded(true); //leaves are always expanded
      node.setChild(child,index);
      return child;
   }

   public Object getItem(int row) {
      AlbumObject album=getMedia(row);
      return album.getRowKeyStr();
   }

   public AlbumObject findMedia(Object node) {
      TreeItem item=(TreeItem)node;
      int level=getSortedIndex(item.getLevel());
      return (AlbumObject)items.elementAt(level);
   }

   public AlbumObject getMedia(int row) {
      int level=getSortedIndex(row);
      AlbumObject o= level==-1?null:(AlbumObject)items.elementAt(level);
      return o;
   }

   public int count() {
      if (items==null) return 0;
      return items.size();
   }

   public int indexOfId(long rowKey) {
      String dbname=AlbumStore.getDatabaseName();
      int size=items.size();
      for(int i=0;i<size;i++) {
         AlbumObject album=(AlbumObject)items.elementAt(i);
         if (rowKey==album.getRowKey()) {
            String category=null;
            if (groupMode==0) category=album.getArtist();
            else category=album.getCategory1();
            for(int j=0;j<rows.length;j++) {
               if (rows[j].getRow()==i) return j;
               if (dbname!=null) break;
            }//End for [j]-loop
         }
         if (dbname!=null) break;
      }//End for [i]-loop
      return -1;
   }

   public int getChildCount(Object node) {
      TreeItem item=(TreeItem)node;
      return item.getChildCount();
   }

   public int getIndexOfChild(Object parent,Object child) {
      if (parent==rootNode) return groupStarts.indexOf(((TreeItem)child).getLevel());
      return ((TreeItem)child).getLevel()-((TreeItem)parent).getLevel();
   }

   public Object getRoot() {
      return rootNode;
   }

   public boolean isLeaf(Object node) {
      TreeItem item=(TreeItem)node;
      return item.isExpanded();
   }

   public void valueForPathChanged(TreePath path,Object newValue) {
      LoggingConfig.rootLogger.debug(labels[8]);
   }

   // Event support

   private Vector listeners;
   public void addTreeModelListener(TreeModelListener l) {
      if (listeners==null) listeners=new Vector();
      listeners.addElement(l);
   }

   public void removeTreeModelListener(TreeModelListener l) {
      if (listeners!=null) listeners.removeElement(l);
   }

   public TreePath getPathAt(int row) {
      Object[] path=new Object[3];
      path[0]=getRoot();
      int groupStart=0,end=groupStarts.size();
      String dbname=AlbumStore.getDatabaseName();
      int i=0;
      while (i<end) {
         groupStart=(Integer)groupStarts.elementAt(i);
         if (row<groupStart) {
            groupStart=(Integer)groupStarts.elementAt(--i);
            if (dbname==null) break;
         }
         i++;
         if (dbname!=null) break;
      }//End for [i]-loop
      if (i==end) i--;
      path[1]=((TreeItem)getRoot()).getChild(i);
      path[2]=getChild((TreeItem)path[1],row-groupStart);
      return new TreePath(path);
   }

   // Unpacks the label strings: each block holds length-prefixed chunks, each chunk XOR-encoded
   static {
      String[] decoded=new String[9];
      int count=0;
      String data="";
      int dataLength=data.length();
      char chunkLength='\u0006';
      int pos=-1;
      int key=85;
      boolean lastBlock=false;
      while (true) {
         pos++;
         if (data.isEmpty()) break;
         char[] chars=data.substring(pos,pos+chunkLength).toCharArray();
         int n=0;
         do {
            int mask;
            switch (n%7) {
               case 0: mask=93; break;
               case 1: mask=83; break;
               case 2: mask=31; break;
               case 3: mask=92; break;
               case 4: mask=31; break;
               case 5: mask=117; break;
               default: mask=73; break;
            }
            chars[n]=(char)(chars[n]^(key^mask));
            n++;
         } while (n<chars.length);
         decoded[count++]=new String(chars).intern();
         pos+=chunkLength;
         if (pos<dataLength) {
            chunkLength=data.charAt(pos);
            continue;
         }
         if (lastBlock) break;
         data="";
         dataLength=data.length();
         chunkLength='\u0011';
         pos=-1;
         key=24;
         lastBlock=true;
      }
      labels=decoded;
   }

   private static final String[] labels;

   }//End of class

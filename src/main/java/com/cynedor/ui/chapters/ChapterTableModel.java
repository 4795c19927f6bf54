package com.cynedor.ui.chapters;

import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui3.AppContext;
import com.cynedor.util.LoggingConfig;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class ChapterTableModel extends SortedTableModel {
   private boolean		modified = false;
   final ChapterPanel owner;
   private static final String[] strings;

   // decodes the string table in two blocks, each with its own key
   static {
      final String[] decoded=new String[33];
      int count=0;
      String data="";
      int length=data.length();
      char chunkLength='\u000f';
      int key=3;
      int pos=-1;
      boolean secondBlock=false;
      while (true) {
         pos++;
         if (data.isEmpty()) break;
         final char[] chars=data.substring(pos, pos+chunkLength).toCharArray();
         int k=0;
         do {
            int mask;
            switch (k%7) {
               case 0:
                  mask=32;
                  break;
               case 1:
                  mask=37;
                  break;
               case 2:
                  mask=2;
                  break;
               case 3:
                  mask=69;
                  break;
               case 4:
                  mask=13;
                  break;
               case 5:
                  mask=61;
                  break;
               default:
                  mask=58;
                  break;
            }
            chars[k]=(char) (chars[k]^(key^mask));
            k++;
         } while (k<chars.length);
         decoded[count++]=new String(chars).intern();
         pos+=chunkLength;
         if (pos<length) {
            chunkLength=data.charAt(pos);
            continue;
         }
         if (secondBlock) break;
         data="";
         length=data.length();
         chunkLength='\u000b';
         key=63;
         pos=-1;
         secondBlock=true;
      }
      strings=decoded;
   }

   public ChapterTableModel(final ChapterPanel owner) {
      this.owner=owner;
      owner.currentRow=0;
   }
   /**
    * add a chapter
    */
   public void addChapter() {
      LoggingConfig.rootLogger.debug(strings[8]);
      final Book[] newRows=new Book[owner.rows.length+1];
      int flag=BookDatabase.getLoopFlag();
      int i=0;
      int j=0;
      while (j<=owner.currentRow) {
         newRows[i]=owner.rows[j];
         ++i;
         ++j;
         if (flag!=0) break;
      }
      newRows[i]=new Book();
      newRows[i].setTitleKey(owner.rows[0].getTitleKey());
      newRows[i].setVolumeNumber(owner.rows.length+1);
      for (++i; j<owner.rows.length; ++i, ++j) {
         newRows[i]=owner.rows[j];
         if (flag!=0) break;
      }

      this.owner.rows=newRows;
      ChapterPanel.getTabbedPane(this.owner).add(ChapterPanel.getSettings().getString(strings[27])+" "+this.owner.rows.length, new JPanel(new BorderLayout()));
      ChapterPanel.getTabbedPaneB(this.owner).setSelectedIndex(ChapterPanel.getOffset(this.owner)+this.owner.currentRow+1);
      modified=true;
   }

   /**
    * remove chapter at position
    */
   public void removeChapter(final int offset) {
      int flag=BookDatabase.getLoopFlag();
      LoggingConfig.rootLogger.debug(strings[30]+offset);
      ChapterPanel.getTabbedPaneC(this.owner).removeTabAt(offset+ChapterPanel.getOffsetC(this.owner));

      final Book[] newRows=new Book[owner.rows.length-1];
      for (int i=0; i<offset; ++i) {
         newRows[i]=owner.rows[i];
         if (flag!=0) break;
      }
      for (int i=offset; i<newRows.length; ++i) {
         newRows[i]=owner.rows[i+1];
         if (flag!=0) break;
      }
      this.owner.rows=newRows;
      for (int i=offset; i<newRows.length; ++i) {
      	ChapterPanel.getTabbedPaneD(this.owner).setTitleAt(i+ChapterPanel.getOffsetB(this.owner), ChapterPanel.getSettingsAlt().getString(strings[27])+(i+1));
         if (flag!=0) break;
      }
      this.owner.currentRow=0;
      ChapterPanel.getTabbedPaneE(this.owner).setSelectedIndex(ChapterPanel.getOffsetD(this.owner));
      selectChapter(0);
      modified=true;
   }

   /**
    * split chapter at the index positions
    */
   public void splitChapter(int parent, int index) {
   	int flag=BookDatabase.getLoopFlag();
      LoggingConfig.rootLogger.debug(strings[21]+parent+strings[24]+index);
      final long titleKey=owner.rows[0].getTitleKey();
      final Book[] newRows=new Book[owner.rows.length+1];
      for (int i=0, j=0; i<newRows.length; ++i, ++j) {
         newRows[i]=owner.rows[j];
         newRows[i].setVolumeNumber(i+1);
         if (i==parent) {
            newRows[++i]=new Book();
            newRows[i].setTitleKey(titleKey);
            newRows[i].setVolumeNumber(i+1);
         }
         if (flag!=0) break;
      }
      owner.rows=newRows;

      // now copy the chapters
      final Book parentChapter=owner.rows[parent];
      final Book newChapter=owner.rows[parent+1];
      final int count=parentChapter.chapterCount();
      for (int i=index-1, j=0; i<count; ++i, ++j) {
         newChapter.setChapter(parentChapter.getChapter(i), j);
         if (flag!=0) break;
      }

      // remove the children from first chapter
      for (int i=index-1; i<count; ++i) {
         parentChapter.removeChapter(index-1, false);
         if (flag!=0) break;
      }
      if (parentChapter.chapterCount()==0) {
         parentChapter.initChapters();
      }
      // add the new panel
      ChapterPanel.getTabbedPaneF(this.owner).add(ChapterPanel.getSettingsC().getString(strings[0])+" "+this.owner.rows.length, new JPanel(new BorderLayout()));
      ChapterPanel.getFirstButton(this.owner).setEnabled(ChapterPanel.isEditAllowed(this.owner));
      fireTableDataChanged();
      modified=true;
   }

   /**
    * delete page from current chapter
    */
   public void deletePage(int index) {
      LoggingConfig.rootLogger.debug(strings[17]+index);
      owner.rows[owner.currentRow].removeChapter(index, true);
      fireTableDataChanged();
      modified=true;
   }

   /**
    * insert a blank page into current chapter (insert before/after, paste overflow)
    */
   public void insertPage(int index) {
      LoggingConfig.rootLogger.debug(strings[18]+index);
      owner.rows[owner.currentRow].addChapter(index);
      fireTableDataChanged();
      modified=true;
   }

   @Override
   public int getColumnCount() {
   	return 13;
   }

   /**
    * header text of column, or null when the setting is off
    */
   @Override
   public String getHeaderText(int column) {
      if (!settings.getBoolean(strings[16], true)) return null;
      return getColumnName(column);
   }

   /**
    * value for the given column, -1 for an unknown column
    *
    * @param column index
    */
   @Override
   public int getColumnMaxLength(int column) {
      switch (column) {
         case 0:
            return 0;
         case 1:
            return 255;
         case 2:
         case 3:
         case 4:
         case 5:
            return 128;
         case 6:
            return 32;
         case 7:
            return 5;
         case 8:
            return 9;
         case 9:
         case 10:
         case 11:
         case 12:
            return 255;
         default:
            return -1;
      }
   }

   /**
    * return the column name
    */
   @Override
   public String getColumnName(int column) {
      return ChapterPanel.getSettingsB().getText(columnLabelKey(column));
   }

   /**
    * return the column name, non-localised
    */
   public String columnLabelKey(int column) {
      String key=null;
      switch (column) {
         case 0:
            key=strings[1];
            break;
         case 1:
            key=strings[28];
            break;
         case 2:
            key=strings[10];
            break;
         case 3:
            key=strings[3];
            break;
         case 4:
            key=strings[4];
            break;
         case 5:
            key=strings[25];
            break;
         case 6:
            key=strings[14];
            break;
         case 7:
            key=strings[12];
            break;
         case 8:
            key=strings[20];
            break;
         case 9:
            key=strings[7];
            break;
         case 10:
            key=strings[29];
            break;
         case 11:
            key=strings[23];
            break;
         case 12:
            key=strings[32];
            break;
         default:
            LoggingConfig.rootLogger.debug(strings[5]+column);
      }
      return key;
   }

   /**
    * return the ChapterObject at row
    */
   public ChapterObject getChapter(int row) {
      LoggingConfig.rootLogger.debug(strings[9]+row+"");
      return owner.rows[owner.currentRow].getChapter(row);
   }

   /**
    * return the number of chapters in the current row
    */
   @Override
   public int getRowCount() {
      if (owner.rows==null) return 0;
      if (owner.rows.length==0) return 0;
      return owner.rows[owner.currentRow].chapterCount();
   }

   /**
    * return value in cell columnIndex,rowIndex
    */
   @Override
   public Object getValueAt(final int row, final int column) {
      int flag=BookDatabase.getLoopFlag();
      Object value="";
      try {
         final ChapterObject chapter=owner.rows[owner.currentRow].getChapter(row);
         switch(column) {
            case 0:
               value=settings.format(strings[6], new Object[]{Integer.valueOf(chapter.getChapterNumber())});
               if (flag==0) break;
            case 1:
               value=chapter.getTitle();
               if (flag==0) break;
            case 2:
               value=chapter.getAuthor();
               if (flag==0) break;
            case 3:
               value=chapter.getIllustrator();
               if (flag==0) break;
            case 4:
               value=chapter.getTranslator();
               if (flag==0) break;
            case 5:
               value=chapter.getEditor();
               if (flag==0) break;
            case 6:
               value=chapter.getMyRating();
               if (flag==0) break;
            case 7:
               value=chapter.getFavoriteStr();
               if (flag==0) break;
            case 8:
               value=chapter.getReadCountStr();
               if (flag==0) break;
            case 9:
                value=chapter.getMyComments();
                if (flag==0) break;
            case 10:
                value=chapter.getMediaURLStr();
                if (flag==0) break;
            case 11:
                  value=chapter.getUser1();
                  if (flag==0) break;
            case 12:
                  value=chapter.getUser2();
                  if (flag==0) break;
         }
      } catch (Exception e) {
         LoggingConfig.rootLogger.debug(e, e);
      }
      return value;
   }

	/**
	 * Cell, row editable?
	 */
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		if (columnIndex==10) return true;
		if (!ChapterPanel.isEditAllowed(this.owner)) return false;
		if (columnIndex==0) return false;
		return true;
	}

   /**
    * chapters modified?
    */
   public boolean isModified() {
      return modified;
   }

   public void setModified(boolean modified) {
      this.modified=modified;
   }

   /**
    * select chapter at position
    */
   public void selectChapter(int index) {
      owner.currentRow=index;
      if (owner.rows!=null) {
         final Book row=owner.rows[owner.currentRow];
         ChapterPanel.getSearchField(this.owner).setText(row.getTitle());
         ChapterPanel.getFirstButton(this.owner).setEnabled(ChapterPanel.isEditAllowed(this.owner));
         ChapterPanel.getSecondButton(this.owner).setEnabled(ChapterPanel.isEditAllowed(this.owner));
         if (owner.rows.length<=1) ChapterPanel.getFirstButton(this.owner).setEnabled(false);
      }
   }

   /**
    * set the current book for this.owner
    */
   public void setBook(final BookObject book) {
      int flag=BookDatabase.getLoopFlag();
      if (book==null) {
         owner.rows=new Book[] {new Book()};
         owner.currentRow=0;
         return;
      }
      final long rowKey=book.getRowKey();
      LoggingConfig.rootLogger.debug(strings[13]+rowKey+"");
      modified=false;
      if (rowKey==-1) {
         owner.rows=new Book[] {new Book()};
         owner.currentRow=0;
         return;
      }
      final BookDatabase db=(BookDatabase)AppContext.getDatabase();
      // get how many records
      int volumes=db.getVolumeCount(rowKey);
      LoggingConfig.rootLogger.debug(strings[19]+volumes+strings[2]+rowKey);
      if (volumes==0) {
         owner.rows=new Book[] {new Book()};
         owner.currentRow=0;
         return;
      }
      owner.rows=new Book[volumes];
      for (int i=0; i<volumes; ++i) {
         // load each book
         owner.rows[i]=new Book();
         owner.rows[i].setTitleKey(rowKey);
         owner.rows[i].loadFromDatabase(db, i+1);
         if (i>0) {
         	ChapterPanel.getTabbedPaneG(this.owner).add(ChapterPanel.getLabels().getString(strings[27])+" "+(i+1), new JPanel(new BorderLayout()));
         }
         if (flag!=0) break;
      }
      owner.currentRow=0;
      fireTableDataChanged();
   }

   /**
    * update chapter at row, from ChapterObject
    */
   public void setChapterRow(ChapterObject chapter, int row) {
      if (chapter==null) {
         setValueAt("", row, 1);
         setValueAt("", row, 2);
         setValueAt("", row, 3);
         setValueAt("", row, 4);
         setValueAt("", row, 5);
         setValueAt(strings[22], row, 6);
         setValueAt(strings[15], row, 7);
         setValueAt("", row, 8);
         setValueAt("", row, 9);
         setValueAt("", row, 10);
         setValueAt("", row, 11);
         setValueAt("", row, 12);
      } else {
         setValueAt(chapter.getTitle(), row, 1);
         setValueAt(chapter.getAuthor(), row, 2);
         setValueAt(chapter.getIllustrator(), row, 3);
         setValueAt(chapter.getTranslator(), row, 4);
         setValueAt(chapter.getEditor(), row, 5);
         setValueAt(chapter.getMyRating(), row, 6);
         setValueAt(chapter.getFavoriteStr(), row, 7);
         setValueAt(chapter.getReadCountStr(), row, 8);
         setValueAt(chapter.getMyComments(), row, 9);
         setValueAt(chapter.getMediaURLStr(), row, 10);
         setValueAt(chapter.getUser1(), row, 11);
         setValueAt(chapter.getUser2(), row, 12);
      }

   }

   /**
	 * Update a table row value.
	 */
	@Override
	public void setValueAt(final Object value, final int row, final int column) {
	   int flag=BookDatabase.getLoopFlag();
	   LoggingConfig.rootLogger.debug(strings[31]+value+""+row+""+column+"");
		if (column==0) {
			return;
		}
		String old="";
		try {
      	final ChapterObject chapter=owner.rows[owner.currentRow].getChapter(row);
         switch(column) {
            case 1:
               old=chapter.getTitle();
               if (flag==0) break;
            case 2:
               old=chapter.getAuthor();
               if (flag==0) break;
            case 3:
               old=chapter.getIllustrator();
               if (flag==0) break;
            case 4:
               old=chapter.getTranslator();
               if (flag==0) break;
            case 5:
               old=chapter.getEditor();
               if (flag==0) break;
            case 6:
               old=chapter.getMyRating();
               if (flag==0) break;
            case 7:
               old=chapter.getFavoriteStr();
               if (flag==0) break;
            case 8:
               old=chapter.getReadCountStr();
               if (flag==0) break;
            case 9:
               old=chapter.getMyComments();
               if (flag==0) break;
            case 10:
               old=chapter.getMediaURLStr();
               if (flag==0) break;
            case 11:
               old=chapter.getUser1();
               if (flag==0) break;
            case 12:
               old=chapter.getUser2();
               if (flag==0) break;
         }
         if (old.equals(value)) {
            return; // no change was made
         }
         modified=true;
         switch(column) {
            case 1:
               chapter.setTitle((String)value);
               if (flag==0) break;
            case 2:
               chapter.setAuthor((String)value);
               if (flag==0) break;
            case 3:
               chapter.setIllustrator((String)value);
               if (flag==0) break;
            case 4:
               chapter.setTranslator((String)value);
               if (flag==0) break;
            case 5:
               chapter.setEditor((String)value);
               if (flag==0) break;
            case 6:
               chapter.setMyRating((String)value);
               if (flag==0) break;
            case 7:
               chapter.setFavorite((String)value);
               if (flag==0) break;
            case 8:
               chapter.setReadCount((String)value);
               if (flag==0) break;
            case 9:
               chapter.setMyComments((String)value);
               if (flag==0) break;
            case 10:
               chapter.setMediaURL((String)value);
               if (flag==0) break;
            case 11:
               chapter.setUser1((String)value);;
               if (flag==0) break;
            case 12:
               chapter.setUser2((String)value);
         }
      } catch (ArrayIndexOutOfBoundsException e) {
      	LoggingConfig.rootLogger.debug(e, e);
      	LoggingConfig.rootLogger.debug(strings[11]+row+strings[26]+column);
      }
	}
}

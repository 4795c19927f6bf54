/*
 * Holds one volume's keys, number, title, author and publisher, plus an ordered Vector of
 * ChapterObject entries whose chapter number is set to position plus one as they are added.
 * Insert, remove (with update) and set renumber chapters from the changed position, and
 * padChapters trims empty chapters off the tail. loadFromDatabase replaces the volume fields and
 * the whole chapter Vector from three kinds of query that share one Statement. prepareInsert turns
 * the same fields back into SQL for the current session, and the static block fills the string
 * table that every query and column name comes from.
 */
package com.cynedor.ui.chapters;

import com.cynedor.ui.DatabaseObject;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui3.AppContext;
import com.cynedor.util.LoggingConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Book extends DatabaseObject {
    /**
     * Set to -1 by the constructor and when the volume query fails; loadFromDatabase uses it as
     * the key for the chapter count and chapter queries.
     */
    private long volumeId;
    /**
     * Key used both in the insert SQL and in the lookup that loadFromDatabase runs.
     */
    private long titleKey;
    private int volumeNumber;
    protected String title;
    protected String author;
    protected String publisher;
    /**
     * Raw Vector of ChapterObject that initChapters and loadFromDatabase replace outright, so a
     * reference to the old Vector stops tracking this book.
     */
    private Vector chapters;
    private static final String[] strings;

    /**
     * A new book starts with the default chapters and the unsaved id -1.
     */
    public Book() {
        super();
        this.initChapters();
        this.resetId();
    }

    private void resetId() {
        this.volumeId = -1;
    }

    public void setVolumeId(long _volumeId) {
        this.volumeId = _volumeId;
    }

    public long getTitleKey() {
        return this.titleKey;
    }

    public void setTitleKey(long _titleKey) {
        this.titleKey = _titleKey;
    }

    /**
     * Plain decimal text, so volume number 3 gives "3".
     */
    public String volumeNumberText() {
        return new StringBuilder().append(this.volumeNumber).append("").toString();
    }

    public void setVolumeNumber(int _volumeNumber) {
        this.volumeNumber = _volumeNumber;
    }

    /**
     * A null title reads as "", unlike getAuthor and getPublisher, which return their field as
     * stored, null included.
     */
    public String getTitle() {
        block0: {
            if (this.title != null) break block0;
            return "";
        }
        return this.title;
    }

    public void setTitle(String _title) {
        // Passes the value through the inherited truncate with a limit of 255 before storing it.
        this.title = this.truncate(_title, 255);
    }

    public String getAuthor() {
        return this.author;
    }

    public String getPublisher() {
        return this.publisher;
    }

    /**
     * Returns false as soon as a chapter reports it is not empty; a book with no chapters counts
     * as empty.
     */
    public boolean isChaptersEmpty() {
        int n = BookDatabase.getCounter();
        int _chCount = this.chapterCount();
        if (_chCount != 0) {
            int i = 0;
            while (i < _chCount) {
                if (!this.getChapter(i++).isChapterEmpty()) return false;
                if (n == 0) break;
            }
        }
        return true;
    }

    /**
     * Chapters are created with numbers i + 1, so the defaults are numbered from 1 up to at most
     * 3.
     */
    public void initChapters() {
        this.chapters = new Vector();
        int n = BookDatabase.getCounter();
        int i = 0;
        while (i < 3) {
            ChapterObject _chapter = new ChapterObject(i + 1);
            this.chapters.addElement(_chapter);
            ++i;
            if (n == 0) break;
        }
    }

    /**
     * Numeric keys go in through BookDatabase's number-to-text helpers and the three text fields
     * through escapeValue. The SQL is logged at debug level before the session prepares it, and
     * the caller receives the statement.
     */
    public PreparedStatement prepareInsert() throws SQLException {
        DatabaseSession _session = AppContext.getSession();
        String _sql = new StringBuilder().append(strings[2]).append(BookDatabase.longToString(this.titleKey)).append(strings[25]).append(BookDatabase.intToString(this.volumeNumber)).append(strings[23]).append(BookDatabase.escapeValue(this.title)).append(strings[23]).append(BookDatabase.escapeValue(this.author)).append(strings[23]).append(BookDatabase.escapeValue(this.publisher)).append("").toString();
        LoggingConfig.rootLogger.debug(new StringBuilder().append(strings[18]).append(_sql).toString());
        return _session.prepareStatement(_sql);
    }

    /**
     * Scans from the end for the last non-empty chapter and removes every chapter after it. If no
     * chapter is non-empty, a book with three or fewer chapters is left alone, and a longer one is
     * cut back to its first three.
     */
    public void padChapters() {
        int n = BookDatabase.getCounter();
        int _chCount = this.chapterCount();
        int _empty = -1;
        int i = _chCount - 1;
        while (i >= 0) {
            if (!this.getChapter(i).isChapterEmpty()) {
                _empty = i;
                if (n != 0) break;
            }
            --i;
            if (n == 0) break;
        }
        if (_empty == -1) {
            if (_chCount <= 3) return;
            _empty = 2;
        }
        // The index stays at _empty + 1 because each removal shifts the next chapter into that
        // slot. Example: 5 chapters with only index 1 non-empty gives _empty = 1, and indices 2 to
        // 4 are removed, leaving 2.
        i = _empty + 1;
        while (i < this.chapterCount()) {
            // No renumbering is needed, since only the tail is cut and the remaining chapters keep
            // their positions.
            this.removeChapter(i, false);
            if (n == 0) break;
        }
    }

    public int chapterCount() {
        return this.chapters.size();
    }

    /**
     * An index at or past the end gives null, but a negative index reaches elementAt, which throws
     * ArrayIndexOutOfBoundsException.
     */
    public ChapterObject getChapter(int i) {
        block0: {
            if (i < this.chapters.size()) break block0;
            return null;
        }
        return (ChapterObject)this.chapters.elementAt(i);
    }

    public void addChapter(int i) {
        this.insertChapter(new ChapterObject(), i);
    }

    /**
     * Accepts 0 to size inclusive, where i == size appends; any other index is ignored. The loop
     * then sets chapter number j + 1 from the insert point, so inserting at 1 into chapters 1, 2,
     * 3 numbers the new chapter 2 and the shifted ones 3 and 4.
     */
    public void insertChapter(ChapterObject _chapter, int i) {
        int n = BookDatabase.getLoopFlag();
        int _chCount = this.chapters.size();
        if (i < 0) return;
        if (i > _chCount) return;
        this.chapters.insertElementAt(_chapter, i);
        ++_chCount;
        int j = i;
        while (j < _chCount) {
            ((ChapterObject)this.chapters.elementAt(j)).setChapterNumber(j + 1);
            ++j;
            if (n != 0) break;
        }
    }

    /**
     * An index at or past the end is ignored. With _update false the later chapters keep their old
     * numbers, which padChapters relies on.
     */
    public void removeChapter(int i, boolean _update) {
        int n = BookDatabase.getLoopFlag();
        int _chCount = this.chapters.size();
        if (i >= _chCount) return;
        this.chapters.removeElementAt(i);
        --_chCount;
        if (!_update) return;
        int j = i;
        while (j < _chCount) {
            ((ChapterObject)this.chapters.elementAt(j)).setChapterNumber(j + 1);
            ++j;
            if (n != 0) break;
        }
    }

    /**
     * A negative index is ignored. An index past the end is passed to insertChapter, which appends
     * only when it equals the size. Otherwise the chapter takes number i + 1 and replaces the
     * entry in place.
     */
    public void setChapter(ChapterObject _chapter, int i) {
        int _chCount = this.chapters.size();
        if (i < 0) return;
        if (i >= _chCount) {
            this.insertChapter(_chapter, i);
            return;
        }
        _chapter.setChapterNumber(i + 1);
        this.chapters.setElementAt(_chapter, i);
    }

    /**
     * The volume row is looked up by titleKey and _index. If that query fails, the fields are
     * reset to -1 and "" and loading carries on, so the count query runs with volumeId -1.
     */
    public void loadFromDatabase(BookDatabase _db, int _index) {
        int n = BookDatabase.getLoopFlag();
        Statement _stmt = null;
        String _sql = new StringBuilder().append(strings[5]).append(this.titleKey).append(strings[22]).append(strings[29]).append(strings[20]).append(_index).append("").toString();
        try {
            _stmt = _db.createStatement();
            ResultSet _rs = _db.runQuery(_stmt, _sql);
            _rs.next();
            this.volumeId = _rs.getLong(strings[4]);
            this.volumeNumber = _rs.getInt(strings[12]);
            this.title = _rs.getString(strings[0]);
            this.author = _rs.getString(strings[21]);
            this.publisher = _rs.getString(strings[31]);
            _rs.close();
        }
        catch (SQLException _ex) {
            LoggingConfig.rootLogger.debug(_ex, _ex);
            this.volumeId = -1;
            this.volumeNumber = -1;
            this.title = "";
            this.author = "";
            this.publisher = "";
        }
        // If the count query fails, the method returns and the existing chapters are kept.
        int _chapterCount = -1;
        _sql = new StringBuilder().append(strings[30]).append(this.volumeId).append("").toString();
        try {
            ResultSet _rs = _db.runQuery(_stmt, _sql);
            _rs.next();
            _chapterCount = _rs.getInt(1);
            _rs.close();
        }
        catch (SQLException _ex) {
            LoggingConfig.rootLogger.debug(_ex, _ex);
            return;
        }
        // The chapter Vector is replaced only after the count is known, with that count as its
        // initial capacity.
        this.chapters = new Vector(_chapterCount);
        int i = 0;
        while (i < _chapterCount) {
            ChapterObject _chapter;
            _sql = new StringBuilder().append(strings[33]).append(this.volumeId).append(strings[13]).append(strings[9]).append(strings[16]).append(i + 1).append("").toString();
            try {
                ResultSet _rs = _db.runQuery(_stmt, _sql);
                // Chapter i is asked for by number i + 1, and a number with no row adds nothing,
                // so the Vector can end up shorter than the count.
                if (_rs.next()) {
                    _chapter = new ChapterObject(i + 1, _rs.getString(strings[14]), _rs.getLong(strings[26]), _rs.getLong(strings[8]), _rs.getLong(strings[27]), _rs.getLong(strings[10]), _rs.getLong(strings[11]), _rs.getBoolean(strings[19]), _rs.getInt(strings[32]), _rs.getString(strings[17]), _rs.getString(strings[24]), _rs.getString(strings[28]), _rs.getString(strings[7]));
                    this.chapters.addElement(_chapter);
                    _rs.close();
                }
            }
            catch (SQLException _ex) {
                LoggingConfig.rootLogger.debug(_ex, _ex);
                return;
            }
            ++i;
            if (n != 0) break;
        }
        // Closes the Statement shared by all the queries above; a failure here is only logged.
        try {
            _stmt.close();
        }
        catch (SQLException _ex) {
            LoggingConfig.rootLogger.debug(_ex, _ex);
        }
    }

    public void fillAllChapters() {
        int _chCount = this.chapterCount();
        int n = BookDatabase.getCounter();
        int i = 0;
        while (i < _chCount) {
            // Calls fillAll on each chapter in order.
            this.getChapter(i).fillAll();
            ++i;
            if (n == 0) break;
        }
    }

    @Override
    public String toString() {
        // One-line summary of the ids, the volume number and the chapter count, for use in log
        // output.
        return new StringBuilder().append(strings[3]).append(this.volumeId).append(strings[1]).append(this.titleKey).append(strings[6]).append(this.volumeNumber).append(strings[15]).append(this.chapters.size()).toString();
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 9;
        int pos = -1;
        int key = 53;
        boolean secondPart = false;
        while (true) {
            ++pos;
            if (packed.isEmpty()) break;
            // Each segment is XORed character by character with the key combined with a mask that
            // cycles through seven values by position.
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0: mask = 18; break;
                    case 1: mask = 20; break;
                    case 2: mask = 48; break;
                    case 3: mask = 75; break;
                    case 4: mask = 23; break;
                    case 5: mask = 108; break;
                    default: mask = 69; break;
                }
                chars[k] = (char)(chars[k] ^ (key ^ mask));
                ++k;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                // The character after a segment gives the length of the next one. When the first
                // packed string runs out, a second one is read with its own key and starting
                // length.
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) break;
            packed = "";
            packedLength = "".length();
            partLength = 14;
            pos = -1;
            key = 126;
            secondPart = true;
        }
        strings = decoded;
    }
}
